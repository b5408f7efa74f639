/*
 * Tests the TV show details screen, reached from a home card or a tvshow deep link. Each test
 * waits for the rows to load and compares them through shown(), which renders the overview row and
 * every list row as one string. Action clicks go straight to the overview presenter's listener by
 * action id. played() reads which video and related list the resulting VodFragment was given, and
 * popping the back stack returns to the same details fragment for the next click.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.model.Model;
import de.renmezo.seventv.model.Video;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TvShowDetailsFragmentTest extends AppTestBase {

    /**
     * Joins the items' ids with single spaces, so an empty list gives "" and two items give e.g.
     * "v1 v2".
     */
    private static String ids(List<? extends Model> items) {
        StringBuilder ids = new StringBuilder();
        for (Model item : items) {
            ids.append(item.id).append(' ');
        }
        return ids.toString().trim();
    }

    /** The overview's show and actions, then each row as "header=ids". */
    private static String shown(ObjectAdapter rows) {
        // Row 0 must be the overview row and every later row is cast to ListRow, so any other row
        // type fails the test with a ClassCastException.
        DetailsOverviewRow overview = (DetailsOverviewRow) rows.get(0);
        StringBuilder shown = new StringBuilder(((Model) overview.getItem()).id);
        // Each action adds its first label in brackets, in adapter order, e.g. "s3 [Latest
        // episode]".
        for (int i = 0; i < overview.getActionsAdapter().size(); i++) {
            shown.append(" [").append(((Action) overview.getActionsAdapter().get(i)).getLabel1()).append(']');
        }
        for (int i = 1; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            shown.append(" | ").append(row.getHeaderItem().getName()).append('=');
            // The raw List cast lets the adapter's untyped items be read as models for ids().
            shown.append(ids((List<Model>) (List) ((ArrayObjectAdapter) row.getAdapter()).unmodifiableList()));
        }
        return shown.toString();
    }

    private static void clickAction(TvShowDetailsFragment details, long id) {
        // A fresh Action carrying only the id is passed, so the listener has to choose what to
        // play by id alone, not by the Action instance on screen.
        ObjectAdapter rows = details.getAdapter();
        ((DetailsOverviewRowPresenter) rows.getPresenter(rows.get(0))).getOnActionClickedListener().onActionClicked(new Action(id));
    }

    /**
     * Gives "video id of related ids" from the current VodFragment's arguments, e.g. "v1 of v1
     * v2".
     */
    private String played() {
        VodFragment vod = fragment(VodFragment.class);
        return ((Video) vod.getArguments().getParcelable("video")).id + " of "
                + ids(vod.getArguments().<Video>getParcelableArrayList("related_videos"));
    }

    private TvShowDetailsFragment openByDeepLink(String showId) {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kabeleins://?type=tvshow&showId=" + showId)));
        return fragment(TvShowDetailsFragment.class);
    }

    @Test
    public void popularShowOpensDetailsWhoseActionsAndCardsPlayTheirRow() {
        MainActivity activity = launch();
        HomeFragment home = fragment(HomeFragment.class);
        // Row 1 of the home screen holds the show cards; the click waits until it has at least
        // one.
        ListRow shows = (ListRow) home.getAdapter().get(1);
        await(() -> shows.getAdapter().size() > 0);
        home.getOnItemViewClickedListener().onItemClicked(null, shows.getAdapter().get(0), null, shows);
        // Runs the transaction now so the details fragment exists before the activity is paused
        // and resumed.
        activity.getFragmentManager().executePendingTransactions();
        controller.pause().resume(); // left and back during the first load: it starts again
        TvShowDetailsFragment details = fragment(TvShowDetailsFragment.class);
        // Four rows means the overview plus the full episodes, clips and backstage rows.
        await(() -> details.getAdapter().size() == 4);
        assertEquals("s1 [Latest episode] [Latest clip] [Latest backstage] | Full episodes=v1 v2 | Clips=v3 v4 | Backstage=v5 v6",
                shown(details.getAdapter()));

        // Action id 1 plays the first full episode with the full episodes row as related list; id
        // 3 below does the same for the backstage row.
        clickAction(details, 1);
        idle();
        assertEquals("v1 of v1 v2", played());
        activity.getFragmentManager().popBackStackImmediate();
        idle();
        clickAction(details, 3);
        idle();
        assertEquals("v5 of v5 v6", played());
        activity.getFragmentManager().popBackStackImmediate();
        idle();

        // Row 2 is Clips; clicking its first card v3 is expected to pass the related list as v4
        // v3, not in the row's order v3 v4.
        ListRow clips = (ListRow) details.getAdapter().get(2);
        details.getOnItemViewClickedListener().onItemClicked(null, clips.getAdapter().get(0), null, clips);
        idle();
        assertEquals("v3 of v4 v3", played());
    }

    @Test
    public void showWithoutClipsHasOnlyItsRowAndAMissingVideoGivesTheToast() {
        TvShowDetailsFragment details = openByDeepLink("s3");
        // Two rows: the overview and the full episodes row, with the single matching action.
        await(() -> details.getAdapter().size() == 2);
        assertEquals("s3 [Latest episode] | Full episodes=v11 v12", shown(details.getAdapter()));

        // Id 2 asks for the latest clip, which this show lacks; the expected result is a toast
        // while the details fragment stays and the activity keeps running.
        clickAction(details, 2);
        idle();
        assertEquals("No video found", ShadowToast.getTextOfLatestToast());
        assertEquals(details, fragment(TvShowDetailsFragment.class));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void missingShowLeavesTheScreen() {
        // An unknown show id is expected to close the screen without adding any row.
        TvShowDetailsFragment details = openByDeepLink("nope");
        // Robolectric's Activity.onBackPressed finishes the activity instead of popping the stack
        await(() -> controller.get().isFinishing());
        assertEquals(0, details.getAdapter().size());
    }
}
