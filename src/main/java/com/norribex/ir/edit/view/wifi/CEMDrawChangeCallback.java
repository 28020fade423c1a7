/*
 * Receives the drawing view's rectangle, temperature-range and colour-index change notifications.
 */
package com.norribex.ir.edit.view.wifi;

import android.graphics.RectF;

public interface CEMDrawChangeCallback {

	void RectChange(RectF rf);
	void TempChange(float max,float min);
	void ColorIndexChange(int index);
	
}
