// Replacement of the glide-transformations library (jp.wasabeef.glide.transformations), written for this app's calls.
package jp.wasabeef.glide.transformations.internal;

import android.graphics.Bitmap;

/** A blur done in Java on the pixels: a box average across rows, then down columns. */
public final class FastBlur {
    private FastBlur() {
    }

    /**
     * Blurs every channel (alpha too) over a (2 * radius + 1) square. With canReuseInBitmap the
     * given bitmap is blurred in place if it is mutable; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, tmp, w, h, 1, w, radius);   // rows
        pass(tmp, pixels, h, w, w, 1, radius);   // columns
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of `lines` lines of `len` pixels over a sliding window, edge pixels repeated.
     * `step` is the distance between neighbours on a line, `lineStep` between line starts.
     */
    private static void pass(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[base + clamp(k, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / div) << 24 | (int) (red / div) << 16
                        | (int) (g / div) << 8 | (int) (b / div);
                int leaving = in[base + clamp(i - r, len) * step];
                int entering = in[base + clamp(i + r + 1, len) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
