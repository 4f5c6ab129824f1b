/*
 * Wraps Glide so that callers can load a path, URL or resource id into an ImageView with a single
 * static call, optionally with a fallback drawable and a circle-crop, rounded-corner or blur
 * transformation. Each display call builds a new Glide request from the Context it is given.
 * Several overloads only forward to others: displayHttpImg goes to displayImg, and the blur
 * overloads end either in the branch with a placeholder or in the private overload without one.
 * The cache-clearing methods reach Glide through MyApplication.gContext, and what they do depends
 * on the calling thread: memory is cleared only on the main thread, and disk clearing is pushed
 * off the main thread.
 */
package com.app.arche.util;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.arche.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilator.BrilaTorApp.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundBlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片管理工具
 */
public class GlideUtils {


    /**
     * Radius given to BlurTransformation by the blur overloads that take no radius argument.
     */
    public static final int BLUR_RADIUS_DEFAULT = 50;
    public static final int BLUR_RADIUS_SMALL = 60;

    /**
     * Forwards unchanged, so a URL is loaded exactly like a local path string.
     */
    public static void displayHttpImg(Context context, String imgUrl, ImageView img) {
        displayImg(context, imgUrl, img);
    }
    public static void displayHttpImg(Context context, String imgUrl, @DrawableRes  int defaultImg, ImageView img) {
        displayImg(context, imgUrl, defaultImg, img);
    }

    /**
     * Decodes as a bitmap in ARGB_8888 (4 bytes per pixel, with alpha) and uses
     * DiskCacheStrategy.ALL, so both the source data and the decoded result go to disk. No
     * placeholder or error drawable is set.
     */
    public static void displayImg(Context context, String imgPath, ImageView img) {
        Glide.with(context)
                .load(imgPath)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }


    public static void displayImg(Context context, String imgPath, @DrawableRes  int defaultImg, ImageView img) {
        // TextUtils.isEmpty is true for both null and "", so Glide is skipped and the default
        // shows immediately. The placeholder and error on the other branch cover a slow or failed
        // load of a non-empty path.
        if(TextUtils.isEmpty(imgPath)){
            img.setImageResource(defaultImg);
        }else {
            Glide.with(context)
                    .load(imgPath)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(img);
        }
    }


    /**
     * Circle crop only; nothing is set to show while loading or on failure.
     */
    public static void displayCircleImg(Context context, String url, ImageView img) {
        Glide.with(context)
                .load(url)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(img);
    }

    /**
     * The same drawable serves as both the loading placeholder and the failure image.
     */
    public static void displayCircleImg(Context context, String imgPath, @DrawableRes  int defaultImgRes, ImageView img){
        Glide.with(context)
                .load(imgPath)
                .placeholder(defaultImgRes)
                .error(defaultImgRes)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(img);
    }

    /**
     * 显示Drawable目录中动画Gif图片
     * @param context
     * @param drawableID
     * @param img
     */
    public static void displayGifImg(Context context, int drawableID, ImageView img) {
        Glide.with(context)
                .load(drawableID)
                .asGif()
                .into(img);
    }

    /**
     * 显示Mipmap目录中的图片,显示不同手机的分辨率最佳图片,尺寸大的居多
     * @param context
     * @param drawableID
     * @param img
     */
    public static void displayMipmap(Context context, int drawableID, ImageView img) {
        // dontAnimate turns off Glide's default fade-in, so the resource appears without a
        // transition.
        Glide.with(context)
                .load(drawableID)
                .dontAnimate()
                .into(img);
    }

    public static void displayMipmap(Context context, int drawableID, @ColorRes int holderColorRes, ImageView img) {
        // holderColorRes is passed to placeholder as a resource id and is shown until the resource
        // loads.
        Glide.with(context)
                .load(drawableID)
                .placeholder(holderColorRes)
                .dontAnimate()
                .into(img);
    }

    public static void displayUpRoundImg(Context context, String imgPath, @DrawableRes  int defaultImg, ImageView img){
        // Reads the radius in pixels from a dimension resource, so it scales with screen density.
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_corner_radius);
        // CornerType.TOP rounds only the two upper corners. A margin of 0 places the rounding at
        // the bitmap edge.
        Glide.with(context)
                .load(imgPath)
                .placeholder(defaultImg)
                .error(defaultImg)
                .bitmapTransform(new RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP))
                .into(img);
    }

    public static void displayRoundImg(Context context, String imgPath, @DrawableRes int defaultImg, ImageView img){
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_corner_radius);
        // Same as displayUpRoundImg except that CornerType.ALL rounds all four corners.
        Glide.with(context)
                .load(imgPath)
                .placeholder(defaultImg)
                .error(defaultImg)
                .bitmapTransform(new RoundedCornersTransformation(context, cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(img);
    }

    public static void displayBlurImg(Context context, String imgPath, @DrawableRes  int defaultImg, ImageView img) {
        // Uses BLUR_RADIUS_DEFAULT, so the blur radius is 50.
        displayBlurImg(context, imgPath, defaultImg, img, BLUR_RADIUS_DEFAULT);
    }

    public static void displayBlurImg(Context context, String imgPath, @DrawableRes  int defaultImg, ImageView img, int radius) {
        // 0 is not a valid resource id, so it means "no fallback". The call routes to the private
        // overload, which sets no placeholder and no error image.
        if (defaultImg == 0){
            displayBlurImg(context, imgPath, img, radius);
        }else {
            // Forces the view visible before loading, so a view hidden earlier still shows the
            // placeholder and the blurred result.
            img.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(imgPath)
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .bitmapTransform(new BlurTransformation(context, radius))
                    .into(img);
        }
    }

    public static void displayBlurImg(Context context, String imgPath, ImageView img) {
        displayBlurImg(context, imgPath, img, BLUR_RADIUS_DEFAULT);
    }
    private static void displayBlurImg(Context context, String imgPath, ImageView img, int radius) {
        // Same visibility handling as the public overload, but without a placeholder or error
        // drawable.
        img.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(imgPath)
                .bitmapTransform(new BlurTransformation(context, radius))
                .into(img);
    }

    public static void displayRoundCornerBlurImg(Context context, String imgPath, @DrawableRes int defImg, ImageView img, int radius) {
        // The radius and two fixed integers go to RoundBlurTransformation. crossFade(1000) fades
        // the result in over 1000 ms.
        Glide.with(context)
                .load(imgPath)
                .placeholder(defImg)
                .error(defImg)
                .bitmapTransform(
                        new RoundBlurTransformation(context, radius, 300, 354))
                .crossFade(1000)
                .into(img);
    }

    public static void clearImageAllCache() {
        // Disk first, then memory. On the main thread, the disk clear runs on a new thread and is
        // not awaited, so the two clears can overlap. From any other thread, only the disk cache
        // is cleared, because the memory clear is skipped there.
        clearImageDiskCache();
        clearImageMemoryCache();
    }

    /**
     * 清理内存缓存
     */
    public static void clearImageMemoryCache() {
        try {
            // When called off the main thread, this returns without clearing anything and without
            // reporting it.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(MyApplication.gContext).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理磁盘缓存
     */
    public static void clearImageDiskCache() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //不能在主线程执行，需另开线程
                // Starts a new thread on every call and does not wait for it, so the method
                // returns before the disk cache is empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MyApplication.gContext).clearDiskCache();
                    }
                }).start();

            } else {
                // Off the main thread, clearing runs synchronously and blocks the caller until it
                // finishes.
                Glide.get(MyApplication.gContext).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
