/*
 * Listener that MyWebUnit's bitmap adapter forwards to, with the request id removed from each
 * event.
 */
package com.velvonex.myokhttp.callback;

import android.graphics.Bitmap;

import okhttp3.Call;

public interface myBitmapCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void inProgress(float progress, long total, String url);

    public abstract void onResponse(Bitmap response, String url);
}
