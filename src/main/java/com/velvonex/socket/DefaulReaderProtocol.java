/*
 * Reader protocol for OkSocket that reports a header length of zero and a body length of zero for
 * every header.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

public class DefaulReaderProtocol implements IReaderProtocol {
    @Override
    public int getHeaderLength() {
        return 0;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        return 0;
    }
}
