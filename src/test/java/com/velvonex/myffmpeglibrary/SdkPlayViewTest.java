package com.velvonex.myffmpeglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MyPlayView / MyFFPlayView / PoePlayer against the decoder stand-in (stubs/fplayer).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPlayViewTest {

	/** Shows a MyPlayView of the size in an activity; the system then reports its surface. */
	private static MyPlayView show(int width, int height) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyPlayView view = new MyPlayView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
		MyFFPlayView ff = (MyFFPlayView) view.getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(ff).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(ff.getHolder());
		}
		return view;
	}

	@Test
	public void playUrlSizesTheViewAndPreviews() throws Exception {
		MyPlayView view = show(800, 1200);
		MyFFPlayView ff = (MyFFPlayView) view.getChildAt(0);
		List<String> events = new CopyOnWriteArrayList<>();
		view.setfFmpegPlayCallback(new FFmpegPlayCallback() {
			@Override
			public void onPrepare(int width, int height) {
				events.add(width + "x" + height);
			}

			@Override
			public void showRect(RectF rectF) {
				events.add(rectF.toShortString());
			}
		});
		AtomicInteger frames = new AtomicInteger();
		AtomicInteger pixel = new AtomicInteger();
		CountDownLatch closed = new CountDownLatch(1);
		view.setOnPreviewListener(bitmap -> {
			if (frames.incrementAndGet() == 1) {
				pixel.set(bitmap.getPixel(3, 5));
				// closed on the frame thread: Close recycles the frame bitmap
				view.Close();
				closed.countDown();
			}
		});
		List<Integer> errors = new CopyOnWriteArrayList<>();
		view.setOnPlayErrListener(errors::add);

		view.PlayURL("rtsp://127.0.0.1/stream0");
		view.PlayURL("rtsp://127.0.0.1/stream0");
		shadowOf(Looper.getMainLooper()).idle();
		// 640x480 in 800x1200: scaled to 800x600, centred vertically
		assertEquals(List.of("640x480", "[0.0,300.0][800.0,900.0]"), events);
		assertEquals(600, ff.getLayoutParams().height);
		assertEquals(640, view.getVideoWidth());

		assertTrue(closed.await(5, TimeUnit.SECONDS));
		// frame 0 at (3,5) holds the bytes 3, 5, 8, 255 (red and blue order is the host's)
		assertEquals(5, Color.green(pixel.get()));
		assertEquals(11, Color.red(pixel.get()) + Color.blue(pixel.get()));
		assertEquals(255, Color.alpha(pixel.get()));
		Thread.sleep(300);
		assertEquals(1, frames.get());
		assertTrue(errors.isEmpty());
		// after Close the same address (the camera's never changes) plays again
		view.PlayURL("rtsp://127.0.0.1/stream0");
		assertEquals("640x480", events.get(events.size() - 1));

		// an url the decoder cannot open
		view.PlayURL("stream0");
		assertEquals(List.of(-1), errors);
		view.Close();
		// a frame that the decoder hands on after Close finds no bitmap and is dropped
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ff, "mPlayer"), "onPreview",
				ClassParameter.from(ByteBuffer.class, ByteBuffer.allocateDirect(640 * 480 * 4)));
	}

	@Test
	public void landscapeVideoIsCentredInTheViewHeight() {
		RuntimeEnvironment.setQualifiers("+land");
		MyPlayView view = show(1400, 900);
		view.PlayURL("rtsp://127.0.0.1/stream0");
		shadowOf(Looper.getMainLooper()).idle();
		// 640x480 in 1400x900: scaled to 1200x900, which fills the height
		assertEquals(0f, ((MyFFPlayView) view.getChildAt(0)).getVideoShowRect().top, 0);
		view.Close();
	}
}
