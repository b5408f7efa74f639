/*
 * Checks the deep links UrlBuilder makes for shows and videos. Each link must carry its type and
 * id as query parameters that come back unchanged even when the id holds reserved characters.
 * Links for the app's own brand must resolve through the package manager to MainActivity, while
 * another brand's video link gets that brand's scheme and finds no handler in this app.
 */
package de.renmezo.seventv.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    /**
     * Asks the package manager which activities accept the link as a browsable VIEW intent, which
     * is how a link opened from outside the app is resolved.
     */
    private static List<ResolveInfo> handlers(Uri link) {
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE), 0);
    }

    @Test
    public void linksCarryTypeAndIdAndReachMainActivityOnlyForThisBrand() {
        TvShow show = new TvShow();
        // The id holds a space, an ampersand and a type= pair, so the assertions below pass only
        // if the builder encodes the id and it is read back whole.
        show.id = "s 1&type=vod";
        show.provider = "kabel eins";
        Uri showLink = Uri.parse(UrlBuilder.buildTvShowUrl(show));
        assertEquals("tvshow", showLink.getQueryParameter("type"));
        assertEquals("s 1&type=vod", showLink.getQueryParameter("showId"));
        assertEquals(MainActivity.class.getName(), handlers(showLink).get(0).activityInfo.name);

        Video video = new Video();
        // The slash, question mark and equals sign in the clip id must likewise be encoded to come
        // back unchanged.
        video.clipId = "c/10?x=1";
        video.provider = "kabel eins";
        Uri videoLink = UrlBuilder.buildVideoUri(video);
        assertEquals("vod", videoLink.getQueryParameter("type"));
        assertEquals("c/10?x=1", videoLink.getQueryParameter("clipId"));
        assertEquals(MainActivity.class.getName(), handlers(videoLink).get(0).activityInfo.name);

        // other brands' videos link into their apps (BrandUtils.getAppScheme), unknown into 7TV
        video.provider = "SAT.1 Gold";
        assertEquals("sat1gold", UrlBuilder.buildVideoUri(video).getScheme());
        assertTrue(handlers(UrlBuilder.buildVideoUri(video)).isEmpty());
        // Provider matching is case-sensitive here: a differently cased own-brand name is treated
        // as unknown and falls back to the seventv scheme.
        video.provider = "Kabel Eins";
        assertEquals("seventv", UrlBuilder.buildVideoUri(video).getScheme());
    }
}
