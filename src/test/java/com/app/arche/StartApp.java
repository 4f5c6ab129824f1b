/*
 * Launches the app through its launcher intent, follows the splash screen to the main screen, and
 * checks the four tab labels and that the library tab starts checked. It prints each screen's
 * shown texts and the update dialog along the way. show() uses collect() to walk the decor view
 * tree depth first and gather the non-empty texts of visible TextViews.
 */
package com.app.arche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.arche.ui.MainActivity;
import com.app.arche.ui.SplashActivity;
import com.brilator.BrilaTorApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app launched from its launcher activity arrives on the main screen with its four
 * tabs. It is also the README's start command, so it prints each screen and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class StartApp {

    @Test
    public void launcherArrivesOnMainWithItsTabs() {
        System.out.println("server: " + TestHelper.server().baseUrl());
        // The player service must be up before the splash screen leads on to the main screen.
        PlayerHost.startService();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher must point at the splash screen, or the rest of the path is not the real
        // start.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View jump = splash.findViewById(R.id.splash_jump);
        // The jump button turns visible only once the splash has loaded.
        TestHelper.waitFor(() -> jump.getVisibility() == View.VISIBLE);
        show(splash);
        // The splash finishes itself before main is started from its recorded intent.
        TestHelper.waitFor(splash::isFinishing);

        MainActivity main = TestHelper.next(splash, MainActivity.class);
        // The main screen asks the server for the version; the dialog comes once that answer is
        // in.
        TestHelper.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        show(main);
        // the server has a newer version: the update dialog
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("and a dialog: " + shadowOf(update).getTitle() + ": " + shadowOf(update).getMessage());
        // Labels and tab ids are paired by index.
        String[] tabs = {"音乐库", "动态", "电台", "我的"};
        int[] ids = {R.id.main_tab_library, R.id.main_tab_dymic, R.id.main_tab_radio, R.id.main_tab_mine};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(tabs[i], ((RadioButton) main.findViewById(ids[i])).getText().toString());
        }
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_library)).isChecked());
    }

    private static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("arrived at " + activity.getClass().getSimpleName() + ", showing: " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass counts here, such as buttons and edit fields.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
