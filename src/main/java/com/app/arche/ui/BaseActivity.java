/*
 * Sets each screen up in a fixed order in onCreate: resolve the log tag, optionally make the
 * status bar translucent, inflate the layout, run the pre-bind hook, bind the views, register with
 * the app manager, wire the overlay's retry, and call configViews last. onDestroy undoes this by
 * cancelling every subscription added through addSubScription, unbinding, dropping queued handler
 * work and leaving the app manager. A screen sets the matching public listener before it starts a
 * child screen; onActivityResult then consults that listener by request code.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.arche.Player;
import com.app.arche.control.AppManager;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.OnAlbumDetailCallbackListener;
import com.app.arche.control.OnCommentCallbackListener;
import com.app.arche.control.OnDynamicCallbackListener;
import com.app.arche.control.OnLiveCallbackListener;
import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.OnRechargeCallbackListener;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.widget.statusbar.StatusBarCompat;
import com.brilator.BrilaTorApp.R;
import com.lanrirel.audioplayer.ui.BaseMusicActivity;

import java.lang.reflect.Field;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen: lays out getLayoutId, binds the views, runs configViews, keeps the
 * screen on AppManager's stack, owns the request subscriptions and the loading/failed/empty
 * overlay, and hands results back to the callbacks callers parked before opening a screen.
 */
public abstract class BaseActivity extends BaseMusicActivity implements EmptyLayoutView.OnReTryListener {
    protected String TAG;
    protected Context mContext;
    public Handler mHandler;
    /**
     * This is read once in onCreate, before the layout is set, so a subclass must set it in a
     * field initialiser or constructor for it to take effect.
     */
    protected boolean disableTranslucentStatusBar;

    /**
     * The view is nullable because a layout may lack the emptyLayout view; each overlay method
     * below checks for it and does nothing when it is absent.
     */
    @Nullable
    @BindView(R.id.emptyLayout)
    protected EmptyLayoutView mEmptyLayoutView;

    /**
     * Each listener serves its own request codes in onActivityResult; when a listener is null,
     * that result is dropped.
     */
    public OnLoginCallbackListener mListener;
    public OnAlbumDetailCallbackListener mAlbumDetailListener;
    public OnDynamicCallbackListener mDynamicListener;
    public OnCommentCallbackListener mCommentListener;
    public OnLiveCallbackListener mLiveListener;
    public OnRechargeCallbackListener mRechargeListener;

    public Dialog mMusicNonWifiDialog;
    public Dialog mCommonNonWifiDialog;

