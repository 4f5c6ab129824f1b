/*
 * Robolectric tests record music from the dynamics tab's "+" menu, publish it and check the
 * server's store and the feed. setUp logs in seed user 3, tells the player host to play the
 * recorder's WAV file, installs a microphone source and opens the dynamics tab. RuntimePermissions
 * makes permission checks follow the grants made in answerPermissions, so the recorder and camera
 * ask for permission and get the answer the test gives. record drives the recorder through a take,
 * and the tests then choose a cover and publish, counting the store's rows first so added returns
 * only the new ones.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.rows;
import static com.app.arche.TestHelper.advance;
import static com.app.arche.TestHelper.back;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.nextForResult;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.shown;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.ProfileTest.jpeg;
import static com.app.arche.ui.VideoCreateTest.added;
import static com.app.arche.ui.VideoCreateTest.create;
import static com.app.arche.ui.VideoCreateTest.square;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.app.arche.PlayerHost;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.util.FileHelper;
import com.app.arche.widget.MP3.wavelibrary.utils.SamplePlayer;
import com.app.arche.widget.MP3.wavelibrary.utils.SoundFile;
import com.app.arche.widget.MP3.wavelibrary.view.WaveformView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The dynamics tab's "+" records music over a wave, publishes it, and the feed lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class, MusicCreateTest.RuntimePermissions.class})
public class MusicCreateTest {
    // Opened in setUp with the dynamics tab selected.
    MainActivity main;

    /** The microphone: two seconds of a 440 Hz tone, then nothing more. */
    static void microphone() {
        // Each read fills at most size samples of an 8000-amplitude 440 Hz sine sampled at 44100
        // Hz, continuing from next. Once next reaches 88200 (two seconds), reads return 0; a read
        // of 1024 at next 88000 returns 200.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int next;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, 2 * 44100 - next);
                for (int i = 0; i < n; i++, next++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * next / 44100));
                }
                return n;
            }
        });
    }

    /**
     * The package manager answers for the app's own runtime permissions as the device does (the
     * grant the user gave), not "granted" as Robolectric's does.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class RuntimePermissions extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected int checkPermission(String name, String pkg) {
            // Answers with the application's own check for this process, which reflects the
            // permissions granted in answerPermissions.
            return RuntimeEnvironment.getApplication().checkPermission(name, Process.myPid(), Process.myUid());
        }
    }

    /** The user answers the screen's permission request. */
    static void answerPermissions(Activity activity, boolean grant) {
        // The screen's permission request is recorded as an activity started for result; its names
        // extra lists the permissions asked for.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so a grant only needs the
        // permissions granted to the application; a refusal fills in DENIED.
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the answer as the result of that request, then advances the clock 10 ms so the
        // screen handles it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        advance(10);
    }

    /** Opens the recorder from the "+" menu, records seven and a half seconds and taps "next". */
    static MusicCreateActivity record(MainActivity main) {
        // Permission must be granted and the recorder shown before record is tapped; the 7500 ms
        // of clock time is the length of the take.
        create(main, R.id.create_music_text);
        MusicCreateActivity recorder = nextForResult(main, MusicCreateActivity.class);
        answerPermissions(recorder, true);
        shown(recorder);
        recorder.findViewById(R.id.record_music_btn).performClick();
        advance(7500);
        recorder.findViewById(R.id.record_music_nextstep).performClick();
        return recorder;
    }

    @Before
    public void setUp() {
        PlayerHost.start(server());
        PlayerHost.login(server(), "3");
        // The recorder's WAV path is handed to the player host before any screen plays it.
        PlayerHost.tellMediaPlayer(FileHelper.getRecorderWav());
        microphone();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_dymic).performClick();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void recordMusicOverAWavePublishItAndSeeItInTheFeed() throws Exception {
        MusicCreateActivity recorder = record(main);

        // A 44-byte header plus 88200 16-bit mono samples, two seconds at 44100 Hz, gives 176444
        // bytes, since the microphone stops giving samples after two seconds.
        byte[] wav = Files.readAllBytes(new File(FileHelper.getRecorderWav()).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("the whole take", 44 + 2 * 2 * 44100, wav.length);
        SoundFile sound = SoundFile.create(FileHelper.getRecorderWav(), null);
        assertEquals(2 * 44100, sound.getNumSamples());
        assertEquals(44100, sound.getSampleRate());

        MusicPublishActivity publish = nextForResult(recorder, MusicPublishActivity.class);
        WaveformView wave = publish.findViewById(R.id.waveView);
        waitFor(wave::isInitialized);
        assertEquals(View.VISIBLE, wave.getVisibility());
        // The waveform spans 2000 ms, the two seconds of samples.
        assertEquals(2000, wave.pixelsToMillisecsTotal());
        publish.findViewById(R.id.pulish_play_group).performClick();
        advance(600);
        // After 600 ms the publish screen's private player is playing.
        assertTrue(((SamplePlayer) ReflectionHelpers.getField(publish, "mPlayer")).isPlaying());
        publish.findViewById(R.id.pulish_play_group).performClick();

        ((EditText) publish.findViewById(R.id.pulish_title_edit)).setText("清晨的哼唱");
        // Counted before publishing so added returns just the rows the publish adds.
        int files = server().store.table("files").size();
        int dynamics = server().store.table("dynamics").size();
        // A poster is chosen by default once the publish screen has loaded them.
        waitFor(() -> ReflectionHelpers.getField(publish, "imageUrl") != null);
        assertTrue("the first poster by default", ReflectionHelpers.<String>getField(publish, "imageUrl").endsWith("/files/img/5c6bc0.png"));
        publish.findViewById(R.id.publish_cover_update).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Waits for the sheet row holding the wanted poster, selects it, then confirms with the
        // enter button of the row whose item is the Integer 2.
        waitFor(() -> sheetRow(sheet, o -> o instanceof PhotoInfo && ((PhotoInfo) o).photoPath.endsWith("/files/img/26a69a.png")) != null);
        sheetRow(sheet, o -> o instanceof PhotoInfo && ((PhotoInfo) o).photoPath.endsWith("/files/img/26a69a.png"))
                .findViewById(R.id.menu_photo_group).performClick();
        sheetRow(sheet, o -> Integer.valueOf(2).equals(o)).findViewById(R.id.menu_head_enter).performClick();
        publish.findViewById(R.id.toolbarMenu).performClick();
        // The screen finishes once publishing is done, so the store holds the new rows by then.
        waitFor(publish::isFinishing);
        JsonObject upload = added("files", files).get(0);
        assertEquals("mp3", upload.get("ext").getAsString());
        JsonObject dynamic = added("dynamics", dynamics).get(0);
        assertEquals("audio", dynamic.get("type").getAsString());
        // play_time is "7" though the WAV holds two seconds of sound: it follows the 7500 ms of
        // recording time.
        assertEquals("7", dynamic.get("play_time").getAsString());
        assertTrue("the chosen poster is the cover", dynamic.get("cover_pic").getAsString().endsWith("/files/img/26a69a.png"));

        // Going back to the main screen and refreshing the feed shows the new dynamic first.
        back(publish, recorder);
        back(recorder, main);
        XRecyclerView feed = square(main);
        feed.setRefreshing(true);
        waitFor(() -> "清晨的哼唱".equals(((DynamicBean) rows(feed).get(0)).title));
    }

    /** A photo picked from the album stays the cover when the camera is then opened and cancelled, and is uploaded on publish. */
    @Test
    public void aCancelledCameraKeepsTheAlbumPhotoAsTheCover() throws Exception {
        MusicCreateActivity recorder = record(main);
        MusicPublishActivity publish = nextForResult(recorder, MusicPublishActivity.class);
        ((EditText) publish.findViewById(R.id.pulish_title_edit)).setText("相册封面");
        // The default poster must be set before the sheet is opened.
        waitFor(() -> ReflectionHelpers.getField(publish, "imageUrl") != null);

        publish.findViewById(R.id.publish_cover_update).performClick();
        // The sheet row holding a MenuItemInfo opens the album; the picked JPEG's file URI is
        // returned as the result.
        sheetRow(ShadowDialog.getLatestDialog(), o -> o instanceof MenuItemInfo).performClick();
        File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/cover.jpg"));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // as on a device, Pictures/ lies in the external storage, the root the camera's FileProvider serves
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        publish.findViewById(R.id.publish_cover_update).performClick();
        // The row whose item is Boolean.TRUE holds the camera button; the camera asks for
        // permission before it opens, then is cancelled.
        sheetRow(ShadowDialog.getLatestDialog(), Boolean.TRUE::equals).findViewById(R.id.menu_camera_group).performClick();
        answerPermissions(publish, true);
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        int files = server().store.table("files").size();
        int dynamics = server().store.table("dynamics").size();
        publish.findViewById(R.id.toolbarMenu).performClick();
        waitFor(publish::isFinishing);
        // Of the files the publish adds, the second is the cover; its id with ".jpg" names the
        // upload.
        String cover = added("files", files).get(1).get("id").getAsString() + ".jpg";
        assertTrue(added("dynamics", dynamics).get(0).get("cover_pic").getAsString().endsWith(cover));
        byte[] sent = server().store.uploads.get(cover);
        // The uploaded cover decodes to the same width as the picked photo.
        assertEquals("the picked photo is the cover", BitmapFactory.decodeFile(photo.getPath()).getWidth(),
                BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }
}
