/*
 * Parses a response body into T, which is read from the runtime class's generic superclass, and
 * uses the serializer unless T is String.
 */
package com.velvonex.myokhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T>
{
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator)
    {
        mGenericsSerializator = serializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id ,String url) throws IOException
    {
        String string = response.body().string();
        // Works only when the concrete class directly names T as a plain class, as in new
        // GenericsCallback<User>(s){}; otherwise one of the casts throws ClassCastException.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class<T> clazz = (Class<T>)type;
        if(clazz==String.class)
        {
            return (T)string;
        }
        return mGenericsSerializator.transform(string, clazz);
    }




}
