package com.norribex.ir.file.image.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvonex.Tools.log;

import java.io.File;

/**
 * @name 读取不同地址的照片，将其放置到ImageView，提供下载的功能。
 * @brief 这里利用了UniversalImageLoader图片加载库
 */
public class LoadLocalImageUtil {


    /**
     * Created lazily by getInstance; it keeps no state of its own, since all work goes to
     * ImageLoader's singleton.
     */
    private static LoadLocalImageUtil mLoadLocalImageUtil;

    private LoadLocalImageUtil() {

    }

    /**
     * Synchronized so two threads calling first at the same time cannot each create an instance.
     */
    public static synchronized LoadLocalImageUtil getInstance() {
        if (mLoadLocalImageUtil == null) {
            mLoadLocalImageUtil = new LoadLocalImageUtil();
        }
        return mLoadLocalImageUtil;
    }

    /**
     * 获取缓存目录下的文件图片file
     *
     * @param url
     */
    public File getFile(String url) {
        // The key must be the exact URI used when loading, including any scheme prefix added
        // below, or the cached file will not be found.
        return ImageLoader.getInstance().getDiskCache().get(url);

    }

    /**
     * 选择下载模式
     *
     * @param ENUMTYPE      ：图片类型
     * @param uriPath       ：本机
     * @param mImageView    ：显示的界面
     */
    public void displayImage(ImageType ENUMTYPE, String uriPath, ImageView mImageView) {
        switch (ENUMTYPE) {

            case SDFile:

                this.displayFromSDCard(uriPath, mImageView);
                break;
            case URL:

                this.displayFromUrl(uriPath, mImageView);
                break;

            case Assets:
                this.dispalyFromAssets(uriPath, mImageView);
                break;
            case Content:
                this.displayFromContent(uriPath, mImageView);
                break;
            default:
                break;


        }
    }

    /**
     * 选择下载模式,下载的图片带有状态变化的函数
     *
     * @param ENUMTYPE ：
     * @param uriPath  ：
     * @param imageView
     */
    public void displayImage(ImageType ENUMTYPE, String uriPath, ImageView imageView, ImageLoadingListener listener) {
        // Same routing as the overload above, but the listener is passed along so the caller
        // receives the start, completion, failure and cancel events.
        switch (ENUMTYPE) {

            case SDFile:

                this.displayFromSDCard(uriPath, imageView, listener);
                break;
            case URL:

                this.displayFromUrl(uriPath, imageView, listener);
                break;
            case Assets:
                this.dispalyFromAssets(uriPath, imageView, listener);
                break;
            case Content:
                this.displayFromContent(uriPath, imageView, listener);
                break;
            default:
                break;

        }
    }
    public void ClearMemory(){
        ImageLoader.getInstance().clearMemoryCache();
    }
    public void ClearDiskCache(){
        ImageLoader.getInstance().clearDiskCache();
    }
    /**
     * 显示本地资源图片
     *
     * @param drawableID
     * @param mImageView
     */

    public void displayImage(int drawableID, ImageView mImageView) {

        // Only this drawable path catches exceptions from ImageLoader and logs them; the listener
        // variant lets them propagate.
        this.displayFromDrawable(drawableID, mImageView);
    }
    /**
     * 显示本地资源图片
     *
     * @param drawableID
     * @param mImageView
     */

    public void LoadplayImage(int drawableID, ImageView mImageView) {

        // Unlike displayImage, this blocks the calling thread until the drawable is decoded, then
        // sets the bitmap directly.
        this.LoadFromDrawable(drawableID, mImageView);
    }


    /**
     * 显示本地资源图片,下载图片带有状态变化的函数
     *
     * @param drawableID
     * @param mImageView
     */

    public void displayImage(int drawableID,ImageView mImageView, ImageLoadingListener listener) {

        this.displayFromDrawable(drawableID,mImageView, listener);
    }


    /**
     * 取消下载(暂停下载）
     * @param imageView
     * @brief 只有下载过程中的控件才能取消，清除缓冲区间的链接
     *  如果图片下载完毕，则在显示的该控件上不应该不存在该显示状态，
     *
     */
    public void CancelDownload(ImageView imageView) {
        // Only a task still bound to this view is cancelled; an image already shown stays in
        // place.
        ImageLoader.getInstance().cancelDisplayTask(imageView);

    }


    /**
     * The one public loader here, so callers can load a file path without going through ImageType.
     */
    public void displayFromSDCard(String uriPath, ImageView mImageView) {
        ImageLoader.getInstance().displayImage("file://" + uriPath, mImageView);
    }

    private void displayFromSDCard(String uriPath, ImageView mImageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("file://" + uriPath, mImageView, listener);
    }

    private void dispalyFromAssets(String uriPath, ImageView mImageView) {
        ImageLoader.getInstance().displayImage("assets://" + uriPath, mImageView);

    }

    private void dispalyFromAssets(String uriPath, ImageView mImageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("assets://" + uriPath, mImageView, listener);

    }
    private void displayFromDrawable(int drawableID, ImageView mImageView) {
        try {
            ImageLoader.getInstance().displayImage("drawable://" + drawableID, mImageView);
        }catch (Exception e){
            log.e("加载图片资源失败："+drawableID+","+e.getMessage());
        }

    }

    private void displayFromDrawable(int drawableID, ImageView mImageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("drawable://" + drawableID, mImageView, listener);
    }
    private void LoadFromDrawable(int drawableID, ImageView mImageView) {
        // A failed synchronous load passes its result straight to setImageBitmap with no check.
        mImageView.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + drawableID));
    }


    private void displayFromContent(String uriPath, ImageView mImageView) {
        ImageLoader.getInstance().displayImage("content://" + uriPath, mImageView);
    }

    private void displayFromContent(String uriPath, ImageView mImageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("content://" + uriPath, mImageView, listener);
    }

    private void displayFromUrl(String uriPath, ImageView mImageView) {
        ImageLoader.getInstance().displayImage(uriPath, mImageView);
    }

    private void displayFromUrl(String uriPath, ImageView mImageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uriPath, mImageView, listener);
    }




    public Bitmap LoadImage(String Path){

        // The 640x480 size is the decoding target given to ImageLoader, so large files are decoded
        // smaller; the call blocks like LoadFromDrawable.
        return ImageLoader.getInstance().loadImageSync("file://" + Path,new ImageSize(640,480));
    }
}
