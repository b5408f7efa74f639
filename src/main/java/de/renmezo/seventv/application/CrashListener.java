package de.renmezo.seventv.application;

import net.hockeyapp.android.CrashManagerListener;

/**
 * The app's listener for the crash manager; the defaults apply.
 */
public class CrashListener extends CrashManagerListener {
}
