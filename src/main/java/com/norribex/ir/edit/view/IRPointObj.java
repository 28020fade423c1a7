/*
 * Models a single-point marker: one coordinate, hit-tested as a circle of radius recsize around
 * it, and converted to and from a binary record through an IR_Point_Struct. isContainsPoint
 * snapshots the coordinate, sets _pointRect to Move or None, then calls the base class.
 * getAllPoint refills allpoint with the lone point. getBytes copies the ID, lock flag, coordinates
 * plus officeX/officeY and the Ir_Temp_obj values into the struct, and setBytes reads the same
 * fields back; each ends with the base-class call.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.struct.IR_Point_Struct;
import com.norribex.ir.tools.IR_UserData_tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRPointObj extends IRDrawBaseObj {
    /**
     * Built once and reused by every getBytes and setBytes call; its size is what getByteSize
     * reports.
     */
    private IR_Point_Struct pintstruct;

    private float pointX = 0, pointY = 0;

    /**
     * Copy of pointX/pointY taken on each isContainsPoint call, whether or not the touch hits.
     */
    private float mouthDownx = 0, mouthDowny = 0;

    public IRPointObj() {
	super();
	type = IRObjType.Point;
	pintstruct = new IR_Point_Struct();
    }

    public void setPoint(float x, float y) {
	pointX = x;
	pointY = y;
    }

    public float getPointX() {
	return pointX;
    }

    public void setPointX(float pointX) {
	this.pointX = pointX;
    }

    public float getPointY() {
	return pointY;
    }

    public void setPointY(float pointY) {
	this.pointY = pointY;
    }

    public float getMouthDownx() {
	return mouthDownx;
    }

    public float getMouthDowny() {
	return mouthDowny;
    }

    @Override
    public boolean isContainsPoint(int x, int y) {
	Path p = null;
	mouthDownx = pointX;
	mouthDowny = pointY;

	boolean isfind = false;
	{
	    p = new Path();
	    p.addCircle(pointX, pointY, recsize, Path.Direction.CW);
	    isfind = isContainsPoint(p, x, y);
	    if (isfind) {
		_pointRect = PointRect.Move;
	    } else {
		_pointRect = PointRect.None;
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
	// Cleared first, so the list always holds exactly this one point.
	allpoint.clear();
	allpoint.add(new PointF(pointX, pointY));
	return super.getAllPoint();
    }

    @Override
    public byte[] getBytes() {
	if (objbyte == null)
	    objbyte = new byte[10];
	pintstruct.ID.set(index);
	pintstruct.Lock.set((short) (isLock() ? 1 : 0));
	// The stored value includes the offset, e.g. pointX=10 and officeX=5 write 15; setBytes
	// assigns the stored value to pointX as it is.
	pintstruct.PointX.set(pointX + officeX);
	pintstruct.PointY.set(pointY + officeY);

	// 温度
	Ir_Temp_obj temobj = getTempobj();
	pintstruct.ShowPoint.set((short) (temobj.isShowAvgTemp() ? 1 : 0));
	pintstruct.Temp.set(temobj.getAvgTemp());
	pintstruct.Eess.set(temobj.getEess());
	pintstruct.Dist.set(temobj.getDist());
	pintstruct.Offset.set(temobj.getOffset());

	ByteBuffer bff = pintstruct.ANStruct();
	bff.position(0);
	objbyte = IR_UserData_tools.bufftoByte(bff);
	return super.getBytes();
    }

    public int getByteSize() {
	return pintstruct.size();
    }

    @Override
    public void setBytes(byte[] bytes) {
	// The struct is filled from the raw bytes first, and every field below is read from it.
	pintstruct.UnStruct(bytes);
	index = pintstruct.ID.get();
	// Only a stored value of exactly 1 means locked or shown; any other value gives false.
	setLock(pintstruct.Lock.get() == 1);
	pointX = pintstruct.PointX.get();
	pointY = pintstruct.PointY.get();

	// 温度
	Ir_Temp_obj obj = getTempobj();
	obj.setAvgTemp(pintstruct.Temp.get());
	obj.setShowAvg(pintstruct.ShowPoint.get() == 1);
	obj.setEess((int) pintstruct.Eess.get());
	obj.setDist(pintstruct.Dist.get());
	obj.setOffset((int) pintstruct.Offset.get());
	super.setBytes(bytes);
    }

}
