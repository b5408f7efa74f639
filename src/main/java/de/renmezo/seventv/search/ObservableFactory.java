package de.renmezo.seventv.search;

import androidx.leanback.widget.ArrayObjectAdapter;

import de.renmezo.seventv.fragments.leanback.BaseRowsFragment;
import rx.Observable;
import rx.subjects.PublishSubject;

public class ObservableFactory {

    /**
     * Shows the results adapter in the fragment's results row and emits every query typed or
     * submitted there.
     */
    public static Observable<SearchQuery> searchQueries(BaseRowsFragment fragment, ArrayObjectAdapter resultsAdapter) {
        // A PublishSubject passes on only queries emitted after subscription; earlier ones are
        // lost.
        PublishSubject<SearchQuery> queries = PublishSubject.create();
        fragment.setResults(resultsAdapter, queries);
        // Returned as Observable so callers can only subscribe, not emit.
        return queries;
    }
}
