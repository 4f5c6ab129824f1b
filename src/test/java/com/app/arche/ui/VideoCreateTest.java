/*
 * Robolectric tests of recording a video from the dynamics tab's "+" menu and publishing it to the
 * fake server. record signs in and drives the camera screen through a twelve-and-a-half-second
 * recording. Each test then opens the publish screen for a result, sets the cover, fills in text
 * and publishes. It then checks the records the server added to its files and dynamics tables,
 * using the sizes taken just before publishing. The first test also follows the new dynamic back
 * to the top of the feed; the second checks the cover bytes uploaded after the cover camera is
 * cancelled.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.rows;
import static com.app.arche.TestHelper.advance;
import static com.app.arche.TestHelper.back;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.nextForResult;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.shown;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.tap;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.util.FileHelper;
import com.app.arche.util.PictrueUtil;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The dynamics tab's "+" records a video, publishes it, and the feed shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class VideoCreateTest {
    MainActivity main;

    @Before
    public void setUp() {
        // The player host is started on the fake server, and camera and microphone permissions are
        // granted before any screen exists.
        PlayerHost.start(server());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = start(MainActivity.class, null);
        // Opens the dynamics tab so its fragment has the view that create reaches into.
        main.findViewById(R.id.main_tab_dymic).performClick();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Opens the "+" menu of the dynamics tab and taps one of its entries. */
    static void create(MainActivity main, int entry) {
        // Fragment 1 of the main adapter is the dynamics tab; its "+" opens a popup window, and
        // the entry is looked up in the latest popup Robolectric recorded.
        main.mAdapter.getFragment(1).getView().findViewById(R.id.dymic_add_btn).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** Signs in as user 3 from the "+" menu, records a twelve-second video and taps "next". */
    static VideoCreateActivity record(MainActivity main) {
        create(main, R.id.create_video_text);
        // The login is completed right after the menu tap, before the camera screen is taken from
        // the started intents.
        login(main, "13800000003");
        VideoCreateActivity camera = next(main, VideoCreateActivity.class);
        shown(camera);
        View record = camera.findViewById(R.id.video_create_image);
        record.performClick();
        // Moves the clock 12.5 seconds while recording; the publish screen later shows 00:12 and
        // the dynamic stores play_time 12, so the half second is dropped.
        advance(12500);
        // The next tip must be visible once recording has run, and tapping it must leave a
        // non-empty file at the recorder path.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.video_next_tip).getVisibility());
        tap(camera.findViewById(R.id.video_next_tip));
        assertTrue(new File(FileHelper.getRecorderVideoFilePath()).length() > 0);
        return camera;
    }

    /** The records the server added to a table since it had {@code before} of them. */
    static List<JsonObject> added(String table, int before) {
        // Relies on new records coming last in the table's order: with before = 5 and 7 records,
        // the result is the last two.
        List<JsonObject> all = new ArrayList<>(server().store.table(table).values());
        return all.subList(before, all.size());
    }

    static XRecyclerView square(MainActivity main) {
        // Returns the list of the child fragment whose status argument is 0, and fails the test
        // when no child has it.
        for (Fragment f : main.mAdapter.getFragment(1).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == 0) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no square");
    }

    @Test
    public void recordAVideoPublishItAndSeeItInTheFeed() {
        VideoCreateActivity camera = record(main);
        VideoPublishActivity publish = nextForResult(camera, VideoPublishActivity.class);
        // The recording yields three captures to choose a cover from.
        assertEquals(3, publish.mCaptureList.size());
        assertEquals("00:12", ((TextView) publish.findViewById(R.id.publish_video_time)).getText().toString());
        publish.findViewById(R.id.publish_video_icon).performClick();
        VideoPlayActivity preview = next(publish, VideoPlayActivity.class);
        // The preview gets a DynamicBean whose media_url is the local recorder file, not an
        // uploaded one, and starts playing it.
        assertEquals(FileHelper.getRecorderVideoFilePath(), ((DynamicBean) preview.getIntent().getSerializableExtra("dynamic")).media_url);
        assertTrue(preview.mPlayerView.isPlaying());
        preview.finish();

        publish.findViewById(R.id.publish_cover_update).performClick();
        // The cover sheet is the latest dialog; the capture row is found by identity and tapped,
        // then the row bound to Integer 0 confirms, sets picFilePath and closes the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        PhotoInfo second = publish.mCaptureList.get(1);
        sheetRow(sheet, o -> o == second).findViewById(R.id.menu_photo_group).performClick();
        sheetRow(sheet, o -> Integer.valueOf(0).equals(o)).findViewById(R.id.menu_head_enter).performClick();
        assertEquals("the chosen capture is the cover", second.photoPath, ReflectionHelpers.getField(publish, "picFilePath"));
        assertFalse(sheet.isShowing());

        ((EditText) publish.findViewById(R.id.pulish_title_edit)).setText("第一次录像");
        ((EditText) publish.findViewById(R.id.pulish_content_edit)).setText("在排练室");
        // Table sizes are taken just before publishing, so added returns only what this publish
        // wrote.
        int files = server().store.table("files").size();
        int dynamics = server().store.table("dynamics").size();
        publish.findViewById(R.id.toolbarMenu).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Two uploads in order, video then cover; the dynamic's media_url ends with the video
        // file's id plus .mp4, e.g. id 9 gives a URL ending in 9.mp4.
        List<JsonObject> uploads = added("files", files);
        assertEquals("the video, then its cover", "mp4", uploads.get(0).get("ext").getAsString());
        assertEquals("jpg", uploads.get(1).get("ext").getAsString());
        JsonObject dynamic = added("dynamics", dynamics).get(0);
        assertEquals("video", dynamic.get("type").getAsString());
        assertEquals("12", dynamic.get("play_time").getAsString());
        assertTrue(dynamic.get("media_url").getAsString().endsWith(uploads.get(0).get("id").getAsString() + ".mp4"));

        // Going back from publish also finishes the camera screen, and the new dynamic becomes the
        // feed's first row, found by its title.
        back(publish, camera);
        assertTrue(camera.isFinishing());
        XRecyclerView feed = square(main);
        waitFor(() -> "第一次录像".equals(((DynamicBean) rows(feed).get(0)).title));
    }

    /** Cancelling the camera from the cover sheet keeps the first frame as the cover, and publishing uploads it. */
    @Test
    public void cancelTheCoverCameraAndPublishWithTheFirstFrame() {
        // As on a device, the public Pictures folder lies in external storage, which the app's FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        VideoPublishActivity publish = nextForResult(record(main), VideoPublishActivity.class);
        publish.findViewById(R.id.publish_cover_update).performClick();
        // The sheet row bound to Boolean.TRUE holds the camera choice; tapping it starts an image
        // capture for a result, which is answered as cancelled with no data.
        sheetRow(ShadowDialog.getLatestDialog(), Boolean.TRUE::equals).findViewById(R.id.menu_camera_group).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        ((EditText) publish.findViewById(R.id.pulish_title_edit)).setText("没拍封面");
        // Only the files table is sized here, because the check below reads the second upload, the
        // cover.
        int files = server().store.table("files").size();
        publish.findViewById(R.id.toolbarMenu).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The cover's stored bytes must equal the first capture's path passed through
        // imageZoomByteArray with 0.
        String cover = added("files", files).get(1).get("id").getAsString() + ".jpg";
        assertArrayEquals("the first frame is the cover", PictrueUtil.imageZoomByteArray(publish.mCaptureList.get(0).photoPath, 0),
                server().store.uploads.get(cover));
    }
}