    /**
     * Unsubscribed in onDestroy; from then on, RxJava's CompositeSubscription unsubscribes
     * anything added right away, so late requests are cancelled instead of running on.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract void configViews();

    protected abstract String getTAG();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getTAG returns null, the simple class name becomes the tag.
        TAG = getTAG() != null ? getTAG() : getClass().getSimpleName();
        if (!disableTranslucentStatusBar) {
            StatusBarCompat.translucentStatusBar(this, true);
        }
        setContentView(getLayoutId());
        onPreBindView();
        mUnbinder = ButterKnife.bind(this);
        // mContext and mHandler are assigned only here, so they are still null in onPreBindView
        // and in anything it calls.
        mContext = this;
        mHandler = new Handler();
        AppManager.getAppManager().addActivity(this);
        if (mEmptyLayoutView != null) {
            mEmptyLayoutView.setOnReTryListener(this);
        }
        configViews();
    }

    /**
     * Runs after setContentView and before the views are bound.
     */
    protected void onPreBindView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests still in flight, so no result reaches this screen's views after it
        // is gone.
        mSubscriptions.unsubscribe();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (mHandler != null) {
            // A null token removes every pending callback and message posted through mHandler.
            mHandler.removeCallbacksAndMessages(null);
        }
        AppManager.getAppManager().removeActivity(this);
    }

    public void addSubScription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    public void setBaseToolBar(Toolbar toolbar, @StringRes int title) {
        setBaseToolBar(toolbar, getString(title));
    }

    /**
     * Shows the title in the toolbar's toolbarTitle view (or as the toolbar title) and a back
     * arrow that leaves through exit().
     */
    public void setBaseToolBar(Toolbar toolbar, String title) {
        // A custom title view in the toolbar layout takes precedence; the built-in title is then
        // cleared so the text does not appear twice.
        TextView titleView = toolbar.findViewById(R.id.toolbarTitle);
        if (titleView != null) {
            titleView.setText(title);
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow and the back key (onBackPressed) both go through exit, so a subclass that
        // overrides exit changes both.
        toolbar.setNavigationOnClickListener(v -> exit());
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    public void exit() {
        finish();
    }

    /**
     * True with a login token; otherwise opens the login screen and returns false.
     */
    public boolean checkLogin() {
        // Only the presence of a stored token is checked, not whether the server still accepts it.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
            return true;
        }
        LoginActivity.launch(this);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored, so listeners only see
        // successful returns.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case LoginActivity.REQUEST_CODE_NORMAL:
            case LoginActivity.REQUEST_CODE_AWARD:
                // Both login request codes share one listener; a missing status extra is passed on
                // as 0.
                if (mListener != null) mListener.onLoginSuccess(data.getIntExtra("status", 0));
                break;
            case AlbumDetailActivity.REQUEST_CODE_ALBUM_DETAIL:
            case VideoDetailActivity.REQUEST_CODE_VIDEO_DETAIL:
                if (mAlbumDetailListener != null) {
                    // Album and video details share one listener; comment_num arrives as a string,
                    // while like_num is an int that defaults to 0.
                    mAlbumDetailListener.OnAlbumDetailCallback(data.getStringExtra("comment_num"), data.getIntExtra("like_num", 0));
                }
                break;
            case CommentsActivity.REQUEST_CODE_COMMENTS:
                if (mCommentListener != null) mCommentListener.onCommentCallback(data.getIntExtra("comment_num", 0));
                break;
            case DynamicDetailActivity.REQUEST_CODE_DYNAMIC_DETAIL:
                // The serialized bean is cast straight to its type; a missing extra passes null to
                // the listener.
                if (mDynamicListener != null) mDynamicListener.onDynamicCallback((DynamicBean) data.getSerializableExtra("bean"));
                break;
            case LiveDetailSubcribeActivity.REQUEST_CODE_SUBCRIBE:
                if (mLiveListener != null) mLiveListener.onLiveCallback((LiveBean) data.getSerializableExtra("live_bean"));
                break;
            case RechargeActivity.REQUEST_CODE_RECHARGE:
                if (mRechargeListener != null) mRechargeListener.onRechargeCallback(data.getIntExtra("amount", 0));
                break;
            default:
                break;
        }
    }

    public void loadinglayout() {
        if (mEmptyLayoutView != null) mEmptyLayoutView.loadinglayout();
    }

    public void failedLayout(String tip) {
        if (mEmptyLayoutView != null) mEmptyLayoutView.failedLayout(tip);
    }

    public void emptyLayout(String tip) {
        if (mEmptyLayoutView != null) mEmptyLayoutView.emptyLayout(tip);
    }

    public void dismissEmpty() {
        if (mEmptyLayoutView != null) mEmptyLayoutView.dismissEmpty();
    }

    public void setEmptyLayoutStyle(int bgColor, int textColor) {
        if (mEmptyLayoutView != null) {
            mEmptyLayoutView.setBackgroundColor(bgColor);
            mEmptyLayoutView.setTextColor(textColor);
        }
    }

    /**
     * Retry on the overlay does nothing here; screens that can reload override it.
     */
    @Override
    public void onRetry() {
    }

    public int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for the changes the screen declares it handles itself; any other
        // change recreates the activity instead.
        onOrinationChanged(newConfig.orientation);
    }

    /**
     * Called after a configuration change with the new orientation; screens that handle rotation
     * themselves rebuild what depends on it here.
     */
    protected void onOrinationChanged(int orientation) {
    }

    protected void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Asks before playing music over mobile data; a yes lets the player go on.
     */
    @Override
    public void showNoWifiDialog() {
        DialogHelper.showMusicNoWifiDialog(this, v -> Player.getInstans().notifyPlayWithNonWifyGranted(this));
    }

    /**
     * Narrows the TabLayout's indicator under each tab by the given margins (px).
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftPx, int rightPx) {
        try {
            // Reaches TabLayout's private slidingTabIndicator by reflection; if the library has no
            // such field, the exception is only logged and the tabs stay unchanged.
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout strip = (LinearLayout) field.get(tabs);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View child = strip.getChildAt(i);
                // Each tab gets weight 1 with zero width, so the tabs share the strip evenly after
                // the margins are taken out. With 3 tabs on a 300 px strip and margins of 10 and
                // 10, each slot is 100 px and each tab body is 80 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = leftPx;
                params.rightMargin = rightPx;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
