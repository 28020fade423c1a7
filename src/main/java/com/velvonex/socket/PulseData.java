/*
 * Holds the bytes of a pulse packet, given as a UTF-8 string, a byte array or a single byte. parse
 * returns them, and isEquals tells whether a received buffer matches them exactly.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.UnsupportedEncodingException;

/**
 * 心跳包
 */
public class PulseData implements IPulseSendable {

    private byte[] data;

    public PulseData(String data) {
        try {
            this.data = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public PulseData(byte[] data) {
        this.data = data;
    }

    public PulseData(byte data) {
        this.data = new byte[]{data};
    }


    @Override
    public byte[] parse() {
        if (data != null) {
            return data;
        }
        return new byte[]{};


    }

    public boolean isEquals(byte[] buf) {
        // Lengths must match before bytes are compared; e.g. a pulse of {1} matches {1} but not
        // {1, 0}.
        if (buf == null || buf.length != data.length) {
            return false;
        } else {
            for (int i = 0; i < this.data.length; i++) {
                if (data[i] != buf[i])//心跳包的内容不同
                {
                    return false;
                }
            }
        }

        return true;
    }
}
