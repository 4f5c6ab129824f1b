/*
 * Serializable holder for a theme, a live time and a list of music strings, set through the
 * constructor or the setters.
 */
package com.app.arche.net.bean;

import java.io.Serializable;
import java.util.List;

public class IWantShowMusicBean implements Serializable {
    private String theme;
    private String liveTime;
    private List<String> MusicList;

    /**
     * The list reference is stored as passed, so later changes to the caller's list are visible
     * through getMusicList.
     */
    public IWantShowMusicBean(String theme, String liveTime, List<String> musicList) {
        this.theme = theme;
        this.liveTime = liveTime;
        MusicList = musicList;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public List<String> getMusicList() {
        return MusicList;
    }

    public void setMusicList(List<String> musicList) {
        MusicList = musicList;
    }
}
