/*
 * Wraps the OkHttpUtils request builders in short methods for GET requests, form, JSON, file and
 * multipart posts, file downloads and bitmap downloads. Each method fills a builder with the url
 * and the optional param and header lists, builds a RequestCall and executes it with one of three
 * private adapters. The adapters drop the request id. They pass results to the MyHttpCallback,
 * MyFileCallback or myBitmapCallback that is set on this instance when the result arrives. If that
 * listener is not set, the result is discarded. All requests of one instance share these
 * listeners.
 */
package com.velvonex.myokhttp;

import android.graphics.Bitmap;

import com.velvonex.myokhttp.builder.GetBuilder;
import com.velvonex.myokhttp.builder.PostFileBuilder;
import com.velvonex.myokhttp.builder.PostFormBuilder;
import com.velvonex.myokhttp.builder.PostStringBuilder;
import com.velvonex.myokhttp.callback.BitmapCallback;
import com.velvonex.myokhttp.callback.FileCallBack;
import com.velvonex.myokhttp.callback.MyFileCallback;
import com.velvonex.myokhttp.callback.MyHttpCallback;
import com.velvonex.myokhttp.callback.StringCallback;
import com.velvonex.myokhttp.callback.myBitmapCallback;
import com.velvonex.myokhttp.request.RequestCall;
import com.velvonex.myokhttp.utils.FileListParams;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class MyWebUnit
{
    public MyWebUnit()
    {

    }

    public void HttpGet(String url)
    {
        HttpGet(url,null,null);
    }

    public void HttpGet(String url, List<HttpParams>get)
    {
        HttpGet(url,get,null);
    }

    /**
     * Null get or head lists are skipped; each HttpParams entry is added by key and value in list
     * order.
     */
    public void HttpGet(String url, List<HttpParams>get,List<HttpParams>head)
    {
        GetBuilder getBuilder= OkHttpUtils.get();
        getBuilder.url(url);
        if (get!=null) for (HttpParams p:get) getBuilder.addParams(p.getKey(),p.getValue());
        if (head!=null)for (HttpParams p:head)getBuilder.addHeader(p.getKey(),p.getValue());
        getBuilder.build().execute(new myStringCallback());
    }

    public void HttpPost(String url, List<HttpParams>post)
    {
        HttpPost(url,post,null);
    }

    /**
     * Same null handling as HttpGet; post entries go to the PostFormBuilder through addParams.
     */
    public void HttpPost(String url, List<HttpParams>post,List<HttpParams>head)
    {
        PostFormBuilder postBuilder= OkHttpUtils.post();
        postBuilder.url(url);
        if (post!=null)for (HttpParams p:post) postBuilder.addParams(p.getKey(),p.getValue());
        if (head!=null)for (HttpParams p:head)postBuilder.addHeader(p.getKey(),p.getValue());
        postBuilder.build().execute(new myStringCallback());
    }

    public void HttpPost(String url, JSONObject post)
    {
        HttpPost(url,post,null);
    }

    /**
     * The JSON object is sent as its toString() text with a UTF-8 JSON media type; a null post
     * throws before any request is built, while head may be null.
     */
    public void HttpPost(String url, JSONObject post,List<HttpParams>head)
    {
        PostStringBuilder postBuilder= OkHttpUtils.postString();
        postBuilder.url(url);
        postBuilder.content(post.toString());
        if (head!=null)for (HttpParams p:head)postBuilder.addHeader(p.getKey(),p.getValue());
        postBuilder.mediaType(MediaType.parse("application/json; charset=utf-8"));
        postBuilder.build().execute(new myStringCallback());
    }

    public void HttpPost(String url, File f)
    {
        HttpPost(url,f,null);
    }

    /**
     * Sends the file through PostFileBuilder; head may be null.
     */
    public void HttpPost(String url, File file, List<HttpParams> head)
    {
        PostFileBuilder fileBuilder= OkHttpUtils.postFile();
        fileBuilder.url(url);
        if (head!=null)for (HttpParams p:head)fileBuilder.addHeader(p.getKey(),p.getValue());
        fileBuilder.file(file);
        fileBuilder.build().execute(new myStringCallback());
    }

    /**
     * files is iterated without a null check, so it must not be null; each entry gives a part
     * name, file name and File to addFile, while post and head may be null.
     */
    public void HttpPost(String url, List<FileListParams>files, List<HttpParams>post, List<HttpParams>head)
    {
        PostFormBuilder postBuilder = OkHttpUtils.post();
        for (FileListParams f:files) postBuilder.addFile(f.getName(),f.getFileName(),f.getFile());
        postBuilder.url(url);
        if (post!=null)for (HttpParams p:post) postBuilder.addParams(p.getKey(),p.getValue());
        if (head!=null)for (HttpParams p:head)postBuilder.addHeader(p.getKey(),p.getValue());
        postBuilder.build().execute(new myStringCallback());
    }

    /**
     * Replaces the listener for every string request of this instance, including requests already
     * in flight, because the adapter reads the field only when a result arrives.
     */
    public void setHttpStringCallback(MyHttpCallback callback)
    {
        this.callback=callback;
    }

    private MyHttpCallback callback;

    /**
     * Adapter passed to each string request; it drops the id and forwards to callback only when
     * one is set.
     */
    private class myStringCallback extends StringCallback
    {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (callback!=null)callback.onError(call,e);
        }

        @Override
        public void onResponse(String response, int id, String url) {
            if (callback!=null)callback.onResponse(response,url);
        }
    }

    public void downLoadFile(String url,String path)
    {
        downLoadFile(url,path,null);
    }

    public void downLoadFile(String url,String path, List<HttpParams>get)
    {
        downLoadFile(url, path, get, null);
    }

    /**
     * Splits path at its last '/': "/sdcard/app/a.apk" gives directory "/sdcard/app" and file name
     * "a.apk". A path with no '/' makes lastIndexOf return -1, and substring(0, -1) throws.
     */
    public void downLoadFile(String url,String path, List<HttpParams>get, List<HttpParams>head)
    {
        GetBuilder getBuilder= OkHttpUtils.get();
        getBuilder.url(url);
        if (get!=null) for (HttpParams p:get) getBuilder.addParams(p.getKey(),p.getValue());
        if (head!=null)for (HttpParams p:head)getBuilder.addHeader(p.getKey(),p.getValue());
        RequestCall call=getBuilder.build();
        String dirpath=path.substring(0,path.lastIndexOf("/"));
        String fileName=path.substring(path.lastIndexOf("/")+1);
        call.execute(new myFileCallback(dirpath,fileName));
    }

    /**
     * Passes the target directory and file name to FileCallBack, which writes the body there;
     * events go to fileCallback when it is set.
     */
    private class myFileCallback extends FileCallBack {
        public myFileCallback(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (fileCallback!=null)fileCallback.onError(call,e);
        }

        @Override
        public void inProgress(float progress, long total, int id, String url) {
            if (fileCallback!=null)fileCallback.inProgress(progress,total,url);
        }

        @Override
        public void onResponse(File response, int id, String url) {
            if (fileCallback!=null)fileCallback.onResponse(response,url);
        }
    }

    /**
     * Adapter for bitmap requests; BitmapCallback decodes the body in memory, and results go to
     * bitmapCallback when it is set.
     */
    private class myBitmapFileCallback extends BitmapCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            if (bitmapCallback!=null)bitmapCallback.onError(call,e);
        }

        @Override
        public void inProgress(float progress, long total, int id, String url) {
            if (bitmapCallback!=null)bitmapCallback.inProgress(progress,total,url);
        }

        @Override
        public void onResponse(Bitmap response, int id, String url) {
            if (bitmapCallback!=null)bitmapCallback.onResponse(response,url);
        }
    }

    /**
     * Runs a GET with the same param and header handling as HttpGet and delivers the decoded
     * Bitmap through myBitmapFileCallback.
     */
    public void DownLoadBitmap(String url, String path, List<HttpParams>get, List<HttpParams>head){
        GetBuilder getBuilder= OkHttpUtils.get();
        getBuilder.url(url);
        if (get!=null) for (HttpParams p:get) getBuilder.addParams(p.getKey(),p.getValue());
        if (head!=null)for (HttpParams p:head)getBuilder.addHeader(p.getKey(),p.getValue());
        getBuilder.build().execute(new myBitmapFileCallback());
    }

    public void setFileCallback(MyFileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }

    private MyFileCallback fileCallback;

    private myBitmapCallback bitmapCallback;

    public void setBitmapCallback(myBitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    public void CancelRequest(String url){
        OkHttpUtils.get().url(url).build().cancel();
    }
}
