/*
 * A 20x10 bitmap, white in columns 0 to 9 and black in 10 to 19, is blurred with radius 3 by
 * FastBlur. The test checks that the blur reuses the bitmap and keeps its size. Columns beyond the
 * radius from the edge keep their colour, columns near it are mixed, and alpha stays opaque.
 */
package jp.wasabeef.glide.transformations.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // without the app
public class BlurTest {
    @Test
    public void blurMixesTheEdgeAndKeepsTheSize() {
        Bitmap half = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                half.setPixel(x, y, Color.WHITE);
            }
        }
        // (RenderScript runs as a no-op under Robolectric, so this is the blur RSBlur falls back to)
        Bitmap out = FastBlur.blur(half, 3, true);
        // Passing true lets the blur write into the input bitmap, so the same object comes back.
        assertSame(half, out);
        assertEquals(20, out.getWidth());
        assertEquals(10, out.getHeight());
        // Column 0 and column 19 are well over three pixels from the edge, so they stay pure white
        // and pure black. Column 9 is the last white one and takes in some black.
        assertEquals(255, Color.red(out.getPixel(0, 5)));
        int edge = Color.red(out.getPixel(9, 5));
        assertTrue(edge > 128 && edge < 255);
        // Column 12 is within three pixels of the white column 9, so some white reaches it.
        assertTrue(Color.red(out.getPixel(12, 5)) > 0);
        assertEquals(0, Color.red(out.getPixel(19, 5)));
        assertEquals(255, Color.alpha(out.getPixel(15, 5)));
    }
}
