/*
 * Robolectric tests that open a dynamic's comments from the square page of the main screen's
 * dynamic tab and act on them as a user. They check both the screens and the rows the stub server
 * stores. setUp loads the square page and waits for its first rows, so every test can find a row
 * by dynamic id with index and rowAt. The main test adds a comment, which first asks for a login,
 * then replies, likes, reports and deletes, and finally checks that the feed row's comment count
 * moved by the net change. The other two cover an emptied list after a delete and a pull, and a
 * report started again after the first comments screen was destroyed early.
 */
package com.app.arche.ui;

import static com.app.arche.TestHelper.advance;
import static com.app.arche.TestHelper.leave;
import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.destroy;
import static com.app.arche.TestHelper.layout;
import static com.app.arche.TestHelper.login;
import static com.app.arche.TestHelper.nextForResult;
import static com.app.arche.TestHelper.pastFastClick;
import static com.app.arche.TestHelper.pullDown;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.sheetRow;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static com.app.arche.factory.DymicRowTest.index;
import static com.app.arche.factory.DymicRowTest.rowAt;
import static com.app.arche.fragment.DymicFeedTest.page;
import static com.app.arche.fragment.DymicFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.PlayerHost;
import com.app.arche.fragment.DymicChildFragment;
import com.app.arche.fragment.MainDymicFragment;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;
import com.ixlefen.keyboard.Helper.EmojiconEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A dynamic's comments: add (after a login), reply, like, report, delete one's own; the count comes back. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    MainActivity main;
    DymicChildFragment square;

    /** The main screen's dynamic tab, its square page loaded. */
    @Before
    public void setUp() {
        server();
        PlayerHost.startService();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_dymic).performClick();
        // The dynamic tab's fragment sits at position 1 of the main adapter, and its page 0 is the
        // square feed. Waiting for rows keeps the tests from looking up rows before the first load
        // has arrived.
        square = page((MainDymicFragment) main.mAdapter.getFragment(1), 0);
        waitFor(() -> !rows(square).isEmpty());
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Types into the comment box that just opened and presses the keyboard's send key. */
    static void send(String text) {
        // Reads the latest dialog, so it must be called right after the tap that opens the comment
        // box. The send goes through onEditorAction, as the keyboard's send key would.
        EmojiconEditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.comment_write_edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Scans every stored comment and returns the first whose text matches, in the table's
     * iteration order, or null when none does. The tests give each comment its own text, so a null
     * after a delete means that comment is gone.
     */
    static JsonObject newest(String text) {
        for (JsonObject c : server().store.table("comments").values()) {
            if (text.equals(c.get("comment").getAsString())) return c;
        }
        return null;
    }

    @Test
    public void addReplyLikeReportDeleteAndTheCountComesBack() {
        XRecyclerView feed = square.getView().findViewById(R.id.recyclerView);
        int i = index(square, "1");
        // The comment count of dynamic 1 is read from the feed before anything is sent; the title
        // and the row are later checked against it.
        int count = Integer.parseInt(((DynamicBean) rows(square).get(i)).comment_num);
        rowAt(feed, i).findViewById(R.id.dymic_avatar_comment).performClick();

        CommentsActivity comments = nextForResult(main, CommentsActivity.class);
        XRecyclerView list = comments.findViewById(R.id.recyclerView);
        waitFor(() -> sheetRow(list, o -> o instanceof CommentBean && "3".equals(((CommentBean) o).id)) != null);

        comments.findViewById(R.id.comment_write_edit).performClick();
        // Sending before a login leads to the login screen. Once login finishes, the comment goes
        // out, and the title shows the count plus one.
        send("第一次听");
        login(comments, "13800000003");
        TextView title = comments.findViewById(R.id.toolbarTitle);
        waitFor(() -> title.getText().toString().equals("评论(" + (count + 1) + ")"));

        // Tapping comment 3 opens the box as a reply, with the author's name in the hint. The
        // stored reply then points back to comment 3 through base_comment_id.
        View theirs = sheetRow(list, o -> o instanceof CommentBean && "3".equals(((CommentBean) o).id));
        theirs.performClick();
        assertEquals("回复 老周:", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment_write_edit)).getHint().toString());
        send("谢谢捧场");
        waitFor(() -> newest("谢谢捧场") != null);
        assertEquals("3", newest("谢谢捧场").get("base_comment_id").getAsString());

        // The row is looked up again before each action because the list may have rebound since
        // the last lookup. The like shows up on the server as "3>3" in the cmtlike link.
        sheetRow(list, o -> o instanceof CommentBean && "3".equals(((CommentBean) o).id)).findViewById(R.id.comment_like).performClick();
        waitFor(() -> server().store.link("cmtlike").contains("3>3"));

        // report it: "其他" asks for the reason
        int reports = server().store.table("reports").size();
        sheetRow(list, o -> o instanceof CommentBean && "3".equals(((CommentBean) o).id)).performLongClick();
        pastFastClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_report).performClick();
        waitFor(() -> sheetRow(ShadowDialog.getLatestDialog(), o -> o instanceof MenuItemInfo) != null);
        sheetRow(ShadowDialog.getLatestDialog(), o -> o instanceof MenuItemInfo && "其他".equals(((MenuItemInfo) o).getString(main))).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.txt_edit)).setText("刷屏");
        pastFastClick();
        reason.findViewById(R.id.btn_pos).performClick();
        waitFor(() -> server().store.table("reports").size() == reports + 1);
        // reduce keeps the last value, so this is the report the table yields last, taken as the
        // one just added. The comment id is stored as sourceid, and the typed reason under conent.
        JsonObject report = server().store.table("reports").values().stream().reduce((a, b) -> b).get();
        assertEquals("3", report.get("sourceid").getAsString());
        assertEquals("刷屏", report.get("conent").getAsString());

        // The id of the first comment comes from the server's store. Its row is found by that id
        // and removed through the popup's other action, after which newest finds nothing.
        String mine = newest("第一次听").get("id").getAsString();
        waitFor(() -> sheetRow(list, o -> o instanceof CommentBean && mine.equals(((CommentBean) o).id)) != null);
        sheetRow(list, o -> o instanceof CommentBean && mine.equals(((CommentBean) o).id)).performLongClick();
        pastFastClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_other).performClick();
        waitFor(() -> newest("第一次听") == null);

        // The count adds up as follows: the first comment, the reply and this third one add three,
        // and the deleted first takes one away, so the title must reach count + 2.
        comments.findViewById(R.id.comment_write_btn).performClick();
        send("再来一遍");
        waitFor(() -> title.getText().toString().equals("评论(" + (count + 2) + ")"));
        leave(comments, main);
        // After leaving, the row is looked up again by id, so the check reads the feed's current
        // bean at that position.
        DynamicBean now = (DynamicBean) rows(square).get(index(square, "1"));
        assertEquals("the feed had not seen more than one new comment", String.valueOf(count + 2), now.comment_num);
    }

    /** Deleting one's only comment and pulling the list down leaves no comment listed and the refresh header at rest. */
    @Test
    public void deletingTheOnlyCommentThenPullingDownEmptiesTheList() {
        // Dynamic 2 starts with no comments, which the wait on the empty text confirms before
        // anything is sent.
        rowAt(square.getView().findViewById(R.id.recyclerView), index(square, "2")).findViewById(R.id.dymic_avatar_comment).performClick();
        CommentsActivity comments = nextForResult(main, CommentsActivity.class);
        XRecyclerView list = comments.findViewById(R.id.recyclerView);
        waitFor(() -> comments.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);

        comments.findViewById(R.id.comment_write_edit).performClick();
        send("第一次听");
        login(comments, "13800000003");
        waitFor(() -> sheetRow(list, o -> o instanceof CommentBean && "第一次听".equals(((CommentBean) o).comment)) != null);
        // Counting toasts from here lets the test wait for each reload without depending on the
        // toast's text.
        int toasts = ShadowToast.shownToastCount();
        sheetRow(list, o -> o instanceof CommentBean && "第一次听".equals(((CommentBean) o).comment)).performLongClick();
        pastFastClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_other).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1); // the list reloaded after the delete

        pullDown(list);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2); // and again after the pull
        // After the second reload and one more second, no comment row may remain, and the header's
        // label must be back at its resting text. The label is the second child of the first child
        // of the first child of the list's layout.
        advance(1000);
        assertNull("the deleted comment is still listed", sheetRow(list, o -> o instanceof CommentBean));
        ViewGroup header = (ViewGroup) ((ViewGroup) layout(list).getChildAt(0)).getChildAt(0);
        assertEquals("the refresh header", "下拉刷新", ((TextView) header.getChildAt(1)).getText().toString());
    }

    /** Leaving the comments while the report types load: a report on the next screen still shows them. */
    @Test
    public void reportingAgainAfterLeavingWhileTheTypesLoaded() {
        CommentsActivity comments = null;
        // On the second pass, the screen from the first pass is closed and destroyed right after
        // its report was tapped. The wait after the loop then expects the second screen's report
        // sheet to list its types all the same.
        for (int visit = 0; visit < 2; visit++) {
            if (comments != null) {
                comments.onBackPressed();
                destroy(comments); // before the types came
            }
            rowAt(square.getView().findViewById(R.id.recyclerView), index(square, "1")).findViewById(R.id.dymic_avatar_comment).performClick();
            comments = nextForResult(main, CommentsActivity.class);
            XRecyclerView list = comments.findViewById(R.id.recyclerView);
            waitFor(() -> sheetRow(list, o -> o instanceof CommentBean) != null);
            sheetRow(list, o -> o instanceof CommentBean).performLongClick();
            pastFastClick();
            shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_report).performClick();
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null && sheetRow(ShadowDialog.getLatestDialog(), o -> o instanceof MenuItemInfo) != null);
    }
}
