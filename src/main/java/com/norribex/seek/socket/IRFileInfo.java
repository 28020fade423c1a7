/*
 * Holds the metadata of one device file, all kept as unparsed strings. toString prints every field
 * in single quotes and shows unset fields as null.
 */
package com.norribex.seek.socket;

public class IRFileInfo {
    public String FileName;
    public String FileSize;
    public String Day;
    public String Time;
    public String Type;
    public String FileUrl;
    public String ThumbnailUrl;
    @Override
    public String toString() {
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
