package com.app.arche.control;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.app.arche.Player;
import com.app.arche.db.MusicInfo;
import com.app.arche.ui.RadioActivity;
import com.brilator.BrilaTorApp.R;
import com.lanrirel.audioplayer.service.PlayBackStateManger;

import java.util.List;
import java.util.Random;

/**
 * What a tap on a song or a list does to the player: play a list in order or shuffled, play one
 * song now, queue a song next or last, and hold the music while another sound plays.
 */
public class MusicClickManager {

    /**
     * True while the music is held by pausePlay, so that only resumePlay restarts it.
     */
    private static boolean sPausedByOther;

    public static void addOrderList(FragmentActivity activity, List<MusicInfo> list, MusicInfo selected) {
        addOrderList(activity, list, selected, true);
    }

    /**
     * Plays the list from the selected song in list order (single repeat is kept), then opens the
     * player screen when openPlayer is true.
     */
    public static void addOrderList(FragmentActivity activity, List<MusicInfo> list, MusicInfo selected, boolean openPlayer) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (selected == null || TextUtils.isEmpty(selected.musicid)) {
            ToastManager.toast(R.string.toast_error_music_data);
            return;
        }
        int repeatMode = getRepeatMode(activity);
        if (repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
            repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
        }
        Player.getInstans().playAll(activity, selected.musicid, list, repeatMode);
        if (openPlayer) {
            RadioActivity.launch(activity, true);
        }
    }

    /**
     * Plays the list shuffled, from a song picked at random, and opens the player screen.
     */
    public static void addRandomList(FragmentActivity activity, List<MusicInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        MusicInfo first = list.get(new Random().nextInt(list.size()));
        Player.getInstans().playAll(activity, first.musicid, list, PlaybackStateCompat.REPEAT_MODE_ALL);
        RadioActivity.launch(activity, true);
    }

    /**
     * Plays the song now: it goes after the current one in the queue (or plays, when nothing
     * does) and is then switched to.
     */
    public static void addCurrentPlay(FragmentActivity activity, MusicInfo info) {
        if (info == null || TextUtils.isEmpty(info.musicid)) {
            ToastManager.toast(R.string.toast_error_music_data);
            return;
        }
        Player.getInstans().addNextPlayerQueue(activity, info);
        Player.getInstans().playFromMediaId(activity, info.musicid);
    }

    public static void addNextPlay(FragmentActivity activity, MusicInfo info) {
        if (info == null || TextUtils.isEmpty(info.musicid)) {
            ToastManager.toast(R.string.toast_error_music_data);
            return;
        }
        Player.getInstans().addNextPlayerQueue(activity, info);
    }

    public static void addToPlayList(FragmentActivity activity, MusicInfo info) {
        if (info == null || TextUtils.isEmpty(info.musicid)) {
            ToastManager.toast(R.string.toast_error_music_data);
            return;
        }
        Player.getInstans().addLastPlayerQueue(activity, info);
    }

    /**
     * Pauses the music for another sound (a clip, recording, live show), when it is playing.
     */
    public static void pausePlay() {
        MediaControllerCompat controller = getController();
        if (controller != null && controller.getPlaybackState() != null
                && PlayBackStateManger.isPlayingState(controller.getPlaybackState().getState())) {
            controller.getTransportControls().pause();
            sPausedByOther = true;
        }
    }

    /**
     * Plays on only what pausePlay paused.
     */
    public static void resumePlay() {
        if (sPausedByOther) {
            sPausedByOther = false;
            MediaControllerCompat controller = getController();
            if (controller != null) {
                controller.getTransportControls().play();
            }
        }
    }

    private static int getRepeatMode(Activity activity) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        Bundle extras = controller == null ? null : controller.getExtras();
        return extras == null ? PlaybackStateCompat.REPEAT_MODE_NONE
                : extras.getInt("KEY_REPEAT_MODE_EXTRA", PlaybackStateCompat.REPEAT_MODE_NONE);
    }

    /**
     * The top screen's controller, or the one below while the top screen is still connecting.
     */
    private static MediaControllerCompat getController() {
        Activity[] activities = {AppManager.getAppManager().currentActivity(), AppManager.getAppManager().getPreActivity()};
        for (Activity activity : activities) {
            if (activity != null && MediaControllerCompat.getMediaController(activity) != null) {
                return MediaControllerCompat.getMediaController(activity);
            }
        }
        return null;
    }
}
