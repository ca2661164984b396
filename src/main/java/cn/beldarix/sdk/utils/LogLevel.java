/*
 * Log severities in rising order; MLog filters by ordinal, so order matters.
 */
package cn.beldarix.sdk.utils;

public enum LogLevel {
    v, d, i, w, e
}
