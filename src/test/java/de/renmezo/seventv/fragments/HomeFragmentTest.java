/*
 * Exercises HomeFragment against the local backend. It covers the rows filled at start-up, the
 * error dialog and overlay when the load fails, each card type opening its screen, other brands'
 * tiles launching their app or store page, and the privacy switch that turns tracking off and on.
 * Clicks go straight to the rows' item listener, and the main looper is drained so fragment
 * transactions complete. Tracking is observed through reflection: the test reads the event list of
 * the app's tracker and the hits of the analytics tracker held inside AnalyticsService.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.glomex.vvsplayer.widget.video.VvsPlayerAdView;
import com.google.android.gms.analytics.f_2;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.fragments.helper.LiveTvView;
import de.renmezo.seventv.fragments.leanback.WebViewFragment;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.presenters.MediathekItem;
import de.renmezo.tracking.core.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class HomeFragmentTest extends AppTestBase {

    /**
     * Set by launchHome. The row, click and tracking helpers all read it, so launchHome must run
     * first.
     */
    private HomeFragment home;

    private HomeFragment launchHome() {
        launch();
        home = fragment(HomeFragment.class);
        // Waits until the first row has items, which shows that the home data has arrived.
        await(() -> ((ListRow) home.getAdapter().get(0)).getAdapter().size() > 0);
        return home;
    }

    private ObjectAdapter row(int index) {
        return ((ListRow) home.getAdapter().get(index)).getAdapter();
    }

    /** Clicks the card as the rows fragment does, and lets the fragment transaction run. */
    private Object click(int rowIndex, int itemIndex) {
        ListRow row = (ListRow) home.getAdapter().get(rowIndex);
        Object item = row.getAdapter().get(itemIndex);
        // View holders are passed as null because no card views are bound here; only the item and
        // its row are supplied.
        home.getOnItemViewClickedListener().onItemClicked(null, item, null, row);
        // Draining the main looper runs the queued fragment transaction, so fragment() then finds
        // the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    private void back() {
        // popBackStackImmediate returns to the previous screen synchronously, and the idle then
        // runs anything it posted.
        controller.get().getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events the app's AnalyticsService handed to its tracking library. */
    private List<String> events() throws Exception {
        // The tracker field is private, so reflection is needed to reach its list of event
        // strings.
        Field field = AnalyticsService.class.getDeclaredField("tracker");
        field.setAccessible(true);
        return ((Tracker) field.get(home.analyticsService)).getEvents();
    }

    /** The hits the app's AnalyticsTracker handed to Google Analytics' tracker. */
    private List<Map<String, String>> hits() {
        // Makes two reflective reads: AnalyticsService's analyticsTracker, then that object's
        // tracker field, whose hits list holds each sent hit as a parameter map.
        f_2 tracker = ReflectionHelpers.getField(ReflectionHelpers.getField(home.analyticsService, "analyticsTracker"), "tracker");
        return tracker.hits;
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * if there is none.
     */
    private View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeRowsAreFilledFromTheBackend() {
        launchHome();
        ObjectAdapter rows = home.getAdapter();
        StringBuilder shown = new StringBuilder();
        // Builds one name=count entry per row, for example Highlights=4, so that a single
        // assertion checks every header and count in order.
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            shown.append(row.getHeaderItem().getName()).append('=').append(row.getAdapter().size()).append(' ');
        }
        // The row indexes used throughout follow this order: 0 Highlights, 1 Popular shows, 2
        // Popular videos, 3 Mediathek, 4 Info, 5 Missed on TV.
        assertEquals("Highlights=4 Popular shows=4 Popular videos=10 Mediathek=4 Info=4 Missed on TV=4 ", shown.toString());
        // a missed video whose episode lists no airdates is bound without a date
        Video missed = (Video) row(5).get(0);
        // The episode is given an empty array rather than null, and that empty case is what this
        // bind checks.
        missed.episode.airdates = new Video.Airdate[0];
        Presenter presenter = row(5).getPresenter(missed);
        // Creates and binds a card outside the row's own views, so the presenter's bind path runs
        // on the edited video.
        Presenter.ViewHolder card = presenter.onCreateViewHolder((ViewGroup) home.getView());
        presenter.onBindViewHolder(card, missed);
        // Without a date, the card's title line shows the show title.
        assertEquals(missed.tvShowTitle, ((TextView) card.view.findViewById(R.id.psd_title_text)).getText().toString());
        View overlay = (View) home.getView().findViewById(R.id.progress_bar).getParent();
        // The loading overlay is the progress bar's parent, and it must leave the visible state
        // once loading has finished.
        await(() -> overlay.getVisibility() != View.VISIBLE);
    }

    @Test
    public void loadFailureKeepsTheProgressOverlayAndOffersToQuit() {
        // Stopping the server before launch makes the first home request fail.
        server.stop();
        launch();
        await(() -> controller.get().getFragmentManager().findFragmentByTag("error") != null);
        ErrorDialog dialog = (ErrorDialog) controller.get().getFragmentManager().findFragmentByTag("error");
        // The title is compared as a resource id, not as displayed text.
        assertEquals(R.string.failed_to_launch_app, dialog.getArguments().getInt("title"));
        PendingIntent quit = dialog.getArguments().getParcelable("negativeAction");
        assertEquals("quitApp", shadowOf(quit).getSavedIntent().getAction());
        View overlay = (View) fragment(HomeFragment.class).getView().findViewById(R.id.progress_bar).getParent();
        // Unlike the successful case, the overlay stays visible behind the dialog.
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void cardsOpenTheirScreens() {
        launchHome();
        // Rows 0, 2 and 5 hold videos. Item 1 is clicked so the check does not pass merely because
        // the clicked video is first in its row.
        int[] videoRows = {0, 2, 5};
        for (int rowIndex : videoRows) {
            Video video = (Video) click(rowIndex, 1);
            VodFragment vod = fragment(VodFragment.class);
            assertEquals(video.id, ((Video) vod.getArguments().getParcelable("video")).id);
            List<Video> playlist = vod.getArguments().getParcelableArrayList("related_videos");
            // The whole row is passed as related_videos, in row order, so its size and each id
            // must match.
            assertEquals(row(rowIndex).size(), playlist.size());
            for (int i = 0; i < playlist.size(); i++) {
                assertEquals(((Video) row(rowIndex).get(i)).id, playlist.get(i).id);
            }
            VvsPlayerAdView player = (VvsPlayerAdView) find(vod.getView(), VvsPlayerAdView.class);
            // Playback starting shows that the player got a source it could play.
            await(() -> player.getPlayerControl().isPlaying());
            back();
        }

        TvShow show = (TvShow) click(1, 2);
        assertEquals(show.id, ((TvShow) fragment(TvShowDetailsFragment.class).getArguments().getParcelable("tvShow")).id);
        back();

        // The first Mediathek tile has type 0 and opens the show grid for the app's own provider.
        MediathekItem own = (MediathekItem) click(3, 0);
        assertEquals(0, own.type);
        Provider provider = fragment(ProviderShowGridFragment.class).getArguments().getParcelable("provider");
        assertEquals("kabel eins", provider.id);
        back();

        // The first Info item opens a WebViewFragment, whose title, version line and loaded page
        // are checked.
        click(4, 0);
        WebViewFragment page = fragment(WebViewFragment.class);
        assertEquals("Impressum", ((TextView) page.getView().findViewById(R.id.web_view_title)).getText().toString());
        assertEquals("App Version: 1.10", ((TextView) page.getView().findViewById(R.id.web_view_app_version)).getText().toString());
        assertTrue(shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("/Impressum.html"));
        back();

        // The live TV header view is searched for only after row 5 is selected; clicking it must
        // open LiveTvFragment.
        home.setSelectedPosition(5, false);
        await(() -> find(home.getView(), LiveTvView.class) != null);
        View liveHeader = find(home.getView(), LiveTvView.class);
        liveHeader.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment(LiveTvFragment.class));
    }

    @Test
    public void otherBrandsOpenTheirAppOrStorePageAndAreTracked() throws Exception {
        launchHome();
        MainActivity activity = controller.get();
        // Mediathek item 1 has type 1, another brand. With nothing resolving that brand's launch
        // intent, the store page opens instead.
        MediathekItem other = (MediathekItem) click(3, 1);
        assertEquals(1, other.type);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=de.renmezo.prosieben", store.getDataString());
        // The click is tracked twice: as an event in the app's tracker and as an App Link hit
        // labelled with the provider.
        assertTrue(events().stream().anyMatch(e -> e.contains("AppLinkClicked") && e.contains("Provider=ProSieben")));
        assertTrue(hits().stream().anyMatch(h -> "App Link".equals(h.get("&ec")) && "ProSieben".equals(h.get("&el"))));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "de.renmezo.sat1";
        app.activityInfo.name = "de.renmezo.sat1.Start";
        // Registering an activity for the brand package's MAIN intent makes that app count as
        // installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).setPackage("de.renmezo.sat1"), app);
        click(3, 2);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        // The launched intent carries the restartActivity action and targets the resolved activity
        // class.
        assertEquals("restartActivity", launched.getAction());
        assertEquals("de.renmezo.sat1.Start", launched.getComponent().getClassName());
    }

    @Test
    public void privacySwitchTogglesPersistedTrackingAndTrackingRespectsIt() throws Exception {
        launchHome();
        // Opening home records a Home screen view in both trackers.
        assertTrue(events().stream().anyMatch(e -> e.contains("ScreenView {Screen=Home}")));
        assertTrue(hits().stream().anyMatch(h -> "Home".equals(h.get("&cd"))));

        // Info item 2 opens PrivacySettingsFragment. Tracking starts enabled, so the switch is
        // checked.
        click(4, 2);
        View page = fragment(PrivacySettingsFragment.class).getView();
        CompoundButton toggle = page.findViewById(R.id.switch_tracking);
        assertTrue(toggle.isChecked());
        assertEquals("App-Version: 1.10", ((TextView) page.findViewById(R.id.web_view_app_version)).getText().toString());
        // Switching off sets the disabled flag at once and shows a toast.
        toggle.performClick();
        assertTrue(home.analyticsService.isTrackingDisabled());
        assertEquals("Tracking is off", ShadowToast.getTextOfLatestToast());
        assertTrue(events().stream().anyMatch(e -> e.contains("ScreenView {Screen=Privacy}")));
        // The last two hits are the Privacy screen view, sent while tracking was still on,
        // followed by the opt-out event.
        Map<String, String> screen = hits().get(hits().size() - 2);
        assertEquals("screenview Privacy", screen.get("&t") + " " + screen.get("&cd"));
        Map<String, String> optOut = hits().get(hits().size() - 1);
        assertEquals("Tracking Opt-Out", optOut.get("&ec"));
        assertEquals("Privacy", optOut.get("&ea"));
        // With tracking off, returning home and clicking another brand's tile must add no events
        // and no hits.
        int before = events().size();
        int hitsBefore = hits().size();
        back();
        click(3, 1);
        assertEquals(before, events().size());
        assertEquals(hitsBefore, hits().size());

        // The switch reads the persisted state when the screen opens again, so it now shows
        // unchecked.
        click(4, 2);
        toggle = fragment(PrivacySettingsFragment.class).getView().findViewById(R.id.switch_tracking);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertFalse(home.analyticsService.isTrackingDisabled());
        assertEquals("Tracking is on", ShadowToast.getTextOfLatestToast());
        back();
        // After tracking is turned back on, returning home sends exactly one hit, the Home screen
        // view.
        assertEquals("Home", hits().get(hits().size() - 1).get("&cd"));
        assertEquals(hitsBefore + 1, hits().size());
    }
}
