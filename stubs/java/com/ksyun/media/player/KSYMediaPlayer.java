// Stand-in for the KSY media player (com.ksyun.media.player): only the option enums the app passes
// to KSYTextureView. There is no decoder behind them.
package com.ksyun.media.player;

public class KSYMediaPlayer {
    public enum KSYReloadMode { KSY_RELOAD_MODE_ACCURATE }

    public enum KSYDecodeMode { KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_AUTO }
}
