/*
 * Drives the SEEKWIFI singleton both through ThermerTcp and directly, checking connect, settings,
 * frame parsing, photo and file-list callbacks, and disconnect. Callbacks feed thread-safe lists
 * and blocking queues that the test polls with timeouts, because frames and file events arrive on
 * other threads. The @After step disconnects, releases, and joins the threads started by the
 * release, so the singleton is idle before the next test uses it.
 */
package com.norribex.thermwifi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norribex.seek.socket.DownLoadModel;
import com.norribex.seek.socket.IRFaceIn;
import com.norribex.seek.socket.IRFileInfo;
import com.norribex.seek.socket.IRReadFileInfoCallback;
import com.norribex.seek.socket.IrRealtimeData;
import com.norribex.seek.socket.NetState;
import com.norribex.seek.socket.SEEKWIFI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * ThermerTcp and SEEKWIFI against the camera stand-in (stubs/seekwifi).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWifiCameraTest {

	/**
	 * Tolerance for comparing parsed temperatures with expected values.
	 */
	private static final float AD = 1 / 64f;

	@After
	public void release() throws InterruptedException {
		SEEKWIFI.getInstance().DisConnectWifiDevice();
		// ReleaseRes releases on a thread of its own: wait for it before the next test registers.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SEEKWIFI.getInstance().ReleaseRes();
		// Only threads absent from the snapshot taken before ReleaseRes are joined, and each join
		// waits at most 5 s, so one stuck thread cannot hang the suite.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				t.join(5000);
			}
		}
	}

	@Test
	public void thermerTcpRunsTheCamera() throws Exception {
		ThermerTcp tcp = new ThermerTcp(RuntimeEnvironment.getApplication());
		SEEKWIFI sdk = SEEKWIFI.getInstance();
		List<NetState> states = new CopyOnWriteArrayList<>();
		LinkedBlockingQueue<IrRealtimeData> frames = new LinkedBlockingQueue<>();
		LinkedBlockingQueue<Object> files = new LinkedBlockingQueue<>();
		tcp.setNetWorkStateCallback(states::add);
		tcp.setRealTimeCallback(frames::add);
		sdk.setOnFileInfoCallback(new IRReadFileInfoCallback() {
			@Override
			public void IRTakePhoto(IRFileInfo info) {
				files.add(info);
			}

			@Override
			public void onWifiFileList(List<DownLoadModel> fileList) {
				files.add(fileList);
			}
		});
		// These modes are set before connecting, and the frame later reports ColorIndex 5, which
		// shows the colour mode survives the connect sequence.
		tcp.setVideoMode(2);
		tcp.setColorMode(5);

		// connect: NetWorkState(1) tells ThermerTcp's listener and runs width -> height -> palette/mode
		assertTrue(sdk.ConnectWifiDevice("127.0.0.1"));
		assertEquals(List.of(NetState.Connect), states);
		assertTrue(tcp.isOpendevice());
		// Width and height come from the camera during connect, here 256x192.
		assertEquals(256, tcp.getIRWidth());
		assertEquals(192, tcp.getIRHight());

		tcp.setAlarmTemp(60.5f);
		tcp.setReviseTemp(-1.5f);
		tcp.getAlarmTempCMD();
		tcp.getReviseTempCMD();
		// The CMD calls ask the camera for the stored values, and the getters must then return
		// what was set above.
		assertEquals(60.5f, tcp.getAlarmTemp(), 0);
		assertEquals(-1.5f, tcp.getReviseTemp(), 0);

		// a frame with the point, area and face set here, parsed to IrRealtimeData
		tcp.addPoint(10, 20, 0);
		sdk.setRect(1, 0, 0, 9, 9, true);
		sdk.setFaces(new IRFaceIn[]{new IRFaceIn(7, 100, 50, 120, 80)});
		tcp.setVideoMode(4);
		tcp.startVideo();
		// Waits up to 5 s for the first frame from the frame thread; null would mean no frame
		// arrived.
		IrRealtimeData f = frames.poll(5, TimeUnit.SECONDS);
		assertNotNull(f);
		assertEquals(20f, f.Min, AD);
		assertEquals(45f, f.Max, AD);
		assertEquals(255, f.MaxTemp.X);
		assertEquals(4, f.ImageMode);
		assertEquals(5, f.ColorIndex);
		assertEquals(1, f.IrPoint.size());
		assertEquals(10, f.IrPoint.get(0).X);
		assertEquals(20, f.IrPoint.get(0).Y);
		// The expected values imply a frame rising from 20 at (0,0) by 15 across x 0..255 and by
		// 10 across y 0..191, which also gives Max 45 at x 255. At (10,20) that is 20 + 0.588 +
		// 1.047 ≈ 21.64.
		assertEquals(20 + 15 * 10 / 255f + 10 * 20 / 191f, f.IrPoint.get(0).Temp, AD);
		IrRealtimeData.IRRect r = f.IrRect.get(0);
		assertEquals(9, r.EndX);
		assertEquals(9, r.MaxTempX);
		assertEquals(20f, r.MinTemp, AD);
		assertTrue(r.AvgTemp > r.MinTemp && r.AvgTemp < r.MaxTemp);
		assertEquals(7, f.IrFace.get(0).ID);
		// The same formula at the face's corner (120,80) gives 20 + 7.06 + 4.19 ≈ 31.25.
		assertEquals(20 + 15 * 120 / 255f + 10 * 80 / 191f, f.IrFace.get(0).MaxTemp, AD);
		tcp.stopVideo();
		frames.clear();
		// Once stopVideo has run and the queue is cleared, no further frame may arrive within 400
		// ms.
		assertEquals(null, frames.poll(400, TimeUnit.MILLISECONDS));

		// a photo, then the camera's file list holding it
		sdk.TakeDevPhoto();
		IRFileInfo photo = (IRFileInfo) files.poll(5, TimeUnit.SECONDS);
		// The photo name is IR plus four digits plus .hir, and its URL lies under /DCIM/ on the
		// camera address.
		assertTrue(photo.FileName, photo.FileName.matches("IR\\d{4}\\.hir"));
		assertEquals("http://127.0.0.1/DCIM/" + photo.FileName, photo.FileUrl);
		sdk.getFCameFileType();
		@SuppressWarnings("unchecked")
		List<DownLoadModel> list = (List<DownLoadModel>) files.poll(5, TimeUnit.SECONDS);
		DownLoadModel last = list.get(list.size() - 1);
		assertEquals(photo.FileName, last.fileName);
		assertEquals(photo.FileUrl, last.fileUrl);
		// The new photo is the last list entry, and its position equals its index in the list.
		assertEquals(list.size() - 1, last.position);

		// disconnect through ThermerTcp, once
		tcp.CloseDevice();
		// The second close must not report another state, so the list holds exactly one
		// DisConnect.
		tcp.CloseDevice();
		assertEquals(List.of(NetState.Connect, NetState.DisConnect), states);
		assertFalse(sdk.isConnect());
	}

	@Test
	public void sdkRulesAndErrorPaths() {
		SEEKWIFI sdk = SEEKWIFI.getInstance();
		sdk.InitSDK(RuntimeEnvironment.getApplication());
		List<IrRealtimeData> frames = new CopyOnWriteArrayList<>();
		sdk.setRealTimeDataCallback(frames::add);

		// an address the camera cannot be reached at fails the connect
		assertFalse(sdk.ConnectWifiDevice("no.such.camera"));
		assertFalse(sdk.isConnect());

		// a height of 240 raises a smaller width to 320
		sdk.IRWidth(256);
		sdk.IRHeight(240);
		assertEquals(320, sdk.getIRWidth());

		// frame bytes: unsigned values, max as an offset from min, a line's 22 bytes
		ByteBuffer b = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 0).put((byte) 1).put((byte) 0).put((byte) 0);
		b.putShort((short) 0xF000).putShort((short) 64);
		for (int i = 0; i < 9; i++) {
			b.putShort((short) 2560);
		}
		short[] line = {1, 2, 30, 40, 5, 6, 3200, 7, 8, 2560, 2880};
		for (short s : line) {
			b.putShort(s);
		}
		b.flip();
		sdk.IRRealTimeByte(b);
		IrRealtimeData f = frames.get(0);
		assertEquals(920f, f.Min, 0);
		assertEquals(921f, f.Max, 0);
		assertEquals(0f, f.CenterTemp.Temp, 0);
		IrRealtimeData.IRLine l = f.IrLine.get(0);
		assertEquals(40, l.EndY);
		assertEquals(10f, l.MaxTemp, 0);
		assertEquals(0f, l.MinTemp, 0);
		// The line's average 5 comes from its raw value 2880: 2880/64 − 40 = 5.
		assertEquals(5f, l.AvgTemp, 0);
	}
}
