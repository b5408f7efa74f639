// Stand-in for the maker's tracking library: the token tracker's device-info provider.
package de.renmezo.tracking.core.mixpanel;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceInfoProvider {

    public DeviceInfoProvider(Context context, SharedPreferences preferences) {
    }
}
