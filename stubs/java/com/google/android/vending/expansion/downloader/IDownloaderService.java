// Stand-in for the Play expansion downloader library's service interface (IDownloaderService).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Only onClientUpdated is declared, while the library's interface also pauses, continues and
 * aborts downloads.
 */
public interface IDownloaderService {
    /** Hands the service the client's messenger, to which it sends its state. */
    void onClientUpdated(Messenger clientMessenger);
}
