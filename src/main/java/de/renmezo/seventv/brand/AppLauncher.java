/*
 * Opens another app by package name, either at its resolved main activity or with a deep-link URI.
 * When the package has no matching activity, it falls back to that package's store page, built
 * from a string resource prefix. findLaunchIntent resolves the first activity that answers an
 * ACTION_MAIN intent restricted to the package, and the launch methods reuse that explicit intent.
 */
package de.renmezo.seventv.brand;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.renmezo.kabeleins.R;

import java.util.List;

public class AppLauncher {
    public static final void launchPackage(Context context, String packageName) {
       launchPackageWithUri(context, packageName, null);
    }

    public static final void launchPackageWithUri(Context context, String packageName, Uri uri) {
        final Intent intent = findLaunchIntent(context, packageName);
        if(intent != null) {
            // The custom action "restartActivity" replaces ACTION_MAIN on the resolved intent, so
            // the target activity receives that action instead.
            if(uri == null) { // launch main app activity
                intent.setAction("restartActivity");
                context.startActivity(intent);
            } else { // launch app (from url)
                // The deep link goes to the same resolved activity, as ACTION_VIEW with the URI as
                // data.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                context.startActivity(intent);

            }
        } else {
            // App is not installed. Open its store page.
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            // The store URL is the resource prefix with the package name appended; a null package
            // name would append "null".
            goToMarket.setData(Uri.parse(context.getString(R.string.store_url_prefix) + packageName));
            context.startActivity(goToMarket);
        }
    }


    private static final Intent findLaunchIntent(Context context, String packageName) {
        final Intent resolveLaunchIntent = new Intent(Intent.ACTION_MAIN);
        resolveLaunchIntent.setPackage(packageName);
        final PackageManager packageManager = context.getPackageManager();
        // No category is set, so any activity in the package with a MAIN action filter matches,
        // not only the launcher entry.
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveLaunchIntent, 0);
        Intent launchIntent = null;
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            launchIntent = new Intent(resolveLaunchIntent);
            // Only the first match is used. The copy keeps ACTION_MAIN and the package, and the
            // explicit class name pins it to that one activity.
            launchIntent.setClassName(resolveInfoList.get(0).activityInfo.packageName, resolveInfoList.get(0).activityInfo.name);
        }

        return launchIntent;
    }
}
