package de.renmezo.seventv.presenters;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import de.renmezo.seventv.model.TvShow;

/**
 * Overview text of a show's details row: its title and description.
 */
public class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        // Only TvShow items may reach this presenter; any other item fails the cast.
        TvShow tvShow = (TvShow) item;
        viewHolder.getTitle().setText(tvShow.title);
        viewHolder.getBody().setText(tvShow.description);
    }
}
