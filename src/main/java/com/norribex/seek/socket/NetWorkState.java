/*
 * Implemented by listeners; NetState receives the camera's connection state.
 */
package com.norribex.seek.socket;

/**
 * 网络连接状态回调
 */
public interface NetWorkState {
    void NetState(NetState state);
}
