/*
 * Runs a full-screen bottom dialog for topping up. On first show it fetches a list of pay amounts
 * and shows them in a paged horizontal grid. The user picks an amount (mPayInfo) and a pay type
 * (chargeType), and a charge tap then pays through PayManager. Login comes first when no token is
 * stored. The shared data list backs the adapter. The listener hears of back navigation and of a
 * finished payment.
 */
package com.app.arche.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.factory.ItemLiveDetailChargeFactory;
import com.app.arche.net.bean.PayListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.pay.PayManager;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.pagerecycler.ChargePagingItemDecoration;
import com.app.arche.widget.pagerecycler.HorizontalPageLayoutManager;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

/**
 * 底部弹出框--直播间--支付
 */

public class BottomDetailChargeDialog extends Dialog {
    /**
     * Stays null until the user taps an amount, and the charge button does nothing while it is
     * null.
     */
    private PayListBean.PayInfo mPayInfo;
    private BaseActivity mActivity;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.img_choose)
    ImageView mImgChoose;
    @BindView(R.id.btn_choose)
    TextView mBtnChoose;
    ArrayList<Object> data = new ArrayList<>();
    /**
     * The pay-type string passed to PayManager; only the pay-select dialog changes it, with
     * positions 0 and 1.
     */
    private String chargeType = "alipay";
    private BaseOnItemSelectedListener mListener;
    private Dialog mPaySelectDialog;
    private AssemblyRecyclerAdapter mAdapter;

    public BottomDetailChargeDialog(@NonNull BaseActivity activity,
                                    BaseOnItemSelectedListener listener) {
        super(activity, R.style.BottomDialog);
        mListener = listener;
        // mActivity must be set before getView() runs below, because getView reads the orientation
        // from its resources.
        mActivity = activity;
        Window window = getWindow();
        // On API 21 and up the window draws its own transparent status bar and lays content out
        // beneath it; on API 19 and 20 the translucent-status flag is used instead.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Zero decor padding and MATCH_PARENT size make the dialog cover the whole screen, not a
        // centred box.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(getView());
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The status bar is hidden again on each show in landscape, since showing the
                // window can bring it back.
                if (mActivity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    AppUtils.hideStatusBar(getWindow());
                }
                // The list is fetched only while empty, and onNext refills it, so the amounts are
                // not listed twice.
                if (data.isEmpty()) {
                    requestPayList();
                }
            }
        });
    }

    protected ViewGroup getView() {
        View view = View.inflate(getContext(), R.layout.dialog_live_detail_charge, null);
        ButterKnife.bind(this, view);
        // The layout manager's two arguments are swapped between landscape (3, 2) and portrait (2,
        // 3).
        HorizontalPageLayoutManager manager;
        if (mActivity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.hideStatusBar(getWindow());
            manager = new HorizontalPageLayoutManager(3, 2);
        } else {
            manager = new HorizontalPageLayoutManager(2, 3);
        }
        ChargePagingItemDecoration mDecoration = new ChargePagingItemDecoration(getContext(), manager);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(mDecoration);
        // The adapter wraps this same data list, so requestPayList refills it in place; swapping
        // in a new list object would leave the adapter showing the old one.
        mAdapter = new AssemblyRecyclerAdapter(data);
        mAdapter.addItemFactory(new ItemLiveDetailChargeFactory(new BaseOnItemSelectedListener() {

            @Override
            public void onSelected(View view, int position, Object itemData, Object... optionData) {
                // The tapped item is stored and compared by reference, so only that item ends up
                // with isSelected true, and every other item in the list is cleared.
                mPayInfo = (PayListBean.PayInfo) itemData;
                for (Object info : mAdapter.getDataList()) {
                    ((PayListBean.PayInfo) info).isSelected = itemData == info;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }));
        mRecyclerView.setAdapter(mAdapter);

        // The pay type and its icon and label are reset together to the first option, matching
        // position 0 in the pay-select dialog.
        chargeType = "alipay";
        mImgChoose.setImageResource(R.mipmap.ic_pay_alipay);
        mBtnChoose.setText(view.getContext().getText(R.string.pay_ali));

        return (ViewGroup) view;
    }

    @OnClick({R.id.touch_outside, R.id.arrow_back, R.id.tv_back, R.id.img_choose, R.id.btn_choose, R.id.btn_charge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.touch_outside:
                dismiss();
                break;
            case R.id.arrow_back:
            case R.id.tv_back:
                dismiss();
                // Back buttons report position 0 with a null view-independent item, unlike a
                // finished payment, which reports a null view and the payment bean.
                mListener.onSelected(view, 0, null);
                break;
            case R.id.img_choose:
            case R.id.btn_choose:
                showPaySelectDialog();
                break;
            case R.id.btn_charge:
                if (mPayInfo == null) {
                    break;
                }
                String token = SharedPreferencesUtil.getToken();
                if (TextUtils.isEmpty(token)) {
                    // With no stored token, payment is deferred: the activity keeps a callback
                    // that pays after login, and it reads mPayInfo only when it runs.
                    mActivity.mListener = (type) -> {
                        // 登录后续操作
                        doPay(mPayInfo.paynum);
                    };
                    LoginActivity.launchNormal(mActivity, 0x34);
                } else {
                    doPay(mPayInfo.paynum);
                }
                break;
        }
    }

    /**
     * The amount string and the current chargeType go to PayManager; its callback closes the
     * dialog and forwards the result bean with a null view and position 0.
     */
    private void doPay(String money) {
        PayManager.getInstance()
                .pay(mActivity, money, chargeType,
                        (type, bean) -> {
                            dismiss();
                            mListener.onSelected(null, 0, bean);
                        });
    }

    private void requestPayList() {
        // The request sends the stored token and is registered with the activity through
        // addSubScription.
        mActivity.addSubScription(Http.getService().requestPayList(SharedPreferencesUtil.getToken())
                .compose(new NetTransformer<PayListBean>())
                .subscribe(new NetSubscriber<PayListBean>(mActivity) {

                    @Override
                    protected void onError(ApiException ex) {
                        // On failure the error is shown as a toast and the dialog closes, so it
                        // never stays open with an empty grid.
                        ToastManager.toast(ex.message);
                        BottomDetailChargeDialog.this.dismiss();
                    }

                    @Override
                    public void onNext(PayListBean payListBean) {
                        // The list is cleared before it is refilled, so each successful response
                        // replaces the shown amounts rather than adding to them.
                        data.clear();
                        data.addAll(payListBean.mPayList);
                        mAdapter.notifyDataSetChanged();
                    }
                }));
    }

    private void showPaySelectDialog() {
        // The selector is built only once and then reused, so its listener, which maps position 0
        // or 1 to a pay type, icon and label, is attached only once; other positions change
        // nothing.
        if (mPaySelectDialog == null) {
            mPaySelectDialog = DialogHelper.createPaySelectDialog(getContext(), new BaseOnItemSelectedListener() {

                @Override
                public void onSelected(View view, int position, Object itemData, Object... optionData) {
                    switch (position) {
                        case 0:
                            chargeType = "alipay";
                            mImgChoose.setImageResource(R.mipmap.ic_pay_alipay);
                            mBtnChoose.setText(view.getContext().getText(R.string.pay_ali));
                            break;
                        case 1:
                            chargeType = "wx";
                            mImgChoose.setImageResource(R.mipmap.ic_pay_webchat);
                            mBtnChoose.setText(view.getContext().getText(R.string.pay_webchat));
                            break;
                    }
                }
            });
        }
        // This check stops a second tap from showing the selector again while it is already open.
        if (!mPaySelectDialog.isShowing()) {
            mPaySelectDialog.show();
        }
    }
}
