/*
 * Tests which videos count as aired on a brand: those matching by provider or by the brand of any
 * airdate.
 */
package de.renmezo.seventv.brand;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.renmezo.seventv.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandUtilsTest {

    /**
     * Builds a video with one Airdate per brand given; with none, episode stays null.
     */
    private static Video video(String provider, String... airedOn) {
        Video video = new Video();
        video.provider = provider;
        if (airedOn.length > 0) {
            video.episode = new Video.Episode();
            video.episode.airdates = new Video.Airdate[airedOn.length];
            for (int i = 0; i < airedOn.length; i++) {
                video.episode.airdates[i] = new Video.Airdate();
                video.episode.airdates[i].brand = airedOn[i];
            }
        }
        return video;
    }

    @Test
    public void airedOnBrandByProviderOrByAnyAirdate() {
        assertTrue(BrandUtils.isAiredOnBrand("kabel eins", video("kabel eins")));
        assertTrue(BrandUtils.isAiredOnBrand("kabel eins", video("ProSieben", "ProSieben", "kabel eins")));
        // A null airdate brand matches nothing, and with no airdates only the provider is checked.
        assertFalse(BrandUtils.isAiredOnBrand("kabel eins", video("ProSieben", "ProSieben", null)));
        assertFalse(BrandUtils.isAiredOnBrand("kabel eins", video("ProSieben")));
        // A null brand and a null provider give false, so null never matches null here.
        assertFalse(BrandUtils.isAiredOnBrand(null, video(null, (String) null)));
    }
}
