// Stand-in for the Play expansion downloader library's client callbacks (IDownloaderClient).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_DOWNLOADING = 4;
    int STATE_COMPLETED = 5;
    /**
     * Only four of the library's many download states are defined here.
     */
    int STATE_FAILED_UNLICENSED = 15;

    /** The service's messenger, once the client stub is bound to the service. */
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
