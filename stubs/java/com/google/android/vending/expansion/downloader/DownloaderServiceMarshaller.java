// Stand-in for the Play expansion downloader library's service proxy (DownloaderServiceMarshaller): sends the
// client's calls to the service's messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    private static final String TAG = "DownloaderService";

    /** The client's messenger travels in Message.replyTo. */
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static IDownloaderService CreateProxy(final Messenger msg) {
        Log.i(TAG, "CreateProxy " + msg);
        // Only onClientUpdated is sent, while the library's proxy also sends pause, continue,
        // abort, flag and status requests.
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Log.i(TAG, "onClientUpdated " + clientMessenger);
                Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                m.replyTo = clientMessenger;
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    Log.e(TAG, "onClientUpdated failed", e);
                }
            }
        };
    }
}
