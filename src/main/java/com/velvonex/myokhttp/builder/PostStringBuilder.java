/*
 * Wraps a string as a POST body under a media type; mediaType can replace the default before
 * build.
 */
package com.velvonex.myokhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a string body, plain UTF-8 text unless another media type is set.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder>
{
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content)
    {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // The body is made only here, so content and mediaType may be set in any order before
        // build.
        return builder.url(url).post(RequestBody.create(mediaType, content)).build();
    }
}
