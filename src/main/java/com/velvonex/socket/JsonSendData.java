package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A JSON object to send, as the UTF-8 bytes of its text.
 */
public class JsonSendData implements ISendable {

    private final JSONObject object;

    public JsonSendData(JSONObject object) {
        this.object = object;
    }

    @Override
    public byte[] parse() {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }
}
