/*
 * Holds one task's state: the book's node id, name, cover path and file size fixed at
 * construction, plus a mutable progress fraction that reads as complete only at 1.0.
 */
package fi.welvofen.android.ekirja.loader;

public class DownloadTaskData {
    private double mDownloadProgress = 0;
    private long mNodeId;
    private String mBookName;
    private String mBookCoverPath;
    private long mFileSize;

    DownloadTaskData(long nodeId, String name, String bookCoverPath, long fileSize) {
        mNodeId = nodeId;
        mBookName = name;
        mBookCoverPath = bookCoverPath;
        mFileSize = fileSize;
    }

    public long getNodeId() {
        return mNodeId;
    }

    public String getBookName() {
        return mBookName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getBookCoverPath() {
        return mBookCoverPath;
    }

    public double getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setDownloadProgress(double progress) {
        mDownloadProgress = progress;
    }

    /**
     * Scales the fraction to percent: 0.25 gives 25.0.
     */
    public double getDownloadProgressPercent() {
        return mDownloadProgress * 100;
    }

    /**
     * Exact comparison, so 0.9999 is not complete.
     */
    public boolean isComplete() {
        return mDownloadProgress == 1.0;
    }
}
