/*
 * Draws temperature labels for a thermal image inside a drawing rectangle and reports rectangle,
 * range and palette changes through a CEMDrawChangeCallback. setDrawRef(RectF) must run before
 * setPointTemp, because it stores the image rectangle that possDrawRect and DrawTemp read. Each
 * setPointTemp call repositions drawRectF, formats the centre, maximum and minimum readings, and
 * schedules a redraw. draw then derives label positions from drawRectF before the overlay is drawn
 * through the base class. Label text is kept inside the stored image rectangle.
 */
package com.norribex.ir.edit.view.wifi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.tools.IR_Tools;

public class CEMWifiDrawView extends IREditView {

	/**
	 * Label positions derived from the drawing rectangle's size; setDrawRef(float...) recomputes
	 * them only when the half width changes.
	 */
	private float CenterTempX, CenterTempY;
	private float MaxTempX, MaxTempY;
	private float MinTempX, MinTempY;
	private float textSize = 40;
	/**
	 * Set to 0 and 10 in initview and only read through the getters here.
	 */
	private int officeX, officeY;
	private String CenterTemp = "", MaxTemp = "", MinTemp = "";
	private Rect defTextRect;
	private CEMDrawChangeCallback callback;
	/**
	 * Last colour index given to setPointTemp; it starts at 0, so a first call with index 0 fires
	 * no ColorIndexChange.
	 */
	private int colorIndex;
	/**
	 * Holds the caller's rectangle object itself, so later changes to it move the clamping bounds;
	 * it is null until setDrawRef(RectF) runs.
	 */
	private RectF irInitRect;

	public CEMWifiDrawView(Context context) {
		super(context);
		initview();
	}

	private void initview() {
		setZoomable(false);
		drawRectF = new RectF();
		maxPointLength = 3;
		maxLineLength = 3;
		maxRectLength = 3;
		iRImageWith = 80;
		irImageHight = 60;
		officeX = 0;
		officeY = 10;
		setLindeMode(true);
		defTextRect = new Rect();
		// Measures a sample reading with the paint's current text size; its height pushes the
		// minimum label down in setDrawRef.
		paint.getTextBounds("60°C", 0, 4, defTextRect);
	}

	public void setPointTemp(float centerTemp, float max, float min,
			int range, int rectPoss, int colorIndex) {
		// Runs before the readings are formatted, so listeners get RectChange ahead of TempChange.
		possDrawRect(rectPoss);
		CenterTemp = tempToString(centerTemp, range);
		MaxTemp = tempToString(max, range);
		MinTemp = tempToString(min, range);
		// TempChange fires on every call with the raw values, even when they are unchanged, while
		// ColorIndexChange fires only when the index differs from the stored one.
		if (callback != null) {
			callback.TempChange(max, min);
		}
		if (this.colorIndex != colorIndex) {
			if (callback != null) {
				callback.ColorIndexChange(colorIndex);
			}
		}
		this.colorIndex = colorIndex;
		invalidate();
	}

	public void setDrawChangCallback(CEMDrawChangeCallback cb) {
		callback = cb;
	}

	public int getOfficeX() {
		return officeX;
	}

	public int getOfficeY() {
		return officeY;
	}

	private String tempToString(float temp, int range) {
		return IR_Tools.tempToString(temp, tempUnit, range);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		try {
			// Recomputes label positions from the current drawRectF on every frame; the float
			// setDrawRef returns early when the width is unchanged.
			setDrawRef(drawRectF.left, drawRectF.top, drawRectF.right,
					drawRectF.bottom);
			if (showDrawObj) {
				showLock = true;
				drawIrObj(canvas, drawRectF, drawIRimageRect);
			}
		} catch (Exception e) {
		}
	}

	private void DrawColorText(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		DrawTemp(canvas, paint, drawRectF.left + MaxTempX, drawRectF.top
				+ MaxTempY, MaxTemp);
		DrawTemp(canvas, paint, drawRectF.left + MinTempX, drawRectF.top
				+ MinTempY, MinTemp);
	}

