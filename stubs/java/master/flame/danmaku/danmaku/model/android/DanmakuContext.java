// Stand-in for DanmakuFlameMaster's context (master.flame.danmaku.danmaku.model.android): the
// style settings are accepted for a renderer that is not there; the factory makes plain items.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) { return new BaseDanmaku(type); }
    }

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() { return new DanmakuContext(); }

    /**
     * Setters drop their arguments and only return this for chaining; the library's context stores
     * each setting.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) { return this; }
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) { return this; }
    public DanmakuContext setScrollSpeedFactor(float factor) { return this; }
    public DanmakuContext setScaleTextSize(float scale) { return this; }
    public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer, Object proxy) { return this; }
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) { return this; }
    public DanmakuContext setSpecialDanmakuVisibility(boolean visible) { return this; }
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) { return this; }
}
