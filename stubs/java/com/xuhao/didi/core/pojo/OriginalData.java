// Stand-in for OkSocket's OriginalData (library not on Maven Central): one packet read from the socket.
package com.xuhao.didi.core.pojo;

/**
 * One packet read from the socket, as framed by the reader protocol.
 */
public class OriginalData {

    private final byte[] bodyBytes;

    public OriginalData(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
