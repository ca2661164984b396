/*
 * Orders log levels from the most verbose, v, to e. MLog compares their ordinals, so the order of
 * these constants decides what gets logged.
 */
package com.tq.util;

public enum LogLevel {
    v, d, i, w, e
}
