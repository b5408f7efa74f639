/*
 * Row header presenter that shows each row's header name in a plain TextView inflated from
 * text_header and colors it by selection state. onCreateViewHolder delegates to
 * createHeaderViewHolder, which starts each holder at select level 0. Leanback then reports level
 * changes through onSelectLevelChanged, which switches between the two header colors.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import de.renmezo.kabeleins.R;

public class TextHeaderPresenter extends RowHeaderPresenter {

    public RowHeaderPresenter.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        TextView header = (TextView) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.text_header, viewGroup, false);
        RowHeaderPresenter.ViewHolder viewHolder = new RowHeaderPresenter.ViewHolder(header);
        // Starting at level 0 applies the unselected color before the header is first shown,
        // because leanback's setSelectLevel calls onSelectLevelChanged.
        setSelectLevel(viewHolder, 0.0f);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A null item leaves the TextView's previous text unchanged.
        if (item != null) {
            // The item must be a Row; any other type fails this cast.
            Row row = (Row) item;
            HeaderItem header = row.getHeaderItem();
            TextView headerTextView = ((TextView) viewHolder.view);
            headerTextView.setText(header.getName());
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Nothing to release.
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createHeaderViewHolder(viewGroup);
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // Any level above 0, even a partial value such as 0.3 during the selection animation,
        // already uses the selected color. Only exactly 0 uses the normal color.
        if (holder.getSelectLevel() > 0.0f) {
            ((TextView) holder.view).setTextColor(holder.view.getResources().getColor(R.color.headerSelectedTextView));
        } else {
            ((TextView) holder.view).setTextColor(holder.view.getResources().getColor(R.color.headerTextView));
        }
    }

}
