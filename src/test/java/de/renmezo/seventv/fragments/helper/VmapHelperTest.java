/*
 * Checks how VmapHelper builds a video's ad VMAP URL.
 */
package de.renmezo.seventv.fragments.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.renmezo.seventv.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VmapHelperTest {

    @Test
    public void adUrlFromPrefixFileAndEncodedIdsOrNoneWithoutFile() {
        Video video = new Video();
        video.id = "v1";
        video.clipId = "c 1";
        video.tvShowId = "s&1";
        // Prefix and file name are joined as given and the ids are URL-encoded: the space in "c 1"
        // becomes %20, the & in "s&1" becomes %26; with no file name the result is null.
        assertEquals("http://127.0.0.1/ads/kabeleins_vod.xml?videoId=v1&clipId=c%201&tvShowId=s%261",
                VmapHelper.buildVmapUrl("http://127.0.0.1/ads/", video, "kabeleins_vod.xml"));
        assertNull(VmapHelper.buildVmapUrl("http://127.0.0.1/ads/", video, null));
    }
}
