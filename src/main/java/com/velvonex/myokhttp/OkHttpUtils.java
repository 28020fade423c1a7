/*
 * Lazily built singleton: getInstance creates the client and the main-thread executor once. The
 * static builder methods return fresh builders whose RequestCall is handed back to execute, which
 * enqueues it on OkHttp's dispatcher and routes every outcome through the two send helpers to that
 * executor.
 */
package com.velvonex.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.velvonex.myokhttp.builder.GetBuilder;
import com.velvonex.myokhttp.builder.PostFileBuilder;
import com.velvonex.myokhttp.builder.PostFormBuilder;
import com.velvonex.myokhttp.builder.PostStringBuilder;
import com.velvonex.myokhttp.callback.Callback;
import com.velvonex.myokhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Hands out the request builders and runs the built requests on one shared OkHttpClient. Each
 * response is parsed on OkHttp's worker thread; the result, errors and progress are delivered on
 * the main thread through getDelivery().
 */
public class OkHttpUtils
{
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Executor mDelivery;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient();
        // Each command is posted to a new Handler on the main looper, so callbacks run on the UI
        // thread whichever thread calls execute.
        mDelivery = new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                new Handler(Looper.getMainLooper()).post(command);
            }
        };
    }

    /**
     * Synchronized so that two threads calling at once cannot build two clients.
     */
    public static synchronized OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString()
    {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile()
    {
        return new PostFileBuilder();
    }

    /**
     * Runs each command on the main thread.
     */
    public Executor getDelivery()
    {
        return mDelivery;
    }

    /**
     * Enqueues the request. A failed or cancelled call, a reply outside 200-299 and an exception
     * from parseNetworkResponse all end in onError; otherwise the parsed result goes to onResponse.
     */
    public void execute(final RequestCall requestCall, final Callback callback)
    {
        // id and url are read before enqueueing so that the callbacks can still pass them on after
        // the request has gone.
        final int id = requestCall.getId();
        final String url = requestCall.getUrl();
        Call call = mOkHttpClient.newCall(requestCall.getRequest());
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A call cancelled through cancelTag can still reach onResponse; it is
                    // reported as an error and its body is not parsed.
                    if (call.isCanceled())
                    {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful())
                    {
                        // For example, a 404 reply becomes an IOException with the message "HTTP
                        // 404", and its body is never parsed.
                        sendFailResultCallback(call, new IOException("HTTP " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs here on OkHttp's worker thread, so parseNetworkResponse may
                    // block while reading the body; only its result crosses to the main thread.
                    Object o = callback.parseNetworkResponse(response, id, url);
                    sendSuccessResultCallback(o, callback, id, url);
                } catch (Exception e)
                {
                    sendFailResultCallback(call, e, callback, id);
                } finally
                {
                    // The finally closes the response on every path, including both early returns,
                    // so the parser must read everything it needs before it returns.
                    response.close();
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id)
    {
        mDelivery.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e, id);
            }
        });
    }

    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id, final String url)
    {
        mDelivery.execute(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(object, id, url);
            }
        });
    }

    /**
     * Cancels every queued or running call whose request carries this tag (the url it was built
     * with).
     */
    public void cancelTag(Object tag)
    {
        // The dispatcher keeps queued and running calls in separate lists, so both are scanned.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }
}
