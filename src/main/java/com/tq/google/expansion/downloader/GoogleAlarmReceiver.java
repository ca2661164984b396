/*
 * Handles an alarm broadcast by asking the expansion downloader library to restart
 * GoogleDownloaderService if the download still needs it. A NameNotFoundException from that check
 * is only printed, so the broadcast never fails.
 */
package com.tq.google.expansion.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Starts the downloader service again when it is still needed for the download.
 */
public class GoogleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    context, intent, GoogleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
