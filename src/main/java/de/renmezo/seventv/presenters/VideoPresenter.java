package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.brand.DateFormatter;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.Video;

/**
 * Binds Video objects to ImageCardViews.
 */
public class VideoPresenter extends BasePresenter {

  public VideoPresenter(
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
    if (!(item instanceof Video)) {
      throw new IllegalArgumentException(this.getClass().getSimpleName() + " can only presentVideos");
    }

    final Video video = (Video) item;

    ImageCardView cardView = (ImageCardView) cardViewHolder.view;

    String firstAiredDate = "";

    // Only the first airdate is used; an empty airdates array leaves the date blank, and a date of
    // 0 counts as unknown.
    if (video.episode != null && video.episode.airdates != null && video.episode.airdates.length > 0
        && video.episode.airdates[0] != null && video.episode.airdates[0].date != 0) {
      firstAiredDate = DateFormatter.format(
          video.episode.airdates[0].date, cardView.getContext().getString(R.string.airdate_format)
      );
    }

    // The show title is only shown when the info area is visible; otherwise the airdate moves up
    // to the title line.
    bindTitle(cardView, !TextUtils.isEmpty(video.tvShowTitle) && isInfoAreaShown() ? video.tvShowTitle : "", firstAiredDate);

    cardView.setMainImageDimensions(getCardWidth(), getCardHeight());
    cardView.getMainImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);

    loadImage(video.image, video.provider, cardView);

    // Videos aired on the app's channel take its name, so selection uses the app's color instead
    // of the provider's.
    String brandTag = BrandUtils.isAiredOnBrand(ChannelNames.getChannelName(), video) ? ChannelNames.getChannelName() : video.provider;
    //Set brand tag as tag property so we can use it when the card gets selected
    //The tag is the app's brand if the video aired on it, else the video's provider; null if focus management is disabled.
    cardView.setTag(R.id.tag_brand, !isFocusEnabled() ? null : brandTag);
    ImageView badge = cardView.findViewById(R.id.psd_extra_badge);
    // Video cards never show a brand badge.
    hideBadge(badge);
  }
}
