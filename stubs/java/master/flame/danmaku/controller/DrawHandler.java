// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller): only the
// callback the barrage view reports to. See DanmakuSurfaceView for what it reports.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
