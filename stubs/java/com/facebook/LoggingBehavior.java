// Stand-in for the Facebook SDK's logging behaviour enum (com.facebook.LoggingBehavior).
package com.facebook;

public enum LoggingBehavior {
    /**
     * Only REQUESTS is defined, though the SDK's enum has more behaviours.
     */
    REQUESTS
}
