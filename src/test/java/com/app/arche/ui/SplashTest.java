/*
 * Tests the splash screen's ad, skip button and timeouts, the device id report on start, the
 * version check dialog on its forced and download paths, and how request errors become
 * ApiException. Each test starts the player host with a fresh stub server and edits its conf or
 * store before any screen starts, so the screens read the edited values. The timing tests step the
 * clock with TestHelper.advance across the two-second splash wait.
 */
package com.app.arche.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.arche.MyApplication;
import com.app.arche.PlayerHost;
import com.app.arche.TestHelper;
import com.app.arche.control.AppManager;
import com.app.arche.db.UserInfo;
import com.app.arche.download.DownLoadCompleteReceiver;
import com.app.arche.download.UploadHelper;
import com.app.arche.download.UploadPreference;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.util.UuidUtils;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash ad, the device id report, the version check and the request error paths, against
 * stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})
public class SplashTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelper.server();
        PlayerHost.start(server);
    }

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    // Starts the splash with a MAIN intent, the way the launcher opens it.
    private SplashActivity splash() {
        return TestHelper.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void theSkipButtonOpensMain() {
        SplashActivity splash = splash();
        View jump = splash.findViewById(R.id.splash_jump);
        // The skip button becomes visible asynchronously, hence the wait before tapping it.
        waitFor(() -> jump.getVisibility() == View.VISIBLE);
        jump.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensMainAndThenTheAdPage() {
        SplashActivity splash = splash();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        // Tapping the first ad page opens main, and main then starts the web page for the ad's
        // URL.
        pager.getChildAt(0).performClick();
        MainActivity main = TestHelper.next(splash, MainActivity.class);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra(WebViewActivity.WEB_URL).endsWith("/files/page/newsong.html"));
    }

    @Test
    public void withNoAdTheSplashGoesOnAfterTwoSeconds() {
        // An empty splash list means there is no ad to show.
        server.store.conf.add("splash", new JsonArray());
        SplashActivity splash = splash();
        // Waits until the empty answer has posted the delayed jump on the splash handler, so the
        // clock is never advanced before that timer exists.
        waitFor(() -> ReflectionHelpers.callInstanceMethod(splash.mHandler, "hasMessagesOrCallbacks")); // the empty answer set the jump
        TestHelper.advance(1000);
        waitFor(() -> true);
        // One second in, the splash is still open; 2.5 s in total passes the two-second wait.
        assertTrue(!splash.isFinishing());
        TestHelper.advance(1500);
        waitFor(splash::isFinishing);
        // With no ad, the skip button is never shown.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_jump).getVisibility());
    }

    @Test
    public void anAdWithNoDurationGoesOnAfterTwoSeconds() {
        // A zero duration on the first ad falls back to the same two-second wait.
        server.store.conf.getAsJsonArray("splash").get(0).getAsJsonObject().addProperty("durationtime", "0");
        SplashActivity splash = splash();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        TestHelper.advance(2500);
        waitFor(splash::isFinishing);
    }

    @Test
    public void aStoredUserHasTheDeviceIdReported() {
        // The stub server logs in user "3", and a saved local UserInfo with that uid makes the
        // splash report the device id.
        PlayerHost.login(server, "3");
        UserInfo user = new UserInfo();
        user.uid = "3";
        user.save();
        splash();
        // The server's row for user "3" gets this device's UUID in its did field.
        waitFor(() -> UuidUtils.getUUID().equals(server.store.get("users", "3").get("did").getAsString()));
    }

    @Test
    public void aRefusedForcedUpdateExitsTheApp() {
        // ismust "y" makes the update forced: the dialog cannot be cancelled, and refusing it
        // closes every activity the app manager tracks.
        server.store.conf.getAsJsonObject("version").addProperty("ismust", "y");
        MainActivity main = TestHelper.start(MainActivity.class, null);
        AlertDialog dialog = updateDialog(main);
        assertTrue(!shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(0, AppManager.getAppManager().activityStackSize());
    }

    @Test
    public void anAcceptedUpdateDownloadsAndTheNextCheckInstallsIt() {
        MainActivity main = TestHelper.start(MainActivity.class, null);
        // Accepting stores the new version and queues a DownloadManager request for the APK.
        updateDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2.0.0".equals(UploadPreference.getDownloadVersion(main)));
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // The UploadHelper singleton holds the request id, which is how the test finds the
        // request.
        long id = UploadHelper.getInstance().mDownloadId;
        assertTrue(shadowOf(shadow.getRequest(id)).getUri().toString().endsWith("/files/apk/app-2.0.0.apk"));

        // the system finishes the download; the receiver keeps its file for the next check
        shadowOf(shadow.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new DownLoadCompleteReceiver().onReceive(main, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // queryDownloadedApk afterwards returns the same path that the request was given as its
        // destination.
        assertEquals(shadowOf(shadow.getRequest(id)).getDestination().getPath(),
                DownLoadCompleteReceiver.queryDownloadedApk(main).getPath());
    }

    // Waits for the version check's alert dialog to show and checks its title before returning it.
    private static AlertDialog updateDialog(MainActivity main) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void requestErrorsReachTheScreenAsTheirKind() {
        // A one-slot array lets the anonymous subscriber hand its error back to the test.
        ApiException[] got = new ApiException[1];
        NetSubscriber<Object> subscriber = new NetSubscriber<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onError(ApiException e) {
                got[0] = e;
            }

            @Override
            public void onNext(Object o) {
            }
        };
        // An exception that is not an ApiException becomes type 1000 with the HTTP failure
        // message.
        subscriber.onError(new IllegalStateException("boom"));
        assertEquals(1000, got[0].type);
        assertEquals(MyApplication.gContext.getString(R.string.error_http_fail), got[0].getMessage());

        PlayerHost.network(-1);
        // With the network type set to -1, the error reports the network as unavailable regardless
        // of the code it was built with.
        subscriber.onError(new ApiException(null, 0, 5));
        assertEquals(MyApplication.gContext.getString(R.string.error_network_unavailable), got[0].getMessage());
        // The network type is set back to Wi-Fi after the check.
        PlayerHost.network(ConnectivityManager.TYPE_WIFI);
    }
}
