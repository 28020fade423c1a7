package com.norribex.ftp;

import com.velvonex.Tools.log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * One FTP session on commons-net for CEMFTPClient: connect to port 21 of the camera, log in
 * anonymously, send files in binary passive mode, then log out.
 */
public class FTPClientFunctions {
	private static final int FTP_PORT = 21;
	private FTPClient ftpClient = new FTPClient();

	/**
	 * Connects and logs in as anonymous, then sets binary transfers and passive mode. Returns
	 * false when any step fails, leaving no connection open.
	 */
	public boolean ftpConnect(String host) {
		try {
			ftpClient.connect(host, FTP_PORT);
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
					&& ftpClient.login("anonymous", "anonymous@")) {
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				ftpClient.enterLocalPassiveMode();
				return true;
			}
			ftpClient.disconnect();
		} catch (Exception e) {
			log.e("ftp连接失败:" + e.getMessage());
			try {
				ftpClient.disconnect();
			} catch (Exception e1) {
			}
		}
		return false;
	}

	/**
	 * Stores the local file in the server's current folder under its own name. Returns false when
	 * the file cannot be read or the server refuses it.
	 */
	public boolean ftpUpload(String srcFilePath) {
		File file = new File(srcFilePath);
		try (InputStream in = new FileInputStream(file)) {
			return ftpClient.storeFile(file.getName(), in);
		} catch (Exception e) {
			log.e("ftp上传失败:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Logs out and closes the connection. Returns false when either step fails.
	 */
	public boolean ftpDisconnect() {
		try {
			ftpClient.logout();
			ftpClient.disconnect();
			return true;
		} catch (Exception e) {
			log.e("ftp断开失败:" + e.getMessage());
			return false;
		}
	}
}
