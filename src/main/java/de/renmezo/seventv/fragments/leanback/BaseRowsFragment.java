/*
 * Leanback search screen that sends every typed or submitted query to an Rx observer as a
 * SearchQuery and shows what comes back in a single row. The views added on top of the search
 * layout stay hidden or empty until callers show the progress view or set a message. setResults
 * must run before the user types, because the query callbacks use the observer it stores. A
 * subclass that is itself an OnItemViewClickedListener is registered for result clicks.
 */
package de.renmezo.seventv.fragments.leanback;

import android.os.Bundle;
import androidx.leanback.app.SearchFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.renmezo.seventv.search.SearchQuery;
import rx.Observer;

/**
 * Search box over one row of results, with a progress view and a message line.
 */
public class BaseRowsFragment extends SearchFragment implements SearchFragment.SearchResultProvider {
    /**
     * Holds at most one ListRow; the search fragment reads it through getResultsAdapter.
     */
    private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private Observer<SearchQuery> queryObserver;
    private ProgressBar progressView;
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass handles clicks just by implementing the listener, with no extra wiring.
        if (this instanceof OnItemViewClickedListener) {
            setOnItemViewClickedListener((OnItemViewClickedListener) this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The added views use FrameLayout params to get their gravity within the search layout.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        progressView = new ProgressBar(inflater.getContext());
        progressView.setVisibility(View.GONE);
        root.addView(progressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(inflater.getContext());
        // The 48 px bottom padding keeps the message off the screen edge.
        messageView.setPadding(0, 0, 0, 48);
        root.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    /**
     * Shows the results adapter as the one results row; typed and submitted queries go to the
     * observer.
     */
    public void setResults(ArrayObjectAdapter resultsAdapter, Observer<SearchQuery> queryObserver) {
        // Clearing first keeps exactly one row when results are set again.
        rowsAdapter.clear();
        rowsAdapter.add(new ListRow(resultsAdapter));
        this.queryObserver = queryObserver;
    }

    public View getProgressView() {
        return progressView;
    }

    public void setMessage(String message) {
        // Valid only after onCreateView has created messageView.
        messageView.setText(message);
    }

    /**
     * The results' presenter sizes its own cards, so the base keeps no size.
     */
    public void setCardSize(int width, int height) {
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Every keystroke emits a new query, so the observer sees each intermediate text.
        queryObserver.onNext(new SearchQuery(newQuery));
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled.
        queryObserver.onNext(new SearchQuery(query));
        return true;
    }
}
