/*
 * Told the video size on prepare and the fitted rectangle after layout.
 */
package com.velvonex.myffmpeglibrary;

import android.graphics.RectF;

public interface FFmpegPlayCallback {
    void onPrepare(int width, int height);

    void showRect(RectF rectF);

}
