package com.velvonex.myokhttp.request;

import com.velvonex.myokhttp.OkHttpUtils;
import com.velvonex.myokhttp.callback.Callback;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

/**
 * A built request, ready to run. Every RequestCall gets its own id, counted from 1, which its
 * callback receives; the request is tagged with the url it was built with.
 */
public class RequestCall
{
    private static final AtomicInteger nextId = new AtomicInteger();

    private final Request request;
    private final String url;
    private final int id;

    public RequestCall(Request request, String url)
    {
        this.request = request;
        this.url = url;
        this.id = nextId.incrementAndGet();
    }

    /**
     * Runs the request on OkHttpUtils; the outcome goes to callback on the main thread.
     */
    public void execute(Callback callback)
    {
        OkHttpUtils.getInstance().execute(this, callback);
    }

    /**
     * Cancels the requests in flight to this url, whichever RequestCall started them. Their
     * callbacks get onError.
     */
    public void cancel()
    {
        OkHttpUtils.getInstance().cancelTag(url);
    }

    public Request getRequest()
    {
        return request;
    }

    public String getUrl()
    {
        return url;
    }

    public int getId()
    {
        return id;
    }
}
