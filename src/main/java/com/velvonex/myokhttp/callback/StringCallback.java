/*
 * Reads the whole response body into memory as a String for Callback<String> users.
 */
package com.velvonex.myokhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id,String url) throws IOException
    {
        return response.body().string();
    }

}
