// Stand-in for the obfuscated RxAndroid AndroidSchedulers: a() runs work on the main Looper through a Handler.
package e.a.b;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class a_2 {
    public static Scheduler a() {
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }
}
