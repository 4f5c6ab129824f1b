/*
 * Glide bitmap transformation that crops the source to the output's aspect ratio and scales it
 * down. It then blurs the result at a fixed radius and paints it into a rounded-corner rectangle
 * of the requested size. transform calls zoomBitmap first, then the RenderScript blur on API 18
 * and newer, falling back to FastBlur there if RenderScript throws and using FastBlur directly on
 * older versions. It draws through a shader onto a pooled ARGB_8888 bitmap. getId puts the radius,
 * corner radius and disc size into Glide's cache key.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class RoundBlurTransformation implements Transformation<Bitmap> {

    /**
     * Blur radius shared by every instance; the constructor copies it into mRadius.
     */
    private static int MAX_RADIUS = 50;

    private Context mContext;
    private BitmapPool mBitmapPool;
    private int mRadius;
    private int CornerRadius; // 圆角半径

    /**
     * Stored only for getId, so transformations with different sizes get different cache keys.
     */
    private int discHeight;
    private int discWidth;


    /**
     * Uses Glide's shared bitmap pool for this context.
     */
    public RoundBlurTransformation(Context context,int CornerRadius,int discWidth,int discHeight) {
        this(context, Glide.get(context).getBitmapPool(),CornerRadius, discWidth, discHeight);
    }


    public RoundBlurTransformation(Context context, BitmapPool pool, int CornerRadius, int discWidth, int discHeight) {
        // Holding the application context keeps the transformation from retaining a shorter-lived
        // context such as an activity.
        mContext = context.getApplicationContext();
        mBitmapPool = pool;
        this.CornerRadius = CornerRadius;
        this.mRadius = MAX_RADIUS;

        this.discHeight = discHeight;
        this.discWidth = discWidth;
    }


    // 适当的压缩图片
    private Bitmap zoomBitmap(Bitmap origin,int disWidth,int disHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scale_x,scale_y;
        float x,y;
        // Example: a 1000x2000 source for 100x100 gives ratios 10 and 20, scale 0.1 and y offset 500.
        if((float) width / disWidth < (float) height / disHeight) {
            // The width ratio is smaller, so width sets the scale and the surplus height is split
            // evenly between top and bottom.
            scale_x = (float) disWidth / width;
            scale_y = (float) disWidth / width;
            x = 0;
            y = (height - disHeight * ((float) width / disWidth)) / 2.0F;
        } else if ((float) width / disWidth > (float) height / disHeight) {
            // The height ratio is smaller here, so height sets the scale and the surplus width is
            // split between left and right.
            scale_x = (float) disHeight / height;
            scale_y = (float) disHeight / height;
            x = (width - disWidth * ((float) height / disHeight)) / 2.0F;
            y = 0;
        } else {
            scale_x = (float) disWidth / width;
            scale_y = (float) disWidth /width;
            x = 0;
            y = 0;
        }

        matrix.postScale(scale_x, scale_y);

        // The crop runs from the offset to the far edge. In the 1000x2000 example that is
        // 1000x1500 starting at y=500, which the matrix scales to 100x150.
        int resultX = (int) x;
        int resultY = (int) y;
        int resultWidth = (int) (width - x);
        int resultHeight = (int) (height - y);

        Bitmap newBitMap = null;
        try {
            // If createBitmap throws, the stack trace is printed and null is returned.
            newBitMap = Bitmap.createBitmap(origin, resultX, resultY, resultWidth, resultHeight, matrix, true);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return newBitMap;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap blurredBitmap;

        blurredBitmap = zoomBitmap(source, outWidth, outHeight);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurredBitmap = RSBlur.blur(mContext, blurredBitmap, mRadius);
            } catch (RSRuntimeException e) {
                blurredBitmap = FastBlur.blur(blurredBitmap, mRadius, true);
            }
        } else {

            blurredBitmap = FastBlur.blur(blurredBitmap, mRadius, true);
        }


        // Reuses a pooled bitmap of the output size when one is available, and otherwise allocates
        // a new one.
        Bitmap result = mBitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP stretches the edge pixels wherever the blurred image does not cover the output
        // rectangle. No local matrix is set, so the shader draws from the origin at its own scale.
        BitmapShader shader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF rectF = new RectF(0f,0f,outWidth,outHeight);
        // Only the rounded rectangle is painted, so the corners outside it are left undrawn.
        canvas.drawRoundRect(rectF, CornerRadius, CornerRadius, paint);

        // Once drawn into result, the blurred intermediate is no longer needed, so it is recycled.
        if (result != blurredBitmap && !blurredBitmap.isRecycled()) {
            try {
                blurredBitmap.recycle();
            } catch (Exception e) {
            }

        }
        // Passing the pool lets Glide return result to the pool when the resource is released.
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this string in the cache key, so every field that changes the output has to
        // appear in it.
        return "BlurTransformation(radius=" + mRadius + ", sampling="
                + ", cornerRadius=" + CornerRadius + ", discWidth=" + discWidth
                + ", discHeight=" + discHeight + ")";
    }
}
