/*
 * Shows an image with pan and zoom and can black out everything outside a given rectangle by
 * painting four filled bands around it over the image. setShowRect computes the bands from the
 * view's display rect and stores the rectangle. A matrix listener reapplies it after every zoom or
 * pan, so the bands follow the image. draw paints them only while enabled.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.norribex.ir.tools.EdgeDetector;
import com.norribex.ir.tools.EdgeDetectorException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VisibleImage extends PhotoView {
	private Paint paint;
	private  RectF showRect;
	private RectF showTop;
	private RectF showRight;
	private RectF showBottom;
	private RectF showLeft;
	/**
	 * Off by default; while it is off, draw paints only the image.
	 */
	private boolean enableRect=false;
	public VisibleImage(Context context) {
		super(context);
		initview();
	}
	public VisibleImage(Context context, AttributeSet attr) {
		super(context,attr);
		initview();
	}
	public VisibleImage(Context context, AttributeSet attr,int defStyle) {
		super(context,attr,defStyle);
		initview();
	}
	private void initview(){
		paint=new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
			
			@Override
			public void onMatrixChanged(RectF rect) {
				// Reapplies the stored rectangle; until setShowRect has been called it is null and
				// nothing changes.
				setShowRect(showRect);
			}
		});
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		// Bands are drawn after the image so they cover it.
		super.draw(canvas);
		if (!enableRect) {
			return;
		}
		if (showTop!=null&&!showTop.isEmpty()) {
			canvas.drawRect(showTop, paint);
		}
		if (showRight!=null&&!showRight.isEmpty()) {
			canvas.drawRect(showRight, paint);
		}
		if (showBottom!=null&&!showBottom.isEmpty()) {
			canvas.drawRect(showBottom, paint);
		}
		if (showLeft!=null&&!showLeft.isEmpty()) {
			canvas.drawRect(showLeft, paint);
		}
	}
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

	public void setEanbleShowRect(boolean enable){
		enableRect=enable;
		invalidate();
	}
	public void setShowRect(RectF rect){
		if (rect==null) {
			return;
		}
		showRect=rect;
		if (showTop==null) {
			showTop=new RectF();
		}
		if (showRight==null) {
			showRight=new RectF();
		}
		if (showBottom==null) {
			showBottom=new RectF();
		}
		if (showLeft==null) {
			showLeft=new RectF();
		}
		float dx=0;
		float dy=0;
		// Translation is read only on API levels above 11; otherwise the offsets stay 0.
		if (Build.VERSION.SDK_INT>11) {
		  dx=getTranslationX();
		  dy=getTranslationY();
		}
		
		// With display rect (0,0,400,300), shown rect (100,50,300,200) and no translation, the
		// bands are left (0,0,100,300), top (100,0,400,50), right (300,0,400,200) and bottom
		// (100,200,400,1300).
		showLeft.left=getDisplayRect().left;
		showLeft.top=getDisplayRect().top;
		showLeft.right=showRect.left-dx;
		showLeft.bottom=getDisplayRect().bottom;
		
		
		showTop.left=showRect.left;
		showTop.top=getDisplayRect().top;
		showTop.right=getDisplayRect().right;
		showTop.bottom=showRect.top-dy;
		
		showRight.left=showRect.right-dx;
		showRight.top=getDisplayRect().top;
		showRight.right=getDisplayRect().right;
		showRight.bottom=showRect.bottom-dy;

		showBottom.left=showRect.left;
		showBottom.top=showRect.bottom-dy;
		showBottom.right=getDisplayRect().right;
		// The bottom band reaches 1000 pixels past the display bottom.
		showBottom.bottom=getDisplayRect().bottom+1000;
	
		invalidate();
	}
	/**
	 * Runs edge detection on the current bitmap, scales the edge image to the display rect's size,
	 * draws it at the rect's top-left, then recycles the scaled copy.
	 */
	private void  possbmp(Canvas canvas){
		
		Bitmap bmp=getBitmap();
		if (bmp!=null) {
			RectF rect = getDisplayRect();//返回的是左，上，右，下的位移，相对于view的左，上，右，下
			EdgeDetector detector = new EdgeDetector();

			// The source for the edge detector is the current bitmap.
			detector.setSourceImage(bmp);
			
			// Thresholding factor used to get a binary image.
			detector.setThreshold(20);
			
			// Width of the Gaussian kernel.
			detector.setWidGaussianKernel(10);
			
			// Now we can process the source image.
			try {
				detector.process();
			} catch (EdgeDetectorException ex) {
				// On failure only the message is printed, and the edge image is still fetched and
				// drawn.
				System.out.println(ex.getMessage());
			}
			bmp=Bitmap.createScaledBitmap(detector.getEdgeImage(), (int)rect.width(), (int)rect.height(),true);
			canvas.drawBitmap(bmp, rect.left,rect.top, paint);
			
			if (bmp!=null&&!bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		
	
	}
	
	
}
