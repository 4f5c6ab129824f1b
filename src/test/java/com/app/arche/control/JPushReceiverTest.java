/*
 * Robolectric tests that act out a tapped push notification by broadcasting the push service's
 * "opened" intent to the app and then following each activity start that results. Every test goes
 * through open(), which checks that the broadcast starts PushTransferActivity with a PushBean
 * carrying the sent cateId, and then launches that screen. next() then reads what that screen, or
 * a later one, started. The tests cover category 3 (a dynamic), 11 (a user page) and 1 (a song),
 * both while MainActivity runs and after all activities are finished, when the splash screen comes
 * first.
 */
package com.app.arche.control;

import static com.app.arche.TestHelper.closeScreens;
import static com.app.arche.TestHelper.server;
import static com.app.arche.TestHelper.start;
import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.fragment.DynamicMusicDetailFragment;
import com.app.arche.model.PushBean;
import com.app.arche.ui.DynamicDetailActivity;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.PushTransferActivity;
import com.app.arche.ui.SplashActivity;
import com.app.arche.ui.UserPageActivity;
import com.brilator.BrilaTorApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** A tapped push notification opens the screen its category names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class JPushReceiverTest {
    // The Robolectric application: broadcasts go out through it, and its shadow records the
    // activities the receiver starts.
    Application app;

    @Before
    public void setUp() {
        // Each test starts the player host against the test server, since pushed songs end up in
        // the player.
        PlayerHost.start(server());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Broadcasts the "opened" notification the push service sends; the transfer screen it starts. */
    PushTransferActivity open(String cateId, String otherId) {
        // The category and package address this app's own receiver; open("3", "2") sends the extra
        // {"cateId":"3","otherId":"2"}, which the receiver turns into a PushBean.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "元音乐")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"cateId\":\"" + cateId + "\",\"otherId\":\"" + otherId + "\"}"));
        // Under Robolectric a broadcast is only delivered when the main looper runs, so the looper
        // is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call to open sees only the
        // start caused by its own broadcast.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushTransferActivity.class.getName(), started.getComponent().getClassName());
        PushBean bean = (PushBean) started.getSerializableExtra("pushextra");
        assertEquals(cateId, bean.cateId);
        return start(PushTransferActivity.class, started);
    }

    // Takes the next intent the given activity started and asserts its target class; if nothing
    // was started, the intent is null and the call fails before the assert.
    static Intent next(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void opensTheDynamicOrUserWhileTheAppRuns() {
        // With MainActivity running, the transfer screen goes straight to the target screen
        // instead of the splash.
        start(MainActivity.class, null);
        Intent detail = next(open("3", "2"), DynamicDetailActivity.class);
        assertEquals("2", detail.getStringExtra("did"));
        DynamicDetailActivity screen = start(DynamicDetailActivity.class, detail);
        // The detail screen adds its fragment asynchronously, so the test waits for a music-detail
        // fragment in the root view.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.dynamic_root_view) instanceof DynamicMusicDetailFragment);

        // Category 11 opens the user page, with otherId passed on as "uid".
        assertEquals("3", next(open("11", "3"), UserPageActivity.class).getStringExtra("uid"));
    }

    @Test
    public void startsTheAppFirstWhenItIsNotRunning() {
        // Finishing every activity through the app's manager makes the transfer screen treat the
        // app as not running.
        AppManager.getAppManager().finishAllActivity();
        Intent splash = next(open("3", "2"), SplashActivity.class);
        // The splash receives the whole push bean, so the target can still be opened after
        // start-up.
        assertEquals("2", ((PushBean) splash.getSerializableExtra("pushextra")).otherId);
    }

    @Test
    public void playsAPushedSongWhetherTheAppRunsOrNot() {
        MainActivity main = start(MainActivity.class, null);
        open("1", "3");
        PlayerHost.waitPlaying(main, "3");
        // Category 1 with otherId "3" leaves exactly that song in the queue.
        assertEquals(Arrays.asList("3"), PlayerHost.queue(main));

        AppManager.getAppManager().finishAllActivity();
        SplashActivity splash = start(SplashActivity.class, next(open("1", "5"), SplashActivity.class));
        View jump = splash.findViewById(R.id.splash_jump);
        // The jump control is shown only later, so it is awaited before the click.
        waitFor(() -> jump.getVisibility() == View.VISIBLE);
        jump.performClick();
        MainActivity again = TestHelper.next(splash, MainActivity.class);
        PlayerHost.waitPlaying(again, "5");
        // The second pushed song is appended after the first, giving the queue ["3", "5"]; the
        // queue outlives the finished activities.
        assertEquals(Arrays.asList("3", "5"), PlayerHost.queue(again));
    }
}
