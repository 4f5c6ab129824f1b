/*
 * Robolectric tests of the video and music creation screens: the recording length caps, the checks
 * the publish screens make before sending, a refused microphone, and a failed upload that is then
 * retried. setUp starts the player host against the stub server, logs user 3 in, grants camera and
 * audio permissions and creates the recorder directory. publishScreen writes a take and a cover
 * image into that directory and opens the video publish screen with them. The tests compare the
 * server's files and dynamics tables before and after a publish to see what was sent.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.advance;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.shown;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.ui.VideoCreateTest.added;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.model.PhotoInfo;
import com.app.arche.util.FileHelper;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The rules the creation jobs rest on: the recording caps, what publishing needs, the upload chain. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class, MusicCreateTest.RuntimePermissions.class})
public class CreateRulesTest {

    @Before
    public void setUp() {
        PlayerHost.start(server());
        PlayerHost.login(server(), "3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The recorder directory must exist before the take and cover files below are written into
        // it.
        FileHelper.checkOrCreateDir(FileHelper.getRecorderDir(), true);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** The publish screen for a take of this many bytes with one capture as its cover. */
    static VideoPublishActivity publishScreen(int bytes) throws IOException {
        // The take is exactly `bytes` zero bytes long: 0 gives the empty file for the failing
        // upload, and 24 a non-empty one.
        try (FileOutputStream out = new FileOutputStream(FileHelper.getRecorderVideoFilePath())) {
            out.write(new byte[bytes]);
        }
        PhotoInfo capture = new PhotoInfo();
        capture.photoPath = FileHelper.getRecorderDir() + "cover.jpg";
        try (FileOutputStream out = new FileOutputStream(capture.photoPath)) {
            // A 48 × 64 JPEG is enough to give the cover a real image file.
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ArrayList<PhotoInfo> captures = new ArrayList<>();
        captures.add(capture);
        // The capture list supplies the cover. The time of 8 is what the published dynamic later
        // carries as play_time.
        return start(VideoPublishActivity.class, new Intent().putExtra("capture_list", captures).putExtra("time", 8L));
    }

    @Test
    public void aVideoStopsAtFiveMinutesAndMusicAtFifteen() {
        VideoCreateActivity camera = start(VideoCreateActivity.class, null);
        shown(camera);
        camera.findViewById(R.id.video_create_image).performClick();
        // At 299.5 seconds the camera is still recording. One more second passes the 300-second
        // mark, so recording has stopped, with a total of 300 and the restart tip shown.
        advance(299500);
        assertTrue(camera.mIsFileRecording);
        advance(1000);
        assertFalse(camera.mIsFileRecording);
        assertEquals(300, camera.mTotalTime);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.video_restart_tip).getVisibility());

        MusicCreateTest.microphone();
        MusicCreateActivity recorder = start(MusicCreateActivity.class, null);
        shown(recorder);
        recorder.findViewById(R.id.record_music_btn).performClick();
        // The music recorder is checked the same way at 900 seconds: 14:59 at 899.5 s, 15:00 one
        // second later, and still 15:00 a second after that, so the clock stopped at the cap.
        advance(899500);
        assertEquals("14:59", ((TextView) recorder.findViewById(R.id.textTime)).getText().toString());
        advance(1000);
        assertEquals("15:00", ((TextView) recorder.findViewById(R.id.textTime)).getText().toString());
        advance(1000);
        assertEquals("stopped at the cap", "15:00", ((TextView) recorder.findViewById(R.id.textTime)).getText().toString());
        assertTrue(new File(FileHelper.getRecorderFilePath()).length() > 44);
    }

    @Test
    public void publishingNeedsTheRecordingACoverAndATitleAndTheMicrophoneNeedsConsent() throws IOException {
        // Each publish screen first checks its file, so with the recording deleted the music
        // publish is refused at once.
        new File(FileHelper.getRecorderFilePath()).delete();
        MusicPublishActivity music = start(MusicPublishActivity.class, new Intent().putExtra("time", 3));
        music.findViewById(R.id.toolbarMenu).performClick();
        assertEquals("录音文件不存在，请重新录制", ShadowToast.getTextOfLatestToast());

        new File(FileHelper.getRecorderVideoFilePath()).delete();
        VideoPublishActivity uncovered = start(VideoPublishActivity.class, new Intent().putExtra("time", 1L));
        uncovered.findViewById(R.id.toolbarMenu).performClick();
        assertEquals("视频文件不存在，请重新录制", ShadowToast.getTextOfLatestToast());
        // An empty video file passes the existence check, so the next refusal is the missing
        // cover. With no captures, the cover tap opens a sheet instead.
        new FileOutputStream(FileHelper.getRecorderVideoFilePath()).close();
        uncovered.findViewById(R.id.toolbarMenu).performClick();
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        uncovered.findViewById(R.id.publish_cover_update).performClick();
        assertTrue("no captures: the sheet offers the camera and the album", ShadowDialog.getLatestDialog().isShowing());

        int files = server().store.table("files").size();
        VideoPublishActivity video = publishScreen(24);
        ((EditText) video.findViewById(R.id.pulish_content_edit)).setText(new String(new char[250]).replace('\0', '长'));
        assertEquals("the description keeps 200", 200, ((EditText) video.findViewById(R.id.pulish_content_edit)).length());
        video.findViewById(R.id.toolbarMenu).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // The missing title is refused before any upload, so the files table keeps its size.
        assertEquals("nothing was sent", files, server().store.table("files").size());

        // With audio denied and the permission request answered no, the recorder shows its toast
        // and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MusicCreateActivity recorder = start(MusicCreateActivity.class, null);
        MusicCreateTest.answerPermissions(recorder, false);
        assertEquals("没有录音权限，无法录制", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void aFailedUploadEndsTheChainAndARetryGoesOnFromIt() throws IOException {
        // A zero-byte take makes the publish fail with the empty-file toast, the progress dialog
        // closes, and no file row is added.
        VideoPublishActivity video = publishScreen(0);
        ((EditText) video.findViewById(R.id.pulish_title_edit)).setText("空的录像");
        int files = server().store.table("files").size();
        int dynamics = server().store.table("dynamics").size();
        video.findViewById(R.id.toolbarMenu).performClick();
        waitFor(() -> "文件为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(files, server().store.table("files").size());

        // The same file is rewritten with 24 bytes and publish is tapped again on the same screen.
        // The chain then runs to the end: the video as mp4, the cover as jpg, then the dynamic.
        try (FileOutputStream out = new FileOutputStream(FileHelper.getRecorderVideoFilePath())) {
            out.write(new byte[24]);
        }
        video.findViewById(R.id.toolbarMenu).performClick();
        waitFor(video::isFinishing);
        List<JsonObject> uploads = added("files", files);
        assertEquals(2, uploads.size());
        assertEquals("mp4", uploads.get(0).get("ext").getAsString());
        assertEquals("jpg", uploads.get(1).get("ext").getAsString());
        JsonObject dynamic = added("dynamics", dynamics).get(0);
        assertEquals("空的录像", dynamic.get("title").getAsString());
        // cover_pic ends with the second upload's id plus ".jpg", which ties the dynamic to the
        // cover just uploaded.
        assertTrue(dynamic.get("cover_pic").getAsString().endsWith(uploads.get(1).get("id").getAsString() + ".jpg"));
        assertEquals("8", dynamic.get("play_time").getAsString());
    }
}
