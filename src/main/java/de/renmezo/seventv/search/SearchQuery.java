package de.renmezo.seventv.search;

/**
 * A query typed or submitted in the search box.
 */
public class SearchQuery {
    /**
     * Immutable; the text is kept exactly as given.
     */
    private final String text;

    public SearchQuery(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
