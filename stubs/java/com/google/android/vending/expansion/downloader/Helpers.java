// Stand-in for the Play expansion downloader library's helpers (Helpers): state texts from the app's own string
// resources (looked up by name), and speed, time and progress formatting.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class Helpers {
    private static final String TAG = "DownloaderHelpers";

    /** The app's context, kept when the client connects or starts the service. */
    static Context sContext;

    /** The id of string state_idle, state_downloading, state_completed, state_failed_unlicensed or state_unknown. */
    public static int getDownloaderStringResourceIDFromState(int state) {
        String name;
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                name = "state_idle";
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                name = "state_downloading";
                break;
            case IDownloaderClient.STATE_COMPLETED:
                name = "state_completed";
                break;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                name = "state_failed_unlicensed";
                break;
            default:
                name = "state_unknown";
                break;
        }
        // Before any connect or start has kept a context this returns 0, and it also returns 0
        // when the app has no string of that name; the library returns ids from its own resources
        // and has a text for every state.
        if (sContext == null) {
            Log.e(TAG, "getDownloaderStringResourceIDFromState " + state + ": no context yet");
            return 0;
        }
        int id = sContext.getResources().getIdentifier(name, "string", sContext.getPackageName());
        Log.i(TAG, "getDownloaderStringResourceIDFromState " + state + " -> " + name + " " + id);
        return id;
    }

    /** Bytes per millisecond as kilobytes per second. */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** Milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long s = durationInMilliseconds / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** Bytes done and total as "done MB/total MB". */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB/%.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
