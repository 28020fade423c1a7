/*
 * Runs the same checks on two overlay view classes that share a name but live in different
 * packages. Each view gets a draw reference rectangle and setPointTemp calls. The test then checks
 * what reaches a recording CEMDrawChangeCallback and what render paints into a 640x480 bitmap.
 * checkCallbacks holds the shared assertions, and a PointTemp lambda adapts each class's
 * setPointTemp. For the second class, the H and L labels are also located by scanning pixels, and
 * the H label is shown to redraw when the maximum changes.
 */
package com.norribex.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.norribex.ir.edit.view.wifi.CEMDrawChangeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Both live overlays follow setDrawRef and setPointTemp in what they draw and report. */
@RunWith(RobolectricTestRunner.class)
public class EditWifiDrawViewTest {

	/**
	 * Copies each RectF so that later changes to the passed object cannot alter entries already
	 * recorded.
	 */
	static class Changes implements CEMDrawChangeCallback {
		final List<RectF> rects = new ArrayList<>();
		final List<String> temps = new ArrayList<>();
		final List<Integer> colors = new ArrayList<>();
		public void RectChange(RectF rf) { rects.add(new RectF(rf)); }
		public void TempChange(float max, float min) { temps.add(max + "/" + min); }
		public void ColorIndexChange(int index) { colors.add(index); }
	}

	/**
	 * Lays the view out at 640x480 before drawing so it has a size, then returns the drawn pixels.
	 */
	private static Bitmap render(View v) {
		v.layout(0, 0, 640, 480);
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Whether a bright opaque (label text) pixel lies in the box. */
	private static boolean textIn(Bitmap b, int x0, int y0, int x1, int y1) {
		// Scans the half-open box from x0 to x1 and y0 to y1, counting a pixel only if its alpha
		// and red are both above 200.
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (Color.alpha(b.getPixel(x, y)) > 200 && Color.red(b.getPixel(x, y)) > 200)
					return true;
		return false;
	}

	/** Calls and checks shared by both classes; set runs setPointTemp(c, max, min, 1, mode, color). */
	interface PointTemp {
		void set(float max, float min, int mode, int color);
	}

	private static void checkCallbacks(Changes ch, PointTemp pt, float maxY, float minY) {
		assertEquals(new RectF(0, 0, 640, 480), ch.rects.get(0));
		assertEquals(38, maxY, 1e-3); // 480 * 0.1 - 10
		assertTrue(minY > 432);
		pt.set(45.5f, 20, 2, 5);
		// In mode 2, a 480-px square is centred in the 640-px width, so (640 − 480)/2 = 80 gives
		// 80..560.
		assertEquals(new RectF(80, 0, 560, 480), ch.rects.get(1)); // mode 2: centred square
		// The temperatures are reported on every call, but the colour index stays 5, so no second
		// colour entry is made.
		pt.set(46, 21, 2, 5);
		assertEquals(List.of("45.5/20.0", "46.0/21.0"), ch.temps);
		assertEquals(List.of(5), ch.colors); // only a changed index is reported
	}

	@Test
	public void j14OverlaysFollowDrawRefAndPointTemp() {
		Application app = RuntimeEnvironment.getApplication();
		Changes ch = new Changes();
		com.norribex.ir.edit.view.wifi.CEMWifiDrawView a = new com.norribex.ir.edit.view.wifi.CEMWifiDrawView(app);
		a.setDrawChangCallback(ch);
		a.setDrawRef(new RectF(0, 0, 640, 480));
		checkCallbacks(ch, (max, min, mode, color) -> a.setPointTemp(30, max, min, 1, mode, color), a.getMaxTempY(), a.getMinTempY());
		Bitmap b = render(a);
		// The square's left edge is drawn at x 80 and its right edge at 559, just inside 560; x 1
		// lies outside the frame.
		assertEquals(Color.BLUE, b.getPixel(80, 240)); // frame of the draw rectangle
		assertEquals(Color.BLUE, b.getPixel(559, 240));
		assertNotEquals(Color.BLUE, b.getPixel(1, 240));

		Changes ch2 = new Changes();
		CEMWifiDrawView w = new CEMWifiDrawView(app);
		w.setDrawChangCallback(ch2);
		w.setDrawRef(new RectF(0, 0, 640, 480));
		checkCallbacks(ch2, (max, min, mode, color) -> w.setPointTemp(30, max, min, 1, mode, color), w.getMaxTempY(), w.getMinTempY());
		b = render(w);
		assertEquals(Color.BLUE, b.getPixel(80, 240));
		// H: label 75 px left of the square's right edge (560), baseline 97.5; L: label baseline 397.5
		assertTrue(textIn(b, 485, 85, 560, 98));
		assertTrue(textIn(b, 485, 385, 560, 398));
		assertFalse(textIn(b, 561, 85, 640, 98));
		// The 75x14 box at (485,85) covers the H label. Setting the maximum to 123.4 must change
		// these pixels, which shows the label is redrawn from setPointTemp.
		int[] before = new int[75 * 14], after = new int[75 * 14];
		b.getPixels(before, 0, 75, 485, 85, 75, 14);
		w.setPointTemp(30, 123.4f, 21, 1, 2, 5);
		render(w).getPixels(after, 0, 75, 485, 85, 75, 14);
		assertFalse(java.util.Arrays.equals(before, after));
	}
}
