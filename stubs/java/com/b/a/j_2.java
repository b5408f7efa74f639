// Stand-in for the image loading library's request manager: starts requests on the loader g_2.
package com.b.a;

public class j_2 {
    private final g_2 loader;

    j_2(g_2 loader) {
        this.loader = loader;
    }

    /** A request for the image at this URL. */
    public d_2 a(String url) {
        return new d_2(loader, url);
    }
}
