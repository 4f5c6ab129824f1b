package com.app.arche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.control.AppManager;
import com.app.arche.control.AudioPlayer;
import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ReportClickManager;
import com.app.arche.db.UserInfo;
import com.app.arche.download.DownloadManager;
import com.app.arche.download.UploadHelper;
import com.app.arche.download.cache.CacheManager;
import com.app.arche.net.http.Http;
import com.app.arche.pay.PayManager;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.VideoCreateActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ClickUtils;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;
import com.hwangjr.rxbus.RxBus;
import com.lanrirel.audioplayer.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import rx.Scheduler;
import rx.Subscription;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import stubserver.StubServer;

/**
 * What the tests share: the server the app talks to, a fresh start for each test and the end of
 * what it started, waiting for the app's answers, the host's part of starting the screens the app
 * asks for, and finding lists, rows and texts on them.
 */
public final class TestHelper {

    private TestHelper() {
    }

    /**
     * The one server of this test run, on the port the app's base URL names.
     */
    public static StubServer server() {
        return StubServer.startOnce();
    }

    /**
     * Before each test, ahead of its application (a Robolectric plugin, named in
     * META-INF/services): the server's state back to its seed, and the app's statics as a fresh
     * process has them, so MyApplication.onCreate builds its singletons anew.
     */
    public static final class Fresh implements TestEnvironmentLifecyclePlugin {
        private static boolean sRan;

