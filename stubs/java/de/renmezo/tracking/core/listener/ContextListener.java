// Stand-in for the maker's tracking library: listener for attribution responses (no service answers here).
package de.renmezo.tracking.core.listener;

import android.content.Context;

import com.a.a.q;

public class ContextListener {

    public ContextListener(Context context) {
    }

    public void setResponseListener(ResponseListener responseListener) {
    }

    public interface ResponseListener {
        void onResponse(q responseData);
    }
}
