/*
 * Holds counts for one real-time frame, but the constructor ignores its byte array and sets no
 * field, so every count stays zero.
 */
package com.norribex.seek.realtime;

public class CEMRealTimeObj {
    private int reserve;
    private int packageCount;

    private int pointCount;
    private int lineCount;
    private int rectCount;


    public CEMRealTimeObj(byte[] byteArry) {
    }


}
