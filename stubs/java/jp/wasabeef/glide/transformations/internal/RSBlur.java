// Replacement of the glide-transformations library (jp.wasabeef.glide.transformations), written for this app's calls.
package jp.wasabeef.glide.transformations.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** Blurs a bitmap in place with RenderScript's Gaussian blur; FastBlur does it where RenderScript can't. */
public final class RSBlur {
    private RSBlur() {
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius); // RenderScript takes 0 < radius <= 25; larger ones go to FastBlur
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RuntimeException | LinkageError e) {
            // no RenderScript here (or the radius is past its limit)
            return FastBlur.blur(bitmap, radius, true);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
