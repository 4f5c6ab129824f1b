// Stand-in for the KSY reverb filter (com.ksyun.media.streamer.filter.audio): it holds the chosen
// level; no audio passes through it.
package com.ksyun.media.streamer.filter.audio;

public class AudioReverbFilter {
    public static final int AUDIO_REVERB_LEVEL_1 = 1;
    public static final int AUDIO_REVERB_LEVEL_2 = 2;
    public static final int AUDIO_REVERB_LEVEL_3 = 3;
    public static final int AUDIO_REVERB_LEVEL_4 = 4;
    public static final int AUDIO_REVERB_LEVEL_5 = 5;

    private int mLevel;

    public void setReverbLevel(int level) { mLevel = level; }
}
