/*
 * Shared base for leanback card presenters. It holds card size, a placeholder, display flags and
 * an image loader, and gives subclasses helpers to lay out title and subtitle, load a card image
 * and pick a badge logo. Every card is a PresenterCardView, which recolors its info area and text
 * when selected, using a brand read from the view's tag that subclasses set while binding.
 * Unbinding clears the badge and main image so recycled cards do not show stale pictures.
 */
package de.renmezo.seventv.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.Image;

public abstract class BasePresenter extends Presenter {
  private final int cardWidth;
  private final int cardHeight;
  private final Drawable placeholder;
  private final boolean showInfoArea;
  /**
   * When true and the channel name is non-empty, badges show the app's own brand logo instead of
   * the content's own logo.
   */
  private final boolean brandAware;
  private final RequestManager imageLoader;
  private boolean focusEnabled = true;

  public BasePresenter(
      Context context,
      RequestManager imageLoader,
      boolean showInfoArea,
      int width,
      int height,
      boolean brandAware,
      boolean focusEnabled) {
    // This placeholder follows the app's channel, not any item's brand. loadImage instead picks a
    // placeholder from each item's brand.
    this.placeholder = ContextCompat.getDrawable(context, BrandUtils.getPlaceholder(ChannelNames.getChannelName()));
    this.imageLoader = imageLoader;
    this.cardWidth = width;
    this.cardHeight = height;
    this.showInfoArea = showInfoArea;
    this.brandAware = brandAware;
    this.focusEnabled = focusEnabled;
  }

  /**
   * setBadge, the only caller here, passes focus as false, so the dark logo variants are not
   * reached through it. With a brand-aware presenter and a non-empty channel name, a badge is
   * shown for every item, even one with an empty brand.
   */
  private void setBrandLogo(ImageView badge, String brand, boolean focus) {
    badge.setVisibility(View.VISIBLE);

    String channelName = ChannelNames.getChannelName();
    if (!TextUtils.isEmpty(channelName) && brandAware) {
      //A brand is set and the presenter is brand aware: show the app brand's logo
      if ("ProSiebenMaxx".equalsIgnoreCase(channelName) && focus) {
        badge.setImageResource(R.drawable.p7maxx_dark);
      } else {
        badge.setImageResource(R.drawable.brand_white);
      }
    } else {
      //Set the content's own logo if there is no brand set or the presenter is not brand aware
      if ("ProSieben".equalsIgnoreCase(brand)) {
        badge.setImageResource(R.drawable.prosieben_white);
      } else if ("SAT.1".equalsIgnoreCase(brand)) {
        badge.setImageResource(R.drawable.sat1_white);
      } else if ("kabel eins".equalsIgnoreCase(brand)) {
        badge.setImageResource(R.drawable.kabeleins_white);
      } else if ("Sixx".equalsIgnoreCase(brand)) {
        badge.setImageResource(R.drawable.sixx_white);
      } else if ("ProSiebenMaxx".equalsIgnoreCase(brand)) {
        if (focus && !TextUtils.isEmpty(channelName)) {
          badge.setImageResource(R.drawable.p7maxx_dark);
        } else {
          badge.setImageResource(R.drawable.p7maxx_white);
        }
      } else if ("SAT.1 Gold".equalsIgnoreCase(brand)) {
        badge.setImageResource(R.drawable.sat1gold_white);
      } else if ("kabel eins Doku".equalsIgnoreCase(brand)) {
        badge.setImageResource(R.drawable.kabeleinsdoku_white);
      } else {
        // An unmatched brand, including an empty or null one, removes the image and sets the badge
        // to GONE, so it takes no layout space.
        badge.setImageDrawable(null);
        badge.setVisibility(View.GONE);
      }
    }
  }

  public int getCardHeight() {
    return cardHeight;
  }

