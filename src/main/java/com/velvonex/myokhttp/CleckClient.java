/*
 * Checks whether URLs return usable content by sending each one an asynchronous GET through one
 * shared OkHttpClient. Each URL gets a true or false result through the registered
 * CleckClientCallback. A URL passes only when the response is successful and the first read of its
 * body returns more than 100 bytes. The timeout and concurrency setters change that client, so
 * later checks use the new values.
 */
package com.velvonex.myokhttp;

import com.velvonex.myokhttp.callback.CleckClientCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CleckClient {
    private OkHttpClient httpClient;
    private int timeOut=2000;
    private int connectTimeOut=1000;
    private byte[] readAll=new byte[1024];

    private CleckClientCallback callback;

    private int defaluMaxThread=5;

    private static CleckClient _ins;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CleckClient getInstance() {
        if (_ins ==null) {
            _ins =new CleckClient();
        }
        return _ins;
    }

    /**
     * The read timeout comes from timeOut (2000 ms) and the connect timeout from connectTimeOut
     * (1000 ms).
     */
    private CleckClient() {
        OkHttpClient.Builder builder = new OkHttpClient.
                Builder();
        builder.readTimeout(timeOut, TimeUnit.MILLISECONDS);
        builder.connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        httpClient=builder.build();
    }

    public void setCleckClientCallback(CleckClientCallback callback)
    {
        this.callback=callback;
    }

    /**
     * OkHttp's newBuilder keeps the existing dispatcher, so a max-request limit set earlier still
     * applies after the client is rebuilt here.
     */
    public void setTimeOut(int timeOut,int connectTimeOut){
        this.timeOut=timeOut;
        this.connectTimeOut=connectTimeOut;
        httpClient=httpClient.newBuilder().readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS).build();
    }

    public int getDefaluMaxThread() {
        return defaluMaxThread;
    }

    /**
     * Caps how many calls the shared dispatcher runs at once; further enqueued checks wait in its
     * queue.
     */
    public void setDefaluMaxThread(int defaluMaxThread) {
        this.defaluMaxThread = defaluMaxThread;
        httpClient.dispatcher().setMaxRequests(defaluMaxThread);
    }

    private List<String> arrayListUrl;
    private int currindex=0;
    private Object object;
    /**
     * Enqueues every URL at once without waiting, so results can arrive in any order; an empty
     * list reports nothing.
     */
    public void cleck(List<String> arrayListUrl)
    {
        for (String s:arrayListUrl
        ) {
            cleckurl(s);
        }
    }

    /**
     * Takes the URL at currindex and advances the index; does nothing when arrayListUrl is null or
     * every index has been taken.
     */
    private void nextCleck()
    {
        if(arrayListUrl!=null&&currindex<arrayListUrl.size())
        {
            String url=null;
            Lock lock=new ReentrantLock();
            try {
                lock.lock();
                url=arrayListUrl.get(currindex);
                currindex++;
            }catch (Exception e){}finally {
                lock.unlock();
            }
            cleckurl(url);
        }
    }

    public void cleck(String url)
    {
        // With the list cleared, nextCleck does nothing after this single check.
        arrayListUrl=null;
        cleckurl(url);
    }

    private void cleckurl(String url)
    {
        try {
            // A malformed or null url makes the builder throw, which reaches the outer catch and
            // reports false on the caller's thread.
            Request request =new Request.Builder().get().url(url).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String url=call.request().url().uri().toString();
                    sendCallback(false,url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String url=response.request().url().uri().toString();
                    try {
                        if (response.isSuccessful()) {
                            // A single read of at most 1024 bytes into readAll: a 60-byte body
                            // gives 60 and reports false, a 500-byte body can give up to 500 and
                            // report true, and an empty body gives -1.
                            long len=response.body().source().read(readAll,0,readAll.length);
                            if(len>100){
                                sendCallback(true,url);
                            }else{
                                sendCallback(false,url);
                            }
                        }else{
                            sendCallback(false,url);
                        }
                    }catch (Exception e){
                        sendCallback(false,url);
                    }finally {
                        // Closing in finally releases the connection whether the check passed,
                        // failed or threw.
                        response.close();
                    }
                }
            });
        }catch (Exception e)
        {
            sendCallback(false,url);
            e.printStackTrace();
        }
    }

    /**
     * Results are dropped while no callback is set; otherwise CleckState runs on OkHttp's callback
     * thread, or on the caller's thread for the catch path in cleckurl.
     */
    private void sendCallback(boolean state,String url){
        if (callback!=null){
            callback.CleckState(state,url);
        }
    }
}
