// Stand-in for DanmakuFlameMaster's text stuffer (master.flame.danmaku.danmaku.model.android): the
// hooks the app overrides. measure sizes the item's text; nothing is drawn, as there is no renderer
// to call the draw hooks.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer {
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        paint.setTextSize(danmaku.textSize);
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        danmaku.paintWidth = paint.measureText(text) + 2 * danmaku.padding;
        danmaku.paintHeight = paint.getFontSpacing() + 2 * danmaku.padding;
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {}

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {}
}
