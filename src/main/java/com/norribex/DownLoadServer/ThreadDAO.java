/*
 * Contract for storing per-thread download progress records, keyed by download path and thread id,
 * each holding a finished count that can be updated.
 */
package com.norribex.DownLoadServer;

import java.util.List;

public interface ThreadDAO {
	/** 设置数据 */
	public void insertThread(ThreadInfo info);

	/** 获取数据 */
	public List<ThreadInfo> getThreads(String path);

	/** 获取数据是否存在 */
	public boolean isExists(String path, int thread_id);

	/** 更新数据 */
	public void updateThread(String path, int thread_id, int finished);

	/** 删除数据 */
	public void deleteThread(String path);

}
