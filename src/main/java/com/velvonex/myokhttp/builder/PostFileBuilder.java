package com.velvonex.myokhttp.builder;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST whose whole body is the bytes of one file, sent as application/octet-stream.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder>
{
    private File file;

    public PostFileBuilder file(File file)
    {
        this.file = file;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return builder.url(url).post(body).build();
    }
}
