// Stand-in for the app store's licence (DRM) check: it answers "not licensed", as for an unpaid install.
package com.amazon.android;

import android.app.Activity;

public final class Kiwi {

    private static boolean licensed;

    private Kiwi() {
    }

    /**
     * For tests only: sets the store's answer. Nothing in the app, its resources or its launcher
     * calls this.
     */
    public static void setLicensed(boolean value) {
        licensed = value;
    }

    /**
     * Asks the store whether this install is licensed and finishes the activity when it is not.
     * The flag does not skip the check.
     */
    public static void onCreate(Activity activity, boolean drmEnabled) {
        if (!licensed) {
            activity.finish();
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
