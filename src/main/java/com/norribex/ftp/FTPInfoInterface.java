/*
 * Callback that receives one true-or-false result for an upload.
 */
package com.norribex.ftp;

public interface FTPInfoInterface {
	void upLoadState(boolean succese);
}
