/*
 * Web view screen with a switch that turns analytics tracking on and off, plus an optional
 * app-version label. The AnalyticsService is injected in onAttach, before onViewCreated reads its
 * state to set the switch. After that, each switch change flips the tracker and shows a toast for
 * the new state.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import de.renmezo.common.AppVersion;
import de.renmezo.kabeleins.R;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.fragments.leanback.WebViewFragment;
import de.renmezo.seventv.analytics.AnalyticsService;

import javax.inject.Inject;

public class PrivacySettingsFragment extends WebViewFragment {

    @Inject
    AnalyticsService tracker;

    /**
     * Flips the tracker without looking at isChecked, so the switch and the tracker must start in
     * step, which onViewCreated ensures. The toast text is chosen from the state after the flip:
     * opt_in when tracking is now disabled, opt_out otherwise.
     */
    protected void onTrackingToggled(CompoundButton buttonView, boolean isChecked) {
        tracker.trackPage("Privacy");
        tracker.toggleTracking();
        if(tracker.isTrackingDisabled()) {
            Toast.makeText(getActivity(), R.string.opt_in, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.opt_out, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must run before onViewCreated, which reads tracker to set the initial switch state.
        ComponentProvider.from(activity).inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View layout = getView().findViewById(R.id.group_switch);
        SwitchCompat trackingSwitch = layout.findViewById(R.id.switch_tracking);

        final boolean trackingEnabled = !tracker.isTrackingDisabled();
        // Set before the listener is attached, so setting the initial value does not fire
        // onTrackingToggled and flip the tracker.
        trackingSwitch.setChecked(trackingEnabled);

        trackingSwitch.setOnCheckedChangeListener(this::onTrackingToggled);

        TextView versionView = view.findViewById(R.id.web_view_app_version);
        // The label may be missing from the layout; in that case the version text is skipped.
        if(versionView != null) {
            versionView.setText("App-Version: " + AppVersion.getVersionName(getActivity()));
        }
    }
}
