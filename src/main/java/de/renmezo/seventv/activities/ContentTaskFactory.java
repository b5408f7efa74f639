package de.renmezo.seventv.activities;

import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.loader.AsyncLoader;

/**
 * Creates the callback that hands the loaded content configuration to the analytics service.
 */
final class ContentTaskFactory {

    private ContentTaskFactory() {
    }

    /**
     * The callback may receive null after a failed load; setContent then keeps the previous
     * values.
     */
    static AsyncLoader.Callback create(AnalyticsService analyticsService) {
        return analyticsService::setContent;
    }
}
