package com.velvonex.myokhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request; the parameters are appended to the url's query in the order they were added.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder>
{
    private Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String val)
    {
        params.put(key, val);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet())
        {
            urlBuilder.addQueryParameter(p.getKey(), p.getValue());
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
