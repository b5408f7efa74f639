// Stand-in for the obfuscated logging library (Timber-like): writes to android.util.Log.
package f.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "SevenTv";

    public static void a(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void a(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    private static String format(String message, Object[] args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
