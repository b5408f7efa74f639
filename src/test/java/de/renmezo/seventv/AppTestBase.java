package de.renmezo.seventv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amazon.android.Kiwi;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.host.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as the device would, against the content backend's replacement on the port that the
 * app's string resources name. The licence stand-in is set licensed by each test's own call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public abstract class AppTestBase {
    protected BackendServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        Kiwi.setLicensed(true);
        // The port comes from the app's own base URL resource, so app and server always agree.
        server = new BackendServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
        server.start();
    }

    @After
    public void stopBackend() {
        // Reset after each test, whether or not the test changed the value.
        Kiwi.setLicensed(false);
        server.stop();
    }

    protected MainActivity launch(Intent intent) {
        // setup runs create, start and resume. idle then lets the first loads land.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs the main looper while background loads finish, until the condition holds (or 10 s). */
    protected void await(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 s, idling the main looper each round so posted results
        // run before the check.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not met in 10 s");
    }

    /** Lets pending loads finish: runs the main looper for a short while. */
    protected void idle() {
        // Always waits the full 300 ms. Use await when a condition is known.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(Class<T> type) {
        // Relies on fragments being tagged with their simple class name. Returns null when none
        // is.
        return (T) controller.get().getFragmentManager().findFragmentByTag(type.getSimpleName());
    }
}
