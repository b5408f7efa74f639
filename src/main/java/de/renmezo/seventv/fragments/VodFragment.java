package de.renmezo.seventv.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.glomex.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.fragments.helper.KeyHandler;
import de.renmezo.seventv.fragments.helper.PlaybackNavigation;
import de.renmezo.seventv.fragments.helper.TvAdControlsView;
import de.renmezo.seventv.fragments.helper.VmapHelper;
import de.renmezo.seventv.fragments.helper.WeakFragmentHandler;
import de.renmezo.seventv.fragments.leanback.LeanbackUtils;
import de.renmezo.seventv.loader.AsyncLoader;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Video;
import de.renmezo.tracking.core.Tracker;
import de.renmezo.tracking.core.TrackerFactory;
import de.renmezo.tracking.model.VideoTrackingData;
import de.renmezo.tracking.tracker.TrackerConfig;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The class is annotated for Lollipop, but onPause still checks isPreLollipop before calling
 * requestVisibleBehind, which only exists from API 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VodFragment extends Fragment implements View.OnClickListener, MainActivity.KeyEventHandler, DetailsCallbacks,
        PlaybackNavigation {

    /**
     * Evaluated once when the class loads and read only in onPause.
     */
    private static final boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * The three injected fields stay null until onAttach runs the injection, so nothing that uses
     * them may run earlier.
     */
    @Inject
    VideoRepository videoRepository;
    @Inject
    RequestManager imageLoader;
    @Inject
    AnalyticsService analyticsService;

    private VvsPlayerAdView playerView;
    private TvAdControlsView controlsView;
    private ImageView thumbnailView;
    private TextView tvShowText;
    private TextView titleText;
    private TextView copyrightText;
    private ImageButton previousButton;
    private ImageButton fastRewindButton;
    private ImageButton fastForwardButton;
    private ImageButton nextButton;
    private ImageView productPlacementView;
    /**
     * Created in onCreateView; receives the codes 1428 and 1429, which WeakFragmentHandler turns
     * into dialogs.
     */
    private Handler errorHandler;
    private String videoId;
    /**
     * Set only when the fragment was created with a Video; on the id path it stays null, so
     * playNext and playPrevious do nothing there.
     */
    private List<Video> relatedVideos;
    private int relatedIndex;
    private KeyHandler keyHandler;
    /**
     * Replaced by startTracking on every loadStream and null before the first one, hence the null
     * checks in bindPlayerControls, onStart and onStop.
     */
    private Tracker tracker;
    private boolean debugMode;
    /**
     * Becomes true once the player reports content start; before that, key events skip revealing
     * the controls.
     */
    private boolean playbackStarted;
    private String analyticsToken;
    /**
     * The pending repository request; cancelled before each new reload and in onDestroyView.
     */
    private Subscription subscription;

    /**
     * This overload sets no "video_id", so onCreateView takes the Video path, calls size() on
     * relatedVideos and expects the list to be non-null.
     */
    public static VodFragment newInstance(Video video, ArrayList<Video> relatedVideos, boolean debug) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        bundle.putParcelableArrayList("related_videos", relatedVideos);
        bundle.putBoolean("debug", debug);
        VodFragment vodFragment = new VodFragment();
        vodFragment.setArguments(bundle);
        return vodFragment;
    }

    /**
     * onCreateView sees "video_id" and fetches the video through reload; no related list is
     * stored, so previous and next have no effect.
     */
    public static VodFragment newInstance(String videoId, boolean debug) {
        Bundle bundle = new Bundle();
        bundle.putString("video_id", videoId);
        bundle.putBoolean("debug", debug);
        VodFragment vodFragment = new VodFragment();
        vodFragment.setArguments(bundle);
        return vodFragment;
    }

    /**
     * The views must come from the player layout. keyHandler uses the injected analyticsService,
     * so this only works after onAttach has run.
     */
    private void bindViews(View rootView) {
        playerView = rootView.findViewById(R.id.vvs_player_view);
        controlsView = rootView.findViewById(R.id.controls_layout);
        // The controls view and the key handler get the same player control, so remote keys and
        // on-screen controls act on one player.
        controlsView.setPlayerControl(playerView.getPlayerControl());
        keyHandler = new KeyHandler(analyticsService, playerView.getPlayerControl(), this);
        thumbnailView = rootView.findViewById(R.id.video_image);
        tvShowText = rootView.findViewById(R.id.video_tvshow);
        titleText = rootView.findViewById(R.id.video_title);
        copyrightText = rootView.findViewById(R.id.video_copyright);
        previousButton = rootView.findViewById(R.id.previous_button);
        fastRewindButton = rootView.findViewById(R.id.fast_rewind_button);
        fastForwardButton = rootView.findViewById(R.id.fast_forward_button);
        nextButton = rootView.findViewById(R.id.next_button);
        productPlacementView = rootView.findViewById(R.id.product_placement);
        // All four buttons go to onClick, which tells them apart by identity.
        previousButton.setOnClickListener(this);
        fastRewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Called right after loadStream on every path, so the overlay text changes together with the
     * stream.
     */
    private void showVideoInfo(Video video) {
        // set cover image, tvshow title, episode title and copyright
        if (video.image != null) {
            // Image load errors are swallowed so a bad image cannot stop the text from being set
            // or playback from starting.
            try {
                imageLoader.load(video.image.getLargeImageUrl()).fitCenter().into(thumbnailView);
            } catch (Exception ignored) {
            }
        }
        tvShowText.setText(video.tvShowTitle);
        titleText.setText(video.title);
        if (video.copyright != null) {
            copyrightText.setText(getResources().getString(R.string.copyright_sign) + " " + video.copyright);
        } else {
            copyrightText.setText(null);
        }
        if (video.productPlacement) {
            productPlacementView.setVisibility(View.VISIBLE);
        } else {
            productPlacementView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the key handler the video and starts a new tracker before any network request, so the
     * stream request can be timed on that tracker. If streamUrl is already set it plays at once;
     * otherwise it requests the URL by clipId and writes the result into this Video object, so
     * when playNext or playPrevious later returns to the same list entry it plays without a new
     * request.
     */
    private void loadStream(final Video video) {
        keyHandler.setVideo(video);
        startTracking(video);
        if (video.streamUrl == null) {
            Bundle args = new Bundle();
            args.putString("videoId", video.clipId);
            args.putString("clientLocation", video.url);
            String mdsClientUrl = getResources().getString(R.string.video_stream_url);
            String mdsClientToken = getString(R.string.vas_token);
            String mdsClientName = getString(R.string.vas_client_name);
            String mdsClientSalt = getString(R.string.vas_salt);
            com.glomex.a.e_2 mdsClient = new com.glomex.a.e_2(mdsClientUrl, mdsClientToken, mdsClientName, mdsClientSalt);
            // The request is marked as started here and finished in the success callback; the
            // failure callback reports the exception to the tracker instead.
            tracker.setLive(false);
            tracker.onStreamRequestStarted();
            mdsClient.a(video.clipId, new com.glomex.a.e_2.a_2() {
                @Override
                public void a(com.glomex.a.j response) {
                    tracker.onStreamRequestFinished();
                    // Without license data the URL is read from one slot of the response list;
                    // with it the URL comes from another slot, and the license URL and token are
                    // stored on the video for startPlayback.
                    if (response.b() == null) {
                        video.streamUrl = (String) response.a().get(6);
                    } else {
                        com.glomex.a.j.a_2 widevine = response.b();
                        video.streamUrl = (String) response.a().get(14);
                        video.widevineLicenseAcquisitionUrl = widevine.a;
                        video.widevineToken = widevine.b;
                    }
                    startPlayback(video);
                }

                @Override
                public void a(Exception ex) {
                    tracker.trackError(ex);
                    // WeakFragmentHandler maps 1429 to the dialog with the error_mds_client
                    // message.
                    errorHandler.sendEmptyMessage(1429);
                }
            });
        } else {
            startPlayback(video);
        }
    }

    /**
     * Connects the current tracker to the player control, the player view and the controls
     * callback; it runs after each new tracker, and nothing is connected while there is none.
     */
    private void bindPlayerControls() {
        if (tracker != null) {
            playerView.getPlayerControl().a(tracker);
            playerView.a(tracker);
            controlsView.setControlsViewCallback(tracker);
        }
    }

    /**
     * analyticsToken and debugMode must already be set; onCreateView assigns both before it calls
     * loadStream or reload.
     */
    private void startTracking(Video video) {
        // build tracking event
        VideoTrackingData trackingEvent = buildTrackingEvent(video);
        TrackerConfig config = new TrackerConfig(analyticsToken, analyticsService.getTrackingProperty(), debugMode);
        tracker = TrackerFactory.create(getActivity(), trackingEvent, null, config, null);
        tracker.setScreenMode("fullscreen");
        bindPlayerControls();
        tracker.setConnectionType("WiFi");
        playerView.setForwardPlaceholderClipEvents(true);
    }

    /**
     * The constant-first equals makes a null subType count as "short"; only exactly "Hauptfilm"
     * gives "full". Duration in milliseconds becomes whole seconds by integer division, e.g.
     * 125999 gives 125.
     */
    private VideoTrackingData buildTrackingEvent(Video video) {
        String type = "Hauptfilm".equals(video.subType) ? "full" : "short";
        return new VideoTrackingData(video.streamUrl, (int) (video.duration / 1000),
                video.provider, "app", video.tvShowTitle, type, video.title, video.clipId, false, video
                .webExclusive, video.copyright, -1, -1, true, null, -1, -1, -1, null, null, null, video.tvShowId);
    }

    /**
     * Called once in onCreateView after bindViews, because every callback forwards to keyHandler's
     * playback events. A player error becomes dialog code 1428.
     */
    private void setupPlayerListeners() {
        playerView.getPlayerControl().a(new com.glomex.vvsplayer.b.c_2() {
            @Override
            public void a(Exception e) {
                errorHandler.sendEmptyMessage(1428);
            }

            @Override
            public void c_() {
                keyHandler.getPlaybackEvents().onContentCompleted();
            }

            @Override
            public void h() {
                keyHandler.getPlaybackEvents().onContentPaused();
            }

            @Override
            public void i() {
                // Set before forwarding so the next key event already reveals the controls.
                playbackStarted = true;
                keyHandler.getPlaybackEvents().onContentStarted();
            }
        });
        playerView.a(new com.glomex.vvsplayer.a.g() {
            @Override
            public void a(com.glomex.vvsplayer.a.c_2 event) {
                // The value of event.b() picks the break kind: -1 postroll, 0 preroll, 1 midroll;
                // any other value is ignored. The end callback below uses the same mapping.
                switch (event.b()) {
                    case -1:
                        keyHandler.getPlaybackEvents().onPostrollStarted();
                        break;
                    case 0:
                        keyHandler.getPlaybackEvents().onPrerollStarted();
                        break;
                    case 1:
                        keyHandler.getPlaybackEvents().onMidrollStarted();
                        break;
                }
            }

            @Override
            public void c(com.glomex.vvsplayer.a.c_2 event) {
                switch (event.b()) {
                    case -1:
                        keyHandler.getPlaybackEvents().onPostrollEnded();
                        break;
                    case 0:
                        keyHandler.getPlaybackEvents().onPrerollEnded();
                        break;
                    case 1:
                        keyHandler.getPlaybackEvents().onMidrollEnded();
                        break;
                }
            }
        });
    }

    /**
     * AsyncLoader delivers the VMAP file asynchronously, and the stream is only set up in its
     * callback; a video whose streamUrl is still null ends in the 1428 dialog instead.
     */
    private void startPlayback(final Video video) {
        AsyncLoader.load(getActivity(), true, new AsyncLoader.Callback() {
            @Override
            public void onLoaded(String vmapFile) {
                if (video.streamUrl == null) {
                    errorHandler.sendEmptyMessage(1428);
                } else {
                    com.glomex.vvsplayer.d.b_2 streamSource;
                    // Both the token and the license URL are needed for the licensed source; with
                    // URL "L" and token "T" the acquisition URL is "L?token=T".
                    if (video.widevineToken != null && video.widevineLicenseAcquisitionUrl != null) {
                        String acquisitionUrl = video.widevineLicenseAcquisitionUrl + "?token=" + video
                                .widevineToken;
                        streamSource = new com.glomex.vvsplayer.d.b_2(video.streamUrl, 0, acquisitionUrl);
                    } else {
                        streamSource = new com.glomex.vvsplayer.d.b_2(video.streamUrl, 2);
                    }
                    // The ad source URL is built by VmapHelper from the vmap_prefix string, the
                    // video and the loaded file.
                    com.glomex.vvsplayer.d.a_2 adSource = new com.glomex.vvsplayer.d.a_2(VmapHelper.buildVmapUrl(getResources()
                            .getString(R.string.vmap_prefix), video, vmapFile));
                    // The source is set, then the controls are attached, and only then is playback
                    // started.
                    playerView.a(streamSource, adSource, LeanbackUtils.isLeanbackDevice());
                    playerView.a(controlsView);
                    playerView.getPlayerControl().start();
                }
            }
        });
    }

    /**
     * Cancelling first ensures only the latest request reaches showVideo. The fetch runs on the io
     * scheduler and the result arrives on the main thread, because showVideo updates views.
     */
    @Override
    public void reload() {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = videoRepository.getVideo(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showVideo, this::onLoadError);
    }

    /**
     * loadStream gets a new Video built from the fetched one, so the stream URL and license fields
     * it writes land on that new object, while the overlay shows the fetched one.
     */
    void showVideo(Video video) {
        loadStream(new Video(video));
        showVideoInfo(video);
    }

    /**
     * Every repository error, whatever its type, leads to the 1428 dialog.
     */
    void onLoadError(Throwable t) {
        errorHandler.sendEmptyMessage(1428);
    }

    /**
     * After playback has started, any key first runs controlsView.j(), which makes the control
     * views visible and focuses play/pause, and controlsView.l(); the return value is whatever
     * keyHandler.handleKeyEvent gives.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (playbackStarted) {
            controlsView.j();
            controlsView.l();
        }
        return keyHandler.handleKeyEvent(event);
    }

    /**
     * Wraps around the list: with 3 videos and index 2 the next index is 0. A list of one or no
     * entries does nothing, matching the hidden buttons.
     */
    @Override
    public void playNext() {
        if (relatedVideos != null && relatedVideos.size() > 1) {
            relatedIndex++;
            if (relatedIndex >= relatedVideos.size()) {
                relatedIndex = 0;
            }
            Video newVideo = relatedVideos.get(relatedIndex);
            loadStream(newVideo);
            showVideoInfo(newVideo);
        }
    }

    /**
     * Wraps backwards: with 3 videos and index 0 the previous index is 2.
     */
    @Override
    public void playPrevious() {
        if (relatedVideos != null && relatedVideos.size() > 1) {
            relatedIndex--;
            if (relatedIndex < 0) {
                relatedIndex = relatedVideos.size() - 1;
            }
            Video newVideo = relatedVideos.get(relatedIndex);
            loadStream(newVideo);
            showVideoInfo(newVideo);
        }
    }

    /**
     * Injection runs here so videoRepository, imageLoader and analyticsService are ready before
     * onCreateView calls bindViews.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ComponentProvider.from(activity).inject(this);
    }

    /**
     * Rewind and fast-forward build ACTION_UP media key events and pass them through onKeyEvent,
     * so they take the same path as remote keys, including revealing the controls.
     */
    @Override
    public void onClick(View view) {
        if (view == previousButton) {
            playPrevious();
        } else if (view == fastRewindButton) {
            onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND));
        } else if (view == fastForwardButton) {
            onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        } else if (view == nextButton) {
            playNext();
        }
    }

    /**
     * Order matters: bindViews creates keyHandler before setupPlayerListeners uses it, and
     * analyticsToken, errorHandler and debugMode are set before reload or loadStream can need
     * them.
     */
    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_player, container, false);
        bindViews(rootView);
        analyticsToken = inflater.getContext().getString(R.string.google_analytics_token);
        setupPlayerListeners();
        errorHandler = new WeakFragmentHandler(this);
        debugMode = getArguments().getBoolean("debug");
        if (getArguments().containsKey("video_id")) {
            videoId = getArguments().getString("video_id");
            reload();
        } else {
            Video video = getArguments().getParcelable("video");
            videoId = video.clipId;
            relatedVideos = getArguments().getParcelableArrayList("related_videos");
            // Hides previous and next when playNext and playPrevious would have nothing to switch
            // to.
            if (relatedVideos.size() < 2) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            // indexOf relies on Video.equals; if the video is not found the index is -1, and
            // playNext then starts at 0 while playPrevious goes to the last entry.
            relatedIndex = relatedVideos.indexOf(video);
            loadStream(video);
            showVideoInfo(video);
        }
        return rootView;
    }

    /**
     * Cancels a pending fetch so showVideo cannot run after the views are torn down.
     */
    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Only on non-leanback devices and when the fragment is not being removed. A pausable player
     * is paused unless the activity is granted visible-behind playback, which is never tried
     * before Lollipop; a player that cannot pause withdraws any visible-behind request.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!LeanbackUtils.isLeanbackDevice() && !isRemoving()) {
            if (playerView.getPlayerControl().canPause()) {
                if (isPreLollipop || !getActivity().requestVisibleBehind(true)) {
                    playerView.getPlayerControl().pause();
                }
            } else {
                if (!isPreLollipop) {
                    getActivity().requestVisibleBehind(false);
                }
            }
        }
    }

    /**
     * Registers this fragment as the activity's key handler, undone in onStop; the cast needs the
     * host to be MainActivity. The current tracker is set active here and inactive in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).setKeyEventHandler(this);
        if (tracker != null) {
            tracker.setActive(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).setKeyEventHandler(null);
        if (tracker != null) {
            tracker.setActive(false);
        }
    }
}
