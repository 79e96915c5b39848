/*
 * ORMLite entity for one download row in table MyDownloadInfLocal, keyed by URL, which
 * DownloadDataStore converts to and from the library's DownloadInfo. Only fields marked
 * @DatabaseField are stored, so the thread list exists in memory only.
 */
package ir.raldetia.animovies.Downloader.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "MyDownloadInfLocal")
public class DownloadInfo {


    /**
     * Holds the library task's creation time, written from getCreateAt and read back into
     * setCreateAt.
     */
    @DatabaseField
    private  long downloadId;
    /**
     * Primary key: createOrUpdate replaces any row with the same URL.
     */
    @DatabaseField(id = true)
    private String url;
    @DatabaseField
    private  String filePath;
    @DatabaseField
    private long  totalBytes;
    @DatabaseField
    private long downloadedBytes;
    @DatabaseField
    private int status;
    /**
     * Stores the library's supportRanges value, not a thread total.
     */
    @DatabaseField
    private  int threadCount;


    /**
     * Has no annotation, so it is never persisted and is null on rows loaded from the database.
     */
    private List<DownloadThreadInfo> threads;

    public long getDownloadId() {
        return downloadId;
    }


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
