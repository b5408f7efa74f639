/*
 * Shows a TV details screen for one TV show: an overview row with "watch latest" actions, plus
 * card rows for the show's videos split into full episodes, clips and backstage videos. The show
 * id comes from either a parcelable TvShow or a plain id string. loadShow builds a cold observable
 * that combines the show with up to 250 of its videos and groups them through buildContent.
 * startObserving subscribes to it and hands the result to showDetails on the main thread, which
 * fills the three adapters and actions. reload runs cancelLoad, loadShow and startObserving in
 * that order. onResume reloads when nothing has loaded yet or the data is over ten minutes old,
 * and onPause cancels the running load. A missing show makes DetailsHandler press back on the
 * activity.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import javax.inject.Inject;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.fragments.helper.WeakFragmentHandler;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.middleware.repository.ShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Image;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.overlays.DetailsStateController;
import de.renmezo.seventv.overlays.SimpleOverlay;
import de.renmezo.seventv.presenters.BasePresenter;
import de.renmezo.seventv.presenters.DescriptionPresenter;
import de.renmezo.seventv.presenters.VideoCardPresenter;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TvShowDetailsFragment extends DetailsFragment implements DetailsCallbacks {
    @Inject RequestManager imageLoader;
    @Inject VideoRepository videoRepository;
    @Inject ShowRepository showRepository;
    @Inject AnalyticsService tracker;

    private ClassPresenterSelector presenterSelector;
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter fullEpisodesAdapter;
    private ArrayObjectAdapter clipsAdapter;
    private ArrayObjectAdapter backstageAdapter;
    private SparseArrayObjectAdapter actionsAdapter;

    /**
     * Maps a header string resource id to its row, so updateRow adds each group's row at most once
     * and can remove it again when the group empties.
     */
    private HashMap<Integer, ListRow> rowsByHeader = new HashMap<>();
    private BasePresenter cardPresenter;

    private DisplayMetrics displayMetrics;
    private Drawable background;

    /**
     * Each latest field holds index 0 of its group from showDetails and is the start video for its
     * overview action.
     */
    private Video latestClip;
    private Video latestBackstage;
    private Video latestFullEpisode;

    private TvShow detailedTvShow;
    private Image coverImage;

    private Handler handler;

    /**
     * Set at the start of reload, not when data arrives, and checked by refreshIfStale.
     */
    private long lastLoadTime;

    /**
     * Rebuilt by loadShow but only subscribed in startObserving.
     */
    private Observable<DetailsContent> loadObservable;
    private Subscription loadSubscription;
    /**
     * Set only by the first showTvShow call, which guards the one-time creation of the overview
     * row and presenter.
     */
    private TvShow tvShow;
    private String tvShowId;
    private DetailsStateController stateController = new SimpleOverlay();

    public TvShowDetailsFragment() {
    }

    public static TvShowDetailsFragment newInstance(TvShow tvShow, int width, int height) {
        TvShowDetailsFragment tvShowFragment = new TvShowDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("tvShow", tvShow);
        args.putInt("width", width);
        args.putInt("height", height);
        tvShowFragment.setArguments(args);
        return tvShowFragment;
    }

    public static TvShowDetailsFragment newInstance(String tvShowId, int width, int height) {
        TvShowDetailsFragment tvShowFragment = new TvShowDetailsFragment();
        Bundle args = new Bundle();
        args.putString("tvShow.id", tvShowId);
        args.putInt("width", width);
        args.putInt("height", height);
        tvShowFragment.setArguments(args);
        return tvShowFragment;
    }

    private void onActionClicked(Action action) {
        final boolean debug = getResources().getBoolean(R.bool.debug);
        VodFragment newFragment = null;
        // Action ids 1, 2 and 3 match the slots set by setLatestFullEpisode, setLatestClip and
        // setLatestBackstage. The playlist is the whole matching adapter in order. An unknown id
        // or a missing latest video ends in the toast.
        switch ((int) action.getId()) {
            case 1:
                if (latestFullEpisode != null && latestFullEpisode.id != null) {
                    final ArrayList<Video> vodObjects = new ArrayList<>(fullEpisodesAdapter.size());
                    for (int i = 0; i < fullEpisodesAdapter.size(); i++) {
                        vodObjects.add((Video) fullEpisodesAdapter.get(i));
                    }
                    newFragment = VodFragment.newInstance(latestFullEpisode, vodObjects, debug);
                }
                break;
            case 2:
                if (latestClip != null && latestClip.id != null) {
                    final ArrayList<Video> vodObjects = new ArrayList<>(clipsAdapter.size());
                    for (int i = 0; i < clipsAdapter.size(); i++) {
                        vodObjects.add((Video) clipsAdapter.get(i));
                    }
                    newFragment = VodFragment.newInstance(latestClip, vodObjects, debug);
                }
                break;
            case 3:
                if (latestBackstage != null && latestBackstage.id != null) {
                    final ArrayList<Video> vodObjects = new ArrayList<>(backstageAdapter.size());
                    for (int i = 0; i < backstageAdapter.size(); i++) {
                        vodObjects.add((Video) backstageAdapter.get(i));
                    }
                    newFragment = VodFragment.newInstance(latestBackstage, vodObjects, debug);
                }
                break;
        }

        if (newFragment != null) {
            ((BaseActivity) getActivity()).showFragment(newFragment, VodFragment.class.getSimpleName(), true);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_video_found), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateRow(ObjectAdapter adapter, int headerId) {
        // For example, a first non-empty call for full episodes appends a new row whose header id
        // is the string resource id. Later non-empty calls change nothing, and an empty call
        // removes it. Rows therefore appear in the order their groups first became non-empty.
        if (adapter.size() > 0) {
            if (!rowsByHeader.containsKey(headerId)) {
                HeaderItem header = new HeaderItem(headerId, getActivity().getResources().getString(headerId));
                ListRow row = new ListRow(header, adapter);
                rowsByHeader.put(headerId, row);
                rowsAdapter.add(row);
            }
        } else {
            ListRow row = rowsByHeader.remove(headerId);
            if (row != null) {
                rowsAdapter.remove(row);
            }
        }
    }

    /**
     * A video whose subType equals the "Hauptfilm" literal counts as a full episode before
     * webExclusive is checked, and everything else is a clip. Source order is kept within each
     * group, so index 0 becomes the latest entry.
     */
    static DetailsContent buildContent(TvShow show, List list) {
        final List<Video> fullEpisodes = new ArrayList<>();
        final List<Video> backstageVideos = new ArrayList<>();
        final List<Video> clipVideos = new ArrayList<>();

        for (Video video : (List<Video>) list) {
            if ("Hauptfilm".equals(video.subType)) {
                fullEpisodes.add(video);
            } else if (video.webExclusive) {
                backstageVideos.add(video);
            } else {
                clipVideos.add(video);
            }
        }

        return new DetailsContent(show, fullEpisodes, backstageVideos, clipVideos);
    }

    private void loadDisplayResources() {
        // The placeholder drawable and screen size loaded here are read by loadBackground, so they
        // must be set before it runs.
        background = getResources().getDrawable(R.drawable.default_background);

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void addDetailsRow() {
        // Runs before any card row is added in the first showDetails, so the overview row sits at
        // index 0 of rowsAdapter.
        if (tvShow != null) {
            final DetailsOverviewRow detailsOverviewRow = new DetailsOverviewRow(tvShow);
            actionsAdapter = new SparseArrayObjectAdapter();
            detailsOverviewRow.setActionsAdapter(actionsAdapter);

            rowsAdapter.add(detailsOverviewRow);
        }
    }

    private void setupDetailsPresenter() {
        final DetailsOverviewRowPresenter detailsPresenter = new DetailsOverviewRowPresenter(new DescriptionPresenter());
        detailsPresenter.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.overviewRowBackground, null));
        detailsPresenter.setStyleLarge(false);
        detailsPresenter.setOnActionClickedListener((action)-> onActionClicked(action));
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    private void setupRowPresenter() {
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
    }

    private void refreshIfStale() {
        // reload when nothing is loaded yet or the data is older than ten minutes
        if (loadObservable == null || detailedTvShow == null || System.currentTimeMillis() - lastLoadTime > 600000L) {
            reload();
        }
    }

    final void clearState() {
        stateController.hide();
    }

    @Override
    public void reload() {
        // The order matters: cancel the old subscription, build a fresh observable, then subscribe
        // to it.
        lastLoadTime = System.currentTimeMillis();
        cancelLoad();
        loadShow();
        startObserving();
    }

    /**
     * The whole row becomes the playlist in reversed order, e.g. cards a, b, c play as c, b, a. A
     * row that is not a ListRow gives a null list.
     */
    void onRowItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Video) {
            final Video video = (Video) item;

            ArrayList<Video> videoList = null;
            if (row instanceof ListRow) {
                final ObjectAdapter adapter = ((ListRow) row).getAdapter();

                videoList = new ArrayList<>(adapter.size());
                for (int i = 0; i < adapter.size(); i++) {
                    videoList.add((Video) adapter.get(i));
                }
                Collections.reverse(videoList);
            }

            final boolean debug = getResources().getBoolean(R.bool.debug);
            final VodFragment newFragment = VodFragment.newInstance(video, videoList, debug);
            ((BaseActivity) getActivity()).showFragment(newFragment, VodFragment.class.getSimpleName(), true);
        }
    }

    void showDetails(DetailsContent content) {
        detailedTvShow = content.tvShow;
        // A null show sends message 1, which DetailsHandler turns into a back press.
        if (detailedTvShow == null) {
            handler.sendEmptyMessage(1);
        } else {
            // Only the first call reaches showTvShow's body, so reloads refresh the rows and
            // actions but not the overview item or background.
            showTvShow(detailedTvShow, detailedTvShow.imageCover);

            fullEpisodesAdapter.clear();
            if (!content.fullEpisodes.isEmpty()) {
                fullEpisodesAdapter.addAll(0, content.fullEpisodes);
                setLatestFullEpisode(content.fullEpisodes.get(0));
            } else {
                setLatestFullEpisode(null);
            }
            updateRow(fullEpisodesAdapter, R.string.full_episodes);

            clipsAdapter.clear();
            if (!content.clipVideos.isEmpty()) {
                clipsAdapter.addAll(0, content.clipVideos);
                setLatestClip(content.clipVideos.get(0));
            } else {
                setLatestClip(null);
            }
            updateRow(clipsAdapter, R.string.clips);

            backstageAdapter.clear();
            if (!content.backstageVideos.isEmpty()) {
                backstageAdapter.addAll(0, content.backstageVideos);
                setLatestBackstage(content.backstageVideos.get(0));
            } else {
                setLatestBackstage(null);
            }
            updateRow(backstageAdapter, R.string.backstage);

            // The loading overlay stays up for two more seconds after content arrives.
            handler.postDelayed(() -> stateController.hide(), 2000);
        }
    }

    /**
     * Later calls are ignored while this.tvShow is set, so the first show object and cover stay in
     * place.
     */
    public void showTvShow(TvShow tvShow, Image image) {
        if (this.tvShow == null) {
            this.tvShow = tvShow;
            this.coverImage = image;
            addDetailsRow();
            setupDetailsPresenter();

            if (this.coverImage != null) {
                loadDisplayResources();
                loadBackground(this.coverImage.getOriginalImageUrl());
            }

            tracker.trackTvShow(tvShow);
        }
    }

    public void setLatestFullEpisode(Video latestFullEpisode) {
        this.latestFullEpisode = latestFullEpisode;
        // The action slot key equals the action id. notifyArrayItemRangeChanged on index 0 redraws
        // the overview row, because changing its actions adapter alone does not rebind it.
        if (rowsAdapter.get(0) != null) {
            if (latestFullEpisode == null) {
                actionsAdapter.clear(1);
            } else {
                final Action action = new Action(1L,
                        getResources().getString(R.string.watch_latest_full_episode));
                actionsAdapter.set(1, action);
            }
            rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    protected void loadBackground(String backgroundUrl) {
        // Skipped when detached. The target size comes from displayMetrics, and the loaded image
        // is drawn at alpha 95 of 255 as the root view background, only if the view still exists.
        if (getActivity() != null) {
            imageLoader.load(backgroundUrl)
                .centerCrop()
                .placeholder(background)
                .into(new SimpleTarget<GlideDrawable>(displayMetrics.widthPixels, displayMetrics.heightPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        final View view = getView();
                        if (view != null) {
                            drawable.setAlpha(95);
                            view.setBackground(drawable);
                        }
                    }
                });
        }
    }

    /**
     * Timeouts and other failures send different message codes, which DetailsHandler passes on to
     * its base class.
     */
    void onLoadError(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            handler.sendEmptyMessage(1426);
        } else {
            handler.sendEmptyMessage(1427);
        }
    }

    void loadShow() {
        // combineLatest emits only after both sources have emitted, and a null video list is
        // turned into an empty one so buildContent can iterate it.
        this.loadObservable = Observable.combineLatest(showRepository.getTvShow(tvShowId),
                videoRepository.getVideos(tvShowId, 250, "latest", false).map(videos -> videos != null ? videos : Collections.<Video>emptyList()),
                TvShowDetailsFragment::buildContent).subscribeOn(Schedulers.io());
    }

    public void setLatestBackstage(Video latestBackstage) {
        this.latestBackstage = latestBackstage;
        if (rowsAdapter.get(0) != null) {
            if (latestBackstage == null) {
                actionsAdapter.clear(3);
            } else {
                final Action action = new Action(3L, getResources().getString(R.string.watch_latest_backstage));
                actionsAdapter.set(3, action);
            }
            rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    void startObserving() {
        // The overlay is shown for the load, and showDetails hides it after a successful result.
        stateController.show();
        loadSubscription = loadObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDetails, this::onLoadError);
    }

    public void setLatestClip(Video latestClip) {
        this.latestClip = latestClip;
        if (rowsAdapter.get(0) != null) {
            if (latestClip == null) {
                actionsAdapter.clear(2);
            } else {
                final Action action = new Action(2L, getResources().getString(R.string.watch_latest_clip));
                actionsAdapter.set(2, action);
            }
            rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    void cancelLoad() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            // Nulled so that a repeated cancel, such as onPause followed by reload, does nothing.
            loadSubscription = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ComponentProvider.from(activity).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses DetailsHandler rather than the plain WeakFragmentHandler so message 1 can close the
        // screen.
        handler = new DetailsHandler(this);

        presenterSelector = new ClassPresenterSelector();
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        setAdapter(rowsAdapter);

        final int width = getArguments().getInt("width");
        final int height = getArguments().getInt("height");
        final boolean atBrand = !TextUtils.isEmpty(ChannelNames.getChannelName());

        // One presenter is shared by all three card adapters.
        cardPresenter = new VideoCardPresenter(getActivity(), imageLoader, false, width, height, false, atBrand);
        fullEpisodesAdapter = new ArrayObjectAdapter(cardPresenter);
        clipsAdapter = new ArrayObjectAdapter(cardPresenter);
        backstageAdapter = new ArrayObjectAdapter(cardPresenter);

        // When both keys are present, the parcelable show wins.
        if (getArguments().containsKey("tvShow")) {
            this.tvShowId = ((TvShow) getArguments().getParcelable("tvShow")).id;
        } else if (getArguments().containsKey("tvShow.id")) {
            this.tvShowId = getArguments().getString("tvShow.id");
        }

        setupRowPresenter();
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row)
                -> onRowItemClicked(itemViewHolder, item, rowViewHolder, (Row) row));
        // Only builds the observable; the first subscription happens in onResume through
        // refreshIfStale, because detailedTvShow is still null.
        loadShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The overlay is attached to the new view so startObserving can show it.
        stateController.attach(this, inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stateController.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // lastLoadTime is kept, so a resume within ten minutes reuses data that was already shown.
        cancelLoad();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshIfStale();

        // Reapplies the background on each resume once a cover is known. Its display resources
        // were loaded in the same branch that set coverImage.
        if (coverImage != null) {
            loadBackground(coverImage.getOriginalImageUrl());
        }
    }

    /**
     * Carries buildContent's grouped result from the io thread to showDetails on the main thread.
     */
    static class DetailsContent {
        final TvShow tvShow;
        final List<Video> fullEpisodes;
        final List<Video> backstageVideos;
        final List<Video> clipVideos;

        public DetailsContent(TvShow tvShow, List<Video> fullEpisodes, List<Video> backstageVideos, List<Video> clipVideos) {
            this.tvShow = tvShow;
            this.fullEpisodes = fullEpisodes;
            this.backstageVideos = backstageVideos;
            this.clipVideos = clipVideos;
        }
    }

    private static class DetailsHandler extends WeakFragmentHandler {

        public DetailsHandler(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // the TV show could not be loaded, so leave the screen
                    if (getFragmentRef().get() != null && getFragmentRef().get().getActivity() != null) {
                        getFragmentRef().get().getActivity().onBackPressed();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
