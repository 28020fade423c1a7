package com.velvonex.myokhttp.callback;

import java.io.File;

import okhttp3.Call;

/**
 * MyWebUnit forwards file download progress and the saved file here, without the request id.
 */
public interface MyFileCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void inProgress(float progress, long total, String url);

    public abstract void onResponse(File response, String url);
}
