/*
 * Carries a download's file size and progress both as strings and as long counts, with int views
 * of the counts. It has no JSON mapping, and values are set only through its constructors and
 * setters.
 */
package com.CytaVio.remote.bean;


public class DownLoadBean {

    private String FileSize;
    private String downLoadSize;
    private long fileSizeLong;
    private long progressLong;


    /**
     * Leaves both long counts at 0, so getFileSizeInt and getProgressInt return 0 for objects
     * built this way.
     */
    public DownLoadBean(String fileSize, String downLoadSize) {
        FileSize = fileSize;
        this.downLoadSize = downLoadSize;
    }

    public DownLoadBean(String fileSize, String downLoadSize, long fileSizeLong, long progressLong) {
        FileSize = fileSize;
        this.downLoadSize = downLoadSize;
        this.fileSizeLong = fileSizeLong;
        this.progressLong = progressLong;
    }


    /**
     * intValue keeps only the low 32 bits, so counts above Integer.MAX_VALUE wrap: 3,000,000,000
     * becomes -1,294,967,296. getProgressInt behaves the same way.
     */
    public int getFileSizeInt() {
        Long s = new Long(this.fileSizeLong);
        return s.intValue();
    }

    public int getProgressInt() {
        Long s = new Long(this.progressLong);
        return s.intValue();
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getDownLoadSize() {
        return downLoadSize;
    }

    public void setDownLoadSize(String downLoadSize) {
        this.downLoadSize = downLoadSize;
    }
}
