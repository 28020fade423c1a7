// Stand-in for OkSocket's ISendable (library not on Maven Central): something the client can write.
package com.xuhao.didi.core.iocore.interfaces;

/**
 * Data the connection writes to the socket.
 */
public interface ISendable {
    /**
     * @return the bytes to write
     */
    byte[] parse();
}
