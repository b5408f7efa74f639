/*
 * Reads TV show data from the content backend. Each method hands a Jackson type token and a path,
 * sometimes followed by name/value pairs, to the inherited get and returns its Observable. Ids go
 * through the inherited encode before they join the path.
 */
package de.renmezo.seventv.middleware.repository;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * TV shows of the content backend.
 */
public class ShowRepository extends BaseRepository {
    /**
     * One shared token serves every call that yields a show list. The anonymous subclass keeps the
     * generic element type available at runtime.
     */
    private static final TypeReference<List<TvShow>> SHOWS = new TypeReference<List<TvShow>>() { };

    public ShowRepository(String baseUrl, ObjectMapper mapper) {
        super(baseUrl, mapper);
    }

    public Observable<List<TvShow>> getPopularTvShows() {
        return get(SHOWS, "shows/popular");
    }

    public Observable<List<TvShow>> searchTvShows(String query) {
        return get(SHOWS, "shows", "q", query);
    }

    public Observable<TvShow> getTvShow(String id) {
        return get(new TypeReference<TvShow>() { }, "shows/" + encode(id));
    }

    /** The provider together with its shows (Provider.tvShows). */
    public Observable<Provider> getShowsForProvider(String providerId) {
        return get(new TypeReference<Provider>() { }, "providers/" + encode(providerId) + "/shows");
    }

    /** Every show, grouped by the first letter of its title. */
    public Observable<Map<String, List<TvShow>>> getAllShows() {
        return get(new TypeReference<Map<String, List<TvShow>>>() { }, "shows/a-z");
    }
}