        @Override
        public void onSetupApplicationState() {
            server().reset();
            sStarted.clear(); // a test that did not close its screens leaves them to no later one
            if (!sRan) { // the first test's process is fresh, and its main thread has no looper yet
                sRan = true;
                RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
                    @Override
                    public Scheduler getMainThreadScheduler() {
                        return new LooperClock();
                    }
                });
                return;
            }
            MessageUnreadDotManager.instance().stop();
            ((Map<?, ?>) ReflectionHelpers.getField(RxBus.get(), "subscribers")).clear();
            ((List<?>) ReflectionHelpers.getField(AppManager.getAppManager(), "mActivityStack")).clear();
            DownloadManager.mListeners.clear();
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // roots in the last test's folders
            Object[] statics = {UserInfo.class, "gUserInfo", UploadHelper.class, "mInstance", DownloadManager.class,
                    "sInstance", CacheManager.class, "sInstance", AudioPlayer.class, "mInstance", PayManager.class,
                    "instance", MessageUnreadDotManager.class, "sInstance", ClickUtils.class, "lastClickTime",
                    ReportClickManager.class, "isRequesting", MusicClickManager.class, "sPausedByOther",
                    AppUtils.class, "sUserFollowChanged", MyApplication.class, "gIgnoreNonWifi",
                    MusicService.class, "gIgnoreNonWifiNotifyDialog", VideoCreateActivity.class, "mDeviceInfo",
                    PlayerHost.class, "sService", Http.class, "client", Http.class, "retrofit", Http.class, "service"};
            try {
                for (int i = 0; i < statics.length; i += 2) {
                    Field f = ((Class<?>) statics[i]).getDeclaredField((String) statics[i + 1]);
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? false : f.getType().isPrimitive() ? 0 : null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The host's main thread scheduler: the app's, with the clock of the main looper, whose
     * delays it runs on, instead of the machine's (RxJava's intervals read the clock to place
     * each tick), so that {@link #advance} drives the app's countdowns.
     */
    static final class LooperClock extends Scheduler {
        private final Scheduler main = AndroidSchedulers.from(Looper.getMainLooper());

        @Override
        public Worker createWorker() {
            Worker worker = main.createWorker();
            return new Worker() {
                @Override
                public Subscription schedule(Action0 action) {
                    return worker.schedule(action);
                }

                @Override
                public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                    return worker.schedule(action, delay, unit);
                }

                @Override
                public long now() {
                    return SystemClock.uptimeMillis();
                }

                @Override
                public void unsubscribe() {
                    worker.unsubscribe();
                }

                @Override
                public boolean isUnsubscribed() {
                    return worker.isUnsubscribed();
                }
            };
        }
    }

    /**
     * Runs the main looper until the condition holds: the requests run on io threads and answer on
     * the main thread. Fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the main looper's clock run on, for the app's delayed posts and intervals.
     */
    public static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper's clock run on, a tenth of a second at a time, until the condition
     * holds: the app's polls post their next round only once the last one has answered.
     */
    public static void advanceUntil(BooleanSupplier condition) {
        waitFor(() -> {
            advance(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until the app takes a tap again: ClickUtils drops taps that come within 500 ms of the
     * machine's clock after the last one it took.
     */
    public static void pastFastClick() {
        long last = ReflectionHelpers.getStaticField(ClickUtils.class, "lastClickTime");
        waitFor(() -> System.currentTimeMillis() - last >= 500);
    }

    /** Taps a view once the app takes taps again (see {@link #pastFastClick}), and lets the main looper run. */
    public static void tap(View view) {
        pastFastClick();
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * The host's part: starts the screen the given one asked for last, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    /**
     * The host's part: the screen's window is shown, so its views learn they are visible (a
     * Chronometer ticks only then).
     */
    public static void shown(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        advance(100);
    }

    /** Starts the activity {@code from} asked a result of last; {@link #back} hands that result back. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(from).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing for a result");
        if (!cls.getName().equals(started.intent.getComponent().getClassName())) {
            throw new AssertionError("started " + started.intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        return start(cls, started.intent);
    }

    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    /** Creates, starts and resumes an activity; {@link #closeScreens} destroys it after the test. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sStarted.add(controller);
        return controller.get();
    }

    /**
     * After each test: destroys the screens {@link #start} made and the player service, so that
     * none of their work (players' progress ticks, timers, polls, RxBus subscriptions) runs on into
     * a later test.
     */
    public static void closeScreens() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = sStarted.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        sStarted.clear();
        PlayerHost.stopService();
    }

    /** The host's part after a screen finished: pauses, stops and destroys it, as Android would. */
    public static void destroy(Activity activity) {
        for (ActivityController<?> controller : sStarted) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void back(Activity child, Activity parent) {
        if (!child.isFinishing()) throw new AssertionError(child.getClass().getSimpleName() + " not finished");
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves {@code child} with the back key; its result goes to {@code parent}. */
    public static void leave(Activity child, Activity parent) {
        child.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        back(child, parent);
    }

    /** Logs in (password 123456) on the login screen {@code from} opened for a result, and returns to it. */
    public static void login(Activity from, String mobile) {
        LoginActivity login = nextForResult(from, LoginActivity.class);
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        back(login, from);
    }

    /** The data of a list (an XRecyclerView's under its wrapper). */
    public static List<?> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter instanceof XRecyclerView.WrapAdapter) {
            adapter = ((XRecyclerView.WrapAdapter) adapter).getOriginalAdapter();
        }
        return ((AssemblyRecyclerAdapter) adapter).getDataList();
    }

    /** The data of the list with this id under root. */
    public static List<?> rows(View root, int id) {
        return rows((RecyclerView) root.findViewById(id));
    }

    /** The data of the screen's list (id recyclerView). */
    public static List<?> rows(View root) {
        return rows(root, R.id.recyclerView);
    }

    /** Lays a list out tall enough for all its rows. */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** A touch drag down a list laid out as {@link #layout} lays it, from near its top. */
    public static void pullDown(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        layout(list).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 140; y <= 700; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 700, 0));
    }

    /** The laid-out row of data index {@code index} (after an XRecyclerView's headers and pull header). */
    public static View row(RecyclerView list, int index) {
        layout(list);
        int headers = list instanceof XRecyclerView ? ((XRecyclerView.WrapAdapter) list.getAdapter()).getHeadersCount() + 1 : 0;
        return list.getLayoutManager().findViewByPosition(headers + index);
    }

    /** The laid-out row of data index {@code index} of the list with this id under root. */
    public static View row(View root, int id, int index) {
        return row((RecyclerView) root.findViewById(id), index);
    }

    /** The laid-out row of data index {@code index} of the screen's list (id recyclerView). */
    public static View row(View root, int index) {
        return row(root, R.id.recyclerView, index);
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The shown row of an action sheet whose item matches (the outer list first), or null. */
    public static View sheetRow(Dialog sheet, Predicate<Object> item) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return sheetRow(sheet.getWindow().getDecorView(), item);
    }

    /** The shown row under {@code root} (a list or its parents) whose item matches, or null. */
    public static View sheetRow(View root, Predicate<Object> item) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof AssemblyRecyclerItem && item.test(((AssemblyRecyclerItem<?>) holder).getData())) {
                    return holder.itemView;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = sheetRow(((ViewGroup) root).getChildAt(i), item);
                if (found != null) return found;
            }
        }
        return null;
    }
}
