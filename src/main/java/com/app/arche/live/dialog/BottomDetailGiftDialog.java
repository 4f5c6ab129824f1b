/*
 * Shows a full-window bottom dialog where a logged-in viewer picks a gift from a paged grid and
 * sends it to the live room in mLid, with the coin balance shown alongside. Construction inflates
 * the layout, sets up the pager and indicator, and fetches the gift list once. Each show refreshes
 * the balance. Picking a gift makes it mCurrentGift, and the send button posts it. After a
 * successful send, gifts whose canContinue() is true keep the dialog open with a combo countdown
 * on the button, while other gifts close it. Recharge hides this dialog behind
 * BottomDetailChargeDialog, whose callback reopens it and adds the paid amount to mAmount.
 */
package com.app.arche.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.factory.ItemLiveDetailGiftFactory;
import com.app.arche.live.view.gift.GiftModel;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.BalanceBean;
import com.app.arche.net.bean.GiftBean;
import com.app.arche.net.bean.GiftListBean;
import com.app.arche.net.bean.PayOrderBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.RxCountUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.pagerecycler.HorizontalPageLayoutManager;
import com.app.arche.widget.pagerecycler.MyRecyclerView;
import com.app.arche.widget.pagerecycler.PageIndicatorView;
import com.app.arche.widget.pagerecycler.PagingItemDecoration;
import com.app.arche.widget.pagerecycler.PagingScrollHelper;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Also acts as the item listener passed to ItemLiveDetailGiftFactory, so taps on grid cells arrive
 * in onSelected.
 */
