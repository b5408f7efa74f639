// Stand-in for the image loading library's bitmap drawable: a BitmapDrawable of the loaded image.
package com.b.a.d.d.b;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class b_2 extends BitmapDrawable {
    public b_2(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