  public void bindTitle(ImageCardView cardView, String title, String subtitle) {
    TextView titleView = cardView.findViewById(R.id.psd_title_text);
    TextView subtitleView = cardView.findViewById(R.id.psd_content_text);
    String titleText = title;
    String subTitleText = subtitle;
    // With no title the subtitle moves to the title line. Example: ("", "Folge 1") shows
    // "Folge 1" on up to three lines.
    if (TextUtils.isEmpty(title)) {
      // without a main title the second text becomes the title and the subtitle disappears
      titleText = subtitle;
      subTitleText = null;
    }

    // Example: ("Show", "Folge 1") shows one title line plus up to two subtitle lines. ("Show",
    // "") gives the title up to three lines and hides the subtitle.
    if (TextUtils.isEmpty(subTitleText)) {
      // without a subtitle the title may use up to 3 lines, otherwise it is limited to one line
      titleView.setText(titleText);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleView.setSingleLine(false);
      titleView.setMaxLines(3);
      subtitleView.setVisibility(View.GONE);
    } else {
      titleView.setText(titleText);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleView.setMaxLines(1);
      titleView.setSingleLine(true);
      subtitleView.setText(subTitleText);
      subtitleView.setEllipsize(TextUtils.TruncateAt.END);
      subtitleView.setMaxLines(2);
      titleView.setSingleLine(true);
      subtitleView.setVisibility(View.VISIBLE);
    }
    // Gravity is reset on every bind because cards are recycled and some subclasses center the
    // title after calling this method.
    titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
  }

  protected void hideBadge(ImageView badge) {
    badge.setVisibility(View.GONE);
  }

  protected void setBadge(ImageView badge, String brand) {
    setBrandLogo(badge, brand, false);
  }

  /**
   * A null image clears any Glide request on the view and leaves it without a placeholder.
   * Otherwise the small image is center-cropped, with a placeholder chosen from the item's brand.
   */
  protected void loadImage(Image mainImage, String brand, ImageCardView cardView) {
    if (mainImage == null) {
      Glide.clear(cardView.getMainImageView());
    } else {
      imageLoader.load(mainImage.getSmallImageUrl()).centerCrop()
          .placeholder(cardView.getResources().getDrawable(BrandUtils.getPlaceholder(brand)))
          .into(cardView.getMainImageView());
    }
  }

  public int getCardWidth() {
    return cardWidth;
  }

  public Drawable getPlaceholder() {
    return placeholder;
  }

  public boolean isInfoAreaShown() {
    return showInfoArea;
  }

  public boolean isFocusEnabled() {
    return focusEnabled;
  }

  /**
   * Subclasses depend on the view being a PresenterCardView when they cast it in onBindViewHolder.
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent) {
    ImageCardView cardView = new PresenterCardView(parent);
    cardView.setFocusable(true);
    cardView.setFocusableInTouchMode(true);
    return new ViewHolder(cardView);
  }

  protected class PresenterCardView extends ImageCardView {

    /**
     * Defaults to the shared selected color. Because views are recycled, a presenter that switches
     * this to a brand color must set it again on each bind.
     */
    @ColorRes private int selectedBackgroundColorRes = R.color.imageCardViewInfoBackgroundSelected;

    public PresenterCardView(ViewGroup parent) {
      super(parent.getContext());
    }

    public void setBackgroundColorSelectedRes(@ColorRes int colorID) {
      this.selectedBackgroundColorRes = colorID;
    }

    @Override
    public void setSelected(boolean selected) {
      // The brand tag is null when a presenter has focus management disabled. The selected text
      // color is whatever BrandUtils returns for that tag value.
      String brand = (String) getTag(R.id.tag_brand);

      // Background color of the info area
      int bgColorResId = selected ? selectedBackgroundColorRes : R.color.imageCardViewInfoBackground;
      setInfoAreaBackgroundColor(ContextCompat.getColor(getContext(), bgColorResId));

      // Text color
      int defaultColor = ResourcesCompat.getColor(getResources(), R.color.default_text_color, null);
      int brandColor = ResourcesCompat.getColor(getResources(), BrandUtils.getSelectedTextColor(brand), null);
      int textColor = selected ? brandColor : defaultColor;
      ((TextView) findViewById(R.id.psd_title_text)).setTextColor(textColor);
      ((TextView) findViewById(R.id.psd_content_text)).setTextColor(textColor);
      super.setSelected(selected);
    }
  }

  /**
   * Only the images are cleared here. Title text and the brand tag stay until the next bind
   * overwrites them.
   */
  @Override public void onUnbindViewHolder(ViewHolder cardViewHolder) {
    ImageCardView cardView = (ImageCardView) cardViewHolder.view;
    cardView.setBadgeImage(null);
    cardView.setMainImage(null);
  }
}