public class BottomDetailGiftDialog extends Dialog implements BaseOnItemSelectedListener<GiftBean> {
    @BindView(R.id.page_recycler_view)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.indicator)
    PageIndicatorView mIndicator;
    @BindView(R.id.btn_send)
    TextView mBtnSend;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;


    /**
     * Holds the gift whose isSelect flag is set. It is null until the first pick, and the send
     * button does nothing while it is null.
     */
    private GiftBean mCurrentGift;
    private OnGiftSendedListener mListener;
    private AssemblyRecyclerAdapter mAdapter;
    private BaseActivity mActivity;
    private String mLid;//用于请求送礼时的直播id
    /**
     * Holds the current combo countdown. startCountIfNeeded keeps at most one running, and
     * resetBtn ends it.
     */
    private Subscription mSubscription;
    /**
     * Holds the balance as a decimal string. It is used for display and for adding recharge
     * amounts, and it falls back to "0" when the server returns none.
     */
    private String mAmount = "0";
    /**
     * Created on the first recharge and discarded in cancel(), so the next recharge after a cancel
     * builds a fresh one.
     */
    private BottomDetailChargeDialog mBottomDetailChargeDialog;

    public BottomDetailGiftDialog(@NonNull BaseActivity context, String lid, OnGiftSendedListener listener) {
        super(context, R.style.BottomDialog);
        mActivity = context;
        mListener = listener;
        mLid = lid;

        Window window = getWindow();
        // On API 21 and later, the window draws its own transparent status bar and lays content
        // out behind it. On API 19–20, the translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Zero decor padding together with MATCH_PARENT size makes the dialog fill the whole
        // screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // getView runs only from here, so the gift request and the listener wiring happen once per
        // dialog instance.
        setContentView(getView());
    }


    protected ViewGroup getView() {
        ViewGroup view;
        view = (ViewGroup) View.inflate(getContext(), R.layout.dialog_live_detail_gift, null);

        ButterKnife.bind(this, view);

        HorizontalPageLayoutManager pageLayoutManager;
        int mOrientation = mActivity.getResources().getConfiguration().orientation;

        // Landscape gets a 3,2 grid and portrait a 2,3 grid. Both pairs multiply to 6 cells, which
        // is the page size requestGift uses for the indicator count.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            AppUtils.hideStatusBar(getWindow());

            pageLayoutManager = new HorizontalPageLayoutManager(3, 2);
        } else {
            //竖屏
            pageLayoutManager = new HorizontalPageLayoutManager(2, 3);
        }

        PagingItemDecoration pagingItemDecoration = new PagingItemDecoration(getContext(), pageLayoutManager);
        mRecyclerView.setLayoutManager(pageLayoutManager);
        mRecyclerView.addItemDecoration(pagingItemDecoration);

        // The adapter starts empty and stays empty until the gift list response arrives.
        mAdapter = new AssemblyRecyclerAdapter(new ArrayList());
        mAdapter.addItemFactory(new ItemLiveDetailGiftFactory(this));
        mRecyclerView.setAdapter(mAdapter);

        PagingScrollHelper scrollHelper = new PagingScrollHelper();
        scrollHelper.setUpRecycleView(mRecyclerView);
        scrollHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                // This guard keeps setSelectedPage within the indicator's pages, for example when
                // a page change comes before initIndicator has run.
                if (mIndicator.getChildCount() > index)
                    mIndicator.setSelectedPage(index);
            }
        });

        requestGift();

        // This runs on every show, not only at build time, so landscape hides the status bar again
        // and the balance is re-fetched each time the dialog opens.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    AppUtils.hideStatusBar(getWindow());
                }
                requestBalance();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing ends any combo countdown and restores the button. It also clears the
                // activity's login callback, so a login finished after dismissal no longer
                // refreshes the balance.
                resetBtn();
                mActivity.mListener = null;
            }
        });
        return view;
    }

    private void requestGift() {
        mActivity.addSubScription(Http.getService().requestGifts()
                .compose(new NetTransformer<GiftListBean>())
                .subscribe(new NetSubscriber<GiftListBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(GiftListBean giftListBean) {
                        // Rounds the page count up for a partial last page. For example, 13 gifts
                        // give 13/6 = 2 with remainder 1, so 3 pages. 12 gifts give exactly 2
                        // pages.
                        int pageNum = giftListBean.gifts.size() / 6;
                        if (giftListBean.gifts.size() % 6 > 0)
                            pageNum++;
                        mIndicator.initIndicator(pageNum);
                        mAdapter.setDataList(giftListBean.gifts);
                    }
                }));
    }


    @OnClick({R.id.touch_outside, R.id.btn_send, R.id.btn_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                recharge();
                break;
            case R.id.touch_outside:
                dismiss();
                break;
            case R.id.btn_send:
                requestSend(mCurrentGift);
                break;
        }
    }

    /**
     * Does nothing but open the login screen when there is no token. Otherwise it hides this
     * dialog and shows the charge dialog, creating it on first use.
     */
    private void recharge() {
        if (isLogin()) {
            dismiss();
            if (mBottomDetailChargeDialog == null) {

                mBottomDetailChargeDialog = new BottomDetailChargeDialog(mActivity, new BaseOnItemSelectedListener() {
                    @Override
                    public void onSelected(View view, int position, Object itemData, Object... optionData) {
                        // The charge dialog reports back through this callback, which reopens the
                        // gift dialog first.
                        if (!BottomDetailGiftDialog.this.isShowing()) {
                            BottomDetailGiftDialog.this.show();
                        }
                        if (itemData instanceof PayOrderBean) {
                            PayOrderBean payOrder = (PayOrderBean) itemData;
                            // Adds the paid amount to the local balance without a server round
                            // trip. For example, a balance of "100" plus a payOrder.amount of "50"
                            // becomes "150". Either string being non-numeric throws
                            // NumberFormatException.
                            int payAmout = Integer.parseInt(payOrder.amount);
                            int amout = Integer.parseInt(mAmount);
                            mAmount = String.valueOf(payAmout + amout);
                            mTvBalance.setText("剩余金币：" + mAmount);
                        }
                    }
                });
            }
            if (!mBottomDetailChargeDialog.isShowing()) {
                mBottomDetailChargeDialog.show();
            }
        }
    }

    /**
     * giftBean is always mCurrentGift at the only call site, so the null check on the field also
     * covers the argument.
     */
    private void requestSend(final GiftBean giftBean) {
        if (mCurrentGift == null)
            return;
        if (!isLogin())
            return;

        // For a combo gift, the button stays enabled and the countdown starts or keeps running.
        // For any other gift, the button is disabled until the response arrives, which blocks
        // repeat sends.
        if (giftBean.canContinue()) {
            startCountIfNeeded();
        } else {
            mBtnSend.setEnabled(false);
        }

        mActivity.addSubScription(Http.getService().requestSendGift(SharedPreferencesUtil.getToken(),
                mLid, giftBean.id)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }

                        //送礼失败，恢复按钮
                        mBtnSend.setEnabled(true);
                        // For error code 25, the message is shown and the recharge flow opens.
                        // Every other code only shows the message. In both cases the button has
                        // already been re-enabled.
                        if (e.code == 25) {
                            ToastManager.toast(e.message);
                            recharge();
                        } else {
                            ToastManager.toast(e.message);
                        }
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        // The response can arrive after the activity is finishing, in which case
                        // nothing is updated.
                        if (mActivity == null || mActivity.isFinishing() || mBtnSend == null) {
                            return;
                        }
                        // Re-fetches the balance from the server after each send instead of
                        // subtracting the gift's price locally.
                        requestBalance();

                        //通知送礼成功
                        if (mListener != null) {
                            GiftModel giftModel = new GiftModel();
                            giftModel.setSendGiftTime(System.currentTimeMillis());
                            giftModel.setUserInfo(UserInfo.getUserInfo());
                            giftModel.setGiftInfo(giftBean);
                            mListener.onGiftSended(giftModel);
                        }

                        // Only a gift that cannot be combo-sent closes the dialog on success.
                        // Combo gifts leave it open until the countdown emits 0.
                        if (!giftBean.canContinue()) {
                            resetBtn();
                            dismiss();
                        }
                    }
                }));
    }

    @Override
    public void onSelected(View view, int position, GiftBean itemData, Object... optionData) {
        // Compares by reference, so tapping the already selected cell neither redraws the grid nor
        // resets the button.
        if (mCurrentGift == itemData)
            return;

        // Clears isSelect on every other gift so that exactly one cell shows as selected.
        for (Object obj : mAdapter.getDataList()) {
            ((GiftBean) obj).isSelect = obj == itemData;
        }
        mCurrentGift = itemData;
        mAdapter.notifyDataSetChanged();

        // Switching gifts ends any running combo countdown and restores the plain send button.
        resetBtn();
    }

    private void startCountIfNeeded() {
        // Sending again while a countdown is live does not restart it, so the countdown runs from
        // the first send of a streak.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            mSubscription = RxCountUtils.countSenconds(20).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (mBtnSend == null)
                        return;

                    // An emitted 0 ends the streak by resetting the button and closing the dialog.
                    // Any other value is shown on the button as the remaining count.
                    if (integer == 0) {
                        resetBtn();

                        dismiss();
                    } else {
                        setDoubleClick(integer);
                    }
                }
            });
            mActivity.addSubScription(mSubscription);
        }
    }

    /**
     * Restores the default label, colour and enabled state, and cancels the countdown if it is
     * still running. It is called on selection change, on dismiss, and when a send that cannot be
     * combo-sent succeeds.
     */
    private void resetBtn() {
        mBtnSend.setText("发送");
        mBtnSend.setTextColor(0x99ffffff);
        mBtnSend.setEnabled(true);
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Puts the button into combo mode, with a red label that includes the count and the button
     * kept enabled.
     */
    private void setDoubleClick(int count) {
        mBtnSend.setText("连击(" + count + ")");
        mBtnSend.setTextColor(0xffd9280d);
        mBtnSend.setEnabled(true);
    }

    /**
     * With no token, this registers a one-shot callback on the activity that fetches the balance
     * after login, opens the login screen, and returns false. Callers simply stop, so the user has
     * to tap again after logging in.
     */
    private boolean isLogin() {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
            mActivity.mListener = new OnLoginCallbackListener() {
                @Override
                public void onLoginSuccess(int from) {
                    if (mActivity == null || mTvBalance == null) {
                        return;
                    }
                    requestBalance();
                    mActivity.mListener = null;
                }
            };
            LoginActivity.launchNormal(mActivity, 0);
            return false;
        }

        return true;
    }

    /**
     * Cancelling also cancels the charge dialog and discards it.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mBottomDetailChargeDialog != null) {
            mBottomDetailChargeDialog.cancel();
            mBottomDetailChargeDialog = null;
        }
    }

    /**
     * Skipped without a token. Fetch errors are ignored, so the last shown balance stays on
     * screen.
     */
    private void requestBalance() {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
            return;
        }
        mActivity.addSubScription(Http.getService().requestGetBalance(SharedPreferencesUtil.getToken())
                .compose(new NetTransformer<BalanceBean>())
                .subscribe(new NetSubscriber<BalanceBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                    }

                    @Override
                    public void onNext(BalanceBean balanceBean) {
                        // A null amount from the server is shown as "0" and also stored that way,
                        // so later recharge additions still parse.
                        if(mTvBalance != null){
                            mAmount = balanceBean.amoun;
                            if(mAmount == null){
                                mAmount = "0";
                            }
                            mTvBalance.setText("剩余金币：" + mAmount);
                        }
                    }
                }));
    }

    /**
     * Called once for each successful send, with a GiftModel holding the send time, the current
     * user and the gift.
     */
    public interface OnGiftSendedListener {
        void onGiftSended(GiftModel giftModel);
    }

}
