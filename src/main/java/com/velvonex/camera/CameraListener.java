package com.velvonex.camera;

import android.graphics.YuvImage;

import java.io.File;

/**
 * Every callback is empty, so a subclass overrides only the events it needs.
 */
public abstract class CameraListener {

    /**
     * Called when the camera has been opened.
     */
    public void onCameraOpened() {}

    /**
     * Called to report a picture result.
     * @param data the picture data
     */
    public void onPictureTaken(byte[] data) {}

    public void onPictureTaken(YuvImage yuv) {}

    public void onVideoTaken(File video){}

    public void onCameraClosed(){};
}
