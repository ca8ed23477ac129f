/*
 * Loads images into ImageView instances through Glide, and offers small bitmap helpers for
 * rotating, decoding a file, saving as JPEG and building a resource Uri. loadImage tries three
 * sources in order: bytes from AppUtil.readStream, then a file under the application's image cache
 * path, then the server address made by appending the relative url to Constants.apiserverimgurl.
 * loadLocalImage and lagerImage use only the last two steps. The same relative url string
 * therefore names both the cache file and the remote image. All methods are static and keep no
 * state.
 */
package com.lorvovel.community.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.RawRes;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.contant.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Rotation goes through a Matrix passed to createBitmap, which returns a new bitmap sized to
     * the rotated bounds, so a 100x50 source turned 90 degrees gives 50x100; the source bitmap is
     * left as it is, and filtering is off.
     */
    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
        return rotaBitmap;
    }
    /**
     * Returns null when the path does not exist, names a directory, or holds data that
     * BitmapFactory cannot decode; the finally block closes the stream whether or not decoding
     * succeeds.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        File file = new File(url);
        if(file.exists()&&file.isFile()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(url);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return bitmap;
    }

    /**
     * Delegates with R.drawable.default_img as the error image.
     */
    public static void loadImage(Context context, String url, ImageView imageView){
        loadImage(context,url,imageView,R.drawable.default_img);
    }
    /**
     * 加载网络图片，默认图片
     */
    public static void loadImage(Context context, String url, ImageView imageView, int defualDrawable){

        // A non-null result takes priority over both the cache file and the server; this branch
        // sets no error drawable, so defualDrawable applies only to the two later branches.
        byte [] by = AppUtil.readStream(context,url);

        if(by!=null){//刚更新下载缓存的图片
            // thumbnail(0.8f) asks Glide to also load an 80% sized version, which is shown until
            // the full request finishes.
            GlideApp.with(context)
                    .load(by)
                    .thumbnail(0.8f)
                    .into(imageView) ;
        }else{

            // For a url such as "icons/a.png" this gives the image cache path, then a separator,
            // then "icons/a.png".
            String filePath = ShineconApplication.getApp().getImageCachePath(context,null)+File.separator+url;

            File file = new File(filePath);
            if(file.exists()){//存在本地图片

                GlideApp.with(context)
                        .load(file)
                        .error(defualDrawable)
                        .thumbnail(0.8f)
                        .dontAnimate()     //去掉显示动画
                        .into(imageView) ;

            }else{//不存在本地图片

                // The url is appended with no separator, so Constants.apiserverimgurl must already
                // end in whatever the relative url needs in front of it.
                GlideApp.with(context)
                        .load(Constants.apiserverimgurl+url)
                        .error(defualDrawable)
                        .thumbnail(0.8f)
                        .dontAnimate()     //去掉显示动画
                        .into(imageView);
            }
        }

    }


    /**
     * Same as loadImage without the readStream check: a cached file is shown if present, otherwise
     * the server image, with defualDrawable on error.
     */
    public static void loadLocalImage(Context context, String url, ImageView imageView, int defualDrawable){

        String filePath = ShineconApplication.getApp().getImageCachePath(context,null)+File.separator+url;

        File file = new File(filePath);
        if(file.exists()){//存在本地图片

            GlideApp.with(context)
                    .load(file)
                    .error(defualDrawable)
                    .thumbnail(0.8f)
                    .dontAnimate()     //去掉显示动画
                    .into(imageView) ;

        }else{//不存在本地图片

            GlideApp.with(context)
                    .load(Constants.apiserverimgurl+url)
                    .error(defualDrawable)
                    .thumbnail(0.8f)
                    .dontAnimate()     //去掉显示动画
                    .into(imageView);
        }
    }

    /**
     * 加载网络原尺寸图片
     */

    public static void lagerImage(Context context, String url, final ImageView imageView){

        // Builds one path string, either the cached file's path or the server address, and lets
        // Glide resolve whichever form it gets.
        String filePath = ShineconApplication.getApp().getImageCachePath(context,null)+File.separator+url;
        String path = null;
        File file = new File(filePath);
        if(file.exists()){
            //存在本地图片
            path = filePath;

        }else{
            //不存在本地图片
            path = Constants.apiserverimgurl+url;

        }

        // Because the load goes into a SimpleTarget rather than the ImageView, Glide does not size
        // the request to the view, so the bitmap arrives at its original dimensions; no error
        // image is set, so a failed load leaves the view unchanged.
        GlideApp.with(context)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });


    }

    /**
     * Writes at JPEG quality 100 and replaces any existing file at path; JPEG keeps no alpha
     * channel, so transparent pixels are not preserved.
     */
    public static void saveImage(Bitmap bm, String path) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            // 保存失败时忽略，仅关闭流
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static Uri getDrawableUri(Context context,@RawRes int resId) {
        Resources r = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE//android.resource://
                + "://" + r.getResourcePackageName(resId)
                + "/" + r.getResourceTypeName(resId)
                + "/" + r.getResourceEntryName(resId));
    }
}
