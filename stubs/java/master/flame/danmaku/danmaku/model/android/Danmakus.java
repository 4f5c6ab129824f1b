// Stand-in for DanmakuFlameMaster's danmaku collection (master.flame.danmaku.danmaku.model.android):
// what a parser returns. The app's parser returns an empty one and adds items to the view later.
package master.flame.danmaku.danmaku.model.android;

public class Danmakus {
}
