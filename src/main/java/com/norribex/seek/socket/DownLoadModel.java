package com.norribex.seek.socket;

/**
 * Plain holder for one camera file in the download list, built from an IRFileInfo.
 */
public class DownLoadModel {
    public int id;
    /** 0-based position in the list when the entry was added. */
    public int position;
    public String fileUrl;
    public String thumbnailUrl;
    /** Download progress. */
    public int progress;
    public String fileName;
    public String fileSize;
    public String day;
    public String time;
    public String type;
    /** Download state as text. */
    public String state;

    public DownLoadModel(int id, int position, String fileUrl, String thumbnailUrl, int progress, String fileName,
                         String fileSize, String day, String time, String type, String state) {
        this.id = id;
        this.position = position;
        this.fileUrl = fileUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.progress = progress;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.day = day;
        this.time = time;
        this.type = type;
        this.state = state;
    }
}
