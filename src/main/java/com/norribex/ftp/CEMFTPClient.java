package com.norribex.ftp;

import com.velvonex.Tools.log;

public class CEMFTPClient {
	private String FTP_SERVER="192.168.100.1";
	public void setServer(String server) {
		FTP_SERVER = server;
	}
	private static CEMFTPClient ins;

	public static CEMFTPClient getInstance() {
		if (ins == null) {
		
			ins = new CEMFTPClient();
		}
		return ins;
	}

	private CEMFTPClient() {

	}

	private FTPInfoInterface callback;
	private FTPClientFunctions ftpClient;
	private String sourceFilePath1 = "";
	private String sourceFilePath2 = "";

	public void setFtpStateCallback(FTPInfoInterface pcallback) {
		callback = pcallback;
	}

	/**
	 * Runs on a new thread with its own connection and the paths it was given, so calls made
	 * together do not mix. The second file is sent only if the first succeeds.
	 */
	public void upFile(final String Path1, final String Path2) {
		sourceFilePath1 = Path1;
		sourceFilePath2 = Path2;
		new Thread(new Runnable() {
			@Override
			public void run() {
				FTPClientFunctions ftpClient = new FTPClientFunctions();
				if (ftpClient.ftpConnect(FTP_SERVER)) {
					boolean state = ftpClient.ftpUpload(Path1);
					if (state) {
						state = ftpClient.ftpUpload(Path2);
					}
					// Called on the upload thread with one result for both files; a failed
					// connection reports false.
					if (callback != null) {
						callback.upLoadState(state);
					}
					if (state) {
						log.e("上传成功");
					} else {
						log.e("上传失败");
					}
					if (ftpClient.ftpDisconnect()) {
						log.e("关闭ftp连接成功");
					}else{
						log.e("关闭ftp连接失败");
					}
				} else {
					log.e("连接ftp服务器失败");
					if (callback != null) {
						callback.upLoadState(false);
					}
				}
			}
		}).start();

	}

}
