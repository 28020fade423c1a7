package com.norribex.ir.edit.view;

/**
 * Which part of an object a touch hit: nothing, its body (Move), or one of its handles. A line
 * uses Point1 (start) and Point2 (end); an area its corners Point1 to Point4.
 */
public enum PointRect {
	None, Move, Point1, Point2, Point3, Point4
}
