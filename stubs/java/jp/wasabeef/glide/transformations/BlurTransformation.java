// Replacement of the glide-transformations library (jp.wasabeef.glide.transformations), written for this app's calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.wasabeef.glide.transformations.internal.RSBlur;

/** Blurs the image with the given radius, keeping its size. */
public class BlurTransformation implements Transformation<Bitmap> {
    private final Context context;
    private final BitmapPool pool;
    private final int radius;

    /**
     * No sampling argument: the blur always runs at full size, while the library can take a
     * sampling factor that shrinks the image first.
     */
    public BlurTransformation(Context context, int radius) {
        this.context = context.getApplicationContext();
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap bitmap = Shapes.target(pool, source.getWidth(), source.getHeight());
        new Canvas(bitmap).drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return BitmapResource.obtain(RSBlur.blur(context, bitmap, radius), pool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
