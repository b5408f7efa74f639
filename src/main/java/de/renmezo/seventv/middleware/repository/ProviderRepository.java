/*
 * Asks the content backend for its list of channels by handing the "providers" path and a list
 * type token to the inherited get, which returns the result as an Observable.
 */
package de.renmezo.seventv.middleware.repository;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.model.Provider;

import java.util.List;

import rx.Observable;

/**
 * The channels (providers) of the content backend.
 */
public class ProviderRepository extends BaseRepository {

    public ProviderRepository(String baseUrl, ObjectMapper mapper) {
        super(baseUrl, mapper);
    }

    public Observable<List<Provider>> getProviders() {
        return get(new TypeReference<List<Provider>>() { }, "providers");
    }
}
