// Stand-in for the obfuscated RxJava Subscription: hands on to rx.Subscription (RxJava 1.3.8).
package e;

import rx.Subscription;

public class j {
    private final Subscription subscription;

    j(Subscription subscription) {
        this.subscription = subscription;
    }

    public void unsubscribe() {
        subscription.unsubscribe();
    }
}
