package de.renmezo.seventv.deeplink;

import android.net.Uri;

import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

/**
 * Deep links into the app of an item's provider, read back by MainActivity.handleIntent.
 */
public class UrlBuilder {

    public static String buildTvShowUrl(TvShow tvShow) {
        // The id is percent-encoded so characters such as & or = cannot split the query.
        return BrandUtils.getAppScheme(tvShow.provider) + "://?type=tvshow&showId=" + Uri.encode(tvShow.id);
    }

    public static Uri buildVideoUri(Video video) {
        return Uri.parse(BrandUtils.getAppScheme(video.provider) + "://?type=vod&clipId=" + Uri.encode(video.clipId));
    }
}
