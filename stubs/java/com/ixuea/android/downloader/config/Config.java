// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader.config;

import com.ixuea.android.downloader.db.DownloadDBController;

/**
 * What the download manager is created with: the storage that keeps its tasks. Without one the
 * tasks are kept in memory only.
 */
public class Config {

    private DownloadDBController downloadDBController;

    public DownloadDBController getDownloadDBController() {
        return downloadDBController;
    }

    public void setDownloadDBController(DownloadDBController downloadDBController) {
        this.downloadDBController = downloadDBController;
    }
}
