package tmphost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.amazon.android.Kiwi;
import com.glomex.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.fragments.LiveTvFragment;
import de.renmezo.seventv.fragments.VodFragment;
import de.renmezo.seventv.host.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HostSmokeTest {

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); }
            catch (NoSuchFieldException e) { c = c.getSuperclass(); }
        }
        throw new NoSuchFieldException(name);
    }

    static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void refusesUnlicensed() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Kiwi.onCreate(a, true);
        assertTrue(a.isFinishing());
    }

    @Test
    public void vodAndLive() throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        try {
            Kiwi.setLicensed(true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, new android.content.Intent(android.content.Intent.ACTION_MAIN)).setup().get();
            assertFalse(activity.isFinishing());
            VodFragment vod = VodFragment.newInstance("c1002", false);
            activity.showFragment(vod, "vod", true);
            activity.getFragmentManager().executePendingTransactions();
            VvsPlayerAdView pv = (VvsPlayerAdView) field(vod, "playerView");
            waitFor(() -> pv.getPlayerControl().isPlaying());
            System.out.println("VOD source " + pv.getSource().url + " " + pv.getSource().type + " " + pv.getSource().licenseUrl);
            System.out.println("VOD ads " + (pv.getAdSource() == null ? null : pv.getAdSource().vmapUrl));
            System.out.println("VOD tracker " + ((de.renmezo.tracking.core.Tracker) field(vod, "tracker")).getEvents());
            assertTrue(pv.getPlayerControl().isPlaying());

            LiveTvFragment live = LiveTvFragment.newInstance(false);
            activity.showFragment(live, "live", true);
            activity.getFragmentManager().executePendingTransactions();
            com.glomex.vvsplayer.widget.video.a_2 lv = (com.glomex.vvsplayer.widget.video.a_2) field(live, "playerView");
            waitFor(() -> lv.getPlayerControl().isPlaying());
            System.out.println("LIVE source " + lv.getSource().url + " " + lv.getSource().licenseUrl);
            System.out.println("LIVE tracker " + ((de.renmezo.tracking.core.Tracker) field(live, "tracker")).getEvents());
            assertTrue(lv.getPlayerControl().isPlaying());
        } finally {
            Kiwi.setLicensed(false);
            server.stop();
        }
    }
}
