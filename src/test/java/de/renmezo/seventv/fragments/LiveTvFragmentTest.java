/*
 * Tests LiveTvFragment as opened from the home screen. The first test checks the stream and
 * licence URLs built from the local server, the EPG text lines, the controls hiding and
 * reappearing on a key press, and back reaching the activity. The second test swaps the fragment's
 * EpgRepository for a scripted one and advances the main looper clock. It checks that the EPG is
 * polled at the current entry's end or otherwise every 60 s, and never while the activity is
 * stopped or the fragment is gone.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.glomex.vvsplayer.widget.video.a_2;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.middleware.repository.EpgRepository;
import de.renmezo.seventv.model.EpgEntry;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class LiveTvFragmentTest extends AppTestBase {

    @Test
    public void liveTvPlaysChannelStreamWithCurrentEpgAndKeysShowControls() {
        // The stream and licence URLs are expected under the local backend's address and port.
        String base = "http://127.0.0.1:" + server.getPort();
        MainActivity activity = launch();
        fragment(HomeFragment.class).openLiveTv();
        await(() -> live() != null && live().getView() != null && player().getPlayerControl().isPlaying()
                && text(R.id.video_title).length() > 0);
        assertEquals(base + "/streams/live/kabeleins-live.mpd", player().getSource().url);
        assertEquals(base + "/drm/license?token=live-kabeleins-live", player().getSource().licenseUrl);
        // The expected entry is fetched from the same repository by blocking, so the displayed
        // lines can be compared with it.
        EpgEntry now = live().epgRepository.getCurrentEpgEntry().toBlocking().first();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        assertEquals(now.tvShowTitle + "|" + now.title + "|" + hhmm.format(new Date(now.startTime * 1000)) + " - "
                        + hhmm.format(new Date(now.endTime * 1000)),
                text(R.id.video_tvshow) + "|" + text(R.id.video_title) + "|" + text(R.id.video_copyright));

        View controls = live().getView().findViewById(R.id.container);
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS); // the controls hide after 5 s
        assertEquals(View.GONE, controls.getVisibility());
        // DPAD_CENTER is consumed by the activity and shows the controls again.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Back is left to the activity (whose onBackPressed Robolectric turns into finish()).
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void epgIsPolledAgainAtTheEntrysEndUntilStopped() {
        launch();
        fragment(HomeFragment.class).openLiveTv();
        // Runs the pending transaction so that live() finds the fragment before its repository is
        // swapped.
        controller.get().getFragmentManager().executePendingTransactions();
        long now = System.currentTimeMillis() / 1000;
        Deque<EpgEntry> schedule = new ArrayDeque<>();
        // This entry ends 90 s from now, so the next poll is timed for 90 s rather than the
        // default 60 s.
        schedule.add(entry("a", "first", now + 90));
        schedule.add(entry("a", "again", now + 90)); // the same entry again: not redrawn, next poll in 60 s
        schedule.add(entry(null, "failed", 0)); // the EPG request fails: next poll in 60 s
        schedule.add(entry("b", "next", now + 3600));
        // A one-element array lets the anonymous repository count its calls.
        int[] polls = {0};
        live().epgRepository = new EpgRepository("unused", new ObjectMapper()) {
            @Override
            public Observable<EpgEntry> getCurrentEpgEntry() {
                polls[0]++;
                // Entries are consumed one per poll, but the last one is kept and returned on
                // every later poll. For example, polls 1 to 3 take first, again and failed, and
                // poll 4 and all later polls get next.
                return Observable.just(schedule.size() > 1 ? schedule.poll() : schedule.peek()).map(entry -> {
                    // A null id makes the observable emit an error, so that poll fails.
                    if (entry.id == null) {
                        throw new IllegalStateException("EPG request failed");
                    }
                    return entry;
                });
            }
        };
        await(() -> text(R.id.video_title).equals("first"));
        assertEquals(1, polls[0]);
        idleFor(80); // timed for the entry's end (90 s), not the default 60 s
        assertEquals(1, polls[0]);
        // 80 + 12 = 92 s passes the 90 s end, so the second poll has now run.
        idleFor(12);
        assertEquals(2, polls[0]);
        // The second entry has the same id as the first, so the title is not redrawn.
        assertEquals("first", text(R.id.video_title));
        idleFor(50); // the same entry again: next poll after 60 s
        assertEquals(2, polls[0]);
        idleFor(12);
        // 62 s after the second poll, the failing third poll has run and the title is unchanged.
        assertEquals(3, polls[0]);
        assertEquals("first", text(R.id.video_title));
        idleFor(60);
        // 60 more seconds bring the fourth poll, which returns next and is drawn.
        await(() -> text(R.id.video_title).equals("next"));
        assertEquals(4, polls[0]);

        // Stopping the activity ends polling: two simulated hours pass with no poll.
        controller.pause().stop();
        idleFor(7200); // stopped: no more polls
        assertEquals(4, polls[0]);
        controller.restart().resume(); // started again: polled at once
        idleFor(1);
        assertEquals(5, polls[0]);

        // Popping the fragment off the back stack also ends polling.
        controller.get().getFragmentManager().popBackStackImmediate();
        idleFor(7200); // stopped: no more polls
        assertEquals(5, polls[0]);
    }

    /**
     * Advances the main looper clock by the given seconds, then idles so results from background
     * work are delivered.
     */
    private void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        idle(); // lets a poll's answer arrive
    }

    private static EpgEntry entry(String id, String title, long endTime) {
        EpgEntry entry = new EpgEntry();
        entry.id = id;
        entry.title = title;
        // Each entry spans the 1800 s before its endTime.
        entry.startTime = endTime - 1800;
        entry.endTime = endTime;
        return entry;
    }

    private LiveTvFragment live() {
        return fragment(LiveTvFragment.class);
    }

    private a_2 player() {
        return live().getView().findViewById(R.id.vvs_player_view);
    }

    /**
     * Returns the text of a TextView in the live fragment's view, looked up by id.
     */
    private String text(int id) {
        return ((TextView) live().getView().findViewById(id)).getText().toString();
    }
}
