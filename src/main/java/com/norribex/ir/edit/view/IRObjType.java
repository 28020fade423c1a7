package com.norribex.ir.edit.view;

/**
 * Kind of a drawn measurement object, and the editor's draw mode (None draws nothing and selects).
 */
public enum IRObjType {
	None, Point, Line, Rect, Global, Center
}
