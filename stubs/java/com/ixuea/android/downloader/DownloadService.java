// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader;

import android.content.Context;

import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the one DownloadManager the whole app shares.
 */
public final class DownloadService {

    private static DownloadManager downloadManager;

    private DownloadService() {
    }

    /**
     * The first call creates the manager; later calls return the same one and ignore the context.
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new InMemoryDownloadManager();
        }
        return downloadManager;
    }

    /**
     * Keeps tasks in a map keyed by their id (the URL) and only moves their status; nothing is
     * transferred yet.
     */
    private static final class InMemoryDownloadManager implements DownloadManager {

        private final Map<String, DownloadInfo> tasks = new HashMap<>();

        @Override
        public synchronized DownloadInfo getDownloadById(String id) {
            return tasks.get(id);
        }

        @Override
        public synchronized void download(DownloadInfo downloadInfo) {
            tasks.put(downloadInfo.getId(), downloadInfo);
            downloadInfo.setStatus(DownloadInfo.STATUS_WAIT);
            // TODO(downloads issue): start the HTTP transfer to getPath() and report it to the listener.
        }

        @Override
        public synchronized void resume(DownloadInfo downloadInfo) {
            tasks.put(downloadInfo.getId(), downloadInfo);
            downloadInfo.setStatus(DownloadInfo.STATUS_WAIT);
            // TODO(downloads issue): continue the HTTP transfer from getProgress().
        }

        @Override
        public synchronized void pause(DownloadInfo downloadInfo) {
            downloadInfo.setStatus(DownloadInfo.STATUS_PAUSED);
            // TODO(downloads issue): stop the running transfer and keep what was written.
        }

        @Override
        public synchronized void remove(DownloadInfo downloadInfo) {
            tasks.remove(downloadInfo.getId());
            downloadInfo.setStatus(DownloadInfo.STATUS_REMOVED);
            // TODO(downloads issue): stop any running transfer.
        }
    }
}
