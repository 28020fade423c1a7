package com.velvonex.myokhttp.callback;

/**
 * Turns a response body into an object of the given class for GenericsCallback.
 */
public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
