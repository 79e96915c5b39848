// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader;

import android.content.Context;

import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.config.Config;

/**
 * Hands out the one DownloadManager the whole app shares.
 */
public final class DownloadService {

    private static DownloadManager downloadManager;

    private DownloadService() {
    }

    /**
     * The first call creates the manager, its config giving the manager the storage for its tasks;
     * later calls return the same one and ignore their arguments.
     */
    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (downloadManager == null) {
            downloadManager = new HttpDownloadManager(config);
        }
        return downloadManager;
    }
}
