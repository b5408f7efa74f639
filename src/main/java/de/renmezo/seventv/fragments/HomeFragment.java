/*
 * Builds the home browse screen as a column of card rows and fills it from five repository
 * queries. onCreate creates every row once and keeps each data row's adapter in a field. reload
 * merges the highlights, popular shows, popular videos, providers and missed-videos sources into
 * one HomeContent, and bindContent swaps the rows' items on the main thread. The progress overlay
 * advances one step per source, five in all. Clicks are dispatched by row id, which is the string
 * resource id of the row title.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.brand.AppLauncher;
import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.brand.DateFormatter;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.fragments.helper.WeakFragmentHandler;
import de.renmezo.seventv.fragments.leanback.WebViewFragment;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.middleware.repository.ProviderRepository;
import de.renmezo.seventv.middleware.repository.ShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Info;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.overlays.ProgressOverlay;
import de.renmezo.seventv.presenters.BasePresenter;
import de.renmezo.seventv.presenters.ButtonHeaderItem;
import de.renmezo.seventv.presenters.HeaderItemPresenterSelector;
import de.renmezo.seventv.presenters.InfoPresenter;
import de.renmezo.seventv.presenters.MediathekItem;
import de.renmezo.seventv.presenters.MediathekPresenter;
import de.renmezo.seventv.presenters.TvShowCardPresenter;
import de.renmezo.seventv.presenters.VideoCardPresenter;
import de.renmezo.seventv.presenters.VideoPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BrowseFragment
        implements ButtonHeaderItem.Callback, DetailsCallbacks {
    /**
     * Holds the ListRows in screen order; addRow and onCreate append to it, so the order of those
     * calls is the order shown.
     */
    private ArrayObjectAdapter rowAdapter;
    private ArrayObjectAdapter highlightsAdapter;
    private ArrayObjectAdapter tvShowsAdapter;
    private ArrayObjectAdapter popularVideosAdapter;
    private ArrayObjectAdapter mediathekAdapter;
    /**
     * Stays null unless a channel name is set when onCreate runs; replaceItems skips a null
     * adapter for that case.
     */
    private ArrayObjectAdapter missedVideosAdapter;
    private BasePresenter missedVideosPresenter;
    /**
     * Last bound HomeContent; null until the first load succeeds, which makes subscribeData show
     * the overlay and refreshIfStale reload.
     */
    private HomeContent content;
    private Subscription contentSubscription;
    /**
     * Built by loadData and subscribed by subscribeData; reload always rebuilds it before
     * subscribing.
     */
    private Observable<HomeContent> contentObservable;
    private ProgressOverlay progressOverlay = new ProgressOverlay();
    private ReloadListener reloadListener;
    /**
     * Wall-clock millis of the last reload; it starts at 0, so the first staleness check always
     * finds it older than ten minutes.
     */
    private long lastLoadTime;

    /**
     * Created in onCreate; onError posts to it.
     */
    private Handler handler;
    @Inject
    VideoRepository videoRepository;
    @Inject
    ProviderRepository providerRepository;
    @Inject
    ShowRepository showRepository;
    @Inject
    RequestManager imageLoader;
    @Inject
    AnalyticsService analyticsService;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The card size is stored under "width" and "height"; onCreate reads it for every card
     * presenter, and the details, grid and search fragments opened from here get the same two
     * values.
     */
    public static HomeFragment newInstance(int itemWidth, int itemHeight) {
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("width", itemWidth);
        arguments.putInt("height", itemHeight);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Holds one emission from each of the five sources; create is the combiner given to
     * combineLatest, so its parameter order must match the order of the sources there.
     */
    static class HomeContent {
        public static HomeContent create(
                List<Video> highlights,
                List<TvShow> tvShows,
                List<Video> popularVideos,
                List<Provider> providers,
                List<Video> missedVideos) {
            return new HomeContent(highlights, tvShows, popularVideos, providers, missedVideos);
        }

        final List<Video> highlights;
        final List<TvShow> tvShows;
        final List<Video> popularVideos;
        final List<Provider> providers;
        final List<Video> missedVideos;

        public HomeContent(
                List<Video> highlights,
                List<TvShow> tvShows,
                List<Video> popularVideos,
                List<Provider> providers,
                List<Video> missedVideos) {
            this.highlights = highlights;
            this.tvShows = tvShows;
            this.popularVideos = popularVideos;
            this.providers = providers;
            this.missedVideos = missedVideos;
        }
    }

    /**
     * Uses the string resource id both as the header id and for the header text, which is what
     * lets onItemClicked switch on row.getId(). Inserting at size() appends the row at the end.
     */
    private ArrayObjectAdapter addRow(BasePresenter presenter, int resId) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
        Resources res = getResources();
        HeaderItem headerItem = new HeaderItem(resId, res.getString(resId));
        int position = rowAdapter.size();
        rowAdapter.add(position, new ListRow(headerItem, adapter));
        return adapter;
    }

    /**
     * Passes VodFragment a new ArrayList holding the same videos; a null list becomes an empty
     * one.
     */
    private ArrayList<Video> copyVideos(List<Video> videos) {
        return videos == null ? new ArrayList<Video>(0) : new ArrayList<Video>(videos);
    }

    /**
     * Clears before adding, so a null or empty list leaves the row empty instead of keeping old
     * items; a null adapter (the missed-videos row when no channel is set) is ignored.
     */
    private void replaceItems(ArrayObjectAdapter adapter, Collection items) {
        if (adapter == null) return;

        adapter.clear();
        if (items != null && !items.isEmpty()) {
            adapter.addAll(0, items);
        }
    }

    /**
     * True when ChannelNames gives a non-empty channel name; this decides whether the
     * missed-videos row exists and which source feeds it.
     */
    private boolean hasProviderFilter() {
        String channelName = ChannelNames.getChannelName();
        return !TextUtils.isEmpty(channelName);
    }

    private void onMissedVideosHeaderClicked(View view) {
        openLiveTv();
    }

    /**
     * Each of the five load callbacks advances the overlay by one step; the list is not used here,
     * binding happens in bindContent.
     */
    private void onHighlightsLoaded(List videos) {
        progressOverlay.incrementProgress();
    }

    final void onTvShowsLoaded(List tvShows) {
        progressOverlay.incrementProgress();
    }

    final void onPopularVideosLoaded(List videos) {
        progressOverlay.incrementProgress();
    }

    final void onProvidersLoaded(List providers) {
        progressOverlay.incrementProgress();
    }

    final void onMissedVideosLoaded(List videos) {
        progressOverlay.incrementProgress();
    }

    /**
     * Every source maps a null list to an empty one before its progress step, so bindContent
     * receives non-null lists.
     */
    private void loadData() {
        Observable<List<Video>> highlight =
                videoRepository.getHighlights()
                .map(videos -> videos != null ? videos : Collections.<Video>emptyList())
                .doOnNext(this::onHighlightsLoaded);

        Observable<List<TvShow>> tvShows =
                showRepository.getPopularTvShows()
                .map(shows -> shows != null ? shows : Collections.<TvShow>emptyList())
                .doOnNext(this::onTvShowsLoaded);

        Observable<List<Video>> popularVideos =
                videoRepository.getPopularVideos()
                .map(videos -> videos != null ? videos : Collections.<Video>emptyList())
                .doOnNext(this::onPopularVideosLoaded);

        Observable<List<Provider>> mediatheken =
                providerRepository.getProviders()
                .map(providers -> providers != null ? providers : Collections.<Provider>emptyList())
                .doOnNext(this::onProvidersLoaded);

        Observable<List<Video>> missedVideos;
        // With a channel set, searchVideos gets "airdate", the channel name, "Hauptfilm" and two
        // strings that formatDaysAgo builds from the missed_videos_date_format pattern for offsets
        // 2 and 0.
        if (hasProviderFilter()) {
            missedVideos = videoRepository
                    .searchVideos(
                            "airdate",
                            ChannelNames.getChannelName(),
                            "Hauptfilm",
                            DateFormatter.formatDaysAgo(getString(R.string.missed_videos_date_format), 2),
                            DateFormatter.formatDaysAgo(getString(R.string.missed_videos_date_format), 0))
                    .map(videos -> videos != null ? videos : Collections.<Video>emptyList());
        } else {
            // Without a channel a single empty list is emitted, so combineLatest still gets its
            // fifth input and the overlay still reaches five steps.
            missedVideos = Observable.just(Collections.<Video>emptyList());
        }
        // Attached after the branch so both paths count one progress step.
        missedVideos = missedVideos.doOnNext(this::onMissedVideosLoaded);

        // combineLatest emits only once each of the five sources has emitted, and again whenever
        // any of them emits later; the whole chain subscribes on the IO scheduler.
        contentObservable = Observable.combineLatest(highlight, tvShows, popularVideos, mediatheken, missedVideos, HomeContent::create)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The overlay is shown only while nothing is bound yet, so a reload with content on screen
     * runs without it. Max progress 5 matches the five sources in loadData. Results and errors
     * arrive on the main thread, where bindContent changes the adapters.
     */
    private void subscribeData() {
        if (content == null) {
            progressOverlay.resetProgress();
            progressOverlay.setMaxProgress(5);
            progressOverlay.show();
        }
        contentSubscription = contentObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindContent, this::onError);
    }

    private void unsubscribeData() {
        if (contentSubscription != null) {
            contentSubscription.unsubscribe();
            contentSubscription = null;
        }
    }

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes. Example: loaded at t, resumed at t + 9 min keeps
     * the shown content without a new subscription; resumed at t + 11 min reloads. A missing
     * observable or missing content always reloads.
     */
    private void refreshIfStale() {
        boolean timeoutHit = System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000;
        if (contentObservable == null || content == null || timeoutHit) {
            reload();
        }
    }

    /**
     * The old subscription is dropped before a new observable is built and subscribed, so results
     * of the previous load stop being delivered. lastLoadTime is set when the load starts, not
     * when it succeeds.
     */
    @Override
    public void reload() {
        lastLoadTime = System.currentTimeMillis();
        unsubscribeData();
        loadData();
        subscribeData();
    }

    /**
     * Row ids are the string resource ids from addRow and from the headers built in onCreate, and
     * each case casts item to the type its row's adapter holds. Video rows open VodFragment with
     * the clicked video and a copy of that row's list from content.
     */
    protected void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row) {
        BaseActivity activity = (BaseActivity) getActivity();
        boolean debug = getResources().getBoolean(R.bool.debug);
        switch ((int) row.getId()) {
            case R.string.highlights:
                Video video = (Video) item;
                activity.showFragment(VodFragment.newInstance(video, copyVideos(content.highlights), debug), VodFragment.class.getSimpleName(), true);
                break;

            case R.string.popular_tv_shows:
                TvShow tvShow = (TvShow) item;
                activity.showFragment(TvShowDetailsFragment.newInstance(tvShow, getArguments().getInt("width"), getArguments().getInt("height")), TvShowDetailsFragment.class.getSimpleName(), true);
                break;

            case R.string.popular_videos:
                Video clickedVideo = (Video) item;
                activity.showFragment(VodFragment.newInstance(clickedVideo, copyVideos(content.popularVideos), debug), VodFragment.class.getSimpleName(), true);
                break;

            case R.string.missed_videos:
                Video missedVideo = (Video) item;
                activity.showFragment(VodFragment.newInstance(missedVideo, copyVideos(content.missedVideos), debug), VodFragment.class.getSimpleName(), true);
                break;

            case R.string.mediathek:
                MediathekItem mediathekItem = (MediathekItem) item;
                // type 0 opens the provider's show grid, type 1 launches the provider's own app
                switch (mediathekItem.type) {
                    case 0:
                        activity.showFragment(
                                ProviderShowGridFragment.newInstance(
                                        mediathekItem.provider,
                                        getArguments().getInt("width"),
                                        getArguments().getInt("height")
                                ), ProviderShowGridFragment.class.getSimpleName(), true);
                        break;
                    case 1:
                        // Tracks the launch, then resolves the package name from the provider id
                        // and hands it to AppLauncher.
                        analyticsService.trackAppLaunch("Home", mediathekItem.provider);
                        String appPackage = BrandUtils.getBrandPackageName(mediathekItem.provider.id);
                        AppLauncher.launchPackage(getActivity(), appPackage);
                        break;
                    default:
                        break;
                }
                break;

            // The privacy entry is recognised by comparing its title with the datenschutz string.
            // It opens PrivacySettingsFragment with an extra layout argument, and every other
            // entry opens WebViewFragment with only title and url.
            case R.string.info:
                Info info = (Info) item;
                Bundle webArgs = new Bundle();
                webArgs.putString("title", info.title);
                webArgs.putString("url", info.url);
                if (info.title.equals(getResources().getString(R.string.datenschutz))) {
                    PrivacySettingsFragment fragment = new PrivacySettingsFragment();
                    webArgs.putInt("layout", R.layout.fragment_tos_view);
                    fragment.setArguments(webArgs);
                    activity.showFragment(fragment, PrivacySettingsFragment.class.getSimpleName(), true);
                } else {
                    WebViewFragment fragment = new WebViewFragment();
                    fragment.setArguments(webArgs);
                    activity.showFragment(fragment, WebViewFragment.class.getSimpleName(), true);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Opens SearchFragment with the card size from this fragment's arguments; the view argument is
     * not used.
     */
    protected void openSearch(View ignore) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showFragment(
                SearchFragment.newInstance(
                        true,
                        true,
                        getArguments().getInt("width"),
                        getArguments().getInt("height")),
                SearchFragment.class.getSimpleName(),
                true);
    }

    @Override
    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * Called on the main thread for every combined emission; the four content rows are replaced as
     * a whole.
     */
    protected void bindContent(HomeContent content) {
        this.content = content;
        replaceItems(highlightsAdapter, content.highlights);
        replaceItems(tvShowsAdapter, content.tvShows);
        replaceItems(popularVideosAdapter, content.popularVideos);
        replaceItems(missedVideosAdapter, content.missedVideos);

        // Without a channel, the row starts with a synthetic "all" provider followed by every
        // provider, all type 0. With a channel, it starts with a type-0 provider named after the
        // channel, followed by each other provider as type 1, skipping the one whose id equals the
        // channel. Example: channel "x" with providers x, y, z gives x (0), y (1), z (1). With a
        // channel and no providers the row stays empty.
        mediathekAdapter.clear();
        String channelName = ChannelNames.getChannelName();
        if (TextUtils.isEmpty(channelName)) {
            mediathekAdapter.add(new MediathekItem(0, new Provider("all", null, null)));
            // providers is non-null here because loadData maps a null list to an empty one.
            for (Provider provider : content.providers) {
                mediathekAdapter.add(new MediathekItem(0, provider));
            }
        } else if (content.providers != null && !content.providers.isEmpty()) {
            mediathekAdapter.add(new MediathekItem(0, new Provider(channelName, null, null)));
            for (Provider provider : content.providers) {
                if (!provider.id.equals(ChannelNames.getChannelName())) {
                    mediathekAdapter.add(new MediathekItem(1, provider));
                }
            }
        }

        progressOverlay.fadeOutProgress();
        progressOverlay.hide();
    }

    /**
     * A load failure is turned into message 1425 for WeakFragmentHandler to act on.
     */
    protected void onError(Throwable error) {
        handler.sendEmptyMessage(1425);
    }

    /**
     * Passes the debug resource flag on to LiveTvFragment.
     */
    public void openLiveTv() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showFragment(
                LiveTvFragment.newInstance(getResources().getBoolean(R.bool.debug)),
                LiveTvFragment.class.getSimpleName(),
                true);
    }

    /**
     * Injection happens here, before onCreate builds presenters with imageLoader and before
     * onStart uses analyticsService.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ComponentProvider.from(activity)
                .inject(this);
    }

    /**
     * Rows are created once here, and later only their items change. Screen order: highlights,
     * popular shows, popular videos, mediathek, info, then missed videos if a channel is set.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new WeakFragmentHandler(this);
        setOnSearchClickedListener(this::openSearch);
        setOnItemViewClickedListener(this::onItemClicked);

        setBadgeDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.logo_7tv_transparent));
        setTitle(getString(R.string.browse_title));

        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        rowAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setHeaderPresenterSelector(new HeaderItemPresenterSelector());
        setAdapter(rowAdapter);

        int width = getArguments().getInt("width");
        int height = getArguments().getInt("height");

        highlightsAdapter = addRow(
                new VideoCardPresenter(getActivity(), imageLoader, true, width, height, true, false),
                R.string.highlights);

        tvShowsAdapter = addRow(
                new TvShowCardPresenter(getActivity(), imageLoader, true, width, height, true, false),
                R.string.popular_tv_shows);

        popularVideosAdapter = addRow(
                new VideoCardPresenter(getActivity(), imageLoader, true, width, height, true, false),
                R.string.popular_videos);

        mediathekAdapter = addRow(
                new MediathekPresenter(getActivity(), imageLoader, false, width, height, false, false),
                R.string.mediathek);

        Resources res = getResources();

        InfoPresenter infoPresenter =
                new InfoPresenter(getActivity(), imageLoader, false, width, height, false, false);
        ArrayObjectAdapter infoAdapter = new ArrayObjectAdapter(infoPresenter);
        // The info row is static and filled here. It is added directly rather than through addRow,
        // but its header id is still R.string.info for onItemClicked.
        infoAdapter.add(new Info(res.getString(R.string.tos), R.drawable.ic_imprint_grey600_48dp,
                "http://content.example/applications/mega-app/android-tv/V1.10/Impressum.html"));
        infoAdapter.add(new Info(res.getString(R.string.agb), R.drawable.ic_info_outline_grey600_48dp,
                "http://content.example/applications/mega-app/android-tv/V1.10/Nutzungsbedingungen.html"));
        infoAdapter.add(new Info(res.getString(R.string.datenschutz), R.drawable.ic_perm_identity_grey600_48dp,
                "http://content.example/applications/mega-app/android-tv/V1.10/Datenschutzbestimmungen.html"));
        infoAdapter.add(new Info(res.getString(R.string.lizenzhinweise), R.drawable.ic_info_outline_grey600_48dp,
                "http://content.example/applications/mega-app/android-tv/V1.10/Lizenzhinweise.html"));

        HeaderItem infoHeader = new HeaderItem(R.string.info, res.getString(R.string.info));
        rowAdapter.add(new ListRow(infoHeader, infoAdapter));

        // Checked once per onCreate. The header is a ButtonHeaderItem whose click handler opens
        // live TV and whose callback is this fragment.
        if (hasProviderFilter()) {
            missedVideosPresenter = new VideoPresenter(getActivity(), imageLoader, true, width, height, true, false);
            missedVideosAdapter = new ArrayObjectAdapter(missedVideosPresenter);
            HeaderItem missedVideosHeader = new ButtonHeaderItem(R.string.missed_videos, getString(R.string.missed_videos), width, height, this::onMissedVideosHeaderClicked, this);
            rowAdapter.add(new ListRow(missedVideosHeader, missedVideosAdapter));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The BrowseFragment root is cast to FrameLayout so the progress overlay can attach to it.
        FrameLayout view = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        progressOverlay.attach(this, inflater, view, savedInstanceState);
        return view;
    }

    /**
     * The running load is dropped on pause; onResume reloads only when refreshIfStale finds a
     * reason.
     */
    @Override
    public void onPause() {
        super.onPause();
        unsubscribeData();
    }

    /**
     * The reload listener is told on every resume, whether or not a reload ran.
     */
    @Override public void onResume() {
        super.onResume();
        refreshIfStale();
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    @Override public void onStart() {
        super.onStart();
        analyticsService.trackHomeScreen();
    }

    /**
     * Called from onResume after the staleness check.
     */
    public interface ReloadListener {
        void onReload();
    }
}
