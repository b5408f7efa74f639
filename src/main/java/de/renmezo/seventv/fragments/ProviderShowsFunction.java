package de.renmezo.seventv.fragments;

import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;

import java.util.List;

import rx.functions.Func1;

/**
 * Maps a provider loaded with its shows to those shows.
 */
final class ProviderShowsFunction {

    static Func1<Provider, List<TvShow>> create() {
        // The provider's own list is passed on without copying; provider must not be null.
        return provider -> provider.tvShows;
    }
}
