/*
 * A RelativeLayout holding one MyFFPlayView, to which it passes play, close, listener and size
 * calls, while remembering the current URL.
 */
package com.velvonex.myffmpeglibrary;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyPlayView extends RelativeLayout {
    private MyFFPlayView myFFPlayView;
    /**
     * The URL now playing; null before the first PlayURL and after Close.
     */
    private String src_url;
    public MyPlayView(Context context) {
        super(context);
        init();
    }

    public MyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor, so the inner view exists before any other call.
     */
    private void init(){
        myFFPlayView = new MyFFPlayView(getContext());
        // MATCH_PARENT for both sides. MyFFPlayView later replaces these with its fitted
        // size.
        addView(myFFPlayView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    public void PlayURL(String url) {
        // Calling again with the same URL does nothing until Close, so the stream is not prepared
        // twice. A different URL is prepared on the same player.
        if(src_url==null||!src_url.equals(url)){
            src_url = url;
            myFFPlayView.PlayURL(url);
        }
    }

    public void Close(){
        // Cleared first so that a later PlayURL with the same URL prepares again.
        src_url = null;
        myFFPlayView.Close();
    }

    /**
     * Stored on the inner view's player, where it is read for each frame, so it can be set before
     * or after PlayURL.
     */
    public void setOnPreviewListener(PoePlayer.OnPreviewListener onPreviewListener) {
        myFFPlayView.setOnPreviewListener( onPreviewListener);
    }

    public void setOnPlayErrListener(PoePlayer.OnErrorListener onErrorListener){
        myFFPlayView.setOnErrorListener(onErrorListener);
    }

    public String getSrc_url(){
        return src_url;
    }

    /**
     * 0 until the player has reported a size.
     */
    public int getVideoWidth(){
        return myFFPlayView.getVideoWidth();
    }

    public int getVideoHeight(){
        return myFFPlayView.getVideoHeight();
    }

    public void setfFmpegPlayCallback(FFmpegPlayCallback fFmpegPlayCallback){
        myFFPlayView.setfFmpegPlayCallback(fFmpegPlayCallback);
    }

    /**
     * The same RectF that the inner view updates after each resize.
     */
    public RectF getVideoShowRect(){
        return myFFPlayView.getVideoShowRect();
    }
}
