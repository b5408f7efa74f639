package de.renmezo.seventv.presenters;

import de.renmezo.seventv.model.Provider;

/**
 * A card of the mediathek row: type 0 opens the provider's show grid, type 1 launches its app.
 */
public class MediathekItem {
    public final int type;
    public final Provider provider;

    /**
     * Immutable pairing of card type and provider.
     */
    public MediathekItem(int type, Provider provider) {
        this.type = type;
        this.provider = provider;
    }
}
