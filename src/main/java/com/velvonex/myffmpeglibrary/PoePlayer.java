/*
 * Java side of the native player library fplayer. Callers give a source, prepare it, set a surface
 * and start it through native methods. The private onPrepare, onProgress, onError and onPreview
 * forward events to the listeners. onPrepare makes a bitmap of the video size, onPreview fills it
 * with each frame, and close frees it.
 */
package com.velvonex.myffmpeglibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class PoePlayer {
    private static final String TAG = "FPlayer";

    static {
        // Runs once, when the class is first loaded; if the library cannot be found it throws
        // UnsatisfiedLinkError.
        System.loadLibrary("fplayer");
    }

    /**
     * Set by setDataSource and read only by prepare, so it has to be set first.
     */
    private String mSource;
    private OnPrepareListener onPrepareListener;
    private OnProgressListener onProgressListener;
    private OnPreviewListener onPreviewListener;
    private OnErrorListener onErrorListener;
    private SurfaceView surfaceView;
    /**
     * Sized by onPrepare to the video; null before that, after close, or for a size of 0 or less.
     */
    private Bitmap videoFrameImage;

    public PoePlayer() {

    }

    public void setOnPrepareListener(OnPrepareListener onPrepareListener) {
        this.onPrepareListener = onPrepareListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    public void setDataSource(String source) {
        this.mSource = source;
    }

    public void prepare() {
        native_prepare(mSource);
    }

    public void start() {
        native_start();
    }

    public void setSurfaceView(Surface surface, Context context) {
        native_set_surface(surface, context);
    }

    /**
     * Frees the frame bitmap before the native close; a later onPrepare makes a new one.
     */
    public void close() {
        if (videoFrameImage != null) {
            videoFrameImage.recycle();
            videoFrameImage = null;
        }
        native_close();
    }

    private void onPrepare(int width, int height) {
        // Any earlier bitmap is recycled, so a new stream of another size gets a matching one,
        // e.g. 640x480 followed by 1280x720.
        if (videoFrameImage != null) {
            videoFrameImage.recycle();
            videoFrameImage = null;
        }
        // A size of 0 or less leaves no bitmap, yet the listener is still told, e.g. with
        // onPrepare(0, 0).
        if (width > 0 && height > 0) {
            videoFrameImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (onPrepareListener != null) {
            onPrepareListener.onPrepare(width, height);
        }
    }

    private void onProgress(int progress) {
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
    }

    private void onError(int type) {
        // Always logged, whether or not a listener is set.
        Log.e("===>", "播放失败：" + type);
        if (onErrorListener != null) {
            onErrorListener.onError(type);
        }
    }

    /**
     * One bitmap is reused for every frame, so a listener must copy it to keep a frame. The buffer
     * must hold width*height*4 bytes of ARGB_8888, e.g. 640x480 needs 1228800. A frame that comes
     * while there is no bitmap (a size of 0 or less, or after close) is dropped.
     */
    private void onPreview(ByteBuffer vdata) {
        if (onPreviewListener != null && videoFrameImage != null) {
            videoFrameImage.copyPixelsFromBuffer(vdata);
            onPreviewListener.onPreview(videoFrameImage);
        }
    }


    private native void native_prepare(String url);

    private native void native_start();

    private native void native_pause();

    private native void native_close();

    private native void native_set_surface(Surface surface, Context context);


    public interface OnPrepareListener {
        void onPrepare(int width, int height);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public interface OnErrorListener {
        void onError(int error);
    }

    public interface OnPreviewListener {
        void onPreview(Bitmap bitmap);
    }

}
