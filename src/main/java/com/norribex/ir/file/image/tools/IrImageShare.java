package com.norribex.ir.file.image.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers that turn a saved infrared image into a JPEG beside it for sharing.
 */
public class IrImageShare {

    /**
     * Returns the path of a .jpg beside mPath, converting the image only when that .jpg does not
     * already exist. Returns null if conversion fails. A path with no "." throws here, outside the
     * try.
     */
    public static String ShareBitmap(String mPath,String mUIPath) {
        String jpgFile;
        // Swaps the extension, e.g. "/a/b/img.png" becomes "/a/b/img.png"'s sibling
        // "/a/b/img.jpg".
        jpgFile = mPath.substring(0, mPath.lastIndexOf("."))+".jpg";
        File file = new File(jpgFile);
        if (!file.exists()){
            jpgFile = null;
            try {
                jpgFile =  SaveBitmapJpg(mPath);
            }catch (Exception e){}
        }
        return jpgFile;
    }
    private static Bitmap drawTextAtBitmap(Bitmap bitmap, String text) {

        if (text == null || text.length() <= 0)
            return bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setColor(Color.BLACK);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int mRuleTop = height - rect.height() - 10;
        canvas.drawRect(10 - 1, mRuleTop + 2, 10 + rect.width() + 2, mRuleTop+ rect.height() + 4, paint);
        paint.setColor(Color.parseColor("#c6c6c6"));
        canvas.drawText(text, 10, mRuleTop + rect.height(), paint);
        canvas.save();
        canvas.restore();
        return mutableBitmap;
    }

    /**
     * Decodes the image at path and writes it as a JPEG with the same directory and base name.
     * Returns the new path, or null on failure. An undecodable file gives a null bitmap, which
     * fails inside saveFile and is caught here, and the jpg that the failed write left is removed.
     */
    public static String SaveBitmapJpg(String path){
        String mResult = null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // With no "/" in path, last is 0 and the directory part is empty.
        int last = path.lastIndexOf("/")+1;
        String mPath = path.substring(0,last);
        String mName = path.substring(last,path.lastIndexOf("."))+".jpg";
        String mNewName = mPath+mName;
        try {
            saveFile(bitmap,mNewName);
            mResult = mNewName;
        }catch (Exception e){
            // A jpg left empty by the failed write would be taken as done by ShareBitmap.
            new File(mNewName).delete();
        }
        return mResult;
    }
    /**
     * Writes bm as JPEG at quality 100. After a successful write the bitmap is recycled, so the
     * caller must not draw or reuse it afterwards.
     */
    public static void saveFile(Bitmap bm ,String filePath) throws IOException {
        File file =new File(filePath);

        if (!file.exists()){
            file.delete();
        }
        BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG,100,bos);
            bos.flush();
        } finally {
            bos.close();
        }

        if(!bm.isRecycled()){
            bm.recycle();
        }
    }
}
