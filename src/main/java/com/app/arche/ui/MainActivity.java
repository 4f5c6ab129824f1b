/*
 * Hosts four tab fragments in a ViewPager that keeps them all in memory, and mirrors the selected
 * page in a RadioGroup; the radio page is never left selected. Incoming intents carry a push, an
 * ad link or a login-refused flag, and are handled in configViews and again on each onNewIntent. A
 * push waits in mPendingPush until the media session connects. RxBus events for logout and the
 * unread count update the tab dot and the dynamics and mine fragments, and onPause stops the audio
 * player unless disableStopAudio was set.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.control.AudioPlayer;
import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.control.PushTransferHelper;
import com.app.arche.download.UploadHelper;
import com.app.arche.fragment.MainDymicFragment;
import com.app.arche.fragment.MainLibraryFragment;
import com.app.arche.fragment.MainMineFragment;
import com.app.arche.fragment.MainRadioFragment;
import com.app.arche.model.PushBean;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shell: the library, dynamics, radio and mine tabs in a pager with a tab bar.
 */
public class MainActivity extends BaseActivity {
    private static final int TAB_LIBRARY = 0;
    private static final int TAB_DYMIC = 1;
    private static final int TAB_RADIO = 2;
    private static final int TAB_MINE = 3;
    /**
     * Indexed by page position, so its order must match both the fragment order in configViews and
     * the TAB_ constants.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_library, R.id.main_tab_dymic, R.id.main_tab_radio, R.id.main_tab_mine};

    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.main_tab_group)
    RadioGroup mTabGroup;
    @BindView(R.id.main_tab_dot)
    ImageView mTabDot;

    public MainPagerAdapter mAdapter;
    /**
     * Set before opening a screen that keeps a dynamic's clip playing; cleared on the next pause.
     */
    public boolean disableStopAudio = false;
    /**
     * The last page shown other than radio; the pager snaps back to it when the radio page is
     * selected.
     */
    private int mLastTab = TAB_LIBRARY;
    /**
     * A push that came before the player connected, such as a song's; opened once it has.
     */
    private PushBean mPendingPush;

    public static void launch(Activity activity) {
        activity.startActivity(intent(activity));
    }

    public static void launch(Activity activity, PushBean pushBean) {
        activity.startActivity(intent(activity).putExtra("pushextra", pushBean));
    }

    public static void launch(Activity activity, String adUrl) {
        activity.startActivity(intent(activity).putExtra("adurl", adUrl));
    }

    /**
     * The login was refused (bad token): back to the shell, which asks for a login again.
     */
    public static void launchForLoginDisable(Activity activity) {
        activity.startActivity(intent(activity).putExtra("login_disable", true));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance: the screens above it are closed and the
     * new extras arrive through onNewIntent instead of in a new activity.
     */
    private static Intent intent(Activity activity) {
        return new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getTAG() {
        return "MainActivity";
    }

    @Override
    protected void configViews() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MainLibraryFragment());
        fragments.add(new MainDymicFragment());
        fragments.add(new MainRadioFragment());
        fragments.add(new MainMineFragment());
        mAdapter = new MainPagerAdapter(getSupportFragmentManager(), null, fragments);
        // A limit equal to the page count keeps all four fragments attached while paging, instead
        // of destroying the distant ones.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching back is posted to the handler rather than done inside the listener, so
                // the pager is not re-entered while it is still dispatching this page change.
                if (position == TAB_RADIO) {
                    // The radio page only opens the player screen; the tab shown stays the last one.
                    mHandler.post(() -> mViewPager.setCurrentItem(mLastTab, false));
                } else {
                    mLastTab = position;
                    // Checking the button fires the group listener below, which finds the pager
                    // already on this page and does nothing.
                    mTabGroup.check(TAB_IDS[position]);
                }
            }
        });
        mTabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // RadioGroup also reports the button it unchecks; only the checked one selects a page.
            if (!((CompoundButton) group.findViewById(checkedId)).isChecked()) return;
            // For example, checking main_tab_mine while page 0 is shown moves to page 3 without
            // animation; checking the current page's button does nothing.
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId && mViewPager.getCurrentItem() != i) {
                    mViewPager.setCurrentItem(i, false);
                }
            }
        });
        // Registered here and unregistered in onDestroy, so the logout and dot_update handlers run
        // only while this activity exists.
        RxBus.get().register(this);
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
            // still logged in from an earlier run: the unread dot polls as after a login
            MessageUnreadDotManager.instance().start();
        }
        UploadHelper.getInstance().checkVersionForMain(this, null);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        PushBean pushBean = (PushBean) intent.getSerializableExtra("pushextra");
        String adUrl = intent.getStringExtra("adurl");
        // Each intent is handled for only one extra, in this order: push, then ad link, then the
        // login-refused flag.
        if (pushBean != null) {
            // With no media controller yet, the push is parked; a second push that arrives before
            // the connection replaces the first.
            if (MediaControllerCompat.getMediaController(this) == null) {
                mPendingPush = pushBean;
            } else {
                PushTransferHelper.jumpActivity(this, pushBean);
            }
        } else if (!TextUtils.isEmpty(adUrl)) {
            WebViewActivity.launchAds(this, "", adUrl);
        } else if (intent.getBooleanExtra("login_disable", false)) {
            LoginActivity.launchMain(this, LoginActivity.STATUS_ACCOUNT_DISABLE);
        }
    }

    @Override
    protected void onSessionConnected() {
        // Opens the parked push once, then clears it so a later reconnection does not open it
        // again.
        if (mPendingPush != null) {
            PushTransferHelper.jumpActivity(this, mPendingPush);
            mPendingPush = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!disableStopAudio) {
            AudioPlayer.getInstance().stop();
        }
        // The flag is reset whatever it was, so a screen opened later stops the audio unless the
        // flag is set again first.
        disableStopAudio = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful publish, the dynamics page is shown and its fragment's
        // onPublishCallback runs; the cast expects page 1 to hold a MainDymicFragment.
        if (requestCode == MusicCreateActivity.REQUEST_CODE_CREATE_MUSIC && resultCode == RESULT_OK) {
            mViewPager.setCurrentItem(TAB_DYMIC, false);
            ((MainDymicFragment) mAdapter.getFragment(TAB_DYMIC)).onPublishCallback();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("logout")})
    public void onLogout(Integer identification) {
        // On logout the unread dot hides and the dynamics fragment's jumpSquare runs; the Integer
        // argument is not used.
        mTabDot.setVisibility(View.GONE);
        ((MainDymicFragment) mAdapter.getFragment(TAB_DYMIC)).jumpSquare();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("dot_update")})
    public void onDotUpdate(Integer unreadNum) {
        // A null or zero count hides the dot, and any positive count shows it.
        mTabDot.setVisibility(unreadNum != null && unreadNum > 0 ? View.VISIBLE : View.GONE);
        MainMineFragment mine = (MainMineFragment) mAdapter.getFragment(TAB_MINE);
        // the manager keeps the count in the stored user, which the mine tab reads on a user reload
        mine.updateData();
        mine.updateUnreadMessage();
    }
}
