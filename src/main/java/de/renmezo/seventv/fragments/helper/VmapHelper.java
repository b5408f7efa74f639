package de.renmezo.seventv.fragments.helper;

import android.net.Uri;

import de.renmezo.seventv.model.Video;

public class VmapHelper {

    /**
     * The ad schedule URL of a video: prefix, VMAP file name and the video's ids as query. Without
     * a VMAP file there are no ads, and null is returned.
     */
    public static String buildVmapUrl(String prefix, Video video, String vmapFile) {
        if (vmapFile == null) {
            return null;
        }
        // prefix is joined directly, e.g. "a/" and "b.xml" give "a/b.xml?videoId=…". Each id is
        // encoded so it cannot break the query.
        return prefix + vmapFile
                + "?videoId=" + Uri.encode(video.id)
                + "&clipId=" + Uri.encode(video.clipId)
                + "&tvShowId=" + Uri.encode(video.tvShowId);
    }
}
