package com.velvonex.myokhttp;

/**
 * One name/value pair, used by MyWebUnit both for request parameters and for headers.
 */
public class HttpParams
{
    private String key;
    private String value;

    public HttpParams(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
