package com.app.arche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.arche.ui.LoginActivity;
import com.brilator.BrilaTorApp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: starts stubs/server and waits on the main looper while the io
 * threads answer.
 */
public final class TestHelper {
    private TestHelper() {
    }

    /** The one stub server of this JVM, on the port app.api.base names. */
    public static StubServer server() {
        return StubServer.startOnce();
    }

    /** Runs the main looper's due tasks until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts, as the system would, the activity that {@code from} asked for last; checks its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static final Map<Activity, Integer> sRequestCodes = new HashMap<>();

    /** Starts the activity {@code from} asked a result of last; {@link #back} hands that result back. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from, started);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T activity = start(cls, started.intent);
        sRequestCodes.put(activity, started.requestCode);
        return activity;
    }

    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    /** Creates, starts and resumes an activity; {@link #closeScreens} destroys it after the test. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sStarted.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens {@link #start} made, so the ones that stay registered on RxBus until
     * destroyed (the bus outlives a test) hear no later test's events.
     */
    public static void closeScreens() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = sStarted.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        sStarted.clear();
        sRequestCodes.clear();
    }

    /** Leaves {@code child} with the back key and hands the result it set to {@code from}. */
    public static void back(Activity from, Activity child) {
        child.onBackPressed();
        result(from, child);
    }

    /** Hands the result the finished {@code child} set to {@code from}, as the system would. */
    public static void result(Activity from, Activity child) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(child);
        shadowOf(from).callOnActivityResult(sRequestCodes.remove(child), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in (password 123456) on the login screen {@code from} opened for a result, and returns to it. */
    public static void login(Activity from, String mobile) {
        LoginActivity login = nextForResult(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        result(from, login);
    }

    /** The shown row of an action sheet whose item matches (the outer list first), or null. */
    public static View sheetRow(Dialog sheet, Predicate<Object> item) {
        shadowOf(Looper.getMainLooper()).idle();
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
