package de.renmezo.seventv.fragments;

import de.renmezo.seventv.model.TvShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * Maps the shows grouped by letter to one list of all shows.
 */
final class AllShowsFunction {

    static Func1<Map<String, List<TvShow>>, List<TvShow>> create() {
        return showsByLetter -> {
            List<TvShow> shows = new ArrayList<>();
            // Order follows the map's iteration order. A show listed under several letters appears
            // once per letter.
            for (List<TvShow> letterShows : showsByLetter.values()) {
                shows.addAll(letterShows);
            }
            return shows;
        };
    }
}
