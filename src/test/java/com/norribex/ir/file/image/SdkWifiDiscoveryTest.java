package com.norribex.ir.file.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norribex.seek.socket.DownLoadModel;
import com.norribex.seek.socket.IRFileInfo;
import com.norribex.seek.socket.IRReadFileInfoCallback;
import com.norribex.seek.socket.SEEKWIFI;
import com.norribex.thermwifi.network.ThermerTcp;
import com.norribex.udp.SeekIRUDP;

import org.junit.Assume;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The search screen finds the camera stand-in by broadcast, connects it and returns its
 * address. Broadcasts, so it runs only in the network namespace that stubs/discovery/bin/java
 * makes (pom.xml's wifi-discovery execution).
 */
@RunWith(RobolectricTestRunner.class)
@Category(SdkWifiDiscoveryTest.class)
public class SdkWifiDiscoveryTest {

	@Test
	public void searchConnectsTheAnsweringCamera() throws Exception {
		Assume.assumeTrue("only inside the test's network namespace", System.getenv("SEEK_TEST_NETNS") != null);
		String camera = System.getenv("SEEK_TEST_CAMERA_IP");
		IRWIFIActivitySeek activity = Robolectric.buildActivity(IRWIFIActivitySeek.class).setup().get();
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(camera, shadowOf(activity).getResultIntent().getStringExtra(IRWIFIActivitySeek.EXTRA_DEVICE_IP));
		assertTrue(SEEKWIFI.getInstance().isConnect());
		assertEquals("rtsp://" + camera + "/stream0", new ThermerTcp(activity).getVideoAddress());

		// the SDK talks to the answering camera, not to a default address
		LinkedBlockingQueue<IRFileInfo> photos = new LinkedBlockingQueue<>();
		SEEKWIFI.getInstance().setOnFileInfoCallback(new IRReadFileInfoCallback() {
			@Override
			public void IRTakePhoto(IRFileInfo info) {
				photos.add(info);
			}

			@Override
			public void onWifiFileList(List<DownLoadModel> fileList) {
			}
		});
		SEEKWIFI.getInstance().TakeDevPhoto();
		assertTrue(photos.poll(5, TimeUnit.SECONDS).FileUrl.startsWith("http://" + camera + "/"));
	}

	/** Each search reports once, also when its port is taken or no device answers. */
	@Test
	public void searchReportsABusyPortAndASilentNetwork() throws Exception {
		Assume.assumeTrue("only inside the test's network namespace", System.getenv("SEEK_TEST_NETNS") != null);
		SeekIRUDP.getInstance().Close();
		SeekIRUDP udp = SeekIRUDP.getInstance();
		LinkedBlockingQueue<Boolean> found = new LinkedBlockingQueue<>();
		udp.setUdpNetCallback((ip, success) -> found.add(success));
		try (DatagramSocket busy = new DatagramSocket(18888)) {
			udp.sendUdp();
			assertEquals(Boolean.FALSE, found.poll(5, TimeUnit.SECONDS));
		}
		// a socket that no device answers on: the wait ends as not found
		ReflectionHelpers.setField(udp, "udpSendSocket", new DatagramSocket(0, InetAddress.getLoopbackAddress()));
		udp.recUdp();
		assertEquals(Boolean.FALSE, found.poll(15, TimeUnit.SECONDS));
		udp.Close();
	}
}
