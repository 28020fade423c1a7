/*
 * Decodes the response body stream into a Bitmap; BitmapFactory.decodeStream returns null when the
 * data cannot be decoded.
 */
package com.velvonex.myokhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap>
{
    @Override
    public Bitmap parseNetworkResponse(Response response, int id,String url) throws Exception
    {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
