// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader.db;

import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.domain.DownloadThreadInfo;

import java.util.List;

/**
 * Storage for download tasks and their thread records.
 */
public interface DownloadDBController {

    void createOrUpdate(DownloadThreadInfo downloadThreadInfo);

    DownloadInfo findDownloadedInfoById(String id);

    void createOrUpdate(DownloadInfo downloadInfo);

    void delete(DownloadInfo downloadInfo);

    void pauseAllDownloading();

    List<DownloadInfo> findAllDownloaded();

    List<DownloadInfo> findAllDownloading();
}
