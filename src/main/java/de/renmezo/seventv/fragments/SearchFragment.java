/*
 * Shows a TV search screen that lists TV shows and videos matching the typed query and opens
 * whichever card is clicked. Query text from ObservableFactory is filtered, deduplicated and
 * passed to performSearch. performSearch combines the show and video repository searches on the io
 * scheduler and hands the merged list, shows first, to onSearchResults or onSearchError on the
 * main thread. The last delivered list is kept in results and redrawn on resume, and only the
 * query text survives instance-state saving. A click either opens details or playback inside this
 * activity, or launches another package when the item's provider differs from the current channel
 * name.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;

import javax.inject.Inject;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.brand.AppLauncher;
import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.deeplink.UrlBuilder;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.fragments.helper.WeakFragmentHandler;
import de.renmezo.seventv.fragments.leanback.BaseRowsFragment;
import de.renmezo.seventv.search.ObservableFactory;
import de.renmezo.seventv.search.SearchQuery;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.middleware.repository.ShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Model;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.presenters.VideoAndTvShowPresenter;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends BaseRowsFragment implements OnItemViewClickedListener {
    /**
     * Bundle key under which onSaveInstanceState stores the query and onCreate reads it back.
     */
    private static final String SAVED_QUERY_KEY = SearchFragment.class.getSimpleName() + "_QUERY";
    @Inject VideoRepository videoRepository;
    @Inject ShowRepository showRepository;
    @Inject RequestManager imageLoader;
    @Inject AnalyticsService tracker;

    /**
     * The last list delivered to onSearchResults. It is null before any result and after an error,
     * and onResume then searches again instead of redrawing.
     */
    private List<Model> results;
    private String query;
    /**
     * Both flags are read from the arguments in onCreate and default to true when the key is
     * absent; they decide which repositories performSearch queries.
     */
    private boolean searchTvShows;
    private boolean searchVideos;
    private String filterProviderId;
    private String filterProviderName;

    private Handler handler;
    private ArrayObjectAdapter resultsAdapter;

    private Subscription searchSubscription;

    public SearchFragment() {
    }

    /**
     * Creates a new SearchFragment for TV shows and/or videos, with an optional provider id and name.
     */
    public static final SearchFragment newInstance(String providerId, String providerName, boolean searchTvShows, boolean searchVideos, int width, int height) {
        SearchFragment fragment = new SearchFragment();
        final Bundle args = new Bundle();
        // The provider name is stored only together with an id, so a name passed with a null id is
        // dropped.
        if (providerId != null) {
            args.putString("filterProviderId", providerId);
            args.putString("filterProviderName", providerName);
        }
        args.putBoolean("searchTVShows", searchTvShows);
        args.putBoolean("searchVideos", searchVideos);
        // Card width and height are reused by onCreate for the presenter, by onCreateView for
        // setCardSize and by openTvShow for the details screen.
        args.putInt("width", width);
        args.putInt("height", height);
        fragment.setArguments(args);
        return fragment;
    }

    public static final SearchFragment newInstance(boolean searchTvShows, boolean searchVideos, int width, int height) {
        return SearchFragment.newInstance(null, null, searchTvShows, searchVideos, width, height);
    }

    private void openTvShow(TvShow tvShow) {
        final String channelName = ChannelNames.getChannelName();
        // When a channel name is set and the show's provider differs from it, the show URL is
        // opened in that provider's package. A missing channel name, a null provider or a matching
        // provider all lead to the in-app details screen.
        if (!TextUtils.isEmpty(channelName) && tvShow.provider != null && !tvShow.provider.contentEquals(channelName)) {
            final Uri uri = Uri.parse(UrlBuilder.buildTvShowUrl(tvShow));
            AppLauncher.launchPackageWithUri(getActivity(), BrandUtils.getBrandPackageName(tvShow.provider), uri);
        } else {
            final Bundle args = getArguments();
            TvShowDetailsFragment tvShowDetails = TvShowDetailsFragment.newInstance(tvShow, args.getInt("width"), args.getInt("height"));
            ((BaseActivity) getActivity()).showFragment(tvShowDetails, TvShowDetailsFragment.class.getSimpleName(), true);
        }
    }

    private void openVideo(Video video) {
        final String channelName = ChannelNames.getChannelName();
        // This uses the same provider test as openTvShow, but a video that BrandUtils reports as
        // aired on the current channel still plays in this app. The uri is only used by the launch
        // branch.
        if (!TextUtils.isEmpty(channelName) && video.provider != null && !video.provider.contentEquals(channelName)) {
            final Uri uri = UrlBuilder.buildVideoUri(video);
            if (BrandUtils.isAiredOnBrand(channelName, video)) {
                playVideo(video);
            } else {
                AppLauncher.launchPackageWithUri(getActivity(), BrandUtils.getBrandPackageName(video.provider), uri);
            }
        } else {
            playVideo(video);
        }
    }

    private static Boolean hasValidQuery(SearchQuery searchQuery) {
        // A null text or one shorter than three characters is rejected. For example, "ab" is
        // dropped and "abc" starts a search.
        return searchQuery.getText() != null && searchQuery.getText().length() >= 3;
    }

    static List mergeLists(List tvShows, List videos) {
        // Shows are added before videos, so the adapter always lists show cards ahead of video
        // cards.
        List items = new ArrayList(tvShows.size() + videos.size());
        items.addAll(tvShows);
        items.addAll(videos);
        return items;
    }

    private void playVideo(Video video) {
        final boolean debug = getResources().getBoolean(R.bool.debug);
        // The playlist handed to VodFragment is every Video currently in the adapter, in adapter
        // order.
        final VodFragment newFragment = VodFragment.newInstance(video, getVideos(), debug);
        ((BaseActivity) getActivity()).showFragment(newFragment, VodFragment.class.getSimpleName(), true);
    }

    private void bindSearch() {
        // distinctUntilChanged sits after map, so the same valid text emitted twice in a row, e.g.
        // "abc" then "abc", triggers only one search.
        ObservableFactory.searchQueries(this, resultsAdapter)
            .filter(SearchFragment::hasValidQuery)
            .map(SearchQuery::getText)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::performSearch);
    }

    public void showLoading() {
        getProgressView().setVisibility(View.VISIBLE);
        // Clears any earlier result or error text while a request runs.
        setMessage(null);
    }

    protected void performSearch(String query) {
        this.query = query;
        showLoading();
        // Cancels the running search so a slower response for an older query cannot overwrite the
        // newer one.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        // With an empty query or both flags off, no request is made and the progress view made
        // visible above stays as it is.
        if (!TextUtils.isEmpty(query) && (searchTvShows || searchVideos)) {
            // A disabled side becomes a single empty list, because combineLatest emits only after
            // both sources have emitted. The raw cast reuses the typed list as List<Model>, and
            // videos are limited to 100.
            final Observable<List<Model>> showsObservable = searchTvShows ? showRepository.searchTvShows(query).map(shows -> (List<Model>) (List) shows) : Observable.just(Collections.emptyList());
            final Observable<List<Model>> videosObservable = searchVideos ? videoRepository.searchVideos(query, 100).map(videos -> (List<Model>) (List) videos) : Observable.just(Collections.emptyList());
            // Completion runs hideLoading, errors go to onSearchError, and every emission replaces
            // the shown results.
            searchSubscription = Observable.combineLatest(showsObservable, videosObservable, SearchFragment::mergeLists)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchResults, this::onSearchError, this::hideLoading);
        }
    }

    protected void onSearchError(Throwable e) {
        // Old results are dropped on failure so the error message is not shown next to outdated
        // cards, and onResume searches again. Timeouts send a different handler message than
        // other errors.
        results = null;
        resultsAdapter.clear();
        setMessage(getString(R.string.search_failed));
        hideLoading();
        if (e instanceof SocketTimeoutException) {
            handler.sendEmptyMessage(1426);
        } else {
            handler.sendEmptyMessage(1427);
        }
    }

    /**
     * Called both for fresh search results and from onResume with the cached list.
     */
    protected void onSearchResults(List<Model> result) {
        this.results = result;

        resultsAdapter.clear();

        if (result.isEmpty()) {
            // When videos were not searched, the empty message names TV shows. With a provider
            // filter it shows the provider name, or the id when no name was given.
            if (!searchVideos) {
                if (TextUtils.isEmpty(filterProviderId)) {
                    setMessage(getActivity().getResources().getString(R.string.no_results_tv_shows, query));
                } else {
                    final String providerName = filterProviderName != null ? filterProviderName : filterProviderId;
                    setMessage(getActivity().getResources().getString(R.string.no_results_tv_shows_provider, query, providerName));
                }
            } else {
                setMessage(getActivity().getResources().getString(R.string.no_results, query));
            }
        } else {
            resultsAdapter.addAll(0, result);
            final String count = Integer.toString(result.size());
            // The plural form is picked from the result size, and the count string and the query
            // are the format arguments. For example, 1 result uses the singular form.
            setMessage(getResources().getQuantityString(R.plurals.search_results, result.size(), count, query));
        }

        hideLoading();
    }

    public void hideLoading() {
        getProgressView().setVisibility(View.GONE);
    }

    /**
     * Walks the adapter and skips TvShow cards.
     */
    public ArrayList<Video> getVideos() {
        final ArrayList<Video> videos = new ArrayList<>();
        for (int i = 0; i < resultsAdapter.size(); i++) {
            final Object item = resultsAdapter.get(i);
            if (item instanceof Video) {
                videos.add((Video) item);
            }
        }
        return videos;
    }

    // -- fragment lifecycle --

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Injection happens in onAttach so imageLoader and tracker are set before onCreate and
        // onStart use them.
        ComponentProvider.from(activity).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.handler = new WeakFragmentHandler(this);

        final Bundle args = getArguments();
        searchTvShows = args.getBoolean("searchTVShows", true);
        searchVideos = args.getBoolean("searchVideos", true);
        filterProviderId = args.getString("filterProviderId", null);
        filterProviderName = args.getString("filterProviderName", null);
        final int width = getArguments().getInt("width");
        final int height = getArguments().getInt("height");
        // A non-empty channel name puts the presenter into its brand mode.
        final boolean atBrand = !TextUtils.isEmpty(ChannelNames.getChannelName());

        resultsAdapter = new ArrayObjectAdapter(new VideoAndTvShowPresenter(getActivity(), imageLoader, true, width, height, false, atBrand));

        // bindSearch must run after resultsAdapter exists, because the adapter is passed into
        // ObservableFactory.
        setSearchResultProvider(this);
        bindSearch();

        // Only the query is restored, not results, so after recreation onResume runs performSearch
        // with it.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString(SAVED_QUERY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The card size is set before super builds the views.
        setCardSize(args.getInt("width"), args.getInt("height"));
        return super.onCreateView(inflater, container,savedInstanceState);
    }

    // -- interfaces --

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Video) {
            openVideo((Video) item);
        } else if (item instanceof TvShow) {
            openTvShow((TvShow) item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A search cancelled here leaves results untouched, so onResume either redraws the last
        // delivered list or repeats the query.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached results take precedence, so a resume does not refetch while a list is held.
        if (results != null) {
            onSearchResults(results);
        } else if (!TextUtils.isEmpty(query)) {
            performSearch(query);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_QUERY_KEY, query);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracked on every onStart, including returns from playback or details.
        tracker.trackSearch();
    }
}
