/*
 * Binds a Video to an ImageCardView in the same way TvShowCardPresenter binds shows, with extra
 * rules for the title, a missing image and the provider used for the badge and tag. The provider
 * is chosen once per bind and used for both the badge and the tag.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.brand.BrandUtils;

public class VideoCardPresenter extends BasePresenter {


    public VideoCardPresenter(Context context, RequestManager imageLoader, boolean showInfoArea, int width, int height, boolean brandAware, boolean focusEnabled) {
        super(context, imageLoader, showInfoArea, width, height, brandAware, focusEnabled);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, final Object item) {
        // instanceof is false for null as well, so a null item throws like any other non-Video
        // item.
        if (!(item instanceof Video)) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + " can only presentVideos");
        }

        Video video = (Video)item;

        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // The show title becomes the card title only when it is non-empty and the info area is on.
        // Otherwise the title is left empty, and the video title still goes to the content line.
        if(!TextUtils.isEmpty(video.tvShowTitle) && isInfoAreaShown()) {
            bindTitle(cardView, video.tvShowTitle,  video.title);
        } else {
            bindTitle(cardView, "",  video.title);
        }

        cardView.setMainImageDimensions(getCardWidth(), getCardHeight());

        ImageView imageView = cardView.getMainImageView();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // With no image, the provider's placeholder resource is set directly instead of being
        // loaded.
        if(video.image != null) {
            loadImage(video.image, video.provider, cardView);
        }else {
            cardView.getMainImageView().setImageResource(BrandUtils.getPlaceholder(video.provider));
        }

        // When BrandUtils.isAiredOnBrand passes for the channel from ChannelNames, that channel
        // name replaces the video's own provider. So a video whose provider field names another
        // channel still gets this channel's badge and tag.
        String provider = BrandUtils.isAiredOnBrand(ChannelNames.getChannelName(), video) ? ChannelNames.getChannelName() : video.provider;

        if (BrandUtils.isBrandUnset()) {
            setBadge(cardView.findViewById(R.id.psd_extra_badge), provider);
        } else {
            hideBadge(cardView.findViewById(R.id.psd_extra_badge));
        }

        // Null when focus tagging is off, so a reused card does not keep an old provider tag.
        cardView.setTag(R.id.tag_brand, isFocusEnabled() ? provider : null);
    }
}
