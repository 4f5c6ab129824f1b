// Replacement of the glide-transformations library (jp.wasabeef.glide.transformations), written for this app's calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** Rounds the corners of the image (all four, or the top two), inset by margin on every side. */
public class RoundedCornersTransformation implements Transformation<Bitmap> {
    /**
     * Only ALL and TOP exist here; the library's enum also offers single corners, BOTTOM, LEFT,
     * RIGHT and diagonal types.
     */
    public enum CornerType {
        ALL, TOP
    }

    private final BitmapPool pool;
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap bitmap = Shapes.target(pool, w, h);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = Shapes.fill(source);
        RectF shape = new RectF(margin, margin, w - margin, h - margin);
        canvas.drawRoundRect(shape, radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // square off the bottom corners again
            canvas.drawRect(shape.left, Math.min(shape.top + radius, shape.bottom), shape.right, shape.bottom, paint);
        }
        return BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType + ")";
    }
}
