package com.norribex.DownLoadServer;

/**
 * One download thread's record as ThreadDAO stores it: the download path, the thread's id and the
 * number of bytes that thread has finished.
 */
public class ThreadInfo {
	public int thread_id;
	public String path;
	public int finished;

	public ThreadInfo(int thread_id, String path, int finished) {
		this.thread_id = thread_id;
		this.path = path;
		this.finished = finished;
	}
}
