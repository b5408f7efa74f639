/*
 * Shows a muted live preview stream inside a selectable row and restyles itself when selected. The
 * constructor inflates the layout and looks up the player and label views; startLiveStream asks
 * the live client for the stream of the configured id, builds a licensed source from the returned
 * URL and token, and starts muted playback from a player callback. onReload restarts the player
 * when the home screen reloads.
 */
package de.renmezo.seventv.fragments.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.fragments.HomeFragment;

public class LiveTvView extends RelativeLayout implements HomeFragment.ReloadListener {

    private com.glomex.vvsplayer.widget.video.a_2 playerView;
    private View brandIcon;
    private View previewPlayButton;
    private TextView liveText;

    /**
     * Views are inflated here, so every other method can use them right after construction.
     */
    public LiveTvView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.live_view, this);
        playerView = findViewById(R.id.vvs_player_view);
        brandIcon = findViewById(R.id.brand_icon);
        previewPlayButton = findViewById(R.id.preview_play_button);
        liveText = findViewById(R.id.live_text);
    }

    @Override
    public void onReload() {
        playerView.getPlayerControl().start();
    }

    public void startLiveStream() {
        // The client is built from four string resources on each call, so each call makes a new
        // request.
        String tvPlayoutUrl = playerView.getContext().getString(R.string.live_tv_url);
        String mdsTokenUrl = playerView.getContext().getString(R.string.vas_token);
        String mdsTokenClient = playerView.getContext().getString(R.string.client_name);
        String mdsTokenSalt = playerView.getContext().getString(R.string.vas_salt);
        com.glomex.a.g mdsLiveClient = new com.glomex.a.g(tvPlayoutUrl, mdsTokenUrl, mdsTokenClient, mdsTokenSalt);

        final String liveStreamId = playerView.getContext().getString(R.string.stream_id);
        mdsLiveClient.a(liveStreamId, new com.glomex.a.g.a_2() {
            @Override
            public void a(com.glomex.a.d_2 response) {
                final com.glomex.vvsplayer.d.b_2 liveStreamSource;
                // The acquisition URL is the returned license URL plus "?token=" and the token,
                // the same form VodFragment uses.
                final String params = "?token=" + response.b().b;
                String streamUrl = response.a();
                String acquisitionUrl = response.b().a + params;
                liveStreamSource = new com.glomex.vvsplayer.d.b_2(streamUrl, 0, acquisitionUrl);

                playerView.a(liveStreamSource);
                // Playback is not started directly: the listener's g() runs the base behaviour,
                // then mutes and starts the player.
                playerView.getPlayerControl().a(new com.glomex.vvsplayer.b.c_2() {
                    @Override
                    public void g() {
                        super.g();
                        playerView.setMuted(true);
                        playerView.getPlayerControl().start();
                    }
                });
            }

            @Override
            public void a(Exception e) {
                //unimplemented
            }
        });
    }

    /**
     * Selected shows the brand icon, marks the preview button selected and uses the selected text
     * color; unselected removes the icon from the layout with GONE and restores the normal color.
     */
    @Override
    public void setSelected(boolean selected) {
        int visibility = selected ? View.VISIBLE : View.GONE;
        brandIcon.setVisibility(visibility);
        previewPlayButton.setSelected(selected);
        liveText.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.live_text_selected) :
                ContextCompat.getColor(getContext(), R.color.live_text_color));
    }
}
