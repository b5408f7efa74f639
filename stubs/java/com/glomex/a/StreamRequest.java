// Stand-in for the stream client's transport: a GET to the backend replacement off the main thread, answered on the main thread.
package com.glomex.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

final class StreamRequest {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String url;
    private final String token;
    private final String client;
    private final String salt;

    StreamRequest(String url, String token, String client, String salt) {
        this.url = url;
        this.token = token;
        this.client = client;
        this.salt = salt;
    }

    /** GET {url}{id}?token=..&client=..&salt=..; a non-200 answer or any failure goes to onError. */
    void get(String id, Consumer<JsonNode> onAnswer, Consumer<Exception> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        String address = Uri.parse(url + Uri.encode(id)).buildUpon()
                .appendQueryParameter("token", token)
                .appendQueryParameter("client", client)
                .appendQueryParameter("salt", salt)
                .build().toString();
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                try {
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status + " for " + address);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        JsonNode answer = MAPPER.readTree(in);
                        main.post(() -> onAnswer.accept(answer));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> onError.accept(e));
            }
        });
    }

    /** A text field, or null when it is missing or JSON null. */
    static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }
}
