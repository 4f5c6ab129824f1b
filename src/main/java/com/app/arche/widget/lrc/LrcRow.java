package com.app.arche.widget.lrc;

/**
 * One lyric line: its time tag as written, the time in milliseconds and the text.
 */
public class LrcRow implements Comparable<LrcRow> {
    private final String timeStr;
    private final long time;
    private final String content;
    /**
     * Picked by the user (the lyric poster).
     */
    public boolean isSelected;

    public LrcRow(String timeStr, long time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }
}
