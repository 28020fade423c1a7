package com.norribex.seek.socket;

/**
 * Plain holder for one file entry. Every field, even FileSize, is text and may stay null.
 */
public class IRFileInfo {
    public java.lang.String FileName;
    public java.lang.String FileSize;
    public java.lang.String Day;
    public java.lang.String Time;
    public java.lang.String Type;
    public java.lang.String FileUrl;
    public java.lang.String ThumbnailUrl;
    /**
     * Quotes each field, so an unset one prints as 'null' rather than being left out.
     */
    @Override
    public java.lang.String toString() {
        return "IRFileInfo{" +
                "FileName='" + FileName + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", Day='" + Day + '\'' +
                ", Time='" + Time + '\'' +
                ", Type='" + Type + '\'' +
                ", FileUrl='" + FileUrl + '\'' +
                ", ThumbnailUrl='" + ThumbnailUrl + '\'' +
                '}';
    }
}
