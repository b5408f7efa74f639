/*
 * Tests ErrorDialog as shown by three failures: the home load at start-up, a details screen
 * reached by deep link, and an unplayable clip. The backend is stopped to make a load fail and is
 * restarted on the same port before Retry is clicked. Each button's intent is delivered to the
 * running MainActivity through controller.newIntent. A shadow changes Robolectric's back handling
 * so that back pops the fragment back stack first, as on a device.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;

import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.host.BackendServer;
import de.renmezo.seventv.model.TvShow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Config(shadows = ErrorDialogTest.DeviceBack.class)
public class ErrorDialogTest extends AppTestBase {

    /** Robolectric's onBackPressed only finishes; a device first pops the back stack. */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        /**
         * The real activity, whose framework onBackPressed is invoked instead of the shadow's.
         */
        @RealObject Activity activity;

        @Implementation
        protected void onBackPressed() {
            // The @Direct method calls the real Activity.onBackPressed rather than re-entering
            // this shadow, which would otherwise call itself.
            reflector(Back.class, activity).onBackPressed();
        }

        @ForType(Activity.class)
        interface Back {
            @Direct void onBackPressed();
        }
    }

    private ErrorDialog awaitDialog(String title) {
        // The dialog appears only after the failed request, so the test polls until a fragment
        // tagged error exists.
        await(() -> controller.get().getFragmentManager().findFragmentByTag("error") != null);
        ErrorDialog dialog = (ErrorDialog) controller.get().getFragmentManager().findFragmentByTag("error");
        // The title argument is a string resource id, so it is resolved against the activity to
        // compare the displayed text.
        assertEquals(title, controller.get().getString(dialog.getArguments().getInt("title")));
        return dialog;
    }

    /** Clicks the button; its intent goes to the running (singleTop) activity. */
    private Intent click(ErrorDialog dialog, int which, String text) {
        Button button = ((AlertDialog) dialog.getDialog()).getButton(which);
        assertEquals(text, button.getText().toString());
        button.performClick();
        idle();
        // In Robolectric the click only records the started activity, so the recorded intent is
        // fetched and then delivered by hand below.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        // Delivers the intent as a new intent to the existing activity, the way a singleTop
        // activity receives it on a device.
        controller.newIntent(sent);
        return sent;
    }

    /**
     * Port of the stopped server, kept so that backendUp restarts on the address the app already
     * uses.
     */
    private int port;

    private void backendDown() {
        port = server.getPort();
        server.stop();
    }

    private void backendUp() throws Exception {
        // Replaces the inherited server field with a fresh BackendServer on the saved port,
        // because the stopped instance is not restarted.
        server = new BackendServer(port);
        server.start();
    }

    @Test
    public void homeLoadFailureOffersRetryAndQuit() throws Exception {
        backendDown();
        launch();
        ErrorDialog dialog = awaitDialog("The app could not be started");
        // "Close app" is not clicked: quitApp ends the process
        PendingIntent quit = dialog.getArguments().getParcelable("negativeAction");
        // Only the saved intent is inspected, since its action and its MainActivity target are
        // what the activity acts on.
        assertEquals("quitApp", shadowOf(quit).getSavedIntent().getAction());
        assertEquals(MainActivity.class.getName(), shadowOf(quit).getSavedIntent().getComponent().getClassName());

        backendUp();
        assertEquals("retry", click(dialog, DialogInterface.BUTTON_POSITIVE, "Retry").getAction());
        HomeFragment home = fragment(HomeFragment.class);
        // A non-empty first row shows that the retry reloaded the home screen from the restarted
        // backend.
        await(() -> ((ListRow) home.getAdapter().get(0)).getAdapter().size() > 0);
    }

    @Test
    public void detailsLoadFailureRetriesTheCurrentScreen() throws Exception {
        launch();
        // The backend is stopped only after launch, so the home screen loads and only the details
        // request fails.
        backendDown();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kabeleins://?type=tvshow&showId=s2")));
        ErrorDialog dialog = awaitDialog("Loading error");
        backendUp();
        click(dialog, DialogInterface.BUTTON_POSITIVE, "Retry");
        TvShowDetailsFragment details = fragment(TvShowDetailsFragment.class);
        await(() -> details.getAdapter().size() > 0);
        // The first details row holding this show proves the retry reloaded the same screen for s2
        // instead of returning home.
        assertEquals("Die Grill-Detektive", ((TvShow) ((DetailsOverviewRow) details.getAdapter().get(0)).getItem()).title);
    }

    @Test
    public void playerErrorCloseStopsPlayback() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kabeleins://?type=vod&clipId=unknown")));
        ErrorDialog dialog = awaitDialog("Video error");
        // Close sends stopPlayback. After the transaction runs, the player fragment is gone and
        // home is visible again.
        assertEquals("stopPlayback", click(dialog, DialogInterface.BUTTON_NEGATIVE, "Close").getAction());
        idle();
        assertNull(fragment(VodFragment.class));
        assertTrue(fragment(HomeFragment.class).isVisible());
    }
}
