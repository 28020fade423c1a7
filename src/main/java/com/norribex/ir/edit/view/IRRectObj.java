/*
 * Models a rectangular region whose four edges may be given in either order. isContainsPoint
 * snapshots the edges, tests the four corner handles and then the body, and records which one
 * matched in _pointRect. getAllPoint expands the normalised rectangle into a grid of unit-spaced
 * points, recycling PointF objects from listpoint between calls. getBytes and setBytes move the
 * ID, lock flag, edges and Ir_Temp_obj values (show flags, max, min and average temperatures and
 * the remaining readings) through an IR_Rect_Struct, each ending with the matching base-class
 * call.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norribex.ir.struct.IR_Rect_Struct;
import com.norribex.ir.tools.IR_UserData_tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRRectObj extends IRDrawBaseObj {
    /**
     * Built once and reused for every serialisation; its size is what getByteSize reports.
     */
    private IR_Rect_Struct recobj;

    // 矩形四边 left、top、right、bottom 的坐标值
    private float left = 0, top = 0, right = 0, bottom = 0;

    /**
     * Edge values copied at each isContainsPoint call, whether or not the touch hits.
     */
    private float mouthDwonleft = 0, mouthDwontop = 0, mouthDwonright = 0, mouthDwonbottom = 0;

    public IRRectObj() {
	super();
	type = IRObjType.Rect;
	recobj = new IR_Rect_Struct();
	listpoint = new ArrayList<PointF>();
    }

    /**
     * Keeps the rectangle behaviour under another IRObjType; Java still runs the base no-arg
     * constructor implicitly.
     */
    public IRRectObj(IRObjType type) {
	this.type = type;
	recobj = new IR_Rect_Struct();
	listpoint = new ArrayList<PointF>();
    }

    public void setRect(float l, float t, float r, float b) {
	left = l;
	top = t;
	right = r;
	bottom = b;
	// Selects the bottom-right handle, the same value isContainsPoint gives for a hit on (right,
	// bottom).
	_pointRect = PointRect.Point4;
    }

    public float getLeft() {
	return left;
    }

    public void setLeft(float left) {
	this.left = left;
    }

    public float getTop() {
	return top;
    }

    public void setTop(float top) {
	this.top = top;
    }

    public float getRight() {
	return right;
    }

    public void setRight(float right) {
	this.right = right;
    }

    public float getBottom() {
	return bottom;
    }

    public void setBottom(float bottom) {
	this.bottom = bottom;
    }

    public float getWidth() {
	// The absolute difference keeps the size positive for reversed edges: left=30 and right=10
	// give 20.
	return Math.abs(left - right);
    }

    public float getHight() {
	return Math.abs(top - bottom);
    }

    /**
     * Normalises reversed edges and truncates to int, so minX/minY hold the lower coordinate.
     * Example: left=10.7 and right=3.2 give x from 3 to 10.
     */
    public RectF getRect() {
	int minX = (int) left;
	int maxX = (int) right;
	int minY = (int) top;
	int maxY = (int) bottom;

	if (left > right) {// 左边大于右边。
	    minX = (int) right;
	    maxX = (int) left;
	}

	if (top > bottom) { // 如果上边大于下边
	    minY = (int) bottom;
	    maxY = (int) top;
	}
	return new RectF(minX, minY, maxX, maxY);
    }

    public float getMouthDwonleft() {
	return mouthDwonleft;
    }

    public float getMouthDwontop() {
	return mouthDwontop;
    }

    public float getMouthDwonright() {
	return mouthDwonright;
    }

    public float getMouthDwonbottom() {
	return mouthDwonbottom;
    }

    @Override
    public boolean isContainsPoint(int x, int y) {
	Path p = null;
	mouthDwonleft = left;
	mouthDwontop = top;
	mouthDwonright = right;
	mouthDwonbottom = bottom;

	boolean isfind = false;
	{
	    p = new Path();
	    // Handles are tried in the order left-top (Point1), right-top (Point2), left-bottom
	    // (Point3), right-bottom (Point4), and the first hit wins; on a rectangle smaller than the
	    // circles, a touch at its centre selects Point1.
	    p.addCircle(left, top, recsize, Path.Direction.CW);
	    isfind = isContainsPoint(p, x, y);
	    if (isfind) {
		_pointRect = PointRect.Point1;
	    } else {
		{
		    p = new Path();
		    p.addCircle(right, top, recsize, Path.Direction.CW);
		    isfind = isContainsPoint(p, x, y);
		    if (isfind) {
			_pointRect = PointRect.Point2;
		    } else {
			{
			    p = new Path();
			    p.addCircle(left, bottom, recsize, Path.Direction.CW);
			    isfind = isContainsPoint(p, x, y);
			    if (isfind) {
				_pointRect = PointRect.Point3;
			    } else {
				{
				    p = new Path();
				    p.addCircle(right, bottom, recsize, Path.Direction.CW);
				    isfind = isContainsPoint(p, x, y);
				    if (isfind) {
					_pointRect = PointRect.Point4;
				    } else {
					{
					    p = new Path();
					    // Reached only when no corner circle matched; a touch inside the rectangle
					    // away from the corners selects Move.
					    p.moveTo(left, top);
					    p.lineTo(right, top);
					    p.lineTo(right, bottom);
					    p.lineTo(left, bottom);
					    p.close();
					    isfind = isContainsPoint(p, x, y);
					    if (isfind)
						_pointRect = PointRect.Move;
					    else {
						_pointRect = PointRect.None;
					    }
					}
				    }
				}
			    }
			}
		    }
		}
	    }

	}

	// Runs after _pointRect is set; its return value is ignored.
	super.isContainsPoint(x, y);
	return isfind;

    }

    @Override
    public List<PointF> getAllPoint() {
	if (allpoint == null)
	    allpoint = new ArrayList<PointF>();
	allpoint.clear();
	// Same normalisation as getRect but kept as float, so nothing is truncated.
	float minX = left;
	float maxX = right;
	float minY = top;
	float maxY = bottom;

	if (left > right) {// 左边大于右边。
	    minX = right;
	    maxX = left;
	}

	if (top > bottom) { // 如果上边大于下边
	    minY = bottom;
	    maxY = top;
	}
	PointF tempPoint;

	// Rows are outer and columns inner, stepping by one from the minimum; the maximum is included
	// only when the span is whole, e.g. left=0.5 and right=2.0 give x 0.5 and 1.5, and a 10-by-10
	// span gives 121 points.
	for (float r2 = minY; r2 <= maxY; r2++) {
	    for (float r1 = minX; r1 <= maxX; r1++) {
		// listpoint only grows; the PointF at index allpoint.size() is reused, so points returned
		// by one call are overwritten by the next.
		if (listpoint.size() > allpoint.size()) {
		    tempPoint = listpoint.get(allpoint.size());
		} else {
		    tempPoint = new PointF();
		    listpoint.add(tempPoint);
		}
		tempPoint.x = r1;
		tempPoint.y = r2;
		allpoint.add(tempPoint);
	    }
	}

	return super.getAllPoint();
    }

    /**
     * Builds a closed four-sided path around the segment by shifting each end by (anglex, angley)
     * both ways; the shift length is recsize and its direction comes from 1.0 minus the segment's
     * atan2 angle.
     */
    private Path lineToRect(int startx, int starty, int endx, int endy) {
	Path p = new Path();
	double jiaodu = Math.atan2(endy - starty, endx - startx);
	double anglex = recsize * Math.cos(1.0 - jiaodu);
	double angley = recsize * Math.sin(1.0 - jiaodu);
	p.moveTo((int) (startx - anglex), (int) (starty + angley));

	p.lineTo((int) (startx + anglex), (int) (starty - angley));
	p.lineTo((int) (endx + anglex), (int) (endy - angley));
	p.lineTo((int) (endx - anglex), (int) (endy + angley));
	p.close();
	return p;
    }

    @Override
    public byte[] getBytes() {
	if (objbyte == null)
	    objbyte = new byte[10];
	recobj.ID.set(index);
	recobj.Lock.set(isLock() ? 1 : 0);
	// Edges are stored with officeX/officeY added; setBytes assigns the stored values straight
	// back to the edges.
	recobj.Left.set(left + officeX);
	recobj.Top.set(top + officeY);
	recobj.Right.set(right + officeX);
	recobj.Bottom.set(bottom + officeY);

	Ir_Temp_obj temobj = getTempobj();
	recobj.ShowMax.set((short) (temobj.isShowMaxTemp() ? 1 : 0));
	recobj.ShowMin.set((short) (temobj.isShowMinTemp() ? 1 : 0));
	recobj.ShowAvg.set((short) (temobj.isShowAvgTemp() ? 1 : 0));
	recobj.ShowMark.set((short) (temobj.isShowMark() ? 1 : 0));
	recobj.MaxTemp.set(temobj.getMaxTemp());
	recobj.MinTemp.set(temobj.getMinTemp());
	recobj.AvgTemp.set(temobj.getAvgTemp());
	recobj.Eess.set(temobj.getEess());
	recobj.Dist.set(temobj.getDist());
	recobj.Offset.set(temobj.getOffset());

	ByteBuffer bff = recobj.ANStruct();
	bff.position(0);
	objbyte = IR_UserData_tools.bufftoByte(bff);
	return super.getBytes();
    }

    public int getByteSize() {
	return recobj.size();
    }

    @Override
    public void setBytes(byte[] bytes) {
	recobj.UnStruct(bytes);
	index = recobj.ID.get();

	setLock(recobj.Lock.get() == 1);
	left = recobj.Left.get();
	top = recobj.Top.get();
	right = recobj.Right.get();
	bottom = recobj.Bottom.get();

	// 温度
	Ir_Temp_obj obj = getTempobj();
	// Each flag is true only when the stored value is exactly 1.
	obj.setShowMaxTemp(recobj.ShowMax.get() == 1);// 是否显示最高温度
	obj.setShowMinTemp(recobj.ShowMin.get() == 1);
	obj.setShowAvg(recobj.ShowAvg.get() == 1);
	obj.setShowMark(recobj.ShowMark.get() == 1);

	obj.setMaxTemp(recobj.MaxTemp.get());
	obj.setMinTemp(recobj.MinTemp.get());
	obj.setAvgTemp(recobj.AvgTemp.get());
	obj.setEess((int) recobj.Eess.get());
	obj.setDist(recobj.Dist.get());
	obj.setOffset((int) recobj.Offset.get());
	super.setBytes(bytes);
    }

    /**
     * Pool of PointF objects for getAllPoint, created in both constructors.
     */
    private List<PointF> listpoint;

}
