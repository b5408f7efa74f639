// Stand-in for the image loading library's simple target: receives the loaded resource at the size given here.
package com.b.a.h.b;

public abstract class g<Z> {
    public final int width;
    public final int height;

    public g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void a(Z resource, com.b.a.h.a.c_2<? super Z> animation);
}
