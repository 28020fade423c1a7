/*
 * Drives the IR editing views inside Robolectric activities with synthetic touches and reads the
 * results back as drawn pixels. The helpers show a view at a fixed size, give it an immutable
 * image, render it into a bitmap and scan it for an exact colour. Events records every
 * BaseEditView callback in arrival order. The IREditView tests cover adding, refusing, dragging,
 * locking and clicking marks, the exported image, line snapping and the Global area. The
 * IR_ColorView tests check the palette order, the temperature drag and a resize, and the last test
 * checks VisibleImage's mask.
 */
package com.norribex.ir.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The measurement editor, its export, the palette bar and the visible-image mask, on views shown in an activity and read back as pixels. */
@RunWith(RobolectricTestRunner.class)
public class EditViewJobsTest {
	private static final int CRIMSON = Color.rgb(220, 20, 60); // drawobj_lock.png
	private static final int GREY = Color.rgb(40, 40, 40);
	private static final int[][] PALETTE = { { 0, 0, 0 }, { 255, 0, 0 }, { 0, 255, 0 }, { 0, 0, 255 } };

	private static <T extends View> T show(T v, int w, int h) {
		// setup takes the activity through to resumed, so the view added below is attached to a
		// window.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(v, new FrameLayout.LayoutParams(w, h));
		// Runs the pending layout so getWidth and getHeight are set before anything draws or
		// touches.
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	private static <T extends uk.co.senab.photoview.PhotoView> T withImage(T v, int w, int h, int color) {
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		show(v, w, h).setImageBitmap(image.copy(Bitmap.Config.ARGB_8888, false)); // immutable, as a decoded file
		// Lets the view process the new bitmap before the tests use it.
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	private IREditView editView() {
		IREditView v = withImage(new IREditView(Robolectric.buildActivity(Activity.class).get()), 160, 120, GREY);
		v.setiRImageSize(160, 120); // image pixels = view pixels
		return v;
	}

	private static Bitmap render(View v) {
		// Sized to the laid-out bounds, so the view must have been shown first.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * Exact ARGB match, so blended edge pixels of a mark do not count.
	 */
	private static boolean has(Bitmap b, int color) {
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color)
					return true;
		return false;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; the last argument is the meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Each list keeps objects in callback order, so assertions can check which marks were reported
	 * and when.
	 */
	static class Events implements BaseEditView.OnOverDrawObjCallback {
		final List<IRDrawBaseObj> drawOver = new ArrayList<>(), moveOver = new ArrayList<>(),
				moved = new ArrayList<>(), clicked = new ArrayList<>();
		public void onDrawOver(IRDrawBaseObj o) { drawOver.add(o); }
		public void onMoveOverObj(IRDrawBaseObj o) { moveOver.add(o); }
		public void onMoveObj(IRDrawBaseObj o) { moved.add(o); }
		public void onClickObj(IRDrawBaseObj o) { clicked.add(o); }
	}

	@Test
	public void j9TouchesAddRefuseDragLockAndClick() throws Exception {
		IREditView v = editView();
		Events ev = new Events();
		v.setOnOverDrawObjCallback(ev);
		// At most one point, so the second Point tap below is refused.
		v.setMaxPointLength(1);

		v.setDrawMode(IRObjType.Point);
		tap(v, 40, 50);
		v.setDrawMode(IRObjType.Line);
		touch(v, MotionEvent.ACTION_DOWN, 20, 100);
		touch(v, MotionEvent.ACTION_MOVE, 60, 100);
		touch(v, MotionEvent.ACTION_UP, 60, 100);
		v.setDrawMode(IRObjType.Rect);
		// A tap with no drag still adds a rectangle.
		tap(v, 100, 20);
		IRPointObj p = v.getAllPointObj().get(0);
		IRLineObj l = v.getAllLineObj().get(0);
		IRRectObj r = v.getAllRectObj().get(0);
		// Each kind numbers its own marks from 1.
		assertEquals("P1 L1 R1", p.getName() + " " + l.getName() + " " + r.getName());
		assertEquals(60, l.getEndX(), 0);
		// onDrawOver fired once per added mark, in drawing order.
		assertEquals(List.of(p, l, r), ev.drawOver);

		v.setDrawMode(IRObjType.Point); // the limit of one point refuses a second
		tap(v, 120, 100);
		assertEquals(1, v.getAllPointObj().size());
		// The refused add also drops the view out of draw mode.
		assertEquals(IRObjType.None, v.getDrawMode());
		Thread.sleep(1000); // that tap selected nothing, so its click report finds nothing
		shadowOf(Looper.getMainLooper()).idle();

		touch(v, MotionEvent.ACTION_DOWN, 40, 50); // drag P1
		touch(v, MotionEvent.ACTION_MOVE, 60, 70);
		touch(v, MotionEvent.ACTION_UP, 60, 70);
		// Dragged from 40,50 to 60,70, the point moved by the full 20,20 of the drag.
		assertEquals(60, p.getPointX(), 0);
		assertEquals(70, p.getPointY(), 0);
		assertSame(p, ev.moved.get(ev.moved.size() - 1));
		// moveOver holds p once for the whole drag; only the last entry of moved is checked.
		assertEquals(List.of(p), ev.moveOver);

		tap(v, 60, 70); // double tap locks
		tap(v, 60, 70);
		assertTrue(p.isLock());

		// 40,100 lies on L1, which runs from x 20 to 60 at y 100.
		tap(v, 40, 100); // single tap on the line, reported after the double-tap time
		// Up to 500 rounds of 10 ms, idling the main looper each time, so the delayed click report
		// gets to run.
		for (int i = 0; i < 500 && ev.clicked.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one click, for the line: the report left by the refused tap found nothing.
		assertEquals(List.of(l), ev.clicked);
	}

	@Test
	public void j10ExportCarriesMarksWithoutLockOrSelection() {
		IREditView v = editView();
		IRPointObj p = new IRPointObj();
		// The centre of the 160 by 120 image.
		p.setPoint(80, 60);
		v.AddDrawObj(p);
		// Locked after adding, so the screen draws its lock marker in CRIMSON.
		p.setLock(true);
		IRLineObj l = new IRLineObj();
		l.setLine(10, 100, 150, 100);
		v.AddDrawObj(l);
		// A down at 80,100 lands on the line and selects it, so the select colour appears on
		// screen.
		touch(v, MotionEvent.ACTION_DOWN, 80, 100); // selects the line
		int select = v.getDrawIRobjSelectColor();

		Bitmap screen = render(v);
		assertTrue(has(screen, CRIMSON));
		assertTrue(has(screen, select));

		Bitmap out = v.GetIRDrawImage();
		assertEquals(160, out.getWidth());
		// 5,60 is clear of every mark, so it keeps the image's grey.
		assertEquals(GREY, out.getPixel(5, 60));
		assertEquals(Color.WHITE, out.getPixel(60, 60)); // left tick of P1
		assertEquals(Color.WHITE, out.getPixel(30, 100)); // L1
		// Neither the lock colour nor the select colour reaches the export.
		assertFalse(has(out, CRIMSON));
		assertFalse(has(out, select));
		assertFalse(v.getBitmap().isRecycled()); // scaling to the same size gave the view's own bitmap
	}

	/** With the line mode set, dragging the start handle snaps the start; the end stays. */
	@Test
	public void lineStartSnapsWhileTheEndStays() {
		IREditView v = editView();
		v.setLindeMode(true);
		IRLineObj l = new IRLineObj();
		l.setLine(20, 100, 60, 100);
		v.AddDrawObj(l);
		// A down on the start handle at 20,100.
		touch(v, MotionEvent.ACTION_DOWN, 20, 100);
		touch(v, MotionEvent.ACTION_MOVE, 55, 20);
		touch(v, MotionEvent.ACTION_UP, 55, 20);
		// The drag ended at 55,20, but the start snapped to x 60, the end's x, and kept y 20, so
		// the line became vertical.
		assertEquals("60,20 60,100", (int) l.getStartX() + "," + (int) l.getStartY() + " " + (int) l.getEndX() + "," + (int) l.getEndY());
	}

	/** A Global area is added (true, no onDrawOver) and is not counted in the area limit. */
	@Test
	public void globalAreaIsAddedOutsideTheLimit() {
		IREditView v = editView();
		Events ev = new Events();
		v.setOnOverDrawObjCallback(ev);
		v.setMaxRectLength(1);
		IRRectObj g = new IRRectObj(IRObjType.Global);
		// The Global is accepted even though the rectangle limit is 1.
		assertTrue(v.AddDrawObj(g));
		// The one ordinary rectangle the limit allows.
		assertTrue(v.AddDrawObj(new IRRectObj()));
		IRRectObj refused = new IRRectObj();
		assertFalse(v.AddDrawObj(refused));
		// Only the refused rectangle reached onDrawOver; the two accepted adds did not call it.
		assertEquals(List.of(refused), ev.drawOver);
		assertSame(g, v.getAllRectObj().get(0));
		assertEquals("G", g.getName());
		v.RemoveDrawObj(g); // only ClearObj drops the Global
		// Both rectangles remain: the Global and the ordinary one.
		assertEquals(2, v.getAllRectObj().size());
	}

	private static IR_ColorView colorView(int w, int h, int range) {
		IR_ColorView v = new IR_ColorView(Robolectric.buildActivity(Activity.class).get());
		v.setTemp(40, 20, range);
		show(v, w, h).setColor(PALETTE);
		return v;
	}

	/** Palette colours found down (or across) a line of pixels, each run once. */
	private static List<Integer> runs(Bitmap b, int x0, int y0, int dx, int dy) {
		List<Integer> found = new ArrayList<>();
		// Walks from x0,y0 in steps of dx,dy until it leaves the bitmap: 0,1 reads a column and
		// 1,0 a row.
		for (int x = x0, y = y0; x < b.getWidth() && y < b.getHeight(); x += dx, y += dy) {
			int c = b.getPixel(x, y);
			for (int[] rgb : PALETTE)
				if (c == Color.rgb(rgb[0], rgb[1], rgb[2]) && (found.isEmpty() || found.get(found.size() - 1) != c))
					found.add(c);
		}
		return found;
	}

	/** The tall bar runs the palette top down; a drag shifts both values by range/height. */
	@Test
	public void j12PaletteBarAndDrag() {
		IR_ColorView v = colorView(40, 300, 0);
		// Down the middle column, blue comes first, then green, then red; black never appears as a
		// run.
		assertEquals(List.of(Color.BLUE, Color.GREEN, Color.RED), runs(render(v), 20, 0, 0, 1));

		float[] seen = new float[3];
		v.setOnColorPossitionCallback(new IR_ColorView.OnColorPositionCallback() {
			public void onTemp(float max, float min) { seen[0] = max; seen[1] = min; }
			public void onPosition(float position) { seen[2] = position; }
		});
		// An upward drag of 150 px, from y 200 to 50.
		touch(v, MotionEvent.ACTION_DOWN, 20, 200);
		touch(v, MotionEvent.ACTION_MOVE, 20, 50);
		touch(v, MotionEvent.ACTION_UP, 20, 50);
		assertEquals(41, seen[0], 1e-3); // 150 px * (40-20)/300 / 10
		// 150 × 20 / 300 / 10 = 1, so the minimum also rises by 1, from 20 to 21.
		assertEquals(21, seen[1], 1e-3);
		// The position reported is the 150 px dragged.
		assertEquals(150, seen[2], 0);
		// The view's own values match what the callback received.
		assertEquals(41, v.getMaxTemp(), 1e-3);
		assertEquals(21, v.getMinTemp(), 1e-3);
	}

	/** A wide bar widened after setColor is redrawn across the new width. */
	@Test
	public void wideBarFollowsSizeChange() {
		IR_ColorView v = colorView(300, 200, 6);
		v.setLayoutParams(new FrameLayout.LayoutParams(400, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, v.getWidth());
		Bitmap b = render(v);
		// x 395 lies only in the added 100 px, so finding red there shows the bar was redrawn
		// across the new width.
		assertEquals(List.of(Color.RED), runs(b, 395, 0, 0, 1));
		int y = 0;
		// Finds the first red row at x 395 so the next check can sample a row across the bar.
		while (b.getPixel(395, y) != Color.RED)
			y++;
		// Left to right along that row, the order is blue, green, red.
		assertEquals(List.of(Color.BLUE, Color.GREEN, Color.RED), runs(b, 0, y, 1, 0));
	}

	@Test
	public void j13BandsBlackOutsideRectangle() {
		VisibleImage v = withImage(new VisibleImage(Robolectric.buildActivity(Activity.class).get()), 200, 100, Color.WHITE);
		// The visible area spans 50 to 150 across and 20 to 80 down, inside a 200 by 100 image.
		v.setShowRect(new RectF(50, 20, 150, 80));
		v.setEanbleShowRect(true);
		Bitmap b = render(v);
		assertEquals(Color.WHITE, b.getPixel(100, 50));
		// Just inside the rectangle's corner, the image still shows.
		assertEquals(Color.WHITE, b.getPixel(52, 22));
		// One point in each band outside the rectangle (left, top, right, bottom) and two in the
		// corners.
		for (int[] xy : new int[][] { { 10, 50 }, { 100, 10 }, { 190, 50 }, { 100, 90 }, { 10, 5 }, { 190, 95 } })
			assertEquals(Color.BLACK, b.getPixel(xy[0], xy[1]));
		v.setEanbleShowRect(false);
		// With the mask turned off, the same point outside the rectangle shows the image again.
		assertEquals(Color.WHITE, render(v).getPixel(10, 50));
	}
}
