package de.renmezo.seventv.model;

/**
 * An entry of the home screen's info row: a web page with its title and icon.
 */
public class Info {
    public final String title;
    public final int drawable;
    public final String url;

    /**
     * Immutable: every field is final and set only here.
     */
    public Info(String title, int drawable, String url) {
        this.title = title;
        this.drawable = drawable;
        this.url = url;
    }
}
