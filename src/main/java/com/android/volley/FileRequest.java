package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A GET request whose response body is written to the given file on Volley's network thread; the
 * listener then receives that file on the main thread. A failed write is delivered as an error.
 */
public class FileRequest extends Request<File> {
	private final File file;
	private final Response.Listener<File> listener;

	public FileRequest(String url, File file, Response.Listener<File> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.file = file;
		this.listener = listener;
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(response.data);
			out.flush();
			return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			return Response.error(new VolleyError(e));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void deliverResponse(File response) {
		listener.onResponse(response);
	}
}
