/*
 * Updates the image library. Showing it fetches an index page with Volley and takes file names
 * from its links. A notice dialog then asks the user, and on consent a worker thread downloads
 * every listed file not yet in the default folder while a progress dialog is shown. The worker
 * reaches the UI only through mHandler: code 1 sets the title to the file count, 2 sets the
 * percent, and 3 (all done) and 4 (an error) close the dialog and report the folder to the
 * callback. The cancel button sets canceldown, which the worker checks between reads and between
 * files.
 */
package com.velvonex.irimage.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.ui.MyDialog;
import com.ht.ir.file.imagepro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
    红外镜头分辨率图片库下载显示类
 */
public class IR_ImageDown extends MyDialog {
    private AlertDialog.Builder builder;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    private Thread downLoadThread;
    private Context context;
    /**
     * Ids of the progress bar and its percent text inside layoutID.
     */
    private int[] viewID;
    private int layoutID;
    /**
     * Serves both as the index page and as the base that each file name is appended to.
     */
    private String imageUrl;
    /**
     * Filled on the UI thread by the index response, then read by the worker thread.
     */
    private List<String> imagelist;
    /**
     * Written by the cancel button on the UI thread and read by the worker; volatile so the worker
     * sees the change.
     */
    private volatile boolean canceldown;
    private TextView ProgressBartext;
    public IR_ImageDown(Context context) {
        super(context);
        this.context = context;
        imageUrl = context.getString(R.string.app_library_url);
        imagelist = new ArrayList<String>();
        viewID = new int[]{R.id.progress, R.id.ProgressBartext};
        layoutID = R.layout.updata_app;
    }

    /**
     * Showing starts the download: the index is fetched and the notice dialog then asks the user.
     */
    @Override
    public void show() {
        downlist();
    }

    private void downlist() {
        // Each fetch has its own queue, stopped once its request ends.
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(imageUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        imagelist.clear();
                        // Takes the text of each single-quoted href, e.g. <a
                        // href='img/ab_320.jpg'> gives img/ab_320.jpg, which the next line cuts to
                        // ab_320.jpg after the last slash. Names of five characters or fewer are
                        // skipped, such as the empty name left by a link ending in a slash.
                        // Double-quoted hrefs do not match.
                        String regex = "<a href='(.*?)'";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(response);
                        while (m.find()) {
                            String url = m.group(1);
                            url = url.substring(url.lastIndexOf("/") + 1);
                            if (url != null && url.length() > 5) {
                                imagelist.add(url);
                            }
                        }
                        // The notice is shown after every successful fetch, whatever number of
                        // names was found.
                        showNoticeDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // A failed fetch shows no dialog; only this preference is set.
                        IRPrefsClass.getInstance().SaveAppFirstRun(true);
                    }
                });
        queue.add(stringRequest);
    }


    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {

            // Cancel also ends the list, so no further file is started.
            for (int i = 0; i < imagelist.size() && !canceldown; i++) {
                File f = null;
                try {
                    // Code 1 carries the 1-based position and the name, e.g. arg1 3 and ab_320.jpg
                    // for the third file.
                    Message msg1 = new Message();
                    msg1.what = 1;
                    msg1.arg1 = i + 1;
                    msg1.obj = imagelist.get(i);
                    mHandler.sendMessage(msg1);
                    URL url = new URL(imageUrl + imagelist.get(i));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    f = new File(IRPrefsClass.getInstance().getDefaulPath(), imagelist.get(i));
                    // A file already present is skipped without reading it, which is why a
                    // cancelled or failed file has to be deleted: a partial one would otherwise be
                    // skipped on every later run.
                    if (!f.exists()) {
                        FileOutputStream fos = new FileOutputStream(f);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        do {
                            // Cancel is checked before each 1024-byte read; the part of a
                            // cancelled file is removed below.
                            if (canceldown) {
                                break;
                            }
                            int numRead = is.read(buf);
                            count += numRead;
                            Message msg = new Message();
                            // Percent of getContentLength read so far, e.g. 51200 of 102400 bytes
                            // gives 50; a message is sent for every read, including the final one.
                            msg.arg1 = (int) (count * 1.0F / length * 100);
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                            if (numRead <= 0) {
                                break;
                            }
                            fos.write(buf, 0, numRead);
                        } while (true);
                        fos.close();
                        is.close();
                        if (canceldown) {
                            f.delete();
                        }
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    // Code 4 goes to the handler's default branch, which closes the dialog and
                    // calls the callback, while this loop goes on with the next file.
                    Message msg1 = new Message();
                    msg1.obj = e.getMessage();
                    msg1.what = 4;
                    mHandler.sendMessage(msg1);
                    e.printStackTrace();
                } catch (IOException e) {
                    // A file that failed partway is removed, so the next run downloads it again.
                    if (f != null) {
                        f.delete();
                    }
                    Message msg1 = new Message();
                    msg1.obj = e.getMessage();
                    msg1.what = 4;
                    mHandler.sendMessage(msg1);
                    e.printStackTrace();
                }
            }
            // On cancel no code 3 is sent: the button has already closed the dialog, and the
            // callback is not called.
            if (!canceldown) {
                Message msg1 = new Message();
                msg1.what = 3;
                mHandler.sendMessage(msg1);
            }
        }
    };
    /**
     * Built without a Looper, so it runs on the thread that creates this dialog, which must have
     * one; all widget updates go through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // e.g. the title text followed by 3/10 ab_320.jpg.
                    downloadDialog.setTitle(getContext().getString(R.string.about_updataImageLibrarydownload) + msg.arg1 + "/" + imagelist.size() + " " + msg.obj.toString());
                    break;
                case 2:
                    mProgress.setProgress(msg.arg1);
                    ProgressBartext.setText(msg.arg1 + "%");
                    break;
                default:
                    // Reached by codes 3 and 4.
                    downloadDialog.dismiss();
                    if(callback!=null){
                        callback.onPath(IRPrefsClass.getInstance().getDefaulPath());
                    }
                    break;
            }
        }
    };

    private void download() {
        // With no names, no thread is started.
        if (imagelist.size() > 0) {
            downLoadThread = new Thread(mdownApkRunnable);
            downLoadThread.start();
        }
    }

    /**
     * Binds mProgress, ProgressBartext and downloadDialog before download starts the worker,
     * because the handler uses them for the worker's first messages.
     */
    private void showDownloadDialog() {

        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.about_updataImageLibrarydownload);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(layoutID, null);
        mProgress = (ProgressBar) v.findViewById(viewID[0]);
        ProgressBartext = (TextView) v.findViewById(viewID[1]);
        builder.setView(v);
        builder.setNegativeButton(R.string.info_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                canceldown = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        download();
    }

    /***
     * 显示图片库更新提示框
     */
    private void showNoticeDialog() {
        // The download button closes this notice and opens the progress dialog; the cancel button
        // only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.about_updataImageTitle);
        builder.setMessage(R.string.about_updataImageLibrary);
        // 更新
        builder.setPositiveButton(R.string.about_download, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        //以后再说
        builder.setNegativeButton(R.string.info_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Any exception from creating or showing the notice is ignored, and nothing else is shown.
        try {
            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * onPath receives the default folder path once the download finishes or hits an error.
     */
    public interface DownImageCallback{
        void onPath(String path);
    }
    private DownImageCallback callback;
    /**
     * Optional; when none is set, the handler skips the call.
     */
    public void setOnDownCallback(DownImageCallback callback){
        this.callback = callback;
    }
}