	public float getMaxTempY() {
		return MaxTempY;
	}

	public float getMinTempY() {
		return MinTempY;
	}

	private void drawPoint(Canvas canvas, float x, float y) {
		int sp = 10;
		int len = 20;
		canvas.drawCircle(x, y, sp, paint);
		canvas.drawLine(x - sp - len, y, x - sp, y, paint);
		canvas.drawLine(x, y - sp - len, x, y - sp, paint);
		canvas.drawLine(x + sp + len, y, x + sp, y, paint);
		canvas.drawLine(x, y + sp + len, x, y + sp, paint);
		DrawTemp(canvas, paint, x + len, y - 5, CenterTemp);
	}

	/**
	 * Keeps text 5 px inside the image rectangle: with right at 640 and a 100 px wide label at x
	 * 600, x becomes 535. Bottom overflow lifts the baseline by the text height plus 5. Only the
	 * drawing is gated by showTemp, and the paint's previous style is restored afterwards.
	 */
	private Rect DrawTemp(Canvas canvas, Paint paint, float x, float y,
			String text) {
		Rect tRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), tRect);
		int iw = tRect.width();
		int ih = tRect.height();
		if (tRect.width() + x > irInitRect.right - 5) {
			x = irInitRect.right - tRect.width() - 5;
		}
		if (tRect.height() + y > irInitRect.bottom - 5) {
			y = y - tRect.height() - 5;
		}
		tRect.left = (int) x;
		tRect.bottom = (int) (y + 0.5);
		tRect.right = tRect.left + iw;
		tRect.top = tRect.top - ih;
		Paint.Style st = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		if (showTemp) {
			canvas.drawText(text, x, y, paint);
		}
		paint.setStyle(st);
		return tRect;
	}

	public void setDrawRef(float left, float top, float right, float bottom) {
		float width = right - left;
		float height = bottom - top;
		float halfWidth = width / 2;
		// Only a width change triggers this, so a rectangle that differs only in height keeps the
		// old positions. Example: left 0, top 0, right 640, bottom 480 gives a centre of 320,240,
		// a maximum label at 540,38 and a minimum label y of 432 plus the sample text height.
		if (CenterTempX != halfWidth) {
			CenterTempX = halfWidth;
			CenterTempY = height / 2;
			MaxTempX = right - 100;
			MaxTempY = height * 0.1f - 10;
			MinTempX = MaxTempX;
			MinTempY = height * 0.9f + defTextRect.height();

			Log.e("========>", left + "," + top + "=>" + right + "," + bottom);
		}
	}

	public void setDrawRef(RectF initRF) {
		irInitRect = initRF;
		if (drawRectF == null) {
			drawRectF = new RectF();
		}
		// Copies the full image rectangle into drawRectF and fires RectChange before the label
		// positions are derived.
		possDrawRect(0);
		setDrawRef(initRF.left, initRF.top, initRF.right, initRF.bottom);
	}

	/**
	 * Returns the live rectangle, the same object passed to RectChange, so changing it alters what
	 * draw uses.
	 */
	public RectF getDrawRef() {
		return drawRectF;
	}

	/**
	 * Values 0 and 3 copy the full rectangle. Any value other than 0, 2 or 3 keeps the previous
	 * rectangle, yet RectChange still fires.
	 */
	private void possDrawRect(int rectPoss) {
		switch (rectPoss) {
		case 0:
		case 3:
			drawRectF.set(irInitRect.left, irInitRect.top, irInitRect.right,
					irInitRect.bottom);
			break;
		// Example: width 80 and height 60 give l = 10, so the rectangle runs from x 10 to x 70.
		case 2:
			// square of the init rect's height, centered horizontally
			float l = (irInitRect.width() - irInitRect.height()) / 2;
			drawRectF.set(irInitRect.left + l, irInitRect.top, irInitRect.left
					+ l + irInitRect.height(), irInitRect.bottom);
			break;
		}
		if (callback != null) {
			callback.RectChange(drawRectF);
		}
	}
}
