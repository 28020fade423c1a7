package com.velvonex.myokhttp.builder;

import com.velvonex.myokhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * What every request builder shares: the url, which also tags the request for cancelling, and the
 * headers, sent in the order they were added.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Headers.Builder headers = new Headers.Builder();

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public T addHeader(String key, String val)
    {
        headers.add(key, val);
        return (T) this;
    }

    /**
     * Sets the method, url and body on a builder that already holds the tag and headers.
     */
    protected abstract Request buildRequest(Request.Builder builder);

    public RequestCall build()
    {
        Request.Builder builder = new Request.Builder().tag(url).headers(headers.build());
        return new RequestCall(buildRequest(builder), url);
    }
}
