// Stand-in for the Play expansion downloader library's service base (DownloaderService). There is no store and no
// licence server here: when started, the service asks its licence check, which ALWAYS refuses, and reports
// STATE_FAILED_UNLICENSED to every connected client (and to each client that connects later).
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    /** The PendingIntent the download notification opens. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private final List<Messenger> mClients = new ArrayList<Messenger>();
    private int mState = IDownloaderClient.STATE_IDLE;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                Log.i(TAG, "client update " + msg.replyTo);
                // Clients are added and never removed, so a messenger sent twice gets each state
                // twice, whereas the library keeps just one client messenger.
                mClients.add(msg.replyTo);
                sendState(msg.replyTo);
            }
        }
    });

    /** The app's licensing public key. */
    public abstract String getPublicKey();

    /** The salt of the licence policy's obfuscator. */
    public abstract byte[] getSALT();

    /** The receiver an alarm would restart the download through. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind " + intent);
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent pending = intent == null ? null : intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        Log.i(TAG, "onStartCommand " + intent + " pendingIntent=" + pending + " startId=" + startId
                + " alarmReceiver=" + getAlarmReceiverClassName());
        // The library checks the licence with the store and then downloads the files, but here the
        // check always refuses. So STATE_FAILED_UNLICENSED is the only state sent after IDLE, and
        // nothing is downloaded.
        if (!isLicensed()) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        return START_NOT_STICKY;
    }

    /** The licence check: there is no licence server here, so it always refuses. */
    private boolean isLicensed() {
        Log.i(TAG, "licence check package=" + getPackageName() + " publicKey=" + getPublicKey()
                + " salt=" + Arrays.toString(getSALT()) + ": refused");
        return false;
    }

    private void setState(int state) {
        mState = state;
        for (Messenger client : mClients) {
            sendState(client);
        }
    }

    private void sendState(Messenger client) {
        Log.i(TAG, "send state " + mState + " to " + client);
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            Log.e(TAG, "send state failed", e);
        }
    }
}
