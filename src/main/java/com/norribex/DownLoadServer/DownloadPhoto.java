/*
 * Starts an asynchronous download of one URL into a given file with Volley and logs when it
 * begins, finishes or fails; the method returns at once and reports no result to its caller.
 */
package com.norribex.DownLoadServer;

import android.content.Context;

import com.android.volley.FileRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.velvonex.Tools.log;

import java.io.File;

public class DownloadPhoto {

	public void downLoadFile(final Context ctx, final String url,
			final File file) {
		log.e(url + "准备下载文件：" + file);
		// Each call builds its own request queue, stopped once its request ends.
		final RequestQueue mQueue = Volley.newRequestQueue(ctx);
		FileRequest download_request = new FileRequest(url, file,
				new Response.Listener<File>() {

					@Override
					public void onResponse(File response) {
						log.e("文件下载完成");
						// Stopping here leaves the queue idle once its single download has
						// succeeded.
						mQueue.stop();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						log.e(error + "文件下载错误：" + error.getMessage());
						// A failed download also stops the queue, so it does not keep running.
						mQueue.stop();
					}
				});
		mQueue.add(download_request);
		mQueue.start();
	}
}
