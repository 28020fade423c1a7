/*
 * Downloads a file from a URL into the default folder from IRPrefsClass on a background thread,
 * then passes the saved path to IrImageShare.SaveBitmapJpg. getInstance hands out one shared
 * instance, and each DownFile call starts its own thread running downFile, so several downloads
 * can run at once. Errors are only logged.
 */
package com.velvonex.irimage.download;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrImageShare;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileForWeb {
    private static DownFileForWeb _ins = null;
    private boolean downFileState;
    private HttpURLConnection conn;

    private DownFileForWeb() {

    }

    public static DownFileForWeb getInstance() {
        // Created on the first call and reused afterwards.
        if (_ins == null) {
            _ins = new DownFileForWeb();
        }
        return _ins;
    }

    /**
     * Returns at once; the work runs on a new thread started for this call.
     */
    public void DownFile(final String fileurl, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downFile(fileurl, fileName);
            }
        }).start();
    }

    private void downFile(String url, String fileName) {
        try {
            log.e(url + "开始下载文件：" + fileName);
            long time = System.currentTimeMillis();
            URL url1 = new URL(url);
            // Local to this download, as is its end flag, so downloads running together stay apart.
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.connect();
            //获取文件大小
            int filesize = conn.getContentLength();
            //获取输入流
            InputStream is = conn.getInputStream();
            //开始下载
            File f = new File(IRPrefsClass.getInstance().getDefaulPath(), fileName);
            log.e("文件路径："+f.toString());
            // An older file of the same name is removed before the new one is written.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fput = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int len = 0;
            boolean downFileState = false;
            while (!downFileState) {
                len = is.read(buffer);
                // read returns -1 at end of stream, which ends the loop and hands the file path to
                // SaveBitmapJpg.
                if (len <= 0) {
                    log.e("下载完成:" + (System.currentTimeMillis() - time));
                    downFileState = true;
                    IrImageShare.SaveBitmapJpg(f.toString());
                    break;
                }
                fput.write(buffer, 0, len);
            }
            fput.close();
            is.close();
        } catch (Exception e) {
            log.e("下载异常:" + e.getMessage());
        }
        log.e("下载退出");
    }
}
