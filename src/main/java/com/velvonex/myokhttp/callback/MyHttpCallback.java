package com.velvonex.myokhttp.callback;

import okhttp3.Call;

/**
 * MyWebUnit forwards string request results here, without the request id.
 */
public interface MyHttpCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response, String url);
}
