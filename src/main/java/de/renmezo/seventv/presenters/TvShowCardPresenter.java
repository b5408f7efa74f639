/*
 * Binds a TvShow to an ImageCardView: title, card size, image scaled to fit, provider badge and a
 * tag. The card layout and the shared helpers (bindTitle, loadImage, setBadge, the size and flag
 * getters) come from BasePresenter, with the flags given in the constructor.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.brand.BrandUtils;

public class TvShowCardPresenter extends BasePresenter {


    public TvShowCardPresenter(Context context, RequestManager imageLoader, boolean showInfoArea, int width, int height, boolean brandAware, boolean focusEnabled) {
        super(context, imageLoader, showInfoArea, width, height, brandAware, focusEnabled);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Any item that is not a TvShow, including null, raises IllegalArgumentException, so the
        // adapter must hold only TvShow objects.
        if (!(item instanceof TvShow)) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " can only presentTv Shows");
        }
        TvShow tvShow = (TvShow) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // Only the show title is shown; the content line is left empty.
        bindTitle(cardView, tvShow.title, "");

        cardView.setMainImageDimensions(getCardWidth(), getCardHeight());

        ImageView imageView = cardView.getMainImageView();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        loadImage(tvShow.image, tvShow.provider, cardView);

        // The badge shows only when BrandUtils.isBrandUnset. Otherwise it is hidden explicitly,
        // because card views are reused between items.
        if (BrandUtils.isBrandUnset()) {
            setBadge(cardView.findViewById(R.id.psd_extra_badge), tvShow.provider);
        } else {
            hideBadge(cardView.findViewById(R.id.psd_extra_badge));
        }

        // The tag is cleared to null when focus tagging is off, so a reused card never keeps the
        // previous show's provider.
        cardView.setTag(R.id.tag_brand, isFocusEnabled() ? tvShow.provider : null);
    }
}
