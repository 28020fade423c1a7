package com.velvonex.myokhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler of one request run by OkHttpUtils. parseNetworkResponse runs on OkHttp's worker
 * thread; onError, onResponse and inProgress are called on the main thread. id is the request's id
 * and url the url the request was built with.
 */
public abstract class Callback<T>
{
    /**
     * Turns a successful response into the result. An exception thrown here is reported through
     * onError.
     */
    public abstract T parseNetworkResponse(Response response, int id, String url) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id, String url);

    /**
     * Download progress between 0 and 1 of total bytes. Callbacks that show no progress keep this
     * default, which ignores it.
     */
    public void inProgress(float progress, long total, int id, String url)
    {
    }
}
