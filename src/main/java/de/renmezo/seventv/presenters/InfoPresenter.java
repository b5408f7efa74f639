/*
 * Presents Info items as cards with a centered title and a fixed drawable fitted inside padding,
 * instead of an image loaded by Glide. It calls bindTitle with an empty subtitle, so the title may
 * span up to three lines, and then overrides the gravity that bindTitle set.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.model.Info;

/**
 * Binds Info objects to ImageCardViews.
 */
public class InfoPresenter extends BasePresenter {

  public InfoPresenter(
      Context context,
      RequestManager imageLoader,
      boolean showInfoArea,
      int width,
      int height,
      boolean brandAware,
      boolean focusEnabled) {
    super(context, imageLoader, showInfoArea, width, height, brandAware, focusEnabled);
  }

  @Override
  public void onBindViewHolder(ViewHolder cardViewHolder, Object item) {
    // Any other item type is rejected with an exception rather than rendered.
    if (!(item instanceof Info)) {
      throw new IllegalArgumentException(this.getClass().getSimpleName() + " can only presentInfo objects");
    }

    final Info info = (Info) item;

    ImageCardView cardView = (ImageCardView) cardViewHolder.view;

    bindTitle(cardView, info.title, "");

    //For the info region
    ((TextView) cardView.findViewById(R.id.psd_title_text)).setGravity(Gravity.CENTER);

    cardView.setMainImageDimensions(getCardWidth(), getCardHeight());
    cardView.getMainImageView().setImageDrawable(getPlaceholder());

    ImageView mainImage = cardView.getMainImageView();

    mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    mainImage.setPadding(15, 30, 15, 30);
    // This replaces the placeholder set a few lines earlier with the item's own drawable.
    mainImage.setImageResource(info.drawable);

    ImageView badge = cardView.findViewById(R.id.psd_extra_badge);
    // An empty brand hides the badge, unless the presenter is brand aware and the channel name is
    // non-empty; in that case the app's logo is shown.
    setBadge(badge, "");
  }
}
