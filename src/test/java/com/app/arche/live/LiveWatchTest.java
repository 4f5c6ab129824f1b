/*
 * Opens live 1 from the live list in two ways: the half-screen detail page from a row click, and
 * the full-screen player from the row's button after the mobile-data prompt. Actions by other
 * users are simulated by writing comments, gift events, likes or an ended status into the store.
 * The clock is then advanced so the page's polls pick them up. Its static helpers, which build
 * store rows, find gift slots and dialogs, count comments, send a comment and read the barrage,
 * are reused by the playback and rules tests.
 */
package com.app.arche.live;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.arche.TestHelper;
import com.app.arche.live.view.gift.GiftFrameLayout;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.ui.LiveDetailLiveActivity;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Watching a live from the live list: the half-screen page and the full-screen page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    private MainActivity main;
    private View page;

    @Before
    public void setUp() {
        // Each test starts from a fresh main screen with the live page loaded.
        main = LiveListTest.startMain();
        page = LiveListTest.livePage(main);
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /**
     * Builds a store row from alternating key and value strings: record("id", "9001", "lid", "1")
     * gives {"id":"9001","lid":"1","addtime":now}. The "addtime" is written after the pairs, so a
     * caller needing another time has to overwrite it afterwards. An odd number of strings throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static JsonObject record(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        o.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    static GiftFrameLayout giftSlot(View root, String giftName) {
        // Every child of group_gift is cast to GiftFrameLayout; a slot with no gift is skipped,
        // and null means no slot shows that gift.
        LinearLayout group = root.findViewById(R.id.group_gift);
        for (int i = 0; i < group.getChildCount(); i++) {
            GiftFrameLayout slot = (GiftFrameLayout) group.getChildAt(i);
            if (slot.getGift() != null && slot.getGift().giftInfo.name.equals(giftName)) return slot;
        }
        return null;
    }

    /** The shown dialog whose message (txt_msg) is this, or null. */
    static Dialog dialog(String message) {
        // The shown-dialogs list also holds dialogs that were dismissed, so isShowing filters
        // them; dialogs without txt_msg are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.txt_msg);
            if (d.isShowing() && msg != null && msg.getText().toString().equals(message)) return d;
        }
        return null;
    }

    /** The comments a live has on the server. */
    static int comments(String lid) {
        // Counts the store's comment rows with module_id "4" and a record_id equal to the live id.
        int n = 0;
        for (JsonObject c : TestHelper.server().store.table("comments").values()) {
            if ("4".equals(c.get("module_id").getAsString()) && lid.equals(c.get("record_id").getAsString())) n++;
        }
        return n;
    }

    /** Types into the shown comment dialog and sends with the keyboard's send key. */
    static void send(String text) {
        // Takes the latest dialog, so it must be called right after the comment dialog opens.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.comment_write_edit);
        edit.setText(text);
        // Fires the editor action as the keyboard's send key would, which runs the dialog's send
        // listener.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The comments the full-screen page's barrage list holds. */
    static List<?> barrage(View root) {
        RecyclerView rv = root.findViewById(R.id.recycler_view_barrage);
        // Reads the adapter's data list rather than laid-out views, so no layout pass is needed.
        return ((AssemblyRecyclerAdapter) rv.getAdapter()).getDataList();
    }

    @Test
    public void halfScreenLivePlaysListsCommentsShowsGiftsAndEnds() {
        LiveListTest.row(page, "1").performClick();
        LiveDetailLiveActivity live = TestHelper.next(main, LiveDetailLiveActivity.class);
        View root = live.getWindow().getDecorView();
        waitFor(() -> live.findViewById(R.id.imgPoster).getVisibility() == View.INVISIBLE);
        assertEquals("周末不插电", ((TextView) root.findViewById(R.id.textLiveTitle)).getText().toString());
        // The server's count is taken first so the loaded list can be matched to it exactly.
        int comments = comments("1");
        waitFor(() -> TestHelper.rows(root).size() == comments && TestHelper.rows(root).get(0) instanceof CommentBean);

        // a comment goes through the comment dialog (module 4) once logged in
        root.findViewById(R.id.comment_write_edit).performClick();
        // The comment is sent before logging in, and the login lets it go through, after which it
        // shows first in the list.
        send("好听");
        TestHelper.login(live, "13800000004");
        waitFor(() -> TestHelper.rows(root).size() == comments + 1 && "好听".equals(((CommentBean) TestHelper.rows(root).get(0)).comment));

        // a gift someone sends shows in a gift slot at the next poll
        TestHelper.server().store.table("giftevents").put("9001", record("id", "9001", "lid", "1", "uid", "2", "giftid", "2"));
        // A store event with giftid "2" for live 1 appears as the "掌声" slot once the clock reaches
        // the next gift poll.
        TestHelper.advanceUntil(() -> giftSlot(root, "掌声") != null);

        // a like counts on the server
        int likes = TestHelper.server().store.get("lives", "1").get("likenum").getAsInt();
        root.findViewById(R.id.textLikeNum).performClick();
        waitFor(() -> TestHelper.server().store.get("lives", "1").get("likenum").getAsInt() == likes + 1);

        // the status poll finds the live ended
        TestHelper.server().store.get("lives", "1").addProperty("status", "end");
        // The ended status reaches the page only through its poll, so the clock is advanced until
        // the end dialog shows.
        TestHelper.advanceUntil(() -> dialog("直播已经结束。") != null);
        dialog("直播已经结束。").findViewById(R.id.btn_pos).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void fullScreenLiveShowsBarrageEchoesOwnCommentAndListsSongs() throws Exception {
        // Moves past the fast-click guard so the button's click is not dropped as a double tap.
        TestHelper.pastFastClick(); // the full-screen start drops a double tap
        LiveListTest.row(page, "1").findViewById(R.id.live_btn).performClick();
        // on mobile data it asks first
        dialog(main.getString(R.string.dialog_msg_common_flow)).findViewById(R.id.btn_pos).performClick();
        LiveFullScreenLivingPlayActivity full = TestHelper.next(main, LiveFullScreenLivingPlayActivity.class);
        View root = full.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.group_live_loading).getVisibility() == View.GONE);
        assertEquals("林小音", ((TextView) root.findViewById(R.id.data_name)).getText().toString());

        // someone's new comment comes with the next change poll and runs into the list
        TestHelper.server().store.table("comments").put("9002", record("id", "9002", "module_id", "4", "record_id", "1",
                "create_uid", "2", "comment", "来了", "status", "1", "like_num", "0"));
        // Someone else's comment arrives only with a change poll, so the clock is advanced rather
        // than just waited on.
        TestHelper.advanceUntil(() -> barrage(root).size() == 1 && "来了".equals(((CommentBean) barrage(root).get(0)).comment));

        // one's own comment shows at once
        TestHelper.tap(root.findViewById(R.id.btn_comment));
        send("加油");
        TestHelper.login(full, "13800000004");
        // One's own comment is added after the polled one, at index 1.
        waitFor(() -> barrage(root).size() == 2 && "加油".equals(((CommentBean) barrage(root).get(1)).comment));

        // danmaku mode hides the list
        TestHelper.tap(root.findViewById(R.id.btn_barrage));
        assertEquals(View.GONE, root.findViewById(R.id.recycler_view_barrage).getVisibility());

        // the song list, and a song's lyrics
        TestHelper.tap(root.findViewById(R.id.btn_music));
        Dialog songs = ShadowDialog.getLatestDialog();
        RecyclerView list = songs.findViewById(R.id.recycler_view_barrage);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The dialog's list is not laid out by itself here, so measuring it and laying it out at
        // 1080 by 1000 creates the child views clicked next.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.group_lrc).getVisibility());
        List<?> lrc = ((AssemblyRecyclerAdapter) ((RecyclerView) songs.findViewById(R.id.recycler_view_lrc)).getAdapter()).getDataList();
        // The first lyric row of the picked song is checked by its content.
        assertEquals("晨光", ((com.app.arche.widget.lrc.LrcRow) lrc.get(0)).getContent());
    }
}
