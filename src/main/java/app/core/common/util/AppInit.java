package app.core.common.util;

import app.filter.FilterStore;

/**
 * Starts an editing session afresh: the filter thumbnails of an earlier photo are dropped.
 */
public class AppInit {
    public static void init() {
        FilterStore.clear();
    }
}
