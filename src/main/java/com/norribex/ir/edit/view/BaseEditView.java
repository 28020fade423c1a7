/*
 * Extends PhotoView with the shared settings that IR edit views use to draw IRDrawBaseObj objects:
 * colors, sizes, visibility flags, per-kind count values, the temperature unit, GPS text and the
 * IR image size. Every constructor calls the superclass first and then initview, which loads the
 * lock and GPS bitmaps and replaces the default text size with a density-scaled one. getDrawRect
 * supplies the drawing area, using drawRectF when it is set and otherwise the photo view's display
 * rectangle. Setters store their values without redrawing, and only setiRImageSize validates its
 * input.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norribex.ir.file.thermcemir.R;

import uk.co.senab.photoview.PhotoView;

public class BaseEditView extends PhotoView {
	protected int lineWith = 3;
	protected Paint paint;
	protected int drawIRobjColor = Color.WHITE;
	protected int drawIRobjSelectColor = 0xffd0be42;
	protected int drawIRRecCOlor = Color.BLUE;
	protected int drawPointSize = 10;
	protected int drawPointLineLength = 20;
	protected boolean drawIRimageRect = true;
	protected int iRImageWith = 0;
	protected int irImageHight = 0;
	protected int drawClickRec = 20;
	protected IRObjType mDrawmode = IRObjType.None;
	protected int drawMarkLength = 20;
	protected boolean lineXY;// false 绘制线条模式 true 同步线条模式
	protected boolean updataObj;
	protected int mRange;
	protected int maxTempColor = Color.RED;
	protected int minTempColor = Color.BLUE;
	protected int centerTempColor = Color.WHITE;
	/**
	 * Decoded once per view in initview; BitmapFactory returns null here if a resource cannot be
	 * decoded.
	 */
	protected Bitmap lockbmp;
	protected Bitmap gpsbmp;
	protected boolean showDrawObj = true;
	protected boolean showLock = true;
	protected boolean showTemp = true;
	protected boolean showSelectObjTemp = true;
	protected String gpsAddress;
	/**
	 * The default of 30 never survives construction, because initview overwrites it with 12 dp
	 * converted to pixels.
	 */
	protected float textSize = 30;
	protected int gpsTextColor = Color.WHITE;
	protected boolean doubleLock = true;
	protected boolean showGPS;
	protected boolean drawName = true;
	protected boolean showGlobal = false;
	protected int tempUnit = 0;// 0表示摄氏度，1表示华氏度
	/**
	 * These three values are stored and returned as given; their setters accept any int, including
	 * zero or negatives.
	 */
	protected int maxPointLength=3;
	protected int maxLineLength=3;
	protected int maxRectLength=3;


	/**
	 * The bitmap this view shows, or null when it shows none or a drawable that is not a bitmap.
	 */
	public Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	public int getiRImageWith() {
		return iRImageWith;
	}

	/**
	 * A negative width or height rejects the whole call and keeps both old values, so
	 * setiRImageSize(-1, 240) changes nothing; zero is accepted.
	 */
	public void setiRImageSize(int iRWith, int iRHight) {
		if (iRWith < 0 || iRHight < 0) {
			return;
		}
		iRImageWith = iRWith;
		irImageHight = iRHight;
	}
	
	/**
	 * Multiplies by the display density and adds 0.5 before the int cast, so positive results
	 * round to nearest: 12 dp at density 1.33 gives 15.96 + 0.5 = 16.46, stored as 16.
	 */
	protected int dp2px(float dp) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public int getIrImageHight() {
		return irImageHight;
	}

	public int getmRange() {
		return mRange;
	}

	/**
	 * Stores any value without a range check.
	 */
	public void setmRange(int mRange) {
		this.mRange = mRange;
	}

	/**
	 * Null until something assigns it; while it is null, getDrawRect falls back to the photo
	 * view's current display rectangle.
	 */
	protected RectF drawRectF;

	protected RectF getDrawRect() {
		// When drawRectF is set, this returns that same object rather than a copy, so a caller
		// that edits the result changes drawRectF.
		RectF rect = drawRectF;
		if (rect == null) {
			rect = getDisplayRect();
		}
		return rect;
	}

	/**
	 * Holds a single listener, which each call to setOnOverDrawObjCallback replaces rather than
	 * adds to; it is null until set.
	 */
	protected OnOverDrawObjCallback _ondrawOverObj;

	public void setOnOverDrawObjCallback(OnOverDrawObjCallback pcallback) {
		_ondrawOverObj = pcallback;
	}

	public boolean isUpdataObj() {
		return updataObj;
	}

	/**
	 * Four notifications, each carrying the IRDrawBaseObj involved.
	 */
	public interface OnOverDrawObjCallback {
		void onDrawOver(IRDrawBaseObj robj);

		void onMoveOverObj(IRDrawBaseObj robj);
		
		void onMoveObj(IRDrawBaseObj robj);
		
		void onClickObj(IRDrawBaseObj obj);
	}

	public void setDrawMode(IRObjType mode) {
		mDrawmode = mode;
	}

	public void setShowSelectObjTemp(boolean state) {
		showSelectObjTemp = state;
	}

	public IRObjType getDrawMode() {
		return mDrawmode;
	}

	public boolean isShowDrawObj() {
		return showDrawObj;
	}

	public void setShowDrawObj(boolean pshowDrawObj) {
		showDrawObj = pshowDrawObj;
	}

	/**
	 * Only sets lineXY; see that field for what true and false select.
	 */
	public void setLindeMode(boolean state) {
		lineXY = state;
	}

	public BaseEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	public BaseEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public BaseEditView(Context context) {
		super(context);
		initview();
	}

	/**
	 * Runs last in each constructor, after the superclass has set up the Context that getResources
	 * and dp2px read; each view instance decodes its own copies of both bitmaps.
	 */
	private void initview() {
		lockbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.drawobj_lock);
		gpsbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.gps_lan);
		// Gives 24 at density 2.0; a later setTextSize call can still change it.
		textSize = dp2px(12);
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public boolean isShowTemp() {
		return showTemp;
	}

	public void setShowTemp(boolean showTemp) {
		this.showTemp = showTemp;
	}

	public String getGpsAddress() {
		return gpsAddress;
	}

	public void setGpsAddress(String gpsAddress) {
		this.gpsAddress = gpsAddress;
	}

	public int getDrawIRobjColor() {
		return drawIRobjColor;
	}

	public void setDrawIRobjColor(int drawIRobjColor) {
		this.drawIRobjColor = drawIRobjColor;
	}

	public int getDrawIRobjSelectColor() {
		return drawIRobjSelectColor;
	}

	public void setDrawIRobjSelectColor(int drawIRobjSelectColor) {
		this.drawIRobjSelectColor = drawIRobjSelectColor;
	}

	public int getDrawIRRecCOlor() {
		return drawIRRecCOlor;
	}

	public void setDrawIRRecCOlor(int drawIRRecCOlor) {
		this.drawIRRecCOlor = drawIRRecCOlor;
	}

	public int getMaxTempColor() {
		return maxTempColor;
	}

	public void setMaxTempColor(int maxTempColor) {
		this.maxTempColor = maxTempColor;
	}

	public int getMinTempColor() {
		return minTempColor;
	}

	public void setMinTempColor(int minTempColor) {
		this.minTempColor = minTempColor;
	}

	public int getGpsTextColor() {
		return gpsTextColor;
	}

	public void setGpsTextColor(int gpsTextColor) {
		this.gpsTextColor = gpsTextColor;
	}

	public boolean isDoubleLock() {
		return doubleLock;
	}

	public void setDoubleLock(boolean doubleLock) {
		this.doubleLock = doubleLock;
	}

	public boolean isShowGPS() {
		return showGPS;
	}

	public void setShowGPS(boolean showGPS) {
		this.showGPS = showGPS;
	}

	public boolean isShowGlobal() {
		return showGlobal;
	}

	public void setShowGlobal(boolean showGlobal) {
		this.showGlobal = showGlobal;
	}

	public int getMaxPointLength() {
		return maxPointLength;
	}

	public void setMaxPointLength(int length) {
		maxPointLength = length;
	}
	
	public int getMaxLineLength() {
		return maxLineLength;
	}

	public void setMaxLineLength(int length) {
		maxLineLength = length;
	}
	
	public int getMaxRectLength() {
		return maxRectLength;
	}

	public void setMaxRectLength(int length) {
		maxRectLength = length;
	}

	public int getTempUnit() {
		return tempUnit;
	}

	/**
	 * Accepts any int, but only 0 and 1 have the meanings given at the field.
	 */
	public void setTempUnit(int tempUnit) {
		this.tempUnit = tempUnit;
	}

}
