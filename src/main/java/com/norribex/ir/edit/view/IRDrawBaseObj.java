/*
 * Holds the state shared by the objects drawn on an IR edit view: kind, index, name, lock flag,
 * key, remark, offsets, raw bytes and an Ir_Temp_obj with its temperatures. Names are built from
 * the first character of the type's name plus the index. getPointForPath samples a Path into
 * allpoint, and the Path-based isContainsPoint tests hits through a Region clipped to the path
 * bounds. This class never sets type, so it must be assigned before getName or setName is called.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

public class IRDrawBaseObj {
	protected IRObjType type = null;// 绘制对象的类型
	protected int index;// 对象的顺序
	protected PointRect _pointRect;
	protected float recsize = 4;//  是点和线检测时的矩形
	protected List<PointF> allpoint; // 所有当前绘制点,只对 line和point有效
	private Ir_Temp_obj tempobj;//红外温度信息
	private boolean lock;// 锁定对象
	private int key;
	private String name;
	protected byte[] objbyte;
	private String remark;//编辑备注信息
	protected float officeX;
	protected float officeY;

	/**
	 * Gives the temperature holder non-null max and min points at (0,0), so callers can read or
	 * update them before anything else sets them.
	 */
	public IRDrawBaseObj() {
		tempobj = new Ir_Temp_obj();
		tempobj.setMaxTempPoint(new PointF());
		tempobj.setMinTempPoint(new PointF());
	}

	public float getRecsize() {
		return recsize;
	}

	public void setRecsize(float recsize) {
		this.recsize = recsize;
	}

	/**
	 * Center and Global give one letter with no index, while Line, Point and Rect append the
	 * index, so a Point with index 2 gives P2; a null type or any other kind gives an empty
	 * string.
	 */
	public String getDrawName() {
		if (type != null) {
			switch (type) {
			
			case Center:
				return "C";
		
			case Global:
				return "G";
		
			case Line:
				return "L"+index;

			case Point:
				return "P"+index;
				
			case Rect:
				return "R"+index;

			default:
				break;
			}
		}
		return "";
	}

	public float getOfficeX() {
		return officeX;
	}

	public void setOfficeX(float officeX) {
		this.officeX = officeX;
	}

	public float getOfficeY() {
		return officeY;
	}

	public void setOfficeY(float officeY) {
		this.officeY = officeY;
	}

	public IRObjType getType() {
		return type;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public Ir_Temp_obj getTempobj() {
		return tempobj;
	}

	public void setTempobj(Ir_Temp_obj tempobj) {
		this.tempobj = tempobj;
	}

	/**
	 * These three setters write through to whichever Ir_Temp_obj is current, including one passed
	 * to setTempobj.
	 */
	public void setMaxTemp(float temp) {
		tempobj.setMaxTemp(temp);
	}

	public void setMinTemp(float temp) {
		tempobj.setMinTemp(temp);
	}

	public void setAvgTemp(float temp) {
		tempobj.setAvgTemp(temp);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Built once and then cached: a Point with index 3 first yields P 3, with a space, and keeps
	 * that name even if index changes later, until setName replaces it.
	 */
	public String getName() {
		if (name == null) {
			name = this.type.toString().substring(0, 1) + " " + this.index;
		}
		return name;
	}

	/**
	 * Replaces any cached name with a form that has no space: setName(3) on a Rect gives R3, while
	 * 0 or a negative index gives just R.
	 */
	public void setName(int index) {
		this.index = index;
		if (index>0) {
			this.name = this.type.toString().substring(0, 1) + index;
		} else {
			this.name = this.type.toString().substring(0, 1);
		}
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the live list, which is null until getPointForPath first runs; each later run clears
	 * and refills this same list.
	 */
	public List<PointF> getAllPoint() {
		return this.allpoint;
	}

	public PointRect getSelectPointType() {
		return _pointRect;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
	
	protected void getPointForPath(Path path){
		if (this.allpoint == null) {
			this.allpoint = new ArrayList<PointF>();
		}
		this.allpoint.clear();
		PathMeasure pathMeasure = new PathMeasure(path, false);
		float lg = pathMeasure.getLength();
		float[] temp_pos = new float[2];
		float position = 0;
		PointF temp_last = null;
		while (position <= lg) {
			pathMeasure.getPosTan(position, temp_pos, null);
			// Steps 0.02 along the path and keeps a sample only when its truncated x or y differs
			// from the last kept point, so a 10-unit horizontal line from (0,0) takes about 500
			// samples but keeps about 11 points.
			if (temp_last==null || Math.abs((int)temp_last.x-(int)temp_pos[0])>0 || Math.abs((int)temp_last.y-(int)temp_pos[1])>0) {
				temp_last = new PointF(temp_pos[0], temp_pos[1]);
				this.allpoint.add(temp_last);
			} 
			position += 0.02F;
		}

	}
	
	
	/**
	 * A null path gives false. The clip region uses the bounds cast to int, which drops fractional
	 * edges, so a point lying only in that dropped part tests false.
	 */
	public  boolean isContainsPoint(Path path, int newX, int newY) {
		if (path!=null) {
			RectF rectF = new RectF();
			path.computeBounds(rectF, true);
			Region region = new Region();
			region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom));
			return region.contains(newX, newY);
		}
		return false;
	
	}
	
	/**
	 * The base version reports no hit for any point; subclasses can override it.
	 */
	public boolean isContainsPoint(int newX,int newY){
		return false;
	}

	public byte[] getBytes() {
		return objbyte;
	}

	/**
	 * Keeps the given array reference itself, not a copy.
	 */
	public void setBytes(byte[] obj2byte) {
		this.objbyte = obj2byte;
	}

}
