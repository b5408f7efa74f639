package de.renmezo.seventv.middleware.repository;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import rx.Observable;

/**
 * Asks the content backend over HTTP and maps its JSON answer with Jackson. Nothing is requested
 * before the returned observable is subscribed; a failed request reaches the subscriber's error
 * path. A resource the backend does not know (404) is delivered as null.
 */
abstract class BaseRepository {
    private static final int TIMEOUT_MILLIS = 10000;

    private final String baseUrl;
    private final ObjectMapper mapper;

    BaseRepository(String baseUrl, ObjectMapper mapper) {
        this.baseUrl = baseUrl;
        this.mapper = mapper;
    }

    /** path is relative to the base URL; query holds name/value pairs, null values are left out. */
    <T> Observable<T> get(TypeReference<T> type, String path, Object... query) {
        // fromCallable defers the request until subscription, so each new subscriber sends its own
        // request.
        return Observable.fromCallable(() -> request(type, path, query));
    }

    static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private <T> T request(TypeReference<T> type, String path, Object[] query) throws IOException {
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        // Pairs are read two at a time, and a trailing name without a value is ignored. E.g. ("q",
        // "news", "page", null) gives ?q=news.
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                // Only values are encoded and names are appended as given. The first pair uses ?
                // unless the path already holds one.
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(query[i]).append('=').append(encode(query[i + 1]));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // Connecting and reading each wait at most 10 seconds, so a stalled backend ends on the
        // error path.
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // Unknown fields are tolerated here whatever the passed mapper is configured to
                // do.
                return mapper.readerFor(type).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
