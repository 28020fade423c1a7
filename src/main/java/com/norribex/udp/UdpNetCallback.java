package com.norribex.udp;

/**
 * Called on a background thread once discovery and connection attempts finish.
 */
public interface UdpNetCallback {
	
	/**
	 * 搜索到UDP设备
	 * @param IP
	 * @param success
	 */
	public void onUdpDeviceConnect(String IP,boolean success);

}
