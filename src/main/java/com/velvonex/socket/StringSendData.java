/*
 * Turns the message into UTF-8 bytes on every parse call; no encoded copy is kept between calls.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.charset.StandardCharsets;

/**
 * A string to send, as UTF-8 bytes.
 */
public class StringSendData implements ISendable {

    private final String msg;

    public StringSendData(String msg) {
        this.msg = msg;
    }

    @Override
    public byte[] parse() {
        return msg.getBytes(StandardCharsets.UTF_8);
    }
}
