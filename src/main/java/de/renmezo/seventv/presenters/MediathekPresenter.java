/*
 * Presents MediathekItem cards of two kinds, chosen by the item's type. Type 0 is an overview
 * entry for one channel or for all channels. Type 1 links to a brand's app, using that brand's
 * active logo and focus color. After the type-specific part, the title is centered, the image is
 * sized, and the provider id is stored as the brand tag that PresenterCardView reads on selection.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.brand.BrandUtils;

/**
 * Binds MediathekItem objects to ImageCardViews.
 */
public class MediathekPresenter extends BasePresenter {

  public MediathekPresenter(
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
    if (!(item instanceof MediathekItem)) {
      throw new IllegalArgumentException(this.getClass().getSimpleName() + " can only presentMediathek Items");
    }

    MediathekItem mediathekItem = (MediathekItem) item;

    PresenterCardView cardView = (PresenterCardView) cardViewHolder.view;
    ImageView mainImage = cardView.getMainImageView();

    Context context = cardView.getContext();

    // The selected color is reset on every bind because a recycled card may still carry a brand
    // focus color from an earlier type 1 item.
    cardView.setBackgroundColorSelectedRes(R.color.imageCardViewInfoBackgroundSelected);

    switch (mediathekItem.type) {
      case 0:
        mainImage.setPadding(15, 30, 15, 30);
        // With no app brand set, the card names and shows the provider, or all channels. Otherwise
        // it shows the A to Z entry with the generic logo.
        if (BrandUtils.isBrandUnset()) {
          String titleText;
          int imageResourceId;
          if (BrandUtils.isAllProviders(mediathekItem.provider)) {
            titleText = context.getString(R.string.mediathek_all_channels);
            imageResourceId = R.drawable.logo_7tv_transparent;
          } else {
            titleText = BrandUtils.getAppName(context, mediathekItem.provider.id);
            imageResourceId = BrandUtils.getTransparentLogo(mediathekItem.provider.id);
          }
          bindTitle(cardView, titleText, null);
          mainImage.setImageResource(imageResourceId);
        } else {
          bindTitle(cardView, context.getString(R.string.mediathek_from_a_to_z), null);
          mainImage.setImageResource(R.drawable.logo_7tv_transparent);
        }
        break;
      case 1:
        String brandId = mediathekItem.provider.id;
        String cardTitle = context.getString(R.string.app_link_card_title, BrandUtils.getAppName(context, brandId));
        bindTitle(cardView, cardTitle, null);
        // Clears the padding a type 0 bind may have left, so the app logo fills the card.
        mainImage.setPadding(0, 0, 0, 0);
        mainImage.setImageResource(BrandUtils.getActiveLogo(brandId));
        cardView.setBackgroundColorSelectedRes(BrandUtils.getBrandFocusColor(brandId));
        break;
      // Other types leave the title and the image padding as the card's previous bind left them.
      default:
        //Ignore
    }

    //For the info region
    ((TextView) cardView.findViewById(R.id.psd_title_text)).setGravity(Gravity.CENTER);

    cardView.setMainImageDimensions(getCardWidth(), getCardHeight());

    ImageView badge = cardView.findViewById(R.id.psd_extra_badge);
    setBadge(badge, "");
    // The provider must be non-null for every type, because its id is read here.
    cardView.setTag(R.id.tag_brand, mediathekItem.provider.id);
  }
}
