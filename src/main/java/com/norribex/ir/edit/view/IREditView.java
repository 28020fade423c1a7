/*
 * Draws the thermal-analysis overlay on top of the image painted by the base view. The overlay
 * holds measurement points, lines and areas with their max/min marks, temperature labels, lock
 * icons and an optional GPS caption. draw lets the superclass paint the image and then, when
 * showDrawObj is set, calls drawIrObj with the on-screen display rectangle; GetIRDrawImage runs
 * the same drawIrObj into an offscreen bitmap of that rectangle's size. drawIrObj prepares the
 * shared paint and hands each object to its own drawing method, which maps image coordinates into
 * the target rectangle through getNewPoint and places text through DrawTemp. All of them reuse one
 * paint, so each sets the colour it needs before drawing.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.norribex.ir.tools.EdgeDetector;
import com.norribex.ir.tools.EdgeDetectorException;
import com.norribex.ir.tools.IR_Tools;

public class IREditView extends PossIRImagData {
    public IREditView(Context context) {
        super(context);
    }

    public IREditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IREditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            if (showDrawObj) {
                // Turning showLock on here means lock icons appear on screen; GetIRDrawImage turns
                // it off, so exported images leave them out until the next on-screen draw sets it
                // again.
                showLock = true;
                // drawIRimageRect is passed as isDrawRect, so it decides whether the outline of
                // the whole display rectangle is stroked.
                drawIrObj(canvas, getDisplayRect(), drawIRimageRect);
            }
        } catch (Exception e) {
        }

    }

    private void possbmp(Canvas canvas) {
        RectF displayRect = getDisplayRect();
        EdgeDetector detector = new EdgeDetector();
        detector.setSourceImage(getBitmap());
        detector.setThreshold(10);
        detector.setWidGaussianKernel(5);
        try {
            detector.process();
        } catch (EdgeDetectorException e) {
            System.out.println(e.getMessage());
        }
        Bitmap bmp2 = Bitmap.createScaledBitmap(detector.getEdgeImage(), (int) displayRect.width(), (int) displayRect.height(), true);
        canvas.drawBitmap(bmp2, displayRect.left, displayRect.top, paint);
        if (bmp2 != null && !bmp2.isRecycled()) {
            bmp2.recycle();
        }
    }

    /**
     * 获取IR分析后的图片
     */
    public Bitmap GetIRDrawImage() {
        // Clearing the selection makes the export draw every object in its normal colour with no
        // handles or corner marks, and with temperature labels that selection would otherwise
        // hide; this method does not restore selectobj.
        selectobj = null;
        showLock = false;
        RectF displayRect = getDisplayRect();
        Bitmap bitmap = Bitmap.createBitmap((int) displayRect.width(), (int) displayRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scaled copy is only needed until it has been drawn into the result, so it is
        // recycled before returning, unless scaling to the same size handed back the view's own
        // bitmap. The returned bitmap is separate from it.
        Bitmap bmp2 = Bitmap.createScaledBitmap(getBitmap(), (int) displayRect.width(), (int) displayRect.height(), true);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        // The rectangle starts at the origin because the target bitmap is exactly the display
        // size, and false leaves out the frame outline.
        drawIrObj(canvas, new RectF(0, 0, displayRect.width(), displayRect.height()), false);
        if (bmp2 != null && bmp2 != getBitmap() && !bmp2.isRecycled()) {
            bmp2.recycle();
        }
        return bitmap;
    }

    /**
     * 分析对象
     *
     * @param canvas
     * @param rect
     * @param isDrawRect
     */
    protected void drawIrObj(Canvas canvas, RectF rect, boolean isDrawRect) {

        // A null rectangle returns before the paint is touched, so nothing about the shared paint
        // changes.
        if (rect == null) {
            return;
        }

        // Stroke width and text size are base values times getScale(), so lines and labels grow
        // and shrink with the displayed image; the colour set here is only used for the frame
        // outline, since each object method sets its own.
        paint.setStrokeWidth(lineWith * getScale());
        paint.setColor(drawIRRecCOlor);
        paint.setTextSize(textSize * getScale());
        if (isDrawRect) {
            canvas.drawRect(rect, paint);
        }

        // Points are drawn only when their temperature object shows the average, lines always, and
        // areas unless they are Global while showGlobal is off; later groups paint over earlier
        // ones.
        for (IRPointObj p : irPoitList) {
            if (p.getTempobj().isShowAvgTemp()) {
                darwIRPoint(canvas, paint, p, rect);
            }
        }

        for (IRLineObj l : irLineList) {
            drawIRLine(canvas, paint, l, rect);
        }


        for (IRRectObj r : irRectList) {
            if (showGlobal || r.getType() != IRObjType.Global) {
                drawIRRect(canvas, paint, r, rect);
            }
        }

        // 画GPS
        if (showGPS && gpsAddress != null) {
            paint.setColor(gpsTextColor);
            // The caption is anchored at the bottom-right corner, so DrawTemp moves it left of and
            // above that corner; the returned bounds then place gpsbmp just to the left of the
            // text, bottom-aligned with it.
            Rect rect1 = DrawTemp(canvas, rect, paint, rect.right, rect.bottom, gpsAddress);
            if (gpsbmp != null) {
                canvas.drawBitmap(gpsbmp, rect1.left - gpsbmp.getWidth(), rect1.bottom - gpsbmp.getHeight(), paint);
            }
        }
    }

    /**
     * 画点
     *
     * @param canvas
     * @param paint
     * @param p
     * @param rect
     */
    private void darwIRPoint(Canvas canvas, Paint paint, IRPointObj p, RectF rect) {
        // Selection is matched by key; the selected point is drawn in drawIRobjSelectColor, and
        // its temperature label is skipped unless showSelectObjTemp is set.
        boolean isSelect = false;
        if (selectobj != null && p.getKey() == selectobj.getKey()) {
            paint.setColor(drawIRobjSelectColor);
            isSelect = true;
        } else {
            paint.setColor(drawIRobjColor);
        }

        PointF point = getNewPoint(p.getPointX(), p.getPointY(), rect);

        float pointRX = point.x;
        float pointRY = point.y;

        float drawPoint = drawPointSize * getScale();

        float drawPointLine = drawPointLineLength * getScale();
        // The circle plus four ticks starting at its edge form a crosshair with a hollow centre;
        // with drawPoint 4 and drawPointLine 6 at x 100, the left tick runs from x 90 to 96.
        canvas.drawCircle(pointRX, pointRY, drawPoint, paint);
        canvas.drawLine(pointRX - drawPoint - drawPointLine, pointRY, pointRX - drawPoint, pointRY, paint);
        canvas.drawLine(pointRX, pointRY - drawPoint - drawPointLine, pointRX, pointRY - drawPoint, paint);
        canvas.drawLine(pointRX + drawPoint + drawPointLine, pointRY, pointRX + drawPoint, pointRY, paint);
        canvas.drawLine(pointRX, pointRY + drawPoint + drawPointLine, pointRX, pointRY + drawPoint, paint);
        if (p.isLock() && showLock) {
            // The lock bitmap's top-left corner sits on the point's centre.
            canvas.drawBitmap(lockbmp, pointRX, pointRY, paint);
        }

        if (p.getTempobj() != null && showTemp) {
            if (showSelectObjTemp || !isSelect) {
                DrawTemp(canvas, rect, paint, point.x, point.y, tempToString(p.getTempobj().getAvgTemp()));
            }

        }

        if (drawName){
            String drawName=p.getDrawName();
            // The name is placed with isBottomLeft true, so it sits above the point while the
            // temperature label goes below it.
            DrawTemp(canvas, rect, paint, point.x, point.y, drawName,true);
        }

    }

    /**
     * Maps image coordinates into rect by scaling with rect size over image size and adding rect's
     * origin; a non-positive image size is replaced by the rect size, which writes the fields and
     * makes later mappings 1:1 until they change. Example: image 160 wide, rect 640 wide starting
     * at left 20, x 40 becomes 640 / 160 * 40 + 20 = 180.
     */
    private PointF getNewPoint(float x, float y, RectF rect) {
        if (iRImageWith <= 0) {
            iRImageWith = (int) rect.width();
        }
        if (irImageHight <= 0) {
            irImageHight = (int) rect.height();
        }
        float getX = rect.width() / (float) iRImageWith * x;
        float getY = rect.height() / (float) irImageHight * y;
        return new PointF(getX + rect.left, getY + rect.top);
    }

    /**
     * 画线
     *
     * @param canvas
     * @param paint
     * @param l
     * @param rect
     */
    private void drawIRLine(Canvas canvas, Paint paint, IRLineObj l, RectF rect) {
        float lx = l.getStartX();
        float ly = l.getStartY();
        float rx = l.getEndX();
        float ry = l.getEndY();

        PointF lp = getNewPoint(lx, ly, rect);
        float lpx = lp.x;
        float lpy = lp.y;
        PointF rp = getNewPoint(rx, ry, rect);
        float rpx = rp.x;
        float rpy = rp.y;

        boolean isSelect = false;
        // The selected line gets a circle of radius drawClickRec (scaled) at each end as drag
        // handles.
        if (selectobj != null && l.getKey() == selectobj.getKey()) {
            paint.setColor(drawIRobjSelectColor);
            Path p = new Path();
            p.addCircle(lpx, lpy, drawClickRec * getScale(), Path.Direction.CW);
            p.addCircle(rpx, rpy, drawClickRec * getScale(), Path.Direction.CW);
            canvas.drawPath(p, paint);
            isSelect = true;
        } else {
            paint.setColor(drawIRobjColor);
        }
        canvas.drawLine(lpx, lpy, rpx, rpy, paint);

        if (drawName) {
            String drawName = l.getDrawName();
            // The name follows the segment from start to end, raised by lineWith + 2 scaled units
            // so it clears the stroke.
            float drawNameY = (lineWith + 2) * getScale();
            Path p = new Path();
            p.moveTo(lpx, lpy);
            p.lineTo(rpx, rpy);
            canvas.drawTextOnPath(drawName, p, 0, -drawNameY, paint);

        }

        // Max and min marks each set their own colour, are skipped when the object has no recorded
        // point, and for the selected line are hidden unless showSelectObjTemp is set.
        if (l.getTempobj().isShowMark()) {

            if (l.getTempobj().isShowMaxTemp()) {
                paint.setColor(maxTempColor);
                PointF maxtPointF = l.getTempobj().getMaxTempPoint();
                if (maxtPointF != null) {
                    PointF newPoint = getNewPoint(maxtPointF.x, maxtPointF.y, rect);
                    if (showSelectObjTemp || !isSelect) {
                        DrawMarkPoint(canvas, newPoint, paint);
                    }

                    if (showTemp) {
                        if (showSelectObjTemp || !isSelect) {
                            DrawTemp(canvas, rect, paint, newPoint.x, newPoint.y, tempToString(l.getTempobj().getMaxTemp()));
                        }
                    }

                }

            }

            if (l.getTempobj().isShowMinTemp()) {
                paint.setColor(minTempColor);
                PointF mintPointF = l.getTempobj().getMinTempPoint();
                if (mintPointF != null) {
                    PointF newPoint = getNewPoint(mintPointF.x, mintPointF.y, rect);
                    if (showSelectObjTemp || !isSelect) {
                        DrawMarkPoint(canvas, newPoint, paint);
                    }
                    if (showTemp) {
                        if (showSelectObjTemp || !isSelect) {
                            DrawTemp(canvas, rect, paint, newPoint.x, newPoint.y, tempToString(l.getTempobj().getMinTemp()));
                        }
                    }

                }

            }
        }

        if (l.isLock() && showLock) {
            // The lock icon goes on the endpoint with the smaller x, the left end of the line.
            if (Math.min(lpx, rpx) == lpx) {
                canvas.drawBitmap(lockbmp, lpx, lpy, paint);
            } else {
                canvas.drawBitmap(lockbmp, rpx, rpy, paint);
            }

        }

    }

    /**
     * 画区域
     *
     * @param canvas
     * @param paint
     * @param r
     * @param rect
     */
    private void drawIRRect(Canvas canvas, Paint paint, IRRectObj r, RectF rect) {

        // The four edges are mapped the same way getNewPoint maps a point, with the same fallback
        // when the image size is not yet known.
        float left = r.getLeft();
        float top = r.getTop();
        float right = r.getRight();
        float bottom = r.getBottom();
        if (iRImageWith <= 0) {
            iRImageWith = (int) rect.width();
        }
        if (irImageHight <= 0) {
            irImageHight = (int) rect.height();
        }
        float mleft = (rect.width() / (float) iRImageWith * left) + rect.left;
        float mtop = (rect.height() / (float) irImageHight * top) + rect.top;
        float mright = (rect.width() / (float) iRImageWith * right) + rect.left;
        float mbottom = (rect.height() / (float) irImageHight * bottom) + rect.top;

        // Corner marks are three point sizes long but clamped to the area's width and height; with
        // drawPointSize 4 and scale 1 the length is 12, and an area 8 wide gets horizontal marks 8
        // long.
        float lineLenght = drawPointSize * 3 * getScale();
        boolean isSelect = false;
        if (selectobj != null && r.getKey() == selectobj.getKey()) {
            isSelect = true;
            paint.setColor(drawIRobjSelectColor);
            float l1 = Math.abs(mleft - mright) < lineLenght ? Math.abs(mleft - mright) : lineLenght;

            float l2 = Math.abs(mtop - mbottom) < lineLenght ? Math.abs(mtop - mbottom) : lineLenght;
            // corner marks of the selected area
            canvas.drawRect(drawRec(mleft, mtop, mright, mbottom, l1, l2), paint);
            // Each call passes one corner and the opposite corner, so drawRec grows every mark
            // inward from its own corner.
            canvas.drawRect(drawRec(mright, mtop, mleft, mbottom, l1, l2), paint);
            canvas.drawRect(drawRec(mleft, mbottom, mright, mtop, l1, l2), paint);
            canvas.drawRect(drawRec(mright, mbottom, mleft, mtop, l1, l2), paint);
        } else {
            paint.setColor(drawIRobjColor);
        }


        // The closed path joins all four mapped corners, so the outline is right whichever way
        // round the stored edges are.
        Path path = new Path();
        path.moveTo(mleft, mtop);
        path.lineTo(mright, mtop);
        path.lineTo(mright, mbottom);
        path.lineTo(mleft, mbottom);
        path.close();
        canvas.drawPath(path, paint);
        if (drawName && r.getType()!= IRObjType.Global) {
            String drawName = r.getDrawName();
            float drawNameY = lineWith * getScale();
            Path p = new Path();
            p.moveTo(mleft, mtop);
            p.lineTo(mright, mbottom);
            canvas.drawTextOnPath(drawName, path, 0, 0, paint);

        }

        if (r.getTempobj().isShowMark()) {

            if (r.getTempobj().isShowMaxTemp()) {
                paint.setColor(maxTempColor);
                PointF maxtPointF = r.getTempobj().getMaxTempPoint();
                if (maxtPointF != null) {
                    PointF newPoint = getNewPoint(maxtPointF.x, maxtPointF.y, rect);
                    if (showSelectObjTemp || !isSelect) {
                        DrawMarkPoint(canvas, newPoint, paint);
                    }
                    if (showTemp) {
                        if (showSelectObjTemp || !isSelect) {
                            DrawTemp(canvas, rect, paint, newPoint.x, newPoint.y, tempToString(r.getTempobj().getMaxTemp()));
                        }
                    }

                }

            }

            if (r.getTempobj().isShowMinTemp()) {
                paint.setColor(minTempColor);
                PointF mintPointF = r.getTempobj().getMinTempPoint();
                if (mintPointF != null) {
                    PointF newPoint = getNewPoint(mintPointF.x, mintPointF.y, rect);
                    if (showSelectObjTemp || !isSelect) {
                        DrawMarkPoint(canvas, newPoint, paint);
                    }
                    if (showTemp) {
                        if (showSelectObjTemp || !isSelect) {
                            DrawTemp(canvas, rect, paint, newPoint.x, newPoint.y, tempToString(r.getTempobj().getMinTemp()));
                        }
                    }

                }

            }
            // A Global area also marks the image centre and labels it with the average
            // temperature; the centre comes from integer halves of the image size, so a width of
            // 161 gives 80.
            if (r.getType() == IRObjType.Global) {
                paint.setColor(centerTempColor);
                PointF centerPointF = new PointF(iRImageWith / 2, irImageHight / 2);
                PointF newPoint = getNewPoint(centerPointF.x, centerPointF.y, rect);
                if (showSelectObjTemp || !isSelect) {
                    DrawMarkPoint(canvas, newPoint, paint);
                }
                if (showTemp) {
                    if (showSelectObjTemp || !isSelect) {
                        DrawTemp(canvas, rect, paint, newPoint.x, newPoint.y, tempToString(r.getTempobj().getAvgTemp()));
                    }
                }
            }

        }

        if (r.isLock() && showLock) {
            // The lock icon goes at the top-left corner whatever order the edges are stored in.
            canvas.drawBitmap(lockbmp, Math.min(mleft, mright), Math.min(mtop, mbottom), paint);
        }

    }


    /**
     * A plain cross reaching drawPoint + drawPointLine from the centre on each side and without a
     * circle, which sets max/min marks apart from measurement points.
     */
    private void DrawMarkPoint(Canvas canvas, PointF point, Paint paint) {
        float pointRX = point.x;
        float pointRY = point.y;
        float drawPoint = drawPointSize * getScale();

        float drawPointLine = drawPointLineLength * getScale();
        float lpx = pointRX - drawPointLine - drawPoint;
        float lpy = pointRY - drawPointLine - drawPoint;
        float rpx = pointRX + drawPointLine + drawPoint;
        float rpy = pointRY + drawPointLine + drawPoint;
        canvas.drawLine(lpx, pointRY, rpx, pointRY, paint);
        canvas.drawLine(pointRX, lpy, pointRX, rpy, paint);
    }

    private String tempToString(float temp) {
        // Formatting is handed to IR_Tools with this view's tempUnit and mRange.
        return IR_Tools.tempToString(temp, tempUnit, mRange);
    }

    private Rect DrawTemp(Canvas canvas, RectF rect, Paint paint, float pointRX, float pointRY, String tips) {
        // The default places the label below and to the right of the point.
        return DrawTemp(canvas, rect, paint, pointRX, pointRY, tips, false);
    }

    /**
     * Measures the text, then puts its baseline right of the point by half the scaled
     * drawPointLineLength and below it by the text height plus lineWith + 1, or above by lineWith
     * + 1 when isBottomLeft. If the text would pass within 5 of rect's right or bottom edge, it
     * moves to the left of or above the point. Example: point x 300, rect right 310, text 40 wide:
     * 300 + 3 + 40 exceeds 305, so x becomes 300 - 40 - 5 = 255. The returned left, right and
     * bottom follow where the text was drawn.
     */
    private Rect DrawTemp(Canvas canvas, RectF rect, Paint paint, float pointRX, float pointRY, String tips, boolean isBottomLeft) {

        Rect temprect = new Rect();
        paint.getTextBounds(tips, 0, tips.length(), temprect);
        float maxx = pointRX + drawPointLineLength / 2 * getScale();
        float maxy;
        if (!isBottomLeft) {
            maxy = temprect.height() + pointRY + (lineWith + 1) * getScale();
        } else {
            maxy = pointRY - (lineWith + 1) * getScale();
        }

        int wit = temprect.width();
        int hight = temprect.height();
        if (temprect.width() + maxx > rect.right - 5) {
            maxx = pointRX - temprect.width() - 5;
        }
        if (temprect.height() + maxy > rect.bottom - 5) {
            maxy = pointRY - temprect.height() - 5;
        }
        temprect.left = (int) (maxx);
        temprect.bottom = (int) (maxy + 0.5);
        temprect.right = temprect.left + wit;
        temprect.top = temprect.top - hight;
        Paint.Style pst = paint.getStyle();
        // Text is drawn filled so the stroke style used for outlines does not hollow it; the
        // previous style is put back afterwards.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(tips, maxx, maxy, paint);
        paint.setStyle(pst);
        return temprect;
    }


    /**
     * Builds a width-by-hight rect anchored at (x,y) and extending toward (x1,y1). Example:
     * (100,20) toward (50,80) with 10 by 10 gives left 90, top 20, right 100, bottom 30.
     */
    private RectF drawRec(float x, float y, float x1, float y1, float width, float hight) {
        RectF rect = new RectF();
        if (x < x1) {
            if (y < y1) {
                rect.left = x;
                rect.top = y;
                rect.right = x + width;
                rect.bottom = y + hight;

            } else {
                rect.left = x;
                rect.top = y - hight;
                rect.right = x + width;
                rect.bottom = y;
            }
        } else {
            if (y < y1) {
                rect.left = x - width;
                rect.top = y;
                rect.right = x;
                rect.bottom = y + hight;
            } else {
                rect.left = x - width;
                rect.top = y - hight;
                rect.right = x;
                rect.bottom = y;
            }
        }
        return rect;
    }
}
