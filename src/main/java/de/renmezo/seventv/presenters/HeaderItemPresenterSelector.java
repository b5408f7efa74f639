/*
 * Picks a header presenter for each row by the class of its header item. For live rows it creates
 * a LiveTvView, sizes it from the ButtonHeaderItem, wires its click listener and reload callback,
 * and starts the stream.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.renmezo.seventv.fragments.helper.LiveTvView;

/**
 * Plain rows get a text header; a row with a ButtonHeaderItem gets a muted live TV preview.
 */
public class HeaderItemPresenterSelector extends PresenterSelector {
    /**
     * One instance of each presenter is shared by all rows.
     */
    private final Presenter textHeaderPresenter = new TextHeaderPresenter();
    private final Presenter liveTvHeaderPresenter = new LiveTvHeaderPresenter();

    @Override
    public Presenter getPresenter(Object item) {
        // The item must be a Row; any other object fails the cast.
        return ((Row) item).getHeaderItem() instanceof ButtonHeaderItem ? liveTvHeaderPresenter : textHeaderPresenter;
    }

    static class LiveTvHeaderPresenter extends RowHeaderPresenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RowHeaderPresenter.ViewHolder(new LiveTvView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ButtonHeaderItem header = (ButtonHeaderItem) ((Row) item).getHeaderItem();
            LiveTvView liveTvView = (LiveTvView) viewHolder.view;
            liveTvView.setLayoutParams(new FrameLayout.LayoutParams(header.width, header.height));
            // Set on bind, so it replaces the headers fragment's own click handling.
            liveTvView.setOnClickListener(header.clickListener);
            // The preview itself is handed to the header's callback as its reload listener.
            header.callback.setReloadListener(liveTvView);
            // The stream starts on every bind, not only when the view is created.
            liveTvView.startLiveStream();
        }
    }
}
