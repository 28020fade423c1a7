/*
 * Draws a colour bar built from a palette table, with the max temperature text above it and the
 * min text below, and lets a drag shift both temperatures together. onSizeChanged reads the layout
 * margins, sizes the text and builds the bar bitmap; setColor rebuilds it once the view has a
 * size; setTemp stores the limits and redraws. During a drag, onTouchEvent derives shifted limits
 * from the values committed at the last ACTION_UP, reports them through OnColorPositionCallback
 * and redraws; ACTION_UP commits them. onSizeChanged casts getLayoutParams() to
 * MarginLayoutParams, so the view's layout params must be of that type.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.ir.tools.IR_Tools;

public class IR_ColorView extends View {

    private Paint paint;
    /**
     * The bar image, built by drawcolorBmp and drawn by drawimage.
     */
    private Bitmap colorBmp;

    /**
     * Committed limits that a drag starts from; newmaxttemp and newminttemp hold the shifted
     * limits shown during a drag.
     */
    private float minTemp, maxTemp;

    public int getTempUnit() {
	return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
	this.tempUnit = tempUnit;
    }

    /**
     * tempStrHight is the text height plus pandhight and reserves the band above and below the
     * bar.
     */
    private int tempStrHight, textHight, tempStrWhith;
    private int pandhight = 5;// 色条与文字的间距
    private int textsize = 5;
    private int tempUnit = 0;// 温度单位
    /**
     * Palette rows, each read as red, green and blue at indexes 0 to 2.
     */
    private int[][] selectcolortpye;
    private float newmaxttemp, newminttemp;
    /**
     * Copied from the layout params in onSizeChanged; mtop and mbottom shrink the bar height.
     */
    private int mtop, mbottom, mrigth, mleft; // 边距

    public IR_ColorView(Context context) {
	super(context);
	initview();
    }

    public IR_ColorView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initview();
    }

    public IR_ColorView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initview();
    }

    public IR_ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
	initview();
    }

    private void initview() {
	paint = new Paint();
	paint.setTextSize(textsize);
	paint.setColor(Color.WHITE);
    }

    /**
     * Passed to IR_Tools.tempToString with each temperature.
     */
    private int mRange;
    private boolean drawTemp = true;

    @Override
    protected void onDraw(Canvas canvas) {

	drawimage(canvas, getHeight());

	super.onDraw(canvas);
    }

    private void drawimage(Canvas canvas, int h) {
	if (colorBmp == null)
	    return;
	// The bar starts below the max-text band: with mtop=0, text height 20 and pandhight 5,
	// tempStrHight is 25 and the bar starts at y=30.
	canvas.drawBitmap(colorBmp, 0, mtop + tempStrHight + pandhight, null);// 从上面画调色板
	if (drawTemp) {
	    String maxstr = IR_Tools.tempToString(newmaxttemp, tempUnit, mRange);
	    String minstr = IR_Tools.tempToString(newminttemp, tempUnit, mRange);
	    // The longer string sizes the paint so both labels share one text size.
	    String maxminstr = (maxstr.length() > minstr.length()) ? maxstr : minstr;
	    autotextSize(maxminstr);
	    canvas.drawText(maxstr, 0, mtop + tempStrHight, paint);// 画最大温度
	    // Min-text baseline sits textHight below the bar; continuing the example, a 200-pixel bar
	    // gives 25+5+200+20 = 250.
	    canvas.drawText(minstr, 0, tempStrHight + pandhight + colorBmp.getHeight() + textHight + mtop, paint);
	}
    }

    /**
     * Draws the bar and labels into a new w×h bitmap; colorBmp is recycled before and after, so it
     * is null when this returns.
     */
    private Bitmap getBitmap(int w, int h) { // 获取彩色温度bitmap

	if (colorBmp != null && !colorBmp.isRecycled()) {
	    colorBmp.recycle();
	    colorBmp = null;
	}

	Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
	Canvas canvas = new Canvas(bmp);
	// Bar height is the full height minus two text bands, two gaps and the margins: h=300,
	// tempStrHight=25 and pandhight=5 with no margins give 240.
	drawcolorBmp(w, h - (tempStrHight * 2 + pandhight * 2) - mtop - mbottom);
	drawimage(canvas, h);
	if (colorBmp != null && !colorBmp.isRecycled()) {
	    colorBmp.recycle();
	    colorBmp = null;
	}
	return bmp;

    }

    public void setColor(int[][] selectcolortpye) {
	this.selectcolortpye = selectcolortpye;
	// Before the first layout the size is 0, so the palette is only stored and onSizeChanged
	// builds the bar later.
	if (getWidth() > 0 && getHeight() > 0) {
	    drawcolorBmp(getWidth(), getHeight() - (tempStrHight * 2 + pandhight * 2) - mtop - mbottom);
	    invalidate();
	}
    }

    public void setTemp(float max, float min, int range) {
	minTemp = min;
	maxTemp = max;
	// Resets both the committed and the displayed limits, so any drag shift is dropped.
	newmaxttemp = max;
	newminttemp = min;
	mRange = range;

	invalidate();
    }

    private void drawcolorBmp(int w, int h) {// 绘制色条
	try {
	    int colortype = -1;// 调色板的颜色数量
	    if (selectcolortpye == null)
		return;
	    colortype = selectcolortpye.length;

	    // A view taller than wide gets a top-to-bottom gradient; otherwise it runs left to right.
	    if (h > w) {

		// g is palette entries per pixel, and the index is colortype minus (int)(i*g), clamped to
		// 0..colortype-1: with 256 entries and h=128, g=2, so row 0 gives 255, row 10 gives 236
		// and row 127 gives 2.
		double g = colortype * 1.0 / h;
		int colors[] = new int[w * h];
		for (int i = 0; i < h; i++) {
		    for (int k = 0; k < w; k++) {
			int typevaule = (int) (i * g);
			typevaule = colortype - typevaule;
			if (typevaule >= colortype) {
			    typevaule = colortype - 1;
			} else if (typevaule < 0)
			    typevaule = 0;
			colors[i * w + k] = Color.argb(255, selectcolortpye[typevaule][0], selectcolortpye[typevaule][1],
				selectcolortpye[typevaule][2]);

		    }
		}
		
		// This branch always makes a new bitmap; the horizontal branch below may reuse one.
		if (colorBmp != null && !colorBmp.isRecycled()) {
		    colorBmp.recycle();
		}
		colorBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		colorBmp.setPixels(colors, 0, w, 0, 0, w, h);
		return;
	    }
	    double g = colortype * 1.0 / w;
	    int colors[] = new int[w * h];
	    for (int i = 0; i < h; i++) {
		for (int k = 0; k < w; k++) {
		    // Same mapping along x, so the left edge shows the highest palette index.
		    int typevaule = (int) (k * g);
		    typevaule = colortype - typevaule;
		    if (typevaule >= colortype) {
			typevaule = colortype - 1;
		    } else if (typevaule < 0)
			typevaule = 0;
		    colors[i * w + k] = Color.argb(255, selectcolortpye[typevaule][0], selectcolortpye[typevaule][1],
			    selectcolortpye[typevaule][2]);
		}
	    }
	    // An existing bitmap is reused only while it is exactly w×h.
	    if (colorBmp == null || colorBmp.getWidth() != w || colorBmp.getHeight() != h) {
		colorBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
	    }

	    colorBmp.setPixels(colors, 0, w, 0, 0, w, h);

	} catch (Exception e) {
	}

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) getLayoutParams();
	mrigth = margin.rightMargin;
	mbottom = margin.bottomMargin;
	mleft = margin.leftMargin;
	mtop = margin.topMargin;

	String temp = IR_Tools.tempToString(newmaxttemp, tempUnit, mRange);

	autotextSize(temp);
	Rect rc = new Rect();
	paint.getTextBounds(temp, 0, temp.length(), rc);
	textHight = rc.height();
	tempStrWhith = rc.width();
	tempStrHight = rc.height() + pandhight;
	drawcolorBmp(w, h - (tempStrHight * 2 + pandhight * 2) - mtop - mbottom);

	super.onSizeChanged(w, h, oldw, oldh);
    }

    private String laststr = "";

    /**
     * Recomputes only when the string length differs from the last one sized. Starting from
     * textsize, it calls itself with the size one larger until the text is at least the view
     * width, then steps back one, e.g. ending at 30 when 31 first reaches the width; a zero width
     * gives 4. textsize is set back to 5 afterwards.
     */
    private void autotextSize(String str) {// 自适应字体大小

	if (laststr.length() != str.length()) {
	    paint.setTextSize(textsize);
	    Rect rc = new Rect();
	    paint.getTextBounds(str, 0, str.length(), rc);// 获取文字的大小
	    if (rc.width() < getWidth()) {
		textsize += 1;
		autotextSize(str);
	    } else {
		textsize -= 1;
		paint.setTextSize(textsize);
	    }
	    laststr = str;
	    textsize = 5;// 初始化字体大小
	}

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

	super.onLayout(changed, left, top, right, bottom);
    }

    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    downX = event.getX();
	    downY = event.getY();
	    break;
	case MotionEvent.ACTION_UP:
	    // Commits the dragged limits so the next drag starts from them.
	    maxTemp = newmaxttemp;
	    minTemp = newminttemp;

	    break;
	case MotionEvent.ACTION_MOVE:
	    // Distance from the touch-down point, positive when the finger moves left or up.
	    float moveX = downX - event.getX();
	    float moveY = downY - event.getY();

	    if (oncallback != null) {
		if (getWidth() > getHeight()) {
		    float vale = 1.0f;
		    // Temperature per pixel is the span divided by the width, then the shift is divided by
		    // 10: max 40, min 20 and width 200 give 0.1, so a 50-pixel drag left gives 40.5 and
		    // 20.5, keeping the span.
		    vale = 1.0f *(this.maxTemp - this.minTemp)/getWidth() ;
		    
		    newmaxttemp = this.maxTemp + ((vale * moveX) / 10.0f);
		    newminttemp = this.minTemp + ((vale * moveX) / 10.0f);
		    oncallback.onPosition(moveX);
		    oncallback.onTemp(newmaxttemp, newminttemp);
		    invalidate();
		} else {
		    float vale = 1.0f;
		    // This branch divides by the height it is dragged along. Its callbacks fire as onTemp
		    // then onPosition, the reverse of the wide branch.
		    vale = 1.0f *(this.maxTemp - this.minTemp)/getHeight()  ;// 滑动一个像素 代表的温度
		    newmaxttemp = this.maxTemp + ((vale * moveY) / 10.0f);
		    newminttemp = this.minTemp + ((vale * moveY) / 10.0f);
		    oncallback.onTemp(newmaxttemp, newminttemp);
		    oncallback.onPosition(moveY);
		    invalidate();
		}

	    }
	    break;
	}

	// Every touch event is consumed.
	return true;
    }

    public float getMaxTemp() {
	return maxTemp;
    }

    public float getMinTemp() {
	return minTemp;
    }

    /**
     * onTemp receives the shifted limits, and onPosition the drag distance in pixels.
     */
    public interface OnColorPositionCallback {
	public void onTemp(float maxTemp, float minTemp);

	public void onPosition(float position);
    }

    private OnColorPositionCallback oncallback;

    public void setOnColorPossitionCallback(OnColorPositionCallback e) {
	oncallback = e;
    }

    public boolean isDrawTemp() {
	return drawTemp;
    }

    public void setDrawTemp(boolean drawTemp) {
	this.drawTemp = drawTemp;
    }

}
