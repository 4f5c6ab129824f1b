package com.app.arche.control;

import com.app.arche.db.MusicDownloadInfo;

import java.util.List;

/**
 * The download records kept in the local database, each with the MusicInfo row it refers to.
 */
public class MusicDBManager {

    public static List<MusicDownloadInfo> listDownloadMusic() {
        return MusicDownloadInfo.listAll(MusicDownloadInfo.class);
    }

    /**
     * The MusicInfo is saved first, so the record's reference to it has an id.
     */
    public static void saveDownloadMusic(MusicDownloadInfo info) {
        if (info.downMusicInfo != null) {
            info.downMusicInfo.save();
        }
        info.save();
    }

    public static void deleteDownloadMusic(String musicId) {
        List<MusicDownloadInfo> infos = MusicDownloadInfo.find(MusicDownloadInfo.class, "MUSIC_ID = ?", musicId);
        for (MusicDownloadInfo info : infos) {
            if (info.downMusicInfo != null) {
                info.downMusicInfo.delete();
            }
            info.delete();
        }
    }
}
