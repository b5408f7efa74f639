// Stand-in for the video player's ad source: the VMAP address, kept as given.
package com.glomex.vvsplayer.d;

public class a_2 {

    public final String vmapUrl;

    public a_2(String vmapUrl) {
        this.vmapUrl = vmapUrl;
    }
}
