/*
 * Draws a wifi camera's temperature overlay on top of IREditView: the user's edit objects plus
 * translucent H and L labels for the maximum and minimum. setDrawRef(RectF) must come first, since
 * it supplies irInitRect, which possDrawRect and DrawTemp read. Each setPointTemp call picks the
 * drawing rect for the given mode, formats the temperatures, notifies the callback and
 * invalidates; draw then recomputes label anchors from drawRectF and paints objects and labels.
 */
package com.norribex.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norribex.ir.edit.view.IREditView;
import com.norribex.ir.edit.view.wifi.CEMDrawChangeCallback;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.tools.IR_Tools;
import com.norribex.seek.socket.SEEKWIFI;
import com.velvonex.Tools.log;

public class CEMWifiDrawView extends IREditView {
	private int officeX, officeY;
	private RectF irInitRect;
	private Rect defTextRect;
	private String CenterTemp = "",MaxTemp="",MinTemp="",MaxTempH="",MinTempL="";

	private float CenterTempX,CenterTempY;
	private float MaxTempX,MaxTempY;
	private float MinTempX,MinTempY;
	private int colorIndex;
	private CEMDrawChangeCallback callback;

	public CEMWifiDrawView(Context context) {
		super(context);
		initview();
	}

	/**
	 * 80 by 60 is only the starting image size; modes 0, 2 and 3 of possDrawRect replace it with
	 * sizes from SEEKWIFI. defTextRect measures a sample label once so MinTempY can leave room for
	 * one line of text.
	 */
	private void initview() {
		setZoomable(false);
		drawRectF = new RectF();
		maxPointLength = 3;
		maxLineLength = 3;
		maxRectLength = 3;
		iRImageWith =80;
		irImageHight = 60;
		officeX = 0;
		officeY = 10;
		this.setLindeMode(true);
		defTextRect=new Rect();
		paint.getTextBounds("60°C", 0, 4, defTextRect);
	}

	public void setPointTemp(float currentTemp, float maxTemp, float minTemp, int range,int drawMode,int colorIndex) {
		possDrawRect(drawMode);
		CenterTemp = tempToString(currentTemp, range);
		MaxTemp = tempToString(maxTemp, range);
		MinTemp=tempToString(minTemp, range);
		// The H and L labels pass 3 as the unit argument instead of the stored preference used by
		// tempToString.
		MaxTempH="H:"+ IR_Tools.tempToString(maxTemp, 3, range);
		MinTempL="L:"+IR_Tools.tempToString(minTemp, 3, range);
		// TempChange fires on every update; ColorIndexChange fires only when the index differs
		// from the last one, so an index of 0 on the first call, matching the field's default,
		// raises no colour event.
		if (callback != null) {
			callback.TempChange(maxTemp, minTemp);
		}
		if (this.colorIndex!=colorIndex) {
			if (callback !=null) {
				callback.ColorIndexChange(colorIndex);
			}
		}
		this.colorIndex=colorIndex;
		invalidate();
	}

	public void setDrawChangCallback(CEMDrawChangeCallback callback) {
		this.callback = callback;
	}

	public int getOfficeX() {
		return officeX;
	}

	public int getOfficeY() {
		return officeY;
	}

	private String tempToString(float temp, int range) {
		return IR_Tools.tempToString(temp, IRPrefsClass.getInstance().getTempUnit(), range);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		try {
			setDrawRef(drawRectF.left, drawRectF.top, drawRectF.right, drawRectF.bottom);
			if (showDrawObj) {
				showLock = true;
				drawIrObj(canvas, drawRectF,drawIRimageRect);
				drawMaxMin(canvas);
			}
		} catch (Exception e) {
			log.e("绘制全局异常" + e.getMessage());
		}
	}

	private  void  DrawColorText(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		DrawTemp(canvas, paint, drawRectF.left + MaxTempX, drawRectF.top + MaxTempY, MaxTemp);
		DrawTemp(canvas, paint, drawRectF.left + MinTempX, drawRectF.top + MinTempY, MinTemp);
	}

