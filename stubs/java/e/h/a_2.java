// Stand-in for the obfuscated RxJava Schedulers: a() is the background (io) scheduler of RxJava 1.3.8.
package e.h;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class a_2 {
    public static Scheduler a() {
        return Schedulers.io();
    }
}
