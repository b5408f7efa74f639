/*
 * Tests the video and show repositories against the server at the app's api_base_url. It covers
 * the missed-video airdate search, text search limits, a show's videos in latest order, and how
 * unknown items and failed requests surface. Results are read with toBlocking().first(), and
 * error() collects what reaches onError.
 */
package de.renmezo.seventv.middleware.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.brand.DateFormatter;
import de.renmezo.seventv.model.Model;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RepositoryTest extends AppTestBase {
    private final String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
    private final VideoRepository videos = new VideoRepository(baseUrl, new ObjectMapper());

    private static String ids(List<? extends Model> items) {
        StringBuilder ids = new StringBuilder();
        for (Model item : items) {
            ids.append(item.id).append(' ');
        }
        return ids.toString().trim();
    }

    private static Throwable error(Observable<?> request) {
        List<Throwable> errors = new ArrayList<>();
        request.subscribe(value -> { }, errors::add);
        // Only the first error is returned; if the request emits none, get(0) throws and the test
        // fails.
        return errors.get(0);
    }

    @Test
    public void missedVideosAreTheChannelsFullEpisodesOfTheLastTwoDaysLatestFirst() {
        String format = RuntimeEnvironment.getApplication().getString(R.string.missed_videos_date_format);
        // The window runs from two days ago to today, both dates formatted with the app's
        // missed_videos_date_format.
        List<de.renmezo.seventv.model.Video> missed = videos.searchVideos("airdate", "kabel eins", "Hauptfilm",
                DateFormatter.formatDaysAgo(format, 2), DateFormatter.formatDaysAgo(format, 0)).toBlocking().first();
        // v13 is a ProSieben show that also aired here; v15 and v16 aired only on other channels
        assertEquals("v1 v11 v13 v7", ids(missed));
        // Index 2 is v13: its provider stays ProSieben while its second airdate is on kabel eins.
        assertEquals("ProSieben", missed.get(2).provider);
        assertEquals("kabel eins", missed.get(2).episode.airdates[1].brand);
    }

    @Test
    public void searchIsLimitedAndAShowsVideosComeLatestFirst() {
        assertEquals(3, videos.searchVideos("folge", 3).toBlocking().first().size());
        // The limit caps the result; 100 returns all 10 matches.
        assertEquals(10, videos.searchVideos("folge", 100).toBlocking().first().size());
        assertEquals("v3 v1 v5 v4 v2 v6", ids(videos.getVideos("s1", 250, "latest", false).toBlocking().first()));
        // The flag narrows the show's six videos to v1 v2, still latest first.
        assertEquals("v1 v2", ids(videos.getVideos("s1", 250, "latest", true).toBlocking().first()));
    }

    @Test
    public void failedRequestsReachOnErrorAndUnknownItemsAreNull() {
        // An unknown show arrives as a null item, not as an error.
        assertNull(new ShowRepository(baseUrl, new ObjectMapper()).getTvShow("nope").toBlocking().first());
        // "yesterday" and "today" are not dates, and the server answers with status 500, which
        // reaches onError as an IOException whose message starts with the status.
        Throwable serverError = error(videos.searchVideos("airdate", "kabel eins", "Hauptfilm", "yesterday", "today"));
        assertTrue(serverError instanceof IOException);
        assertTrue(serverError.getMessage().startsWith("HTTP 500"));
        server.stop();
        // With the server stopped the connection itself fails.
        assertTrue(error(videos.getHighlights()) instanceof ConnectException);
    }
}
