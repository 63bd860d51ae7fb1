/*
 * Holds byte and file-count totals for a download, both total and downloaded, each starting at
 * zero; code outside the package can only read them.
 */
package com.callalin.pub.bar;

public class NXPatcherDownloadSize {

    private long _totalByte;
    private long _downloadedByte;
    private int _totalFileCount;
    private int _downloadedFileCount;

    public long getTotalByte() {
        return _totalByte;
    }

    public long getDownloadedByte() {
        return _downloadedByte;
    }

    public int getTotalFileCount() {
        return _totalFileCount;
    }

    public int getDownloadedFileCount() {
        return _downloadedFileCount;
    }

    /**
     * The setters store values as given, with no check that a downloaded count stays within its
     * total.
     */
    void setTotalByte(long totalByte) {
        this._totalByte = totalByte;
    }

    void setDownloadedByte(long downloadedByte) {
        this._downloadedByte = downloadedByte;
    }

    void setTotalFileCount(int totalFileCount) {
        this._totalFileCount = totalFileCount;
    }

    void setDownloadedFileCount(int downloadedFileCount) {
        this._downloadedFileCount = downloadedFileCount;
    }

    public NXPatcherDownloadSize() {
        this._totalByte = 0;
        this._downloadedByte = 0;
        this._totalFileCount = 0;
        this._downloadedFileCount = 0;
    }
}
