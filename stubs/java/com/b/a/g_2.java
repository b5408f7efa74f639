// Stand-in for the image loading library (Glide-like): a small loader on HttpURLConnection and BitmapFactory.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Images are fetched and decoded on background threads and handed to their view or target on the
 * main thread. A view shows the latest request made for it; an older one that finishes later is
 * dropped. While paused, finished loads wait and are handed over on resume.
 */
public class g_2 {
    private static g_2 instance;

    final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(20);
    // Main thread only: the request each view or target waits for.
    private final Map<Object, d_2> current = new WeakHashMap<>();
    private final List<Runnable> held = new ArrayList<>();
    private boolean paused;

    private g_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized g_2 a(Context context) {
        if (instance == null) {
            instance = new g_2(context);
        }
        return instance;
    }

    public static j_2 b(Context context) {
        return new j_2(a(context));
    }

    /** Cancels the view's request and clears its image. */
    public static void a(ImageView view) {
        a(view.getContext()).current.remove(view);
        view.setImageDrawable(null);
    }

    /** Resumes: hands over the loads held back while paused. */
    public void d() {
        paused = false;
        List<Runnable> deliveries = new ArrayList<>(held);
        held.clear();
        for (Runnable delivery : deliveries) {
            delivery.run();
        }
    }

    /** Pauses: finished loads are held back until d(). */
    public void e() {
        paused = true;
    }

    /** Frees memory: empties the memory cache. */
    public void i() {
        memoryCache.evictAll();
    }

    /** Called on the main thread; onLoaded runs there too, unless a newer request took over. */
    void load(Object target, d_2 request, int width, int height, Action1<Bitmap> onLoaded) {
        current.put(target, request);
        executor.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = fetch(request, width, height);
            } catch (IOException e) {
                Timber.e(e, "Image load failed: %s", request.url);
                bitmap = null;
            }
            final Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> deliver(() -> {
                if (current.get(target) == request) {
                    current.remove(target);
                    if (loaded != null) {
                        onLoaded.call(loaded);
                    }
                }
            }));
        });
    }

    Future<Bitmap> submit(d_2 request, int width, int height) {
        return executor.submit(() -> fetch(request, width, height));
    }

    private void deliver(Runnable delivery) {
        if (paused) {
            held.add(delivery);
        } else {
            delivery.run();
        }
    }

    private Bitmap fetch(d_2 request, int width, int height) throws IOException {
        String key = request.url + "|" + width + "x" + height + "|" + request.scaling;
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + request.url);
        }
        if (width > 0 && height > 0 && request.scaling != 0) {
            bitmap = scale(bitmap, width, height, request.scaling == d_2.CENTER_CROP);
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    /** Crop fills width x height; fit keeps the whole image within it. */
    private static Bitmap scale(Bitmap source, int width, int height, boolean crop) {
        float scaleX = (float) width / source.getWidth();
        float scaleY = (float) height / source.getHeight();
        if (!crop) {
            float scale = Math.min(scaleX, scaleY);
            return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
        }
        float scale = Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, null);
        return result;
    }
}
