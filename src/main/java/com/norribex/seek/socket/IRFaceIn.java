package com.norribex.seek.socket;

/**
 * One face rectangle handed to the camera for measuring (SEEKWIFI.setFaces). The camera reports
 * the hottest temperature inside it back as an IrRealtimeData.IRFace under the same ID.
 */
public class IRFaceIn {
    public int ID;
    public int StartX;
    public int StartY;
    public int EndX;
    public int EndY;

    public IRFaceIn(int id, int startX, int startY, int endX, int endY) {
        this.ID = id;
        this.StartX = startX;
        this.StartY = startY;
        this.EndX = endX;
        this.EndY = endY;
    }
}
