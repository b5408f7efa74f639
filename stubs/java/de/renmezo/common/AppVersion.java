// Stand-in for the maker's common library: the app's version name from the PackageManager.
package de.renmezo.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersion {

    private AppVersion() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
