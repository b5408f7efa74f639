/*
 * Drives the forced-update screen after AppUpdateFragment is shown in MainActivity. It checks the
 * message and button text, then clicks the button three times. The first click happens while only
 * the store-app link resolves, the second while only the web store page resolves, and the last
 * while neither does. Each resolvable link must be the one started, and with no handler left the
 * activity finishes.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppUpdateFragmentTest extends AppTestBase {

    @Test
    public void updateScreenOpensTheStorePageOrTheWebPageOrCloses() {
        MainActivity activity = launch();
        // MainActivity's intro branch that shows it is off
        activity.showFragment(new AppUpdateFragment(), AppUpdateFragment.class.getSimpleName(), false);
        idle();
        AppUpdateFragment update = fragment(AppUpdateFragment.class);
        assertEquals("This version of the app is no longer supported. Please update it.",
                ((TextView) update.getView().findViewById(androidx.leanback.R.id.message)).getText().toString());
        Button button = update.getView().findViewById(androidx.leanback.R.id.button);
        assertEquals("Update app", button.getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // Makes startActivity fail for intents that no activity resolves, so the button's fallback
        // from store app to web page to closing can be observed.
        shadowOf(app).checkActivities(true);
        for (String page : new String[] {"market://details?id=", "https://play.google.com/store/apps/details?id="}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(page + "de.renmezo.kabeleins"));
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            // The package name is the key that removeResolveInfosForIntent uses below to take this
            // handler away again.
            info.activityInfo.packageName = "store";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
            button.performClick();
            assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());
            // Removing the handler before the next round means each click sees only that round's
            // link as resolvable, and the last click sees none.
            shadowOf(app.getPackageManager()).removeResolveInfosForIntent(view, "store");
        }
        assertFalse(activity.isFinishing());
        // neither a store app nor a browser: the screen closes
        button.performClick();
        assertTrue(activity.isFinishing());
    }
}
