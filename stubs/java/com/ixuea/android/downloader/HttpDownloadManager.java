// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader;

import android.os.Handler;
import android.os.Looper;

import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.config.Config;
import com.ixuea.android.downloader.db.DownloadDBController;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads each task over HTTP on a thread of its own into the task's path, resuming a partial
 * file with a Range request. The app calls it on the main thread; the task's status and progress
 * change there, each change is saved through the DB controller (when there is one) and reported
 * to the task's listener on the main looper.
 */
final class HttpDownloadManager implements DownloadManager {

    private static final int TIMEOUT_MS = 15000;
    /** Progress is reported (and saved) at most this often while the bytes come. */
    private static final long REPORT_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadDBController dbController;
    private final Map<String, DownloadInfo> tasks = new HashMap<>();
    private final Map<String, Transfer> transfers = new HashMap<>();

    HttpDownloadManager(Config config) {
        dbController = config == null ? null : config.getDownloadDBController();
        // no transfer runs in a new process: what was left running is paused
        if (dbController != null) {
            dbController.pauseAllDownloading();
        }
    }

    /**
     * The task with this id (its URL): the one this manager runs, or else the one kept in the
     * storage, or null.
     */
    @Override
    public DownloadInfo getDownloadById(String id) {
        DownloadInfo downloadInfo = tasks.get(id);
        if (downloadInfo == null && dbController != null) {
            downloadInfo = dbController.findDownloadedInfoById(id);
            if (downloadInfo != null) {
                tasks.put(id, downloadInfo);
            }
        }
        return downloadInfo;
    }

    /** Downloads the task's file from its first byte. */
    @Override
    public void download(DownloadInfo downloadInfo) {
        start(downloadInfo, false);
    }

    /** Downloads the rest of the task's file, after the bytes already in it. */
    @Override
    public void resume(DownloadInfo downloadInfo) {
        start(downloadInfo, true);
    }

    /** Stops the transfer and keeps what was written. */
    @Override
    public void pause(final DownloadInfo downloadInfo) {
        stop(downloadInfo);
        downloadInfo.setStatus(DownloadInfo.STATUS_PAUSED);
        save(downloadInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = downloadInfo.getDownloadListener();
                if (listener != null) {
                    listener.onPaused();
                }
            }
        });
    }

    /** Stops the transfer and forgets the task, with its file. */
    @Override
    public void remove(final DownloadInfo downloadInfo) {
        stop(downloadInfo);
        tasks.remove(downloadInfo.getId());
        downloadInfo.setStatus(DownloadInfo.STATUS_REMOVED);
        if (dbController != null) {
            dbController.delete(downloadInfo);
        }
        new File(downloadInfo.getPath()).delete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = downloadInfo.getDownloadListener();
                if (listener != null) {
                    listener.onRemoved();
                }
            }
        });
    }

    private void start(DownloadInfo downloadInfo, boolean resume) {
        Transfer previous = stop(downloadInfo);
        tasks.put(downloadInfo.getId(), downloadInfo);
        downloadInfo.setStatus(DownloadInfo.STATUS_PREPARE);
        save(downloadInfo);
        Transfer transfer = new Transfer(downloadInfo, resume, previous);
        transfers.put(downloadInfo.getId(), transfer);
        transfer.thread.start();
    }

    /** Tells the task's running transfer, if any, to stop; its later reports are dropped. */
    private Transfer stop(DownloadInfo downloadInfo) {
        Transfer transfer = transfers.remove(downloadInfo.getId());
        if (transfer != null) {
            transfer.stopped = true;
        }
        return transfer;
    }

    private void save(DownloadInfo downloadInfo) {
        if (dbController != null) {
            dbController.createOrUpdate(downloadInfo);
        }
    }

    /** One run of one task's download, from its start (or resume) until it ends or is stopped. */
    private final class Transfer implements Runnable {

        final DownloadInfo downloadInfo;
        final boolean resume;
        /** The task's transfer before this one; it has finished writing before this one starts. */
        final Transfer previous;
        final Thread thread;
        /** Set on the main thread; checked by the transfer at each read and by each report. */
        volatile boolean stopped;

        Transfer(DownloadInfo downloadInfo, boolean resume, Transfer previous) {
            this.downloadInfo = downloadInfo;
            this.resume = resume;
            this.previous = previous;
            this.thread = new Thread(this, "download " + downloadInfo.getUri());
        }

        @Override
        public void run() {
            if (previous != null) {
                try {
                    previous.thread.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            HttpURLConnection connection = null;
            try {
                File file = new File(downloadInfo.getPath());
                long from = resume && file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(downloadInfo.getUri()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (from > 0) {
                    connection.setRequestProperty("Range", "bytes=" + from + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException("HTTP " + code + " for " + downloadInfo.getUri());
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    from = 0;
                }
                long length = connection.getContentLengthLong();
                final long size = length < 0 ? 0 : from + length;
                final long start = from;
                final boolean ranges = code == HttpURLConnection.HTTP_PARTIAL
                        || "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                report(new Runnable() {
                    @Override
                    public void run() {
                        downloadInfo.setSize(size);
                        downloadInfo.setProgress(start);
                        downloadInfo.setSupportRanges(ranges ? 1 : 0);
                        downloadInfo.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                        save(downloadInfo);
                        DownloadListener listener = downloadInfo.getDownloadListener();
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
                if (stopped) {
                    return;
                }
                File folder = file.getParentFile();
                if (folder != null) {
                    folder.mkdirs();
                }
                long progress = from;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, from > 0)) {
                    byte[] buffer = new byte[8192];
                    long reported = System.currentTimeMillis();
                    for (int n; !stopped && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        progress += n;
                        if (System.currentTimeMillis() - reported >= REPORT_MS) {
                            reported = System.currentTimeMillis();
                            reportProgress(progress);
                        }
                    }
                }
                if (stopped) {
                    return;
                }
                if (size > 0 && progress != size) {
                    throw new DownloadException("the connection ended at " + progress + " of " + size + " bytes");
                }
                final long done = progress;
                report(new Runnable() {
                    @Override
                    public void run() {
                        transfers.remove(downloadInfo.getId());
                        downloadInfo.setProgress(done);
                        downloadInfo.setSize(done);
                        downloadInfo.setStatus(DownloadInfo.STATUS_COMPLETED);
                        save(downloadInfo);
                        DownloadListener listener = downloadInfo.getDownloadListener();
                        if (listener != null) {
                            listener.onDownloadSuccess();
                        }
                    }
                });
            } catch (IOException e) {
                fail(new DownloadException(e.toString(), e));
            } catch (DownloadException e) {
                fail(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void reportProgress(final long progress) {
            report(new Runnable() {
                @Override
                public void run() {
                    downloadInfo.setProgress(progress);
                    save(downloadInfo);
                    DownloadListener listener = downloadInfo.getDownloadListener();
                    if (listener != null) {
                        listener.onDownloading(progress, downloadInfo.getSize());
                    }
                }
            });
        }

        private void fail(final DownloadException e) {
            report(new Runnable() {
                @Override
                public void run() {
                    transfers.remove(downloadInfo.getId());
                    downloadInfo.setStatus(DownloadInfo.STATUS_ERROR);
                    save(downloadInfo);
                    DownloadListener listener = downloadInfo.getDownloadListener();
                    if (listener != null) {
                        listener.onDownloadFailed(e);
                    }
                }
            });
        }

        /** Runs a report on the main looper, unless this transfer has been stopped by then. */
        private void report(final Runnable change) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        change.run();
                    }
                }
            });
        }
    }
}
