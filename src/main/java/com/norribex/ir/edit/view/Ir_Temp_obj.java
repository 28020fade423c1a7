/*
 * Holds the temperature readings and display settings of one measurement shape: max, min and
 * average temperatures, the positions of the max and min, the eess, dist, offset and range values,
 * and four show flags. It is a plain holder with no checks on its values; IRPointObj and IRRectObj
 * copy its fields into and out of their binary records.
 */
package com.norribex.ir.edit.view;

import android.graphics.PointF;

public class Ir_Temp_obj {
    private float maxTemp;
    private float minTemp;
    private float avgTemp;
    private int eess;
    private float dist;
    private int offset;
    /**
     * Not written to or read from either shape's record in getBytes or setBytes.
     */
    private int range;

    public int getRange() {
	return range;
    }

    public void setRange(int range) {
	this.range = range;
    }

    /**
     * All four flags start true; setBytes in the shape classes sets one false whenever its stored
     * value is not exactly 1.
     */
    private boolean showMax = true, showMin = true, showAvg = true,
	    showMark = true;

    public float getMaxTemp() {
	return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
	this.maxTemp = maxTemp;
    }

    public float getMinTemp() {
	return minTemp;
    }

    public void setMinTemp(float minTemp) {
	this.minTemp = minTemp;
    }

    public float getAvgTemp() {
	return avgTemp;
    }

    public void setAvgTemp(float avgTemp) {
	this.avgTemp = avgTemp;
    }

    public boolean isShowMaxTemp() {
	return showMax;
    }

    public void setShowMaxTemp(boolean showMax) {
	this.showMax = showMax;
    }

    public boolean isShowMinTemp() {
	return showMin;
    }

    public void setShowMinTemp(boolean showMin) {
	this.showMin = showMin;
    }

    public boolean isShowAvgTemp() {
	return showAvg;
    }

    public void setShowAvg(boolean showAvg) {
	this.showAvg = showAvg;
    }

    public boolean isShowMark() {
	return showMark;
    }

    public void setShowMark(boolean showMark) {
	this.showMark = showMark;
    }

    /**
     * Both stay null until set, so their getters can return null.
     */
    private PointF maxTempPoint;
    private PointF minTempPoint;

    public PointF getMaxTempPoint() {
	return maxTempPoint;
    }

    /**
     * Stores the caller's object itself, so later changes to it show here.
     */
    public void setMaxTempPoint(PointF maxTempPoint) {
	this.maxTempPoint = maxTempPoint;
    }

    /**
     * A PointF is created only on first use and then updated in place, so a point passed to the
     * other overload earlier is changed too.
     */
    public void setMaxTempPoint(float x, float y) {
	if (maxTempPoint == null)
	    maxTempPoint = new PointF();

	maxTempPoint.x = x;
	maxTempPoint.y = y;
    }

    public PointF getMinTempPoint() {
	return minTempPoint;
    }

    public void setMinTempPoint(PointF minTempPoint) {
	this.minTempPoint = minTempPoint;
    }

    public void setMinTempPoint(float x, float y) {
	if (minTempPoint == null)
	    minTempPoint = new PointF();

	minTempPoint.x = x;
	minTempPoint.y = y;
    }

    public int getEess() {
	return eess;
    }

    public void setEess(int eess) {
	this.eess = eess;
    }

    public float getDist() {
	return dist;
    }

    public void setDist(float dist) {
	this.dist = dist;
    }

    public int getOffset() {
	return offset;
    }

    public void setOffset(int offset) {
	this.offset = offset;
    }
}
