/*
 * Assembles one composite Tracker from up to two backend trackers plus a ContextDispatcher, which
 * is added last in every case. The mixpanel TokenTracker gets a serializer, several property
 * providers and a preferences persister. The adjust ContextTracker gets a listener that turns each
 * response into a "TrackingAdjust" event sent back through the composite tracker. The preferences
 * field must be set before createMixpanelTracker runs. The tracker field must be set before any
 * adjust response arrives.
 */
package de.renmezo.seventv.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.q;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.analytics.properties.BrandPropertiesProvider;
import de.renmezo.tracking.core.ContextTracker;
import de.renmezo.tracking.core.Tracker;
import de.renmezo.tracking.core.dispatch.ContextDispatcher;
import de.renmezo.tracking.core.listener.ContextListener;
import de.renmezo.tracking.core.mixpanel.ClientInfoProvider;
import de.renmezo.tracking.core.mixpanel.DeviceInfoProvider;
import de.renmezo.tracking.core.mixpanel.PreferencesPersister;
import de.renmezo.tracking.core.mixpanel.PropertyStore;
import de.renmezo.tracking.core.mixpanel.Serializer;
import de.renmezo.tracking.core.mixpanel.SessionProvider;
import de.renmezo.tracking.core.mixpanel.TokenTracker;
import de.renmezo.tracking.core.model.TrackingType;

import java.util.HashMap;
import java.util.Map;

class TrackerSetup {

    private final SharedPreferences preferences;
    private Tracker tracker;

    public TrackerSetup(Context context, SharedPreferences preferences, boolean enableAdjustTracker, boolean enableMixpanelTracker) {

        // Assigned first because createMixpanelTracker reads this field for the persister and the
        // device info provider.
        this.preferences = preferences;

        // Read even when the mixpanel tracker is disabled.
        String mixpanelToken = context.getResources().getString(R.string.mixpanel_app_token);

        // Created before any sub-tracker, so the adjust callback, which reads this field later,
        // always finds it set.
        tracker = new Tracker();

        // Add order is the mixpanel tracker, then the adjust tracker, then the dispatcher.
        if(enableMixpanelTracker) {
            tracker.add(createMixpanelTracker(context, mixpanelToken));
        }

        if (enableAdjustTracker) {
            tracker.add(createAdjustTracker(context));
        }

        tracker.add(new ContextDispatcher(context));

    }

    private ContextTracker createAdjustTracker(Context context) {
        ContextTracker adjustTracker = new ContextTracker(context);
        ContextListener adjustContextListener = new ContextListener(context);
        // The lambda captures this TrackerSetup. Each response reported to the listener is
        // therefore handled by trackAdjustEvent, using the composite tracker held in the field.
        adjustContextListener.setResponseListener(responseData -> trackAdjustEvent(responseData));
        adjustTracker.addListener(adjustContextListener);
        return adjustTracker;
    }

    private TokenTracker createMixpanelTracker(Context context, String token) {

        TokenTracker mixpanelTracker = new TokenTracker(context, token);

        // A fresh PropertyStore on every call, shared only with the serializer created on the next
        // line.
        PropertyStore store = new PropertyStore();
        Serializer seventvSerializer = new Serializer(store);

        // The serializer is added first, followed by the brand, persister, device, client and
        // session components in that order.
        mixpanelTracker.add(seventvSerializer);
        BrandPropertiesProvider brandPropertiesProvider = new BrandPropertiesProvider();
        mixpanelTracker.add(brandPropertiesProvider);
        mixpanelTracker.add(new PreferencesPersister(preferences));
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context, preferences);
        mixpanelTracker.add(deviceInfoProvider);
        ClientInfoProvider clientInfoProvider = new ClientInfoProvider();
        mixpanelTracker.add(clientInfoProvider);
        SessionProvider sessionProvider = new SessionProvider();
        mixpanelTracker.add(sessionProvider);

        return mixpanelTracker;
    }

    private void trackAdjustEvent(q responseData) {

        // Every value is put as returned except the one under SuccessKey, which Boolean.valueOf
        // turns into "true" or "false". A null return simply becomes a null map value, which
        // HashMap accepts.
        Map<String, String> properties = new HashMap<String, String>();

        properties.put("SuccessKey", Boolean.valueOf(responseData.b()).toString());
        properties.put("TrackerNameKey", responseData.d());
        properties.put("NetworkKey", responseData.e());
        properties.put("CampaignKey", responseData.f());
        properties.put("AdGroupKey", responseData.g());
        properties.put("CreativeKey", responseData.h());
        properties.put("ActivityKindKey", responseData.a());

        // Tracked through the composite tracker field rather than the adjust tracker alone, with
        // type PSM_TRACKING_TYPE_EVENT and a null last argument.
        tracker.track("TrackingAdjust", TrackingType.PSM_TRACKING_TYPE_EVENT, "TrackingAdjustIOEvent", properties, null);
    }

    public Tracker getTracker() {
        return tracker;
    }
}
