// Stand-in for the Play expansion downloader library's client side (DownloaderClientMarshaller). There is no store
// here: startDownloadServiceIfRequired finds no download required while the version's main expansion file is where
// the store puts it (a test places it), and otherwise starts the given service, whose licence check refuses (see
// impl.DownloaderService). The stub binds to that service and passes the states the service sends to the client.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.io.File;

public class DownloaderClientMarshaller {
    private static final String TAG = "DownloaderClient";

    /** The new state travels in Message.arg1. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The context is kept for Helpers to look up state texts in the app's resources, since the
        // library's Helpers need no context for that.
        Helpers.sContext = context.getApplicationContext();
        // Only the main file at this path decides the answer, while the library decides from its
        // download database and a licence check and also tracks the patch file.
        File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pi.packageName + "/main."
                + pi.versionCode + "." + pi.packageName + ".obb");
        if (main.isFile()) {
            Log.i(TAG, "startDownloadServiceIfRequired " + main + " delivered: no download required");
            return NO_DOWNLOAD_REQUIRED;
        }
        Log.i(TAG, "startDownloadServiceIfRequired package=" + pi.packageName + " versionCode=" + pi.versionCode
                + " notificationClient=" + notificationClient + " service=" + serviceClass.getName()
                + ": no expansion file held, download required");
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        // LVL_CHECK_REQUIRED is never returned, though the library returns it when the licence
        // must be checked first.
        return DOWNLOAD_REQUIRED;
    }

    /** From an intent carrying the notification's PendingIntent (e.g. an alarm). */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        Log.i(TAG, "startDownloadServiceIfRequired intent=" + notificationClient);
        PendingIntent pending = notificationClient.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(context, pending, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        Log.i(TAG, "CreateStub client=" + client + " service=" + downloaderService.getName());
        return new IStub() {
            private boolean mBound = false;

            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only state changes are passed on, while the library's client stub also
                    // passes progress reports to onDownloadProgress.
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        Log.i(TAG, "onDownloadStateChanged " + msg.arg1);
                        client.onDownloadStateChanged(msg.arg1);
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.i(TAG, "onServiceConnected " + name);
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.i(TAG, "onServiceDisconnected " + name);
                }
            };

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                Helpers.sContext = c.getApplicationContext();
                mBound = c.bindService(new Intent(c, downloaderService), mConnection, Context.BIND_DEBUG_UNBIND);
                Log.i(TAG, "connect " + c + " bound=" + mBound);
            }

            @Override
            public void disconnect(Context c) {
                Log.i(TAG, "disconnect " + c + " bound=" + mBound);
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }
}
