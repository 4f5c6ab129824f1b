/*
 * Drives registration and profile editing through the real screens against the stub server, then
 * reads the server's users table to check what was saved. Each test starts the player service,
 * mounts external storage and grants camera and storage permissions, and every screen is closed
 * afterwards. Photos are small JPEGs written to external storage by jpeg, and pickAvatar feeds one
 * through the album pick and crop results the editor asks for. ownEdit logs a user in and reaches
 * the editor from the own user page, and the last three tests share it.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.back;
import static com.app.arche.TestHelper.next;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.TestHelper.click;
import static com.app.arche.ui.LoginTest.getCode;
import static com.app.arche.ui.LoginTest.noPasswordInUrls;
import static com.app.arche.ui.LoginTest.openLogin;
import static com.app.arche.ui.LoginTest.passwordLogin;
import static com.app.arche.TestHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.db.UserInfo;
import com.app.arche.util.PhotoTools;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Registering (then the profile), and editing the profile from the own user page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The stub server from TestHelper.server, taken afresh in setUp; its store is read and changed
     * only while holding the store's own lock.
     */
    StubServer server;

    @Before
    public void setUp() {
        PlayerHost.startService();
        // The avatar files live under the external storage directory, which Robolectric reports as
        // unavailable unless its state is set to mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /**
     * Scans the users table for the row whose mobile matches and returns a deep copy taken while
     * holding the store's lock, so later server writes cannot change what the test asserts on;
     * with no match it returns null and the caller's first get fails.
     */
    JsonObject serverUser(String mobile) {
        synchronized (server.store) {
            for (JsonObject u : server.store.table("users").values()) {
                if (mobile.equals(u.get("mobile").getAsString())) return u.deepCopy();
            }
        }
        return null;
    }

    /**
     * Compresses an empty 40 by 40 bitmap into the file as a quality-90 JPEG, creating missing
     * parent folders first, and returns the same file so calls can be nested.
     */
    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The avatar from the album: the sheet's album row, the picked picture, then the crop. */
    static void pickAvatar(UserEditActivity edit) throws Exception {
        click(edit, R.id.useredit_head_group);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView menu = sheet.findViewById(R.id.menu_recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two lines findViewHolderForAdapterPosition would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        // Adapter position 1 is the album row; position 0 holds the photo strip that the last test
        // inspects.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity shadow = shadowOf(edit);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album result points at a real file on disk, after which the editor starts a crop for
        // it.
        File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"));
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output Uri has a path beginning with "/external/"; dropping that prefix maps
        // it under the external storage directory, so a path "/external/x/c.jpg" is written as
        // x/c.jpg there before the crop reports success.
        jpeg(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void registerThenFillInTheProfile() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.toolbarMenu);
        // The toolbar menu on the login screen opens registration.
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_password, "secret1");
        getCode(server, register, R.id.register_phone, R.id.register_verfication_btn, R.id.register_verfication, "13900000041");
        click(register, R.id.register_btn);
        // Registration answers asynchronously, so the test waits until an activity start is queued
        // before next fetches it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        UserEditActivity edit = next(register, UserEditActivity.class);

        pickAvatar(edit);
        type(edit, R.id.useredit_nickname, "新人");
        click(edit, R.id.useredit_female);
        click(edit, R.id.useredit_birthday_group);
        DatePickActivity date = next(edit, DatePickActivity.class);
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1999, 11, 31);
        click(date, R.id.repair_date_sel_ok);
        back(date, edit);
        click(edit, R.id.toolbarMenu);
        // The editor finishes asynchronously after its toolbar action, hence the wait before
        // walking back.
        waitFor(edit::isFinishing);
        back(edit, register);
        back(register, login);
        // Leaving registration this way also finishes the login screen it was opened from.
        assertTrue(login.isFinishing());

        JsonObject user = serverUser("13900000041");
        assertEquals("secret1", user.get("passwd").getAsString());
        assertEquals("新人", user.get("nickname").getAsString());
        // Tapping the female option is stored on the server as sex "2".
        assertEquals("2", user.get("sex").getAsString());
        assertEquals("1999-12-31", user.get("birthday").getAsString());
        String avatar = user.get("headimgurl").getAsString();
        // The avatar is saved as a URL under the server's upload path; the message argument prints
        // the actual value on failure.
        assertTrue(avatar, avatar.contains("/files/up/"));
        // The local user record is updated as well as the server's row.
        assertEquals("新人", UserInfo.getUserInfo().nickname);
        noPasswordInUrls();
    }

    /** Logs this user in and opens the profile editor from the own user page. */
    static UserEditActivity ownEdit(String mobile) {
        // Signs in first so that the mine tab's avatar leads to the user's own page.
        passwordLogin(openLogin(), mobile);
        MainActivity main = TestHelper.start(MainActivity.class, null);
        LoginTest.mineTab(main).findViewById(R.id.mine_avatar_group).performClick();
        UserPageActivity page = next(main, UserPageActivity.class);
        click(page, R.id.user_follow_text);
        return next(page, UserEditActivity.class);
    }

    @Test
    public void editTheProfileFromTheOwnUserPage() {
        LoginTest.addUser(server, "9071", "13900000071", "123456");
        UserEditActivity edit = ownEdit("13900000071");
        // Reached this way, the editor hides the toolbar action that saved during registration and
        // saves through useredit_btn instead.
        assertFalse(edit.findViewById(R.id.toolbarMenu).isShown());

        type(edit, R.id.useredit_nickname, "改过的名字");
        click(edit, R.id.useredit_desc_group);
        ModifyProfileActivity intro = next(edit, ModifyProfileActivity.class);
        ((EditText) intro.findViewById(R.id.modify_edit)).setText("新的简介");
        click(intro, R.id.toolbarMenu);
        back(intro, edit);
        click(edit, R.id.useredit_btn);
        waitFor(edit::isFinishing);

        JsonObject user = serverUser("13900000071");
        assertEquals("改过的名字", user.get("nickname").getAsString());
        assertEquals("新的简介", user.get("intro").getAsString());
        // The new intro reaches the local user record too.
        assertEquals("新的简介", UserInfo.getUserInfo().intro);
    }

    /** A loaded nickname over the 20-byte limit can be shortened by one key and refuses a typed character. */
    @Test
    public void aTooLongNicknameCanBeShortened() {
        LoginTest.addUser(server, "9072", "13900000072", "123456");
        // The long nickname is written straight into the server's row, under the store lock,
        // before login so that the editor loads it.
        synchronized (server.store) {
            server.store.table("users").get("9072").addProperty("nickname", "一二三四五六七八九十十一");
        }
        EditText nickname = ownEdit("13900000072").findViewById(R.id.useredit_nickname);

        // Eleven characters load; one delete leaves ten, and appending "a" after that is refused,
        // so the text keeps those ten.
        nickname.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("一二三四五六七八九十十", nickname.getText().toString());
        nickname.getText().append("a");
        assertEquals("一二三四五六七八九十十", nickname.getText().toString());
    }

    /** The avatar sheet's strip lists the album's photos past a media row that has no file path. */
    @Test
    public void theAvatarSheetListsAlbumPhotosPastARowWithNoPath() throws Exception {
        File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg"));
        // A media result in PhotoTools.projectionPhotos column order: the first row has a null
        // path, the second points at the real JPEG.
        MatrixCursor media = new MatrixCursor(PhotoTools.projectionPhotos);
        media.addRow(new Object[]{1, 7, "Camera", null, 2, 0, "image/jpeg", 0, 0});
        media.addRow(new Object[]{2, 7, "Camera", photo.getPath(), 1, 0, "image/jpeg", 0, 0});
        // Registering a provider under the MediaStore authority routes every query made there to
        // this one cursor, whatever its arguments.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return media; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        LoginTest.addUser(server, "9073", "13900000073", "123456");
        UserEditActivity edit = ownEdit("13900000073");

        click(edit, R.id.useredit_head_group);
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_recyclerView);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        RecyclerView strip = menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_head_recyclerView);
        // A count of two means the null-path row was skipped rather than shown or crashing the
        // strip; the strip fills asynchronously, hence waitFor.
        waitFor(() -> strip.getAdapter().getItemCount() == 2); // the camera tile and the photo
    }
}
