package com.velvonex.socket;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

/**
 * Told of the socket's state changes and of the data it reads, writes and sends as heartbeat.
 */
public interface SocketStateCallbck {

    /**
     * @param e the cause of a failed connect or a lost connection, or null
     */
    void onSocketState(SocketState state, ConnectionInfo info, String action, Exception e);

    /**
     * @param action null for heartbeats
     */
    void onSocketDataResponse(SocketDataType type, ConnectionInfo info, String action, byte[] buf);
}
