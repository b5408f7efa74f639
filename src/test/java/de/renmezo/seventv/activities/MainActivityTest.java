/*
 * Drives MainActivity end to end against the local backend. It covers the licence check, the home
 * screen and its content reload on restart, deep links into details and player, the restart action
 * and the search intent. Fragments are found by their class's simple name as tag.
 */
package de.renmezo.seventv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.leanback.widget.DetailsOverviewRow;

import com.amazon.android.Kiwi;
import com.glomex.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.fragments.HomeFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VodFragment;
import de.renmezo.seventv.model.TvShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestBase {

    @Test
    public void unlicensedLaunchIsFinishedByTheLicenceCheck() {
        // Undoes the licensed flag that the base setup sets, before the activity is built.
        Kiwi.setLicensed(false);
        // Built directly rather than through launch, so no idle wait runs; the licence check must
        // have finished the activity by the end of setup.
        assertTrue(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get().isFinishing());
    }

    @Test
    public void launchShowsThemedHomeAndLoadsTheContentOnEveryStart() {
        MainActivity activity = launch();
        assertFalse(activity.isFinishing());
        assertEquals(R.style.Theme_P7S1_Leanback, (int) ReflectionHelpers.callInstanceMethod(activity, "getThemeResId"));
        assertTrue(fragment(HomeFragment.class).isVisible());
        await(() -> "UA-LOCAL-1".equals(activity.analyticsService.getTrackingProperty()));

        // After a stop the analytics content is wiped to an empty JSON object, so the tracking
        // property can only come back if restart loads the content again.
        controller.pause().stop();
        activity.analyticsService.setContent("{}");
        controller.restart().resume();
        await(() -> "UA-LOCAL-1".equals(activity.analyticsService.getTrackingProperty()));
    }

    @Test
    public void appSchemeLinksOpenDetailsAndPlayerAndRestartResetsToHome() {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kabeleins://?type=tvshow&showId=s1")));
        TvShowDetailsFragment details = fragment(TvShowDetailsFragment.class);
        // The details screen loads asynchronously; the first adapter row is the overview row
        // holding the show for id s1.
        await(() -> details.getAdapter().size() > 0);
        assertEquals("Abenteuer Werkstatt", ((TvShow) ((DetailsOverviewRow) details.getAdapter().get(0)).getItem()).title);

        // a running activity gets the player link through onNewIntent
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kabeleins://?type=vod&clipId=c2001")));
        // Waits until the player fragment has a view, shows the clip's title and reports playback.
        await(() -> fragment(VodFragment.class) != null && fragment(VodFragment.class).getView() != null
                && "Folge 5: Brutzeln in Bremen".contentEquals(
                        ((TextView) fragment(VodFragment.class).getView().findViewById(R.id.video_title)).getText())
                && ((VvsPlayerAdView) fragment(VodFragment.class).getView().findViewById(R.id.vvs_player_view))
                        .getPlayerControl().isPlaying());
        // the player replaced details: only it is on the back stack
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        controller.newIntent(new Intent()); // no action: nothing to do
        idle();
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        // The restart action empties the back stack and brings home back without the player.
        controller.newIntent(new Intent("restartActivity"));
        idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertTrue(fragment(HomeFragment.class).isVisible());
        assertNull(fragment(VodFragment.class));
    }

    @Test
    public void searchIntentOpensTheSearchOverHome() {
        // it crashed before: a details screen without arguments
        Intent search = new Intent(Intent.ACTION_SEARCH);
        search.putExtra(SearchManager.QUERY, "Werkstatt");
        // popBackStackImmediate returns true only when an entry was popped, so the search screen
        // sat on the back stack above home.
        assertTrue(launch(search).getFragmentManager().popBackStackImmediate());
        assertTrue(fragment(HomeFragment.class).isVisible());
    }
}