	private void drawMaxMin(Canvas canvas ){
		if (drawRectF!=null){
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			float showScaly= drawRectF.height()/640;
			// The scale is height/640: at height 480 it is 0.75, putting the H label 75 px left of
			// the right edge with its baseline 97.5 px below the top.
			float maxX= drawRectF.right- 100*showScaly,maxY=drawRectF.top+130*showScaly;
			float minX= drawRectF.right- 100*showScaly,minY=drawRectF.bottom-110*showScaly;
			// Alpha 75 black gives a translucent backdrop, padded by dep (10 px) around the
			// measured text bounds, drawn before the white text so the text stays on top.
			paint.setColor(Color.argb(75, 0, 0, 0));
			int dep=10;
			Rect rect=new Rect();
			paint.getTextBounds(MaxTempH,0,MaxTempH.length(),rect);
			canvas.drawRoundRect(maxX-dep,maxY+dep, maxX+rect.width()+dep,maxY-rect.height()-dep,dep,dep,paint);
			Rect rect2=new Rect();
			paint.getTextBounds(MinTempL,0,MinTempL.length(),rect2);
			canvas.drawRoundRect(minX-dep,minY+dep, minX+rect2.width()+dep,minY-rect2.height()-dep,dep,dep,paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(MaxTempH,maxX,maxY,paint);
			canvas.drawText(MinTempL,minX,minY,paint);
			paint.setStyle(Paint.Style.STROKE);
		}
	}

	public float getMaxTempY() {
		return MaxTempY;
	}

	public float getMinTempY() {
		return MinTempY;
	}

	private void drawPoint(Canvas canvas, float x, float y) {
		int length = 20, viewLength = 10;
		canvas.drawCircle(x, y, viewLength, paint);
		canvas.drawLine(x - viewLength - length, y, x - viewLength, y, paint);
		canvas.drawLine(x, y - viewLength - length, x, y - viewLength, paint);
		canvas.drawLine(x + viewLength + length, y, x + viewLength, y, paint);
		canvas.drawLine(x, y + viewLength + length, x, y + viewLength, paint);
		DrawTemp(canvas, paint, x + length, y - 5.0f, CenterTemp);
	}

	private Rect DrawTemp(Canvas canvas, Paint paint, float x, float y, String sTemp) {
		Rect rect = new Rect();
		paint.getTextBounds(sTemp, 0, sTemp.length(), rect);
		int width = rect.width(), height = rect.height();
		// Keeps text 5 px inside irInitRect: with right 400 and a 60 px label at x 350, 410
		// exceeds 395 so x becomes 335. Text that would pass the bottom moves up by its height
		// plus 5.
		if (rect.width() + x > irInitRect.right - 5) {
			x = irInitRect.right - rect.width() - 5;
		}
		if (rect.height() + y > irInitRect.bottom - 5) {
			y = y - rect.height() - 5;
		}
		rect.left = (int) x;
		rect.bottom = (int) (y + 0.5);
		rect.right = rect.left + width;
		rect.top -= height;
		// The caller's paint style is saved and restored around the fill-style text, and the text
		// appears only when showTemp is set; the bounds are returned either way.
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		if (this.showTemp) {
			canvas.drawText(sTemp, x, y, paint);
		}
		paint.setStyle(style);
		return rect;
	}

	public void setDrawRef(float left, float top, float right, float bottom) {
		// Anchors are recomputed only when half the width changes, so a change in height alone
		// keeps old values. With a 640 by 480 rect at the origin: CenterTemp at 320,240, MaxTemp
		// at 540,38, and MinTemp at 540 and 432 plus the sample text height.
		if (CenterTempX!=(right -left) /2) {
			CenterTempX = (right - left) / 2;
			CenterTempY = (bottom- top) / 2;
			MaxTempX=right-100;
			MaxTempY=(bottom-top)*0.1f-10;
			MinTempX=MaxTempX;
			MinTempY=(bottom-top)*0.9f+defTextRect.height();
		}
	}
	public void setDrawRef(RectF rectF) {
		// Keeps the passed rect itself rather than a copy, and resets the drawing rect to the
		// full-area mode 0.
		irInitRect=rectF;
		if (drawRectF == null) {
			drawRectF = new RectF();
		}
		possDrawRect(0);
		setDrawRef(rectF.left, rectF.top, rectF.right, rectF.bottom);
	}
	public RectF getDrawRef() {
		return drawRectF;
	}
	// Modes 0 and 3 fill the whole area, mode 2 draws a centered square; others keep the current rect
	private void possDrawRect(int drawMode) {
		switch (drawMode) {
            case 0:
                iRImageWith = SEEKWIFI.getInstance().getIRWidth();
                irImageHight = SEEKWIFI.getInstance().getIRHight();
                drawRectF.set(irInitRect.left, irInitRect.top, irInitRect.right, irInitRect.bottom);
                break;
            case 2:
                iRImageWith = SEEKWIFI.getInstance().getIRWidth();
                irImageHight = SEEKWIFI.getInstance().getIRHight();
                // Centers a square whose side is the height: a 640 by 480 area gives showSpan 80,
                // so the rect runs from left+80 to left+560.
                float showSpan =(irInitRect.width() - irInitRect.height())/2;
                drawRectF.set(irInitRect.left+showSpan, irInitRect.top, irInitRect.left+showSpan+irInitRect.height(), irInitRect.bottom);
                break;
            case 3:
                iRImageWith = SEEKWIFI.getInstance().getIRWidth();
                irImageHight = SEEKWIFI.getInstance().getIRHight();
                drawRectF.set(irInitRect.left, irInitRect.top, irInitRect.right, irInitRect.bottom);
                break;
            default:
                break;
        }
		// RectChange fires on every call, even for modes that leave the rect unchanged.
		if (callback != null) {
            callback.RectChange(drawRectF);
        }
	}
}
