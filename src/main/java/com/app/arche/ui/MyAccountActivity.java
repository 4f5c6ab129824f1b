/*
 * Shows the signed-in user's coin balance and income, and lets them recharge, open the income and
 * FAQ screens, or link a WeChat account. configViews fills the coin count from cached UserInfo,
 * wires the clicks, then asks the server for the balance, whose reply overwrites the cached
 * figure. Tapping receive first asks the server whether WeChat is already linked; if not, a dialog
 * starts a ShareSDK WeChat login, whose listener builds a JSON profile and posts it to the link
 * endpoint. mAmoun is the balance that both the balance reply and a recharge result update, and
 * mLoadingDialog lasts from the bind tap until the link attempt ends.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.login.OnLoginListener;
import com.app.arche.login.ThirdLoginUserInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.BalanceBean;
import com.app.arche.net.bean.CheckWxBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.LoginManager;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.viewRoot)
    LinearLayout viewRoot;
    @BindView(R.id.account_coin)
    TextView accountCoin;
    @BindView(R.id.account_recharge)
    TextView accountRecharge;
    @BindView(R.id.account_income)
    TextView accountIncome;
    @BindView(R.id.account_receive)
    TextView accountReceive;
    @BindView(R.id.account_qa)
    TextView accountQA;
    private BalanceBean mBean;
    /**
     * Spendable coins: cached total minus cached used at first, later replaced by the server
     * amount or a recharge result; it is also passed to the recharge screen.
     */
    private int mAmoun;
    /**
     * Set from the check reply and again after a successful link.
     */
    private boolean hasBindWeixin = false;
    /**
     * Created when the user confirms binding and dismissed by whichever path ends the attempt:
     * login error, empty platform name, missing platform, or the link request's reply.
     */
    private Dialog mLoadingDialog;

    /**
     * Starts this screen from any activity with an explicit intent that carries no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        // The menu item appears as white text that opens the income screen.
        setBaseToolBar(mToolbar, R.string.mine_account);
        toolbarMenu.setVisibility(View.VISIBLE);
        toolbarMenu.setTextColor(getResources().getColor(R.color.color_white));
        toolbarMenu.setText(R.string.mine_income);
        // Cached values are shown first so the coin count is not blank while requestBalance runs.
        initData();
        requestBalance();
    }

    private void initData() {
        // With no cached user the coin field keeps its layout text, but the clicks are still
        // wired.
        final UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            // amountall and amountuse must be integer strings, or parseInt throws
            // NumberFormatException; for example 100 and 30 give a balance of 70.
            int amountall = Integer.parseInt(userInfo.amountall);
            int amountuse = Integer.parseInt(userInfo.amountuse);
            mAmoun = amountall - amountuse;
            accountCoin.setText(String.valueOf(mAmoun));
        }
        initClick();
    }

    private void initClick() {
        accountRecharge.setOnClickListener(v -> {
            // The listener is reset on each tap, just before recharge launches, so a later
            // callback stores the new amount in mAmoun and redraws the count.
            mRechargeListener = (amount) -> {
                MyAccountActivity.this.mAmoun = amount;
                accountCoin.setText(String.valueOf(mAmoun));
            };
            RechargeActivity.launchForResult(this, mAmoun, 0);
        });
        accountReceive.setOnClickListener(v -> {
            // Binding state is always checked on the server first; the local flag is not
            // consulted.
            requestCheckWx();
        });
        toolbarMenu.setOnClickListener(v -> {
            MyIncomeActivity.launch(this);
        });
        accountQA.setOnClickListener(v -> {
            //常见问题
            WebViewActivity.launchInfo(this, "常见问题", "cjwt");
        });
    }

    private void requestBalance() {
        String token = SharedPreferencesUtil.getToken();
        // Registered through addSubScription, like every request on this screen.
        addSubScription(Http.getService().requestGetBalance(token)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<BalanceBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(BalanceBean bean) {
                        mBean = bean;
                        // The server value replaces the cached one; amoun must parse as an int,
                        // while the text view shows the raw string.
                        mAmoun = Integer.parseInt(bean.amoun);
                        accountCoin.setText(bean.amoun);
                        accountIncome.setText(bean.income);
                    }
                }));
    }

    private void requestCheckWx() {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestCheckWX(token)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<CheckWxBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(CheckWxBean bean) {
                        // Only the exact string y counts as linked; any other value, including
                        // null, leads to the bind dialog.
                        if ("y".equals(bean.iswx)) {
                            hasBindWeixin = true;
                            showWxReloationDialog();
                        } else {
                            hasBindWeixin = false;
                            showWxDialog();
                        }
                    }
                }));
    }

    private void requestRelationWx(String json) {
        // json is already a String; it is posted with the token as an application/json body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString());
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestRelationWx(token, requestBody)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // The dialog is null-checked before dismissing, on both the error and the
                        // success path.
                        if (null != mLoadingDialog) {
                            mLoadingDialog.dismiss();
                        }
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        if (null != mLoadingDialog) {
                            mLoadingDialog.dismiss();
                        }
                        // A successful post marks the account linked and shows the same
                        // confirmation as an already-linked check.
                        hasBindWeixin = true;
                        showWxReloationDialog();
                    }
                }));
    }

    private void bindWweixin(String mPlatFormName, HashMap<String, Object> res) {
        // An empty or null platform name means login returned nothing usable: the toast reports
        // it, the spinner closes, and no request is sent.
        if (TextUtils.isEmpty(mPlatFormName)) {
            ToastManager.toast("微信登录未获取到信息");
            if (null != mLoadingDialog) {
                mLoadingDialog.dismiss();
            }
        } else {
            // Fields default to empty strings so that a platform other than WeChat still sends
            // every key.
            String openId = "";
            String country = "";
            String province = "";
            String city = "";
            String language = "";

            if (mPlatFormName.equals(Wechat.NAME)) {
                // The casts assume the login result map holds Strings under these keys; a missing
                // key yields null, and JSONObject.put with a null value leaves that key out.
                openId = (String) res.get("openid");
                country = (String) res.get("country");
                province = (String) res.get("province");
                city = (String) res.get("city");
                language = (String) res.get("language");
            } else if (mPlatFormName.equals(QQ.NAME)) {
            } else if (mPlatFormName.equals(SinaWeibo.NAME)) {
            }
            // Profile data that is not in the map comes from ShareSDK's stored platform record:
            // icon, user name, gender, and the user id, which is sent as unionid.
            Platform mPlatform = ShareSDK.getPlatform(mPlatFormName);
            if (mPlatform != null) {
                PlatformDb db = mPlatform.getDb();
                db.getToken();
                String headimgurl = db.getUserIcon();
                String nickname = db.getUserName();
                String sex = db.getUserGender();
                String unionid = db.getUserId();

                JSONObject json = new JSONObject();
                try {
                    json.put("headimgurl", headimgurl);
                    json.put("nickname", nickname);
                    json.put("sex", sex);
                    json.put("unionid", unionid);
                    json.put("openid", openId);
                    json.put("country", country);
                    json.put("province", province);
                    json.put("city", city);
                    json.put("language", language);
                } catch (JSONException e) {
                    // A put failure is only logged; the possibly partial object is still sent
                    // below.
                    e.printStackTrace();
                }
                requestRelationWx(json.toString());
            } else if (null != mLoadingDialog) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Receives the outcome of the login started in showWxDialog; a successful login goes straight
     * to binding with the platform name and result map.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public boolean onLogin(String platform, HashMap<String, Object> res) {
            bindWweixin(platform, res);
            return true;
        }

        @Override
        public boolean onRegister(ThirdLoginUserInfo info) {
            // Returns true without doing anything else.
            return true;
        }

        @Override
        public void onError() {
            if (null != mLoadingDialog) {
                mLoadingDialog.dismiss();
            }
        }
    };

    private void showWxDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请绑定微信");
        builder.setMessage("绑定的微信将成为你的红包领取账户");
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The spinner is created before login starts, so each listener path has a dialog
                // to dismiss.
                mLoadingDialog = DialogHelper.createLoadingDialog(MyAccountActivity.this, "", false);
                LoginManager.getInstance().login(MyAccountActivity.this, Wechat.NAME, mOnLoginListener);
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Shown both when the check finds an existing link and after a new link succeeds; it has only
     * a dismiss button.
     */
    private void showWxReloationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("绑定微信成功");
        builder.setMessage("请在微信搜索并关注\"元音乐\"公众号领取红包");
        builder.setNegativeButton("确定", null);
        builder.show();
    }
}
