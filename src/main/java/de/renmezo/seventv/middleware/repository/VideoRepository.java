package de.renmezo.seventv.middleware.repository;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.model.Video;

import java.util.List;

import rx.Observable;

/**
 * Videos of the content backend.
 */
public class VideoRepository extends BaseRepository {
    /**
     * One shared reference for every list endpoint below; reuse is fine since it carries only the
     * type.
     */
    private static final TypeReference<List<Video>> VIDEOS = new TypeReference<List<Video>>() { };

    public VideoRepository(String baseUrl, ObjectMapper mapper) {
        super(baseUrl, mapper);
    }

    public Observable<List<Video>> getHighlights() {
        return get(VIDEOS, "videos/highlights");
    }

    public Observable<List<Video>> getPopularVideos() {
        return get(VIDEOS, "videos/popular");
    }

    public Observable<List<Video>> getPopularVideos(int limit) {
        // After the path, keys and values alternate, so the number of arguments that follow it
        // must stay even.
        return get(VIDEOS, "videos/popular", "limit", limit);
    }

    public Observable<List<Video>> getLatestVideos(int limit) {
        return get(VIDEOS, "videos/latest", "limit", limit);
    }

    /** Free text search over titles and show titles. */
    public Observable<List<Video>> searchVideos(String query, int limit) {
        return get(VIDEOS, "videos", "q", query, "limit", limit);
    }

    /**
     * Videos of one sub type that aired on the channel between the two dates (both included); the
     * type names the field the range applies to, e.g. "airdate".
     */
    public Observable<List<Video>> searchVideos(String type, String channel, String subType, String from, String to) {
        return get(VIDEOS, "videos", "type", type, "channel", channel, "subType", subType, "from", from, "to", to);
    }

    /** A show's videos; sort "latest" puts the newest first. */
    public Observable<List<Video>> getVideos(String tvShowId, int limit, String sort, boolean fullEpisodesOnly) {
        // subType is null unless only full episodes ("Hauptfilm") are wanted.
        return get(VIDEOS, "videos", "tvShowId", tvShowId, "limit", limit, "sort", sort,
                "subType", fullEpisodesOnly ? "Hauptfilm" : null);
    }

    /** One video by its clip id. */
    public Observable<Video> getVideo(String clipId) {
        // clipId is encoded because it is part of the path, unlike the query values above.
        return get(new TypeReference<Video>() { }, "videos/" + encode(clipId));
    }
}
