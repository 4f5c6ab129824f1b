// Stand-in for DanmakuFlameMaster's timer type (master.flame.danmaku.danmaku.model): named in
// DrawHandler.Callback only; the stand-in view keeps its own clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
