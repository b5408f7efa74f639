/*
 * Dagger subcomponent that fills the injected members of MainActivity and seven fragments,
 * combining the Glide binding from ActivityCallbacks with everything the application component
 * provides.
 */
package de.renmezo.seventv.activities;

import dagger.Subcomponent;
import de.renmezo.seventv.fragments.HomeFragment;
import de.renmezo.seventv.fragments.LiveTvFragment;
import de.renmezo.seventv.fragments.PrivacySettingsFragment;
import de.renmezo.seventv.fragments.ProviderShowGridFragment;
import de.renmezo.seventv.fragments.SearchFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VodFragment;

/**
 * Injector of one activity and the fragments it shows.
 */
@Subcomponent(modules = ActivityCallbacks.class)
public interface ActivityInjector {

    /**
     * Each overload names the concrete type, because Dagger injects only the members of the
     * declared parameter type and not those of subclasses.
     */
    void inject(MainActivity activity);

    void inject(HomeFragment fragment);

    void inject(SearchFragment fragment);

    void inject(TvShowDetailsFragment fragment);

    void inject(ProviderShowGridFragment fragment);

    void inject(LiveTvFragment fragment);

    void inject(VodFragment fragment);

    void inject(PrivacySettingsFragment fragment);
}
