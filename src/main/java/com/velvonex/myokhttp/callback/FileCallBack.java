/*
 * Saves a response body to a file in a chosen directory and reports download progress, serving as
 * the Callback<File> parse step.
 */
package com.velvonex.myokhttp.callback;

import com.velvonex.myokhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 文件下载回调
 */
public abstract class FileCallBack extends Callback<File>
{
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response,int id,String url) throws Exception
    {
        return saveFile(response,id,url);
    }

    /**
     * Streams the body in 2048-byte chunks to destFileName inside destFileDir, creating the
     * directory first if it is missing; an existing file with that name is overwritten.
     */
    public File saveFile(Response response,final int id,final String url) throws IOException
    {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try
        {
            is = response.body().byteStream();
            final long total = response.body().contentLength();

            File dir = new File(destFileDir);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            long sum = 0;
            // After each chunk the running total is copied into finalSum, because the anonymous
            // Runnable can capture only effectively final values. Progress is finalSum / total:
            // 1024 of 4096 bytes gives 0.25, and an unknown length reported as -1 gives negative
            // values.
            while ((len = is.read(buf)) != -1)
            {
                sum += len;
                fos.write(buf, 0, len);
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inProgress(finalSum * 1.0f / total, total, id,url);
                    }
                });
            }
            fos.flush();
            return file;
        } finally
        {
            // Cleanup runs on both success and failure; close errors are ignored so that any copy
            // exception still reaches the caller.
            try
            {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (fos != null) fos.close();
            } catch (IOException e)
            {

            }

        }
    }



}
