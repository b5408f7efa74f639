/*
 * Tests playback in VodFragment, started from home cards, a show's details row and vod deep links.
 * Each test reads the player view's resolved source and ad source, the info texts, the step
 * buttons and the product placement flag. Media keys go through the activity, and stream failures
 * are checked through the dialog found by its "error" tag. awaitPlaying() is the common wait for
 * the fragment, its view and a playing player.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.glomex.vvsplayer.d.b_2;
import com.glomex.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.model.Video;

import org.junit.Test;

public class VodFragmentTest extends AppTestBase {

    @Test
    public void videoCardPlaysResolvedStreamWithAdsInfoKeysAndNext() {
        // Address of the local server; the stream, license and ad URLs are expected to start with
        // it.
        String base = "http://127.0.0.1:" + server.getPort();
        VodFragment vod = playFromHome(2, "v2"); // popular videos row: v2 has DRM and product placement
        b_2 source = player(vod).getSource();
        // This DRM video resolves to the .mpd stream with type 0 and a license URL carrying the
        // clip's token; the plain v14 later gives .m3u8, type 2 and no license URL.
        assertEquals(base + "/streams/c1002.mpd", source.url);
        assertEquals(0, source.type);
        assertEquals(base + "/drm/license?token=drm-c1002", source.licenseUrl);
        // The ad URL names the video, its clip and its show as query parameters.
        assertEquals(base + "/ads/kabeleins_vod.xml?videoId=v2&clipId=c1002&tvShowId=s1", player(vod).getAdSource().vmapUrl);
        assertEquals("Abenteuer Werkstatt|Folge 11: Rost am Bulli|© kabel eins", info(vod));
        assertEquals(View.VISIBLE, vod.getView().findViewById(R.id.product_placement).getVisibility());
        assertEquals(View.VISIBLE, vod.getView().findViewById(R.id.next_button).getVisibility());

        // Two presses of play/pause: the first pauses, the second resumes.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player(vod).getPlayerControl().isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player(vod).getPlayerControl().isPlaying());

        press(KeyEvent.KEYCODE_MEDIA_NEXT); // v14: plain stream, no product placement
        // The switch to the next video is asynchronous, so the test waits for both the new source
        // and playback before checking the texts.
        await(() -> player(vod).getSource().url.endsWith("/c4002.m3u8") && player(vod).getPlayerControl().isPlaying());
        assertEquals(2, player(vod).getSource().type);
        assertNull(player(vod).getSource().licenseUrl);
        assertEquals("Galaxy Labor|Experiment: Werkstatt der Zukunft|© ProSieben", info(vod));
        assertEquals(View.GONE, vod.getView().findViewById(R.id.product_placement).getVisibility());
    }

    @Test
    public void stepButtonsWrapAroundThePlaylist() {
        VodFragment vod = playFromHome(0, "v16"); // highlights v1, v7, v13, v16: v16 is the last
        // Next from the last highlight wraps to the first, v1 (clip c1001), and previous from
        // there wraps back to the last.
        vod.getView().findViewById(R.id.next_button).performClick();
        await(() -> player(vod).getSource().url.endsWith("/c1001.m3u8"));
        assertTrue(info(vod).startsWith("Abenteuer Werkstatt|Folge 12"));
        vod.getView().findViewById(R.id.previous_button).performClick();
        await(() -> player(vod).getSource().url.endsWith("/c6001.m3u8"));
        assertTrue(info(vod).startsWith("Frühstück mit Freunden|Ausgabe vom Montag"));
    }

    @Test
    public void singleClipPlaylistHidesStepButtons() {
        launch(view("kabeleins://?type=tvshow&showId=s4")); // Galaxy Labor: one full episode
        TvShowDetailsFragment details = fragment(TvShowDetailsFragment.class);
        // The details rows load asynchronously; fullEpisodes() gives null until the row is there.
        await(() -> fullEpisodes(details) != null);
        ListRow row = fullEpisodes(details);
        assertEquals(1, row.getAdapter().size());
        details.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(0), null, row);
        VodFragment vod = awaitPlaying();
        assertTrue(player(vod).getSource().url.endsWith("/c4001.m3u8"));
        // With one clip in the playlist both step buttons are hidden.
        assertEquals(View.GONE, vod.getView().findViewById(R.id.next_button).getVisibility());
        assertEquals(View.GONE, vod.getView().findViewById(R.id.previous_button).getVisibility());
    }

    @Test
    public void clipIdDeepLinkPlaysFetchedVideoAndUnknownClipGives1428() {
        launch(view("kabeleins://?type=vod&clipId=c1001"));
        VodFragment vod = awaitPlaying();
        assertTrue(player(vod).getSource().url.endsWith("/streams/c1001.m3u8"));
        assertEquals("Abenteuer Werkstatt|Folge 12: Der rote Käfer|© kabel eins", info(vod));

        // The new intent reaches the running activity; an unknown clip id is expected to end in
        // the error dialog instead of playback.
        controller.newIntent(view("kabeleins://?type=vod&clipId=c9999"));
        await(() -> errorDialog() != null);
        // The dialog's arguments hold string resource ids, compared here as ints.
        assertEquals(R.string.error_try_again, errorDialog().getArguments().getInt("message"));
        assertEquals(R.string.video_error_media_video_error, errorDialog().getArguments().getInt("title"));
    }

    @Test
    public void failedStreamRequestGives1429() {
        launch();
        // The row is loaded before the server stops, so the card exists but its stream request
        // then fails.
        ListRow popular = homeRow(2);
        server.stop();
        fragment(HomeFragment.class).getOnItemViewClickedListener().onItemClicked(null, popular.getAdapter().get(0), null, popular);
        await(() -> errorDialog() != null);
        assertEquals(R.string.error_mds_client, errorDialog().getArguments().getInt("message"));
        assertFalse(player(fragment(VodFragment.class)).getPlayerControl().isPlaying());
    }

    /**
     * Clicks every card in the row whose id matches, then waits for playback; with no match,
     * awaitPlaying() never sees a playing player.
     */
    private VodFragment playFromHome(int rowIndex, String videoId) {
        launch();
        ListRow row = homeRow(rowIndex);
        for (int i = 0; i < row.getAdapter().size(); i++) {
            if (videoId.equals(((Video) row.getAdapter().get(i)).id)) {
                fragment(HomeFragment.class).getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(i), null, row);
            }
        }
        return awaitPlaying();
    }

    private ListRow homeRow(int index) {
        ObjectAdapter rows = fragment(HomeFragment.class).getAdapter();
        // Waits until the row at that index has at least one item.
        await(() -> ((ListRow) rows.get(index)).getAdapter().size() > 0);
        return (ListRow) rows.get(index);
    }

    private ListRow fullEpisodes(TvShowDetailsFragment details) {
        ObjectAdapter rows = details.getAdapter();
        // The null check lets this run as an await condition before the adapter is set; the row is
        // matched by a header id equal to the full_episodes string resource.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i) instanceof ListRow && ((ListRow) rows.get(i)).getHeaderItem().getId() == R.string.full_episodes) {
                return (ListRow) rows.get(i);
            }
        }
        return null;
    }

    private VodFragment awaitPlaying() {
        // The && order matters: each part dereferences what the previous one checked, so the
        // condition stays false instead of throwing while the fragment or its view is missing.
        await(() -> fragment(VodFragment.class) != null && fragment(VodFragment.class).getView() != null
                && player(fragment(VodFragment.class)).getPlayerControl().isPlaying());
        return fragment(VodFragment.class);
    }

    private static VvsPlayerAdView player(VodFragment vod) {
        return vod.getView().findViewById(R.id.vvs_player_view);
    }

    private static String info(VodFragment vod) {
        return ((TextView) vod.getView().findViewById(R.id.video_tvshow)).getText() + "|"
                + ((TextView) vod.getView().findViewById(R.id.video_title)).getText() + "|"
                + ((TextView) vod.getView().findViewById(R.id.video_copyright)).getText();
    }

    private ErrorDialog errorDialog() {
        return (ErrorDialog) controller.get().getFragmentManager().findFragmentByTag("error");
    }

    /**
     * A down and then an up event, as a remote key press sends them, dispatched through the
     * activity.
     */
    private void press(int keyCode) {
        Activity activity = controller.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
