// Stand-in for the KSY GL renderer (com.ksyun.media.streamer.util.gles): a handle the filters are
// given and the screenshot listener type. Nothing is rendered.
package com.ksyun.media.streamer.util.gles;

import android.graphics.Bitmap;

public class GLRender {
    public interface ScreenShotListener {
        void onBitmapAvailable(Bitmap bitmap);
    }
}
