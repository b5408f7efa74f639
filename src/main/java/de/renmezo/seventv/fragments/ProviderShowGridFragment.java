/*
 * Shows the TV shows of one provider, or of all providers, as cards in a vertical leanback grid,
 * and opens a show's details or the search screen on click. onCreate reads the provider argument,
 * builds the grid and prepares an RxJava observable from ShowRepository that runs on the io
 * scheduler. onResume subscribes through refreshIfStale; results arrive on the main thread and are
 * sorted into the adapter. A SimpleOverlay covers the grid while loading, and load errors go as
 * message codes to a WeakFragmentHandler. Card width and height travel in the arguments and are
 * passed on to the presenter, search and details screens.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.fragments.helper.WeakFragmentHandler;
import de.renmezo.seventv.middleware.repository.ShowRepository;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.overlays.DetailsStateController;
import de.renmezo.seventv.overlays.SimpleOverlay;
import de.renmezo.seventv.presenters.TvShowCardPresenter;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.brand.BrandUtils;

import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProviderShowGridFragment extends VerticalGridFragment implements DetailsCallbacks {

    /**
     * Holds the cards; onShowsLoaded replaces its whole content on every successful load.
     */
    ArrayObjectAdapter adapter;
    @Inject
    RequestManager imageLoader;
    @Inject
    AnalyticsService tracker;
    @Inject
    ShowRepository repository;

    private Subscription subscription;
    private Observable<List<TvShow>> showsObservable;
    /**
     * Last loaded list. It stays null until a load succeeds, so refreshIfStale loads again on the
     * next resume.
     */
    private List<TvShow> shows;
    /**
     * Wall-clock time in milliseconds when the last reload started, used for the ten-minute
     * staleness check.
     */
    private long lastLoadTime;
    private Provider provider;
    private Handler handler;
    /**
     * Usable only after onCreateView calls attach, because show and hide work on the view added
     * there.
     */
    private DetailsStateController overlay = new SimpleOverlay();

    /**
     * Provider and card size go into the arguments bundle, so they survive the system re-creating
     * the fragment and are read again in onCreate and by the click handlers.
     */
    public static final ProviderShowGridFragment newInstance(final Provider provider, final int cardWidth, final int cardHeight) {
        ProviderShowGridFragment fragment = new ProviderShowGridFragment();
        Bundle arguments = new Bundle();

        arguments.putParcelable("provider", provider);
        arguments.putInt("width", cardWidth);
        arguments.putInt("height", cardHeight);

        fragment.setArguments(arguments);

        return fragment;
    }

    private void openSearch(int cardWidth, int cardHeight, View view) {
        // A provider id of "all" is passed on as a null id and title, so the search covers all
        // providers; a null provider gives the same nulls.
        final String providerId = provider == null ? null : provider.id;
        final String providerTitle = provider == null ? null : provider.title;
        // The host activity must be a BaseActivity; the cast fails otherwise.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showFragment(SearchFragment.newInstance("all".equals(providerId)? null : providerId, "all".equals(providerId)? null : providerTitle, true, false, cardWidth, cardHeight), SearchFragment.class.getSimpleName(), true);
    }

    private void setupGrid() {
        final int cardWidth = getArguments().getInt("width");
        final int cardHeight = getArguments().getInt("height");

        // Cards in this grid show their info area; brand awareness and focus tagging are off.
        adapter = new ArrayObjectAdapter(new TvShowCardPresenter(getActivity(), imageLoader, true, cardWidth, cardHeight, false, false));
        setAdapter(adapter);

        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(getResources().getInteger(R.integer.num_colums));
        setGridPresenter(gridPresenter);

        // When BrandUtils.isBrandUnset, the title is the all-providers text for the all provider
        // and otherwise the app name for the provider id, or null with no provider. When a brand
        // is set, the fixed A-to-Z title is used.
        if(BrandUtils.isBrandUnset()) {
            if(BrandUtils.isAllProviders(provider)) {
                setTitle(getString(R.string.all_providers));
            } else {
                setTitle(provider == null ? null : BrandUtils.getAppName(getActivity(), provider.id));
            }
        } else {
            setTitle(getString(R.string.mediathek_from_a_to_z));
        }

        // The lambda captures the card size read above, so the search screen uses the same card
        // dimensions as this grid.
        setOnSearchClickedListener(view -> openSearch(cardWidth, cardHeight, view));

        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new ItemSelectionListener());
    }

    /**
     * A provider-specific list is used only when provider is non-null and its id is neither empty
     * nor "all". Every other case, including a missing provider, falls back to all shows. Each
     * source has its own mapping function. Only the io scheduler is set here; subscribeToShows
     * adds main-thread delivery.
     */
    private void prepareShowsObservable() {
        showsObservable = ((provider != null && !TextUtils.isEmpty(provider.id) && !"all".equals(provider.id)) ?
                repository.getShowsForProvider(provider.id).map(ProviderShowsFunction.create()) :
                    repository.getAllShows().map(AllShowsFunction.create()))
                    .subscribeOn(Schedulers.io());
    }

    private void refreshIfStale() {
        // Example: resuming 11 minutes after the last load gives 660000 ms, above the 600000 ms
        // limit, so the list reloads. After 5 minutes, with shows loaded, it is kept.
        if (showsObservable == null || shows == null || System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000) {
            reload();
        }
    }

    private void subscribeToShows() {
        // The overlay is shown before subscribing, and the completion or error callback hides it
        // again.
        overlay.show();
        // hideOverlay is the completion callback, and onLoadError hides the overlay too, so the
        // overlay goes away on either outcome.
        showsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowsLoaded,
                        this::onLoadError,
                        this::hideOverlay);
    }

    private void unsubscribe() {
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    final void hideOverlay() {
        overlay.hide();
    }

    @Override
    public void reload() {
        // The time is taken when the load starts, so a failed load also counts as recent. Because
        // shows then stays null, refreshIfStale still reloads on the next resume.
        lastLoadTime = System.currentTimeMillis();
        unsubscribe();
        prepareShowsObservable();
        subscribeToShows();
    }

    void onLoadError(Throwable throwable) {
        hideOverlay();
        // Timeouts and all other errors send different empty messages, leaving their handling to
        // WeakFragmentHandler.
        if(throwable instanceof SocketTimeoutException) {
            handler.sendEmptyMessage(1426);
        } else {
            handler.sendEmptyMessage(1427);
        }
    }

    /**
     * Runs on the main thread because of observeOn. The list received is sorted in place by
     * TvShow's natural order, so the stored shows list is sorted too. An empty result leaves the
     * grid cleared.
     */
    void onShowsLoaded(List<TvShow> loadedShows) {
        shows = loadedShows;

        adapter.clear();
        if (!loadedShows.isEmpty()) {
            Collections.sort(loadedShows);
            adapter.addAll(0, loadedShows);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection happens here, before onCreate uses imageLoader in setupGrid and repository in
        // prepareShowsObservable.
        ComponentProvider.from(activity).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new WeakFragmentHandler(this);

        if(getArguments() != null) {
            // The provider must be read before setupGrid and prepareShowsObservable, since both
            // choose the title or the data source from it.
            provider = getArguments().getParcelable("provider");
        }
        setupGrid();
        prepareShowsObservable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View grid = super.onCreateView(inflater, container, savedInstanceState);
        
        // The overlay adds its own full-size view to the container that receives the grid.
        overlay.attach(this, inflater, container, savedInstanceState);
        
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running may not have hidden the overlay yet, so it is hidden when the view
        // goes away.
        overlay.hide();
    }
    @Override
    public void onPause() {
        super.onPause();
        unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The provider visit is tracked on every start, not only when the fragment is first
        // created.
        if(provider != null) {
            tracker.trackProvider(provider.id);
        }
    }

    private final class ItemClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {

            // The adapter holds only TvShow items from onShowsLoaded, so the cast holds.
            TvShow tvShow = (TvShow) item;

            Bundle args = getArguments();
            // Card size from this fragment's arguments is passed on, so the details screen uses
            // the same card dimensions.
            TvShowDetailsFragment fragment = TvShowDetailsFragment.newInstance(
                    tvShow,
                    args.getInt("width"),
                    args.getInt("height"));

            ((BaseActivity) getActivity()).showFragment(fragment, TvShowDetailsFragment.class.getSimpleName(), true);
        }
    }

    private final class ItemSelectionListener implements OnItemViewSelectedListener {
        /**
         * Selecting a card does nothing; only clicks act.
         */
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                   Object item,
                                   RowPresenter.ViewHolder rowViewHolder,
                                   Row row) {
        }
    }

}
