// Stand-in for DanmakuFlameMaster's parser base (master.flame.danmaku.danmaku.parser): the parse
// hook the app implements and the displayer whose density it reads (the screen's).
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected abstract Danmakus parse();

    public IDisplayer getDisplayer() {
        return () -> Resources.getSystem().getDisplayMetrics().density;
    }
}
