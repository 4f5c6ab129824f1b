// Stand-in for DanmakuFlameMaster's displayer (master.flame.danmaku.danmaku.model): the style
// constant the app passes and the screen density it reads. Nothing is displayed.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
