package com.velvonex.socket;

/**
 * Kinds of data reported through SocketStateCallbck.onSocketDataResponse: bytes read, bytes
 * written, or a heartbeat sent.
 */
public enum SocketDataType {
    Read,
    Write,
    Pulse
}
