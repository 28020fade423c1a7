package com.velvonex.socket;

/**
 * Told when a socket IO thread starts or shuts down.
 */
public interface SocketIOCallback {

    void onSocketIOThreadStart(String action);

    /**
     * @param e what ended the thread, or null when it was asked to stop
     */
    void onSocketIOThreadShutdown(String action, Exception e);
}
