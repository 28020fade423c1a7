package com.velvonex.socket;

/**
 * Connection states reported through SocketStateCallbck.onSocketState.
 */
public enum SocketState {
    Connected,
    ConnectFailed,
    DisConnect
}
