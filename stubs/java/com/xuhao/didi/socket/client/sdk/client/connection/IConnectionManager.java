// Stand-in for OkSocket's IConnectionManager (library not on Maven Central): one TCP connection.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * One TCP connection to a server, reporting its events to the registered receivers.
 */
public interface IConnectionManager {

    OkSocketOptions getOption();

    /**
     * Sets the options used by the next connect.
     */
    void option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    /**
     * Connects in the background; reports success or failure.
     */
    void connect();

    /**
     * Queues data for writing; ignored while not connected.
     */
    void send(ISendable data);

    void disconnect();

    PulseManager getPulseManager();
}
