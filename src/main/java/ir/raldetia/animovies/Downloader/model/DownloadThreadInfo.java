/*
 * ORMLite entity for one download thread's byte range and progress in table
 * MyDownloadThreadInfoLocal, converted by DownloadDataStore to and from the library's
 * DownloadThreadInfo.
 */
package ir.raldetia.animovies.Downloader.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "MyDownloadThreadInfoLocal")
public class DownloadThreadInfo  implements Serializable {

    /**
     * Primary key, filled from the library thread's id; createOrUpdate replaces any row with the
     * same value.
     */
    @DatabaseField(id = true)
    private int threadId;

    /**
     * Receives the library's threadId, so threadId and threadIndex mean different things in the
     * two models.
     */
    @DatabaseField
    private int threadIndex;
    @DatabaseField
    private String taskUrl;
    private String partFilePath;
    /**
     * startOffset and endOffset bound this thread's range, and completedBytes holds its progress,
     * all mapped from the library's start, end and progress.
     */
    @DatabaseField
    private long startOffset;
    @DatabaseField
    private long endOffset;
    @DatabaseField
    private long completedBytes;

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setThreadIndex(int threadIndex) {
        this.threadIndex = threadIndex;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setCompletedBytes(long completedBytes) {
        this.completedBytes = completedBytes;
    }

    public void setPartFilePath(String partFilePath) {
        this.partFilePath = partFilePath;
    }


    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }



    public long getCompletedBytes() {
        return completedBytes;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public int getThreadIndex() {
        return threadIndex;
    }

    public String getPartFilePath() {
        return partFilePath;
    }



}
