package de.renmezo.seventv.fragments.leanback;

import android.content.res.Configuration;
import android.content.res.Resources;

public class LeanbackUtils {

    /**
     * True on a television; read from the system configuration, as no context is passed.
     */
    public static boolean isLeanbackDevice() {
        int uiMode = Resources.getSystem().getConfiguration().uiMode;
        // The mask keeps only the device type bits and drops the night-mode bits of uiMode.
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
