// Stand-in for the image loading library's request builder: options of one image request and where it goes.
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.b.a.d.d.b.b_2;
import com.b.a.h.b.g;

import java.util.concurrent.Future;

public class d_2 {
    static final int CENTER_CROP = 1;
    static final int FIT_CENTER = 2;

    private final g_2 loader;
    final String url;
    int scaling;
    private Drawable placeholder;

    d_2(g_2 loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    /** Center crop: fills the size, cutting off what sticks out. */
    public d_2 a() {
        scaling = CENTER_CROP;
        return this;
    }

    /** Fit center: the whole image inside the size. */
    public d_2 b() {
        scaling = FIT_CENTER;
        return this;
    }

    /** Shown in the view until the image arrives. */
    public d_2 a(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** As a bitmap (every request here decodes to one). */
    public d_2 h() {
        return this;
    }

    /** Loads at this size; get() on the result waits for the bitmap. */
    public Future<Bitmap> c(int width, int height) {
        return loader.submit(this, width, height);
    }

    public void a(ImageView view) {
        if (scaling != 0) {
            view.setScaleType(scaling == CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        }
        view.setImageDrawable(placeholder);
        loader.load(view, this, 0, 0,
                bitmap -> view.setImageDrawable(new b_2(view.getResources(), bitmap)));
    }

    public void a(g<b_2> target) {
        loader.load(target, this, target.width, target.height,
                bitmap -> target.a(new b_2(loader.context.getResources(), bitmap), null));
    }
}
