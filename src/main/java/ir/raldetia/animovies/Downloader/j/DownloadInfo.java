package ir.raldetia.animovies.Downloader.j;

import b.d.a.d.e_2;
import b.d.a.i.a_2;

import java.util.List;

/**
 * Each field marked with the annotation below maps to one column of this table.
 */
@a_2(tableName = "MyDownloadInfLocal")
public class DownloadInfo {


    @e_2
    private  long downloadId;
    @e_2
    private String url;
    @e_2
    private  String filePath;
    @e_2
    private long  totalBytes;
    @e_2
    private long downloadedBytes;
    @e_2
    private int status;
    @e_2
    private  int threadCount;


    /**
     * No column annotation, so thread records are not read or written with this row and come back
     * null from a query.
     */
    private List<DownloadThreadInfo> threads;

    public long getDownloadId() {
        return downloadId;
    }


    /**
     * Stored as a plain int; the bulk update and status queries in DownloadDataStore compare it
     * with 4 and 5.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThreads(List<DownloadThreadInfo> threads) {
        this.threads = threads;
    }

    public List<DownloadThreadInfo> getThreads() {
        return threads;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    public String getFilePath() {
        return filePath;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getStatus() {
        return status;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getUrl() {
        return url;
    }
}
