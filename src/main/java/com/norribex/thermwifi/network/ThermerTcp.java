/*
 * Wraps the shared SEEKWIFI SDK singleton for a Wi-Fi thermal camera, and the constructor
 * initialises the SDK with the given context. Nearly every method forwards directly to that
 * singleton, so all instances share one device connection and its settings. The one exception is
 * the video URL, which is built from the device IP that the SeekIRUDP discovery singleton records
 * when a device answers its broadcast.
 */
package com.norribex.thermwifi.network;

import android.content.Context;

import com.norribex.seek.socket.NetWorkState;
import com.norribex.seek.socket.SEEKWIFI;
import com.norribex.seek.socket.WifiSerialCallback;
import com.norribex.udp.SeekIRUDP;

public class ThermerTcp {

	private Context context;
	
	private boolean opendevice;
	
	private String devIP;
	
	public ThermerTcp(Context context)
	{
		this.context=context;
		SEEKWIFI.getInstance().InitSDK(context);
	}
	
	public String getVideoAddress()
	{
		// Reads whatever IP discovery last recorded, so the URL points at a device only after a
		// discovery reply has arrived.
		devIP = SeekIRUDP.getInstance().getDeviceIP();
		return "rtsp://"+devIP+"/stream0";
	}

	public boolean isOpendevice() {
		// The flag is refreshed from the SDK on every call instead of being tracked locally, so an
		// SDK-side disconnect shows up here.
		opendevice = SEEKWIFI.getInstance().isConnect();
		return opendevice;
	}
	
	public void startVideo() {
		SEEKWIFI.getInstance().StartVideo();
	}
	
	public void stopVideo()
	{
		SEEKWIFI.getInstance().StopVideo();
	}
	
	

	public void CloseDevice()
	{
		// The flag follows the SDK's link, so repeated calls disconnect at most once.
		if(isOpendevice())
		{
			opendevice=false;
			SEEKWIFI.getInstance().DisConnectWifiDevice();
		}
	}
	
	/**
	 * 获得实时温度数据
	 * @param callback
	 */
	public void setRealTimeCallback(WifiSerialCallback callback)
	{
		SEEKWIFI.getInstance().setRealTimeDataCallback(callback);
	}
	
	/**
	 * 设置通讯回调
	 * @param state
	 */
	public void setNetWorkStateCallback(NetWorkState state)
	{
		SEEKWIFI.getInstance().setOnNetWorkCallback2(state);
	}
	
	/**
	 * 在指定点绘制一个温度显示值
	 * @param x
	 * @param y
	 * @param colorID
	 */
	public void addPoint(int x,int y,int colorID)
	{
		// The SDK takes the colour first, then x and y, so the argument order differs from this
		// method's.
		SEEKWIFI.getInstance().setPoint(colorID, x, y, true);
	}
	
	/**
	 * 获得图像宽度
	 * @return
	 */
	public int getIRWidth()
	{
		return SEEKWIFI.getInstance().getIRWidth();
	}
	
	/**
	 * 获得图像高度
	 * @return
	 */
	public int getIRHight()
	{
		return SEEKWIFI.getInstance().getIRHight();
	}
	
	/**
	 * 设置视频显示样式
	 * @param mode
	 */
	public void setVideoMode(int mode)
	{
		SEEKWIFI.getInstance().setVideoMode(mode);
	}
	
	/**
	 * 设置报警值
	 * @param value
	 */
	public void setAlarmTemp(float value)
	{
		SEEKWIFI.getInstance().setAlarmTempValue(value);
	}
	
	/**
	 * 设置温度校正值
	 * @param value
	 */
	public void setReviseTemp(float value)
	{
		SEEKWIFI.getInstance().setReviseTTempValue(value);
	}
	
	
	/**
	 * 设置伪色彩模式
	 * @param index
	 */
	public void setColorMode(int index)
	{
		SEEKWIFI.getInstance().setColorIndex(index);
	}
	
	/**
	 * 获得报警温度
	 */
	public void getAlarmTempCMD()
	{
		// Only issues the SDK request and returns nothing.
		SEEKWIFI.getInstance().getAlarmTempInfo();
	}
	
	/**
	 * 获得温度校正值
	 */
	public void getReviseTempCMD()
	{
		// Like getAlarmTempCMD, this only sends the request.
		SEEKWIFI.getInstance().getReviseTempInfo();
	}
	
	public float getAlarmTemp()
	{
		return SEEKWIFI.getInstance().getAlarmtemp();
	}
	
	
	public float getReviseTemp()
	{
		return SEEKWIFI.getInstance().getRevisetemp();
	}
	
	
	
	
}
