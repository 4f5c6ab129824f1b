/*
 * A single Robolectric test walks through a musician's live application from the live list. It
 * logs in as 13800000001, waits for the profile to mark the user as a musician, and refreshes the
 * list so its title row offers the apply button. It then fills IWantLiveActivity with a theme, a
 * date chosen on DatePickActivity as a result, and three song titles. Next it fills
 * IWantLivePublishActivity with a phone number and the switch. Once IWantLiveResultActivity opens,
 * it checks the record saved in the test server's "lives" table and that the result screen leads
 * back to MainActivity.
 */
package com.app.arche.live;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.arche.TestHelper;
import com.app.arche.db.UserInfo;
import com.app.arche.widget.xRv.XRecyclerView;
import com.app.arche.ui.DatePickActivity;
import com.app.arche.ui.IWantLiveActivity;
import com.app.arche.ui.IWantLivePublishActivity;
import com.app.arche.ui.IWantLiveResultActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A musician applies to perform from the live page: theme, date, at least three songs, a phone
 * number, and the result screen back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveApplyTest {

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    @Test
    public void musicianAppliesWithThemeDateSongsAndPhone() {
        MainActivity main = LiveListTest.startMain();
        View page = LiveListTest.livePage(main);
        // The login screen is opened straight from the main screen, and TestHelper.login completes
        // it.
        LoginActivity.launchNormal(main, 0);
        TestHelper.login(main, "13800000001");
        // once the profile (a musician) is in, the refreshed list has the button on its title row
        waitFor(() -> UserInfo.getUserInfo() != null && "1".equals(UserInfo.getUserInfo().identification));
        ((XRecyclerView) page.findViewById(R.id.recyclerView)).setRefreshing(true);
        waitFor(() -> TestHelper.text(LiveListTest.row(page, 1), R.id.journal_tip_more).equals("我要直播"));

        // Row 1 of the live list is the title row that carries the apply button.
        LiveListTest.row(page, 1).findViewById(R.id.journal_tip_more).performClick();
        IWantLiveActivity apply = TestHelper.next(main, IWantLiveActivity.class);
        ((EditText) apply.findViewById(R.id.editLiveTheme)).setText("夏夜弹唱");

        // the date: tomorrow at 20:00
        apply.findViewById(R.id.textSelectTime).performClick();
        // The date screen is started for a result, which reaches the apply screen only after
        // back() returns to it.
        DatePickActivity pick = TestHelper.nextForResult(apply, DatePickActivity.class);
        Calendar day = Calendar.getInstance();
        // One day ahead of the current date is used, together with 20:00, as the chosen start.
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) pick.findViewById(R.id.time_picker)).setHour(20);
        ((TimePicker) pick.findViewById(R.id.time_picker)).setMinute(0);
        pick.findViewById(R.id.repair_date_sel_ok).performClick();
        TestHelper.back(pick, apply);
        String time = ((TextView) apply.findViewById(R.id.textShowTime)).getText().toString();
        // %tF prints the day as yyyy-MM-dd, so the shown time must read "yyyy-MM-dd 20:00".
        assertEquals(String.format("%tF 20:00", day), time);

        // three songs
        RecyclerView songs = apply.findViewById(R.id.recyclerView);
        // Measuring and laying out the list creates its item views; without this, getChildAt
        // returns null.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        songs.layout(0, 0, 1080, 2000);
        String[] titles = {"晨光", "夜航", "铁轨"};
        // Each of the first three song rows gets its own title, in order.
        for (int i = 0; i < 3; i++) {
            EditText song = songs.getChildAt(i).findViewById(R.id.live_create_item_edit);
            song.requestFocus();
            song.setText(titles[i]);
        }
        Shadows.shadowOf(apply).clearNextStartedActivities(); // the login and the date screens, already taken
        apply.findViewById(R.id.textNext).performClick();
        IWantLivePublishActivity publish = TestHelper.next(apply, IWantLivePublishActivity.class);
        assertEquals("夏夜弹唱", ((TextView) publish.findViewById(R.id.textTheme)).getText().toString());
        ((EditText) publish.findViewById(R.id.editLivePhoneNum)).setText("13800000001");
        ((SwitchCompat) publish.findViewById(R.id.switch_btn)).setChecked(true);
        // The switch is on, which the stored record shows as needfield "y".
        publish.findViewById(R.id.textNext).performClick();

        // The result screen starts only after the publish request is answered, so the test waits
        // for it.
        waitFor(() -> Shadows.shadowOf(publish).peekNextStartedActivity() != null);
        IWantLiveResultActivity result = TestHelper.next(publish, IWantLiveResultActivity.class);
        JsonObject live = null;
        // The new live's id is not known, so it is found by its title in the lives table.
        for (JsonObject l : TestHelper.server().store.table("lives").values()) if ("夏夜弹唱".equals(l.get("title").getAsString())) live = l;
        assertNotNull(live);
        // A new live is stored with the status "nostart".
        assertEquals("nostart", live.get("status").getAsString());
        assertEquals("y", live.get("needfield").getAsString());
        // The song titles are stored in entry order, joined by newlines.
        assertEquals("晨光\n夜航\n铁轨", live.get("musicdesc").getAsString());
        // The stored start time is the shown time with seconds added, as in "yyyy-MM-dd 20:00:00".
        assertEquals(time + ":00", live.get("start_time").getAsString());

        result.findViewById(R.id.textNext).performClick();
        // The result screen's button starts MainActivity.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
