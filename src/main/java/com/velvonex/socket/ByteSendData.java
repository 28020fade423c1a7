package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

/**
 * Raw bytes to send; parse returns them unchanged.
 */
public class ByteSendData implements ISendable {

    private final byte[] data;

    public ByteSendData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] parse() {
        return data;
    }
}
