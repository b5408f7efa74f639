// Stand-in for the crash-report service: keeps the registration, uploads nothing.
package net.hockeyapp.android;

import android.content.Context;

public final class CrashManager {

    private static String identifier;
    private static CrashManagerListener listener;

    private CrashManager() {
    }

    /**
     * Only stores both; HockeyApp's register also handles saved crash reports.
     */
    public static void register(Context context, String appIdentifier, CrashManagerListener crashListener) {
        identifier = appIdentifier;
        listener = crashListener;
    }

    public static String getIdentifier() {
        return identifier;
    }

    public static CrashManagerListener getListener() {
        return listener;
    }
}
