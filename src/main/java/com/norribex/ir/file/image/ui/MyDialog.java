package com.norribex.ir.file.image.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, such as the image library download.
 */
public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context);
    }
}
