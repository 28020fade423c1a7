package com.norribex.ir.file.image.tools;

/**
 * Where LoadLocalImageUtil.displayImage takes an image from.
 */
public enum ImageType {

    /**
     * A file path on the device storage.
     */
    SDFile,

    /**
     * A web address.
     */
    URL,

    /**
     * A content provider path, given without the "content://" scheme.
     */
    Content,

    /**
     * A file in the app's assets.
     */
    Assets
}
