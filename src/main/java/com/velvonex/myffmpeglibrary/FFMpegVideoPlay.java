/*
 * Has only a constructor taking a Context, which it does not use.
 */
package com.velvonex.myffmpeglibrary;

import android.content.Context;

public class FFMpegVideoPlay {
    public FFMpegVideoPlay(Context context){
    }
}
