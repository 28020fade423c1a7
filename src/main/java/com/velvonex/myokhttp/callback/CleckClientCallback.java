package com.velvonex.myokhttp.callback;

/**
 * Receives the outcome of each CleckClient check: true when the url answered with enough data.
 * Called on OkHttp's worker thread, or at once for a url that cannot be requested.
 */
public interface CleckClientCallback {
    void CleckState(boolean state, String url);
}
