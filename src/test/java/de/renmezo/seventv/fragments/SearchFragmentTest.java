/*
 * Tests SearchFragment opened from home, from the Mediathek grid and through onSearchRequested. It
 * covers a short query, result order with shows before videos, the count and no-result messages,
 * and clicks that open details, the player or another brand's app. It also covers failures that
 * end in the load-error or timeout dialog. Results are read from the first row of the results
 * adapter, and the message from the last child of the fragment's root view.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.model.Model;
import de.renmezo.seventv.model.Video;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

public class SearchFragmentTest extends AppTestBase {

    private ObjectAdapter results(SearchFragment search) {
        // All results sit in one row, the first in the results adapter.
        return ((ListRow) search.getResultsAdapter().get(0)).getAdapter();
    }

    private String message(SearchFragment search) {
        ViewGroup root = (ViewGroup) search.getView();
        // The message line is taken to be the root view's last child.
        return ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString();
    }

    private String titles(SearchFragment search) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < results(search).size(); i++) {
            // Joins the model ids of the results in display order.
            titles.append(((Model) results(search).get(i)).id).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * Lays out each bound card as an active card (texts shown) and counts the two-text cards,
     * checking that their second line starts below the title.
     */
    private int twoTextCardsWithSecondLineBelowTitle(View view) {
        if (view instanceof ImageCardView) {
            // Activated cards show their texts. Measuring unspecified and then laying out gives
            // the child positions to compare.
            view.setActivated(true);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            View title = view.findViewById(R.id.psd_title_text);
            View second = view.findViewById(R.id.psd_content_text);
            // A card whose second line is hidden counts as a one-text card and adds nothing.
            if (second.getVisibility() != View.VISIBLE) {
                return 0;
            }
            assertTrue(second.getTop() >= title.getBottom());
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += twoTextCardsWithSecondLineBelowTitle(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * Takes the search screen already shown, submits the query and idles.
     */
    private SearchFragment search(String query) {
        SearchFragment search = fragment(SearchFragment.class);
        search.setSearchQuery(query, true);
        idle();
        return search;
    }

    @Test
    public void searchFromHomeListsShowsThenVideosAndOpensDetailsAndPlayer() {
        MainActivity activity = launch();
        fragment(HomeFragment.class).getTitleViewAdapter().getSearchAffordanceView().performClick();
        idle();
        // A two-letter query leaves the progress view hidden and the message empty.
        SearchFragment search = search("ab");
        assertEquals(View.GONE, search.getProgressView().getVisibility());
        assertEquals("", message(search));

        search.setSearchQuery("werkstatt", true);
        await(() -> results(search).size() > 0);
        // The show s1 comes first, followed by the videos v1 to v6 and v14.
        assertEquals("s1 v1 v2 v3 v4 v5 v6 v14", titles(search));
        assertEquals("8 results for \"werkstatt\"", message(search));
        // At least one result card must have two lines, with the second line below the title.
        assertTrue(twoTextCardsWithSecondLineBelowTitle(search.getView()) > 0);

        // Index 1 is v1. The related list holds the seven video results but not the show.
        search.onItemClicked(null, results(search).get(1), null, null);
        idle();
        VodFragment vod = fragment(VodFragment.class);
        assertEquals("v1", ((Video) vod.getArguments().getParcelable("video")).id);
        assertEquals(7, vod.getArguments().getParcelableArrayList("related_videos").size());

        activity.getFragmentManager().popBackStackImmediate();
        idle();
        // Index 0 is the show s1, which opens its details.
        search.onItemClicked(null, results(search).get(0), null, null);
        idle();
        assertEquals("s1", ((Model) fragment(TvShowDetailsFragment.class).getArguments().getParcelable("tvShow")).id);
    }

    @Test
    public void otherBrandsItemsOpenTheirAppUnlessAiredHere() {
        MainActivity activity = launch();
        // Registering a MAIN activity for the other brand's package makes its app appear
        // installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("de.renmezo.prosieben", "Main"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("de.renmezo.prosieben", "Main"), new IntentFilter(Intent.ACTION_MAIN));
        activity.onSearchRequested();
        idle();
        SearchFragment search = search("labor");
        await(() -> results(search).size() > 0);
        // Clears any earlier started intents, so the next getNextStartedActivity returns the one
        // from the click.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals("s4 v13 v14", titles(search));
        assertEquals("3 results for \"labor\"", message(search));

        // The other brand's show s4 opens that app through its deep link instead of a screen here.
        search.onItemClicked(null, results(search).get(0), null, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("prosieben://?type=tvshow&showId=s4", started.getDataString());
        // v14 belongs to the other brand, so it opens with a vod link carrying its clip id.
        search.onItemClicked(null, results(search).get(2), null, null);
        assertEquals("prosieben://?type=vod&clipId=c4002", shadowOf(activity).getNextStartedActivity().getDataString());

        // v13 is also found, but it opens the player in this app.
        search.onItemClicked(null, results(search).get(1), null, null);
        idle();
        assertEquals("v13", ((Video) fragment(VodFragment.class).getArguments().getParcelable("video")).id);
    }

    @Test
    public void noResultMessagesAndShowsOnlySearchFromTheGrid() {
        launch();
        HomeFragment home = fragment(HomeFragment.class);
        ListRow mediathek = (ListRow) home.getAdapter().get(3);
        await(() -> mediathek.getAdapter().size() > 0);
        // Opening the grid first makes the next search scoped to that provider's shows.
        home.getOnItemViewClickedListener().onItemClicked(null, mediathek.getAdapter().get(0), null, mediathek);
        idle();
        fragment(ProviderShowGridFragment.class).getTitleViewAdapter().getSearchAffordanceView().performClick();
        idle();
        SearchFragment search = search("werkstatt");
        await(() -> results(search).size() > 0);
        assertEquals("s1", titles(search));
        // A single result uses the singular wording.
        assertEquals("1 result for \"werkstatt\"", message(search));

        search.setSearchQuery("xyzzy", true);
        await(() -> results(search).size() == 0);
        // An empty result in the scoped search names the provider in its message.
        assertEquals("No shows for \"xyzzy\" at kabel eins", message(search));

        // A search requested from the activity is not scoped, so it uses the general no-result
        // message.
        controller.get().onSearchRequested();
        idle();
        SearchFragment all = search("xyzzy");
        await(() -> message(all).length() > 0);
        assertEquals("No results for \"xyzzy\"", message(all));
    }

    @Test
    public void failedSearchesShowTheLoadErrorOrTimeoutDialog() throws Exception {
        MainActivity activity = launch();
        activity.onSearchRequested();
        idle();
        SearchFragment search = search("werkstatt");
        await(() -> results(search).size() > 0);
        // Stopping the server after a successful search makes the next query fail.
        server.stop();
        search.setSearchQuery("labor", true);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.video_error_media_load_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("Search failed", message(search));
        // The progress view is hidden again after the failure.
        assertEquals(View.GONE, search.getProgressView().getVisibility());

        // leaving and coming back searches again instead of showing the earlier results
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // reset clears the latest dialog, so the next await sees only a newly shown one.
        ShadowAlertDialog.reset();
        // Pausing and resuming repeats the failed search, which clears the earlier results and
        // shows the error again.
        controller.pause().resume();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, results(search).size());
        assertEquals("Search failed", message(search));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        // a backend that takes the connection but never answers: the read times out after 10 s
        try (ServerSocket silent = new ServerSocket(server.getPort(), 50, InetAddress.getByName("127.0.0.1"))) {
            search.setSearchQuery("grill", true);
            // The loop waits in real time, up to 20 s, because the read timeout runs on a real
            // socket and not on the looper clock.
            long end = System.currentTimeMillis() + 20000;
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
                idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertEquals(activity.getString(R.string.video_error_media_load_timeout), shadowOf(dialog).getTitle());
        }
    }
}
