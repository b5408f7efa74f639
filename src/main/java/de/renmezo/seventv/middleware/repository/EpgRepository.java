package de.renmezo.seventv.middleware.repository;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.model.EpgEntry;

import rx.Observable;

/**
 * The live channel's programme guide.
 */
public class EpgRepository extends BaseRepository {

    public EpgRepository(String baseUrl, ObjectMapper mapper) {
        super(baseUrl, mapper);
    }

    /** The programme running at the time of the request. */
    public Observable<EpgEntry> getCurrentEpgEntry() {
        // The anonymous subclass keeps the full generic type for Jackson at runtime, which a plain
        // class literal cannot.
        return get(new TypeReference<EpgEntry>() { }, "epg/current");
    }
}
