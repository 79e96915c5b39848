package ir.raldetia.animovies.Downloader.j;

import b.d.a.d.e_2;
import b.d.a.i.a_2;

import java.io.Serializable;

/**
 * Serializable, so instances can be passed in a Bundle or Intent as well as stored.
 */
@a_2(tableName = "MyDownloadThreadInfoLocal")
public class DownloadThreadInfo  implements Serializable {

    /**
     * Marked as the id, so saving a record with an existing threadId overwrites that row.
     */
    @e_2(id = true)
    private int threadId;

    @e_2
    private int threadIndex;
    @e_2
    private String taskUrl;
    /**
     * Not annotated, so it is not stored as a column and reads back null after a query.
     */
    private String partFilePath;
    /**
     * startOffset and endOffset mark this thread's byte range within the whole file.
     */
    @e_2
    private long startOffset;
    @e_2
    private long endOffset;
    @e_2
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
