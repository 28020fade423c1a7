// Stand-in for OkSocket's IPulseSendable (library not on Maven Central): a heartbeat packet.
package com.xuhao.didi.core.iocore.interfaces;

/**
 * Heartbeat data; its writes are reported through onPulseSend instead of onSocketWriteResponse.
 */
public interface IPulseSendable extends ISendable {
}
