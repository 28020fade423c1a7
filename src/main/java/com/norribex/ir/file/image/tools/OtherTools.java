/*
 * Reports whether the running Android API level is at least Q (29).
 */
package com.norribex.ir.file.image.tools;

import android.os.Build;

public class OtherTools {


    public static boolean AndroidFileSaveVersion() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = true;
        }
        return result;
    }
}
