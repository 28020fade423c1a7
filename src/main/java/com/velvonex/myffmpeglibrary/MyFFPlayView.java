/*
 * A SurfaceView that plays a stream through a PoePlayer and resizes itself to fit the video.
 * surfaceCreated records the surface size and hands the surface to the player, and PlayURL sets
 * the source and prepares it. The player's onPrepare then stores the size, tells the callback,
 * posts updataSize and starts playback. updataSize scales the video to fit while keeping its
 * aspect ratio, centres it vertically, and passes the result in showRect to the callback. The
 * parent is expected to be a RelativeLayout, as in MyPlayView, since RelativeLayout.LayoutParams
 * are set.
 */
package com.velvonex.myffmpeglibrary;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class MyFFPlayView extends SurfaceView implements SurfaceHolder.Callback, PoePlayer.OnPrepareListener {
    private SurfaceHolder holder;
    private PoePlayer mPlayer;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * One object, updated in place and handed out by getVideoShowRect, so callers holding it see
     * later sizes.
     */
    private RectF showRect;
    private int videoWidth;
    private int videoHeight;
    private FFmpegPlayCallback fFmpegPlayCallback;
    private void init() {
        mPlayer = new PoePlayer();
        mPlayer.setOnPrepareListener(this);
        getHolder().addCallback(this);
        showRect = new RectF();
    }

    public MyFFPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyFFPlayView(Context context) {
        super(context);
        init();
    }

    public void PlayURL(String url) {
        mPlayer.setDataSource(url);
        mPlayer.prepare();
    }

    public void Close() {
        mPlayer.close();
    }

    public void setOnPreviewListener(PoePlayer.OnPreviewListener onPreviewListener) {
        mPlayer.setOnPreviewListener(onPreviewListener);
    }

    public void setOnErrorListener(PoePlayer.OnErrorListener onErrorListener) {
        mPlayer.setOnErrorListener(onErrorListener);
    }

    /**
     * The callback runs on the caller's thread; the layout change is posted so it runs on the UI
     * thread.
     */
    private void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (fFmpegPlayCallback != null) {
            fFmpegPlayCallback.onPrepare(videoWidth, videoHeight);
        }
        post(new Runnable() {
            @Override
            public void run() {
                updataSize(videoWidth, videoHeight);
            }
        });
    }

    /**
     * Divides by the larger of the two ratios so both sides fit. For example, a portrait surface
     * of 1080x1920 and a 640x480 video give a ratio of max(0.593, 0.25), a size of 1080x810, a
     * topMargin of (1920-810)/2 = 555 and a rect from 0,555 to 1080,1365.
     */
    private void updataSize(int width, int height) {
        float scllw;
        int viewHeight = surfaceHeight;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            scllw = Math.max((float) width / (float) surfaceWidth, (float) height / (float) surfaceHeight);
        } else {
            scllw = Math.max((float) width / (float) surfaceHeight, (float) height / (float) surfaceWidth);
            viewHeight = surfaceWidth;
        }
        int widthx = (int) Math.ceil(width / scllw);
        int heightx = (int) Math.ceil(height / scllw);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(widthx, heightx);
        layoutParams.topMargin = (viewHeight - heightx) / 2;
        setLayoutParams(layoutParams);
        // The video sits at the left edge; only its vertical position is centred.
        showRect.left = 0;
        showRect.top = layoutParams.topMargin;
        showRect.right = widthx;
        showRect.bottom = layoutParams.topMargin + heightx;
        if (fFmpegPlayCallback != null) {
            fFmpegPlayCallback.showRect(showRect);
        }
    }

    public RectF getVideoShowRect() {
        return showRect;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // In landscape the stored width and height are swapped. updataSize swaps them back, so the
        // scale and the centring are taken against the view's real sides.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            surfaceWidth = getWidth();
            surfaceHeight = getHeight();
        } else {
            surfaceWidth = getHeight();
            surfaceHeight = getWidth();
        }
        mPlayer.setSurfaceView(getHolder().getSurface(), getContext());
        this.holder = holder;
    }

    /**
     * Later size changes are not recorded; the size taken in surfaceCreated is kept.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepare(int width, int height) {
        // start runs before the posted updataSize, so playback may begin before the view is
        // resized.
        setVideoSize(width, height);
        mPlayer.start();
    }


    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setfFmpegPlayCallback(FFmpegPlayCallback fFmpegPlayCallback) {
        this.fFmpegPlayCallback = fFmpegPlayCallback;
    }
}
