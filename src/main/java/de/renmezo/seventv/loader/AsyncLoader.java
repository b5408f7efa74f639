package de.renmezo.seventv.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.renmezo.kabeleins.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Loads a small text file from the backend off the main thread: the VMAP file name, or the content
 * configuration. The callback runs on the main thread and gets null when the load failed.
 */
public final class AsyncLoader {

    private AsyncLoader() {
    }

    public static void load(Context context, boolean vmap, Callback callback) {
        // vmap true selects the VMAP file URL, false the content configuration URL.
        String url = context.getString(vmap ? R.string.vmap_file_url : R.string.content_url);
        // The handler is built on the main looper, so the callback runs there whichever thread
        // calls load.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Each call starts its own thread, and nothing is cached, so repeated loads fetch
            // again.
            String text = read(url);
            mainHandler.post(() -> callback.onLoaded(text));
        }, "AsyncLoader").start();
    }

    private static String read(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied in 4096-byte chunks until read returns -1; try-with-resources
                // closes the stream.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                // Trimming removes surrounding whitespace, such as a final newline, from the file
                // name or JSON text.
                return out.toString("UTF-8").trim();
            } finally {
                // Disconnect runs on every path, including the early null return for a non-200
                // status.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, whether in the URL, the connection or the read, is logged with its URL
            // and reported as null.
            Timber.e(e, "Loading " + url + " failed");
            return null;
        }
    }

    public interface Callback {
        void onLoaded(String text);
    }
}
