// Stand-in for the maker's tracking library: listener for attribution responses (no service answers here).
package de.renmezo.tracking.core.listener;

import android.content.Context;

import com.a.a.q;

public class ContextListener {

    private final Context context;
    private ResponseListener responseListener;

    public ContextListener(Context context) {
        this.context = context;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public interface ResponseListener {
        void onResponse(q responseData);
    }
}
