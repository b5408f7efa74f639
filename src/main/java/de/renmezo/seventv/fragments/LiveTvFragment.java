/*
 * onCreateView inflates and binds the player views and builds the stream loader and handler.
 * onActivityCreated then sets up the video tracker and calls streamLoader with the stream_id
 * string and a callback, which starts playback on success. Key events reach onKeyEvent only while
 * the fragment is started, because onStart registers it with MainActivity and onStop clears it.
 * Each EPG result passes through scheduleEpgRefresh, which picks the delay of the next fetch.
 * onStop also ends the tracker session, so setupTracking must have run before the fragment stops.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.brand.DateFormatter;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.fragments.helper.WeakFragmentHandler;
import de.renmezo.seventv.fragments.helper.KeyHandler;
import de.renmezo.seventv.fragments.helper.TvAdControlsView;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.middleware.repository.EpgRepository;
import de.renmezo.seventv.model.EpgEntry;
import de.renmezo.tracking.config.ChannelConfig;
import de.renmezo.tracking.tracker.GoogleAnalyticsConfig;
import de.renmezo.tracking.video.VideoTracker;
import de.renmezo.tracking.video.VideoTrackerFactory;

import java.util.Calendar;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Full-screen live stream for the channel, with the current EPG entry shown beside it. The EPG
 * poll starts in onStart and re-arms itself on the handler until onStop cancels it.
 */
public class LiveTvFragment extends Fragment implements MainActivity.KeyEventHandler {
    @Inject
    EpgRepository epgRepository;
    @Inject
    AnalyticsService analyticsService;

    private TvAdControlsView controlsView;
    private ImageView videoImage;
    private TextView tvShowTitleView;
    private TextView videoTitleView;
    private TextView copyrightView;
    private Handler handler;
    /**
     * Id of the entry on screen; an entry with the same id is not redrawn and only keeps the 60 s
     * poll.
     */
    private String lastEpgId;
    private KeyHandler keyHandler;

    private Subscription subscription;
    private com.glomex.vvsplayer.widget.video.a_2 playerView;
    private com.glomex.a.g streamLoader;
    private boolean debug;
    private VideoTracker tracker;
    private String analyticsToken;

    /**
     * One shared Runnable, so removeCallbacks in onStop cancels exactly what postRefresh and
     * scheduleEpgRefresh posted.
     */
    private Runnable refreshTask = this::loadEpg;

    public LiveTvFragment() {
        // Required empty public constructor
    }

    /**
     * The debug flag is read in onCreateView and passed into the tracking config.
     */
    public static LiveTvFragment newInstance(boolean debug) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("debug", debug);
        LiveTvFragment fragment = new LiveTvFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Needs analyticsToken and debug, which onCreateView sets. tracker is assigned before
     * updatePlayerControls, whose null check would otherwise skip connecting it to the player and
     * the controls. The connection type is always reported as "WiFi".
     */
    private void setupTracking() {
        ChannelConfig trackingParams = new ChannelConfig(ChannelNames.getChannelName(), true);
        GoogleAnalyticsConfig trackingConfig = new GoogleAnalyticsConfig(analyticsToken, analyticsService.getClientId(), debug);

        this.tracker = VideoTrackerFactory.create(getActivity(), trackingParams, null, trackingConfig, null);
        this.tracker.setScreenMode("fullscreen");
        updatePlayerControls();
        this.tracker.setConnectionType("WiFi");
    }

    /**
     * The player's control object is handed to controlsView before anything else uses it; the
     * play/pause button and bottom container are hidden on this screen.
     */
    private void bindViews(View view) {
        playerView = (com.glomex.vvsplayer.widget.video.a_2) view.findViewById(R.id.vvs_player_view);
        controlsView = view.findViewById(R.id.controls);
        controlsView.setPlayerControl(playerView.getPlayerControl());
        videoImage = view.findViewById(R.id.video_image);
        videoTitleView = view.findViewById(R.id.video_title);
        tvShowTitleView = view.findViewById(R.id.video_tvshow);
        copyrightView = view.findViewById(R.id.video_copyright);

        view.findViewById(R.id.play_pause).setVisibility(View.GONE);
        view.findViewById(R.id.bottom_container).setVisibility(View.GONE);
    }

    private void showEntry(EpgEntry entry) {
        if (entry.image != null) {
            try {
                Glide.with(getActivity().getApplicationContext())
                        .load(entry.image.getLargeImageUrl())
                        .fitCenter()
                        .into(videoImage);
            } catch (Exception e) {
                // the image is optional, failures are ignored
            }
        }

        tvShowTitleView.setText(entry.tvShowTitle);
        videoTitleView.setText(entry.title);

        String startFormatted = DateFormatter.format(entry.startTime, getString(R.string.epg_time_format));
        String endFormatted = DateFormatter.format(entry.endTime, getString(R.string.epg_time_format));
        copyrightView.setText(getString(R.string.live_tv_time, startFormatted, endFormatted));
    }

