/*
 * Supplies the expansion downloader with its licence key, salt and alarm receiver. The key is read
 * from application meta-data on each call, and a missing package gives null. The salt is one fixed
 * array handed out by reference, so callers must not change it.
 */
package com.tq.google.expansion.downloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.tq.util.MLog;

/**
 * Downloads the expansion file (OBB). Its licence key comes from the manifest's google_publickey
 * meta-data, as GooglePay reads it.
 */
public class GoogleDownloaderService extends DownloaderService {

    private static final byte[] SALT = new byte[]{
            7, -61, 33, 90, -14, 2, 118, -77, 45, 19, -103, 64, -8, 71, 12, -29, 88, -46, 5, 101
    };

    @Override
    public String getPublicKey() {
        try {
            ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appinfo.metaData.getString("google_publickey");
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("TwAndroid", "google_publickey not found! Msg:" + e.getMessage());
            return null;
        }
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The receiver is named through its class rather than a literal, so a rename keeps them in
        // step.
        return GoogleAlarmReceiver.class.getName();
    }
}
