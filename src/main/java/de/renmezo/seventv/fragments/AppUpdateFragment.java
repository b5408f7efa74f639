/*
 * Shows a full-screen leanback error page saying this app version must be updated, with one button
 * that opens the app's store listing. onCreate sets the title and then builds the page through
 * showUpdateRequired. On click the button tries the store app link first, then the store's web
 * page, and closes the activity when neither can be opened.
 */
package de.renmezo.seventv.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.leanback.R;
import androidx.leanback.app.ErrorFragment;
import android.view.View;

public class AppUpdateFragment extends ErrorFragment {

    void showUpdateRequired() {

        setImageDrawable(getResources().getDrawable(R.drawable.lb_ic_sad_cloud));
        setMessage(getResources().getString(de.renmezo.kabeleins.R.string.api_not_valid_fragment_message));
        setDefaultBackground(true);

        setButtonText(getResources().getString(de.renmezo.kabeleins.R.string.update_app));
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is found by this app's own package name, so no store id is written
                // into the code.
                String appPackageName = getActivity().getPackageName();
                try {
                    // The market scheme needs an installed store app; without one,
                    // ActivityNotFoundException sends control to the web link below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException noBrowserException) {
                        // When no app can open either link, the activity is closed so the button
                        // is not left doing nothing.
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(de.renmezo.kabeleins.R.string.app_name));
        showUpdateRequired();
    }
}