    /**
     * The licence URL gets the token as a query: the licence URL plus "?token=" plus the token.
     * Neither part is escaped.
     */
    private void playStream(String streamUrl, com.glomex.a.d_2.a_2 license) {
        String acquisitionUrl = license.a + "?token=" + license.b;
        com.glomex.vvsplayer.d.b_2 streamSource = new com.glomex.vvsplayer.d.b_2(streamUrl, 0, acquisitionUrl);
        playerView.a(streamSource);
        playerView.getPlayerControl().start();
    }

    /**
     * Does nothing until setupTracking has created tracker.
     */
    private void updatePlayerControls() {
        if (tracker != null) {
            playerView.getPlayerControl().a(tracker);
            controlsView.setControlsViewCallback(tracker);
        }
    }

    /**
     * The default is a 60 s poll. A new entry with a non-zero endTime instead waits until its end:
     * endTime is multiplied by 1000 and the current millis are subtracted, e.g. endTime 1000000
     * and now 999940000 ms gives 60000 ms. A null entry or a repeated id only reschedules.
     */
    final void scheduleEpgRefresh(EpgEntry entry) {
        long delay = 60 * 1000;
        if (entry != null
                && entry.id != null
                && !entry.id.equals(lastEpgId)) {
            showEntry(entry);
            lastEpgId = entry.id;
            if (entry.endTime != 0) {
                Calendar cal = Calendar.getInstance();
                delay = (entry.endTime * 1000) - cal.getTimeInMillis();
            }
        }
        handler.postDelayed(refreshTask, delay);
    }

    /**
     * Queues loadEpg to run as soon as the handler gets to it; onStart uses this to start the
     * chain.
     */
    private void postRefresh() {
        handler.post(refreshTask);
    }

    /**
     * Any previous subscription is dropped first, so that two overlapping loads never schedule two
     * refresh chains. A failed load keeps the chain going with the default 60 s poll.
     */
    final void loadEpg() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = epgRepository.getCurrentEpgEntry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::scheduleEpgRefresh, error -> scheduleEpgRefresh(null));
    }

    /**
     * Every key shows the controls and restarts their hide timer. Only BACK goes to keyHandler,
     * whose result is returned; every other key is reported as handled.
     */
    @Override public boolean onKeyEvent(KeyEvent keyEvent) {
        controlsView.showControls();
        controlsView.resetHideTimer();
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return keyHandler.handleKeyEvent(keyEvent);
        }
        return true;
    }

    /**
     * Runs after onCreateView, so streamLoader, playerView, analyticsToken and debug already
     * exist. Session start and stream request are tracked before the loader is called. The success
     * callback tracks readiness and passes info.a() and info.b() to playStream, and the error
     * callback tracks the error.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTracking();
        tracker.trackSessionStart(false);
        tracker.trackStreamRequest();
        streamLoader.a(getString(R.string.stream_id), new com.glomex.a.g.a_2() {
            @Override public void a(com.glomex.a.d_2 info) {
                tracker.trackStreamReady();
                playStream(info.a(), info.b());
            }

            @Override
            public void a(Exception error) {
                tracker.trackStreamError(error);
                // A load failure is turned into message 1429 for WeakFragmentHandler to act on.
                handler.sendEmptyMessage(1429);
            }
        });
    }

    /**
     * The repositories and AnalyticsService are injected here. This must happen before
     * onCreateView, because that method passes analyticsService to KeyHandler.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        ComponentProvider.from(activity).inject(this);
    }

    @Nullable @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler is created here, before onStart's postRefresh queues the EPG load onto it.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_live_tv, container, false);
        bindViews(view);
        keyHandler = new KeyHandler(analyticsService, playerView.getPlayerControl(), null);
        handler = new WeakFragmentHandler(this);

        analyticsToken = inflater.getContext().getString(R.string.google_analytics_token);
        debug = getArguments().getBoolean("debug");

        String streamUrl = getString(R.string.live_tv_url);
        String token = getString(R.string.vas_token);
        String client = getString(R.string.client_name);
        String salt = getString(R.string.vas_salt);
        streamLoader = new com.glomex.a.g(streamUrl, token, client, salt);

        return view;
    }

    /**
     * Posts the first EPG load at once; each load then schedules the next.
     */
    @Override public void onStart() {
        super.onStart();
        MainActivity activity = (MainActivity) getActivity();
        activity.setKeyEventHandler(this);
        analyticsService.trackLiveTvScreen();
        postRefresh();
    }

    /**
     * Unregisters the key handler, ends the tracker session, removes any pending refresh and drops
     * the running EPG load, so no refresh reschedules itself after stop; onStart starts the chain
     * again.
     */
    @Override public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).setKeyEventHandler(null);
        tracker.trackSessionEnd(false);
        handler.removeCallbacks(refreshTask);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
