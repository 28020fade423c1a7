package com.norribex.udp;

import com.norribex.seek.socket.SEEKWIFI;
import com.velvonex.Tools.log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Discovery: broadcast CMD_DISCOVER to port 18889, take the sender of the first reply on 18888 as
 * the device, then connect.
 */
public class SeekIRUDP {
	// 单例类
	private static SeekIRUDP instance = null;
	private DatagramSocket udpSendSocket = null;
	private int UDP_PORT_SEND=18889;
	private int UDP_PORT_RECEIVE=18888;
	// ms that the search waits for a device to answer
	private static final int RECEIVE_TIMEOUT=5000;

	private UdpNetCallback udpNetCallback;

	private String mGetIp="";

	private SeekIRUDP()
	{

	}

	public static SeekIRUDP getInstance() {

		if (instance == null) {
			instance = new SeekIRUDP();
		}
		return instance;
	}

	public void Close() {

		if (udpSendSocket != null) {
			udpSendSocket.close();
		}
		instance = null;


	}
	public void sendUdp() {
		log.e("-----sendUdp");

		new Thread(){
			@Override
			public void run() {
				try {
					String ip = getBroadcast();
					log.e("getBroadcast:" + ip);
					InetAddress hostAddress = InetAddress.getByName(ip);
					// Created once and reused by later sends. It is bound to the receive port so
					// the reply lands on the socket recUdp reads; it is kept only once bound.
					if(udpSendSocket==null){
						//这里需要绑定一个端口，这个端口可以收到远程发送过来的数据
						DatagramSocket socket = new DatagramSocket(null);
						// Reuse must be set before binding, which is why the socket is created
						// unbound.
						socket.setReuseAddress(true);
						socket.bind(new InetSocketAddress(UDP_PORT_RECEIVE));
						udpSendSocket = socket;
					}

					//把我们的消息封装到数据包中
					DatagramPacket packet = new DatagramPacket("CMD_DISCOVER".getBytes(), "CMD_DISCOVER".getBytes().length,hostAddress, UDP_PORT_SEND);
					//发送数据包
					log.e("udpSendSocket.send");
					udpSendSocket.send(packet);
					// Reached only after a successful send; any earlier exception means no receive
					// and the callback is told of the failure at once.
					recUdp();
				} catch (Exception e) {
					//这里捕获到任何异常就说明发送失败
					log.e("UDP 发送失败：" + e.getMessage());
					if(udpNetCallback!=null)
						udpNetCallback.onUdpDeviceConnect(mGetIp, false);

				}


			}
		}.start();
	}

	//接收UDP广播，然后发起TCP连接
	public void recUdp() {
		log.e("recUdp");

		new Thread(){
			@Override
			public void run() {
				byte[] buf=new byte[1024];
				DatagramPacket dp=new DatagramPacket(buf,1024);
				log.e("接收UDP广播");
				boolean connectdevice = false;
				try {

					// Waits up to RECEIVE_TIMEOUT for one datagram; only its sender address is used.
					udpSendSocket.setSoTimeout(RECEIVE_TIMEOUT);
					udpSendSocket.receive(dp);
					log.e("收到UDP广播");
					mGetIp = dp.getAddress().getHostAddress();

					log.e("GETIP:" + mGetIp);

					//连接设备
					 int numIndex=0;
					 // At most six attempts: the first plus five retries, each retry preceded by a
					 // 300 ms sleep.
					 do {
						if(!SEEKWIFI.getInstance().isConnect())
						{
							log.e("连接设备。。。");
							connectdevice = SEEKWIFI.getInstance().ConnectWifiDevice(mGetIp);
							log.e("连接设备状态："+connectdevice);
						}
						else{
							connectdevice=true;
						}

						if (!connectdevice) {
							if (numIndex<5){
								numIndex++;
								log.e(numIndex+"连接失败，重新连接");
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}else{
								log.e("连接失败，退出");
								break;
							}
						}

					}while (!connectdevice);


				} catch (IOException e) {
					e.printStackTrace();
				}

				// This runs on the receiving thread even after a failed or timed-out receive.
				// Success is then false and the IP is the previous value.
				if(udpNetCallback!=null)
					udpNetCallback.onUdpDeviceConnect(mGetIp,connectdevice );

			}
		}.start();

	}

	public void setUdpNetCallback(UdpNetCallback callback)
	{
		this.udpNetCallback=callback;
	}


	public static String getBroadcast() throws SocketException {
		System.setProperty("java.net.preferIPv4Stack", "true");
		for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements();) {
			NetworkInterface ni = niEnum.nextElement();
			if (!ni.isLoopback()) {
				for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
					if (interfaceAddress.getBroadcast() != null) {
						// Drops the leading "/" of InetAddress.toString(). Returns null if no
						// interface has a broadcast address.
						return interfaceAddress.getBroadcast().toString().substring(1);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 获得设备IP
	 * @return
	 */
	public String getDeviceIP()
	{
		return mGetIp;
	}
	


}
