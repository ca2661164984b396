// Stand-in for the Chartboost SDK logging levels (com.chartboost.sdk.Libraries.CBLogging).
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        /**
         * Only ALL is defined, though the SDK's Level has more values.
         */
        ALL
    }
}
