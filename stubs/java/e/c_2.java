// Stand-in for the obfuscated RxJava Observable wrapper: hands each call on to rx.Observable (RxJava 1.3.8).
package e;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func5;

public class c_2<T> {
    private final Observable<T> observable;

    public c_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** just */
    public static <T> c_2<T> a(T value) {
        return new c_2<>(Observable.just(value));
    }

    /** combineLatest */
    public static <T1, T2, R> c_2<R> a(c_2<? extends T1> o1, c_2<? extends T2> o2,
            Func2<? super T1, ? super T2, ? extends R> combiner) {
        return new c_2<>(Observable.combineLatest(o1.observable, o2.observable, combiner));
    }

    /** combineLatest */
    public static <T1, T2, T3, T4, T5, R> c_2<R> a(c_2<? extends T1> o1, c_2<? extends T2> o2,
            c_2<? extends T3> o3, c_2<? extends T4> o4, c_2<? extends T5> o5,
            Func5<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> combiner) {
        return new c_2<>(Observable.combineLatest(o1.observable, o2.observable, o3.observable,
                o4.observable, o5.observable, combiner));
    }

    /** map */
    public <R> c_2<R> b(Func1<? super T, ? extends R> func) {
        return new c_2<>(observable.map(func));
    }

    /** filter */
    public c_2<T> a(Func1<? super T, Boolean> predicate) {
        return new c_2<>(observable.filter(predicate));
    }

    /** doOnNext */
    public c_2<T> a(Action1<? super T> action) {
        return new c_2<>(observable.doOnNext(action));
    }

    /** distinctUntilChanged */
    public c_2<T> b() {
        return new c_2<>(observable.distinctUntilChanged());
    }

    /** subscribeOn */
    public c_2<T> b(Scheduler scheduler) {
        return new c_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public c_2<T> a(Scheduler scheduler) {
        return new c_2<>(observable.observeOn(scheduler));
    }

    /** subscribe */
    public j b(Action1<? super T> onNext) {
        return new j(observable.subscribe(onNext));
    }

    /** subscribe */
    public j a(Action1<? super T> onNext, Action1<Throwable> onError) {
        return new j(observable.subscribe(onNext, onError));
    }

    /** subscribe */
    public j a(Action1<? super T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        return new j(observable.subscribe(onNext, onError, onCompleted));
    }

    /** toBlocking */
    public Blocking<T> e() {
        return new Blocking<>(observable);
    }

    public static class Blocking<T> {
        private final Observable<T> observable;

        Blocking(Observable<T> observable) {
            this.observable = observable;
        }

        /** first: waits for the first item, or throws the error. */
        public T a() {
            return observable.toBlocking().first();
        }
    }
}
