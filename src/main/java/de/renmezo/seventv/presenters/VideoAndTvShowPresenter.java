/*
 * Presents both videos and TV shows: onBindViewHolder dispatches by runtime type and rejects
 * anything else. Both paths size the card, fit the image, set a badge from a brand, and store a
 * brand tag for selection coloring; the tag is null when focus is disabled. Videos use the app's
 * channel as their brand when they aired on it, and their provider otherwise.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

/**
 * Binds Video and TvShow objects to ImageCardViews.
 */
public class VideoAndTvShowPresenter extends BasePresenter {

  public VideoAndTvShowPresenter(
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
    if (item instanceof Video) {
      bindVideo(cardViewHolder, (Video) item);
    } else if (item instanceof TvShow) {
      bindTvShow(cardViewHolder, (TvShow) item);
    } else {
      throw new IllegalArgumentException(this.getClass().getSimpleName() + " can only presentVideos and TvShows");
    }
  }

  private void bindTvShow(ViewHolder cardViewHolder, TvShow tvShow) {
    ImageCardView cardView = (ImageCardView) cardViewHolder.view;

    // The empty subtitle lets the show title use up to three lines.
    bindTitle(cardView, tvShow.title, "");

    cardView.setMainImageDimensions(getCardWidth(), getCardHeight());
    cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);

    loadImage(tvShow.image, tvShow.provider, cardView);

    ImageView badge = cardView.findViewById(R.id.psd_extra_badge);
    setBadge(badge, tvShow.provider);
    cardView.setTag(R.id.tag_brand, isFocusEnabled() ? tvShow.provider : null);
  }

  private void bindVideo(ViewHolder cardViewHolder, Video video) {
    ImageCardView cardView = (ImageCardView) cardViewHolder.view;

    // Example: with tvShowTitle "Show", title "Ep 1" and the info area shown, both lines appear.
    // Otherwise bindTitle moves "Ep 1" up into the title line.
    if (!TextUtils.isEmpty(video.tvShowTitle) && isInfoAreaShown()) {
      bindTitle(cardView, video.tvShowTitle, video.title);
    } else {
      bindTitle(cardView, "", video.title);
    }

    cardView.setMainImageDimensions(getCardWidth(), getCardHeight());
    cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);

    // Without an image, the provider's placeholder is set directly. loadImage would clear the view
    // and leave it empty in that case.
    if (video.image != null) {
      loadImage(video.image, video.provider, cardView);
    } else {
      cardView.getMainImageView().setImageResource(BrandUtils.getPlaceholder(video.provider));
    }

    String brandTag = BrandUtils.isAiredOnBrand(ChannelNames.getChannelName(), video) ?
        ChannelNames.getChannelName() : video.provider;
    ImageView badge = cardView.findViewById(R.id.psd_extra_badge);
    setBadge(badge, brandTag);
    //Set brand tag as tag property so we can use it when the card gets selected
    //The tag is null if focus management is disabled.
    cardView.setTag(R.id.tag_brand, !isFocusEnabled() ? null : brandTag);
  }
}
