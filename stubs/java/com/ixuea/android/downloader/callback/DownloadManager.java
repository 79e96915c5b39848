// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.domain.DownloadInfo;

/**
 * Starts, pauses, resumes and removes download tasks; a task is looked up by its id, the URL.
 */
public interface DownloadManager {

    DownloadInfo getDownloadById(String id);

    void download(DownloadInfo downloadInfo);

    void resume(DownloadInfo downloadInfo);

    void pause(DownloadInfo downloadInfo);

    void remove(DownloadInfo downloadInfo);
}
