/*
 * Runs a screen for tipping coins to a track's creator. It reads the track from the launching
 * intent, shows a blurred cover, then loads award info from the server. The first response builds
 * the whole view, including the selectable coin tiers. Picking a tier arms the confirm button,
 * which sends an award; if no token is stored, the login screen opens first and the award
 * continues in a callback. A successful award reloads only the award count, the supporter list,
 * the balance and the selection, while recharge flows write the new balance back through a
 * callback.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.MusicGivenUserAdapter;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.db.UserInfo;
import com.app.arche.factory.GivenItemFactory;
import com.app.arche.model.GivenCoinItemDecoration;
import com.app.arche.model.GivenUserListDecoration;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MusicAwardBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class RadioGivenActivity extends BaseActivity {

    @BindView(R.id.given_blur_image)
    ImageView givenBlurImage;
    @BindView(R.id.given_cancel_btn)
    ImageView givenCancelBtn;
    @BindView(R.id.given_music_image)
    ImageView givenMusicImage;
    @BindView(R.id.given_music_text)
    TextView givenMusicText;
    @BindView(R.id.given_coin_recycle)
    RecyclerView givenCoinRecycle;
    @BindView(R.id.given_user_image)
    ImageView givenUserImage;
    @BindView(R.id.given_user_name)
    TextView givenUserName;
    @BindView(R.id.given_balance_text)
    TextView givenBalanceText;
    @BindView(R.id.given_recharge_text)
    TextView givenRechargeText;
    @BindView(R.id.given_enter_btn)
    TextView givenEnterBtn;
    @BindView(R.id.given_user_intro)
    TextView givenUserIntro;
    @BindView(R.id.radio_given_rootview)
    RelativeLayout mRadioGivenRootView;
    @BindView(R.id.given_userlist_recycle)
    RecyclerView givenUserlistRecycle;

    /**
     * Taken from the intent's track and passed to both the award-info request and the award
     * request.
     */
    private String musicId;
    private AssemblyRecyclerAdapter mAdapter;
    private MusicGivenUserAdapter mUserAdapter;
    /**
     * Latest server response, replaced on every successful load. It stays null until the first one
     * arrives, which is why the click handlers that read it are only attached in updateView.
     */
    private MusicAwardBean mAwardBean;

    private MusicInfo musicInfo;

    /**
     * Sends the track as the serializable extra "info", which configViews reads back under the
     * same key. The popup animations match the ones exit plays.
     */
    public static void launch(Activity activity, MusicInfo musicDetailInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, RadioGivenActivity.class);
        intent.putExtra("info", musicDetailInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.popup_menu_dialog_in, R.anim.popup_menu_dialog_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_given_layout;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one used in launch.
            musicInfo = (MusicInfo) intent.getSerializableExtra("info");
            musicId = musicInfo.musicid;
        }
        initView();

        givenCancelBtn.setOnClickListener(view -> {
            exit();
        });
    }

    @Override
    public void exit() {
        // Reuses launch's popup animations so the screen closes the way it opened.
        super.exit();
        overridePendingTransition(R.anim.popup_menu_dialog_in, R.anim.popup_menu_dialog_out);
    }

    private void initView() {
        // The blurred background prefers the large cover and falls back to the small one; the
        // header image in updateView does the opposite.
        String coverUrl = "";
        if (!TextUtils.isEmpty(musicInfo.cover_pic)) {
            coverUrl = musicInfo.cover_pic;
        } else {
            coverUrl = musicInfo.small_cover_pic;
        }
        GlideUtils.displayBlurImg(this, coverUrl, 0, givenBlurImage);
        // The loading layout covers the content until requestAwardInfo answers, and onRetry
        // repeats the request after a failure.
        setEmptyLayoutStyle(0, -1);
        loadinglayout();
        requestAwardInfo(musicId, true);
    }

    private void updateView() {
        String headImgUrl = mAwardBean.userBean.headimgurl;
        GlideUtils.displayCircleImg(this, headImgUrl, R.mipmap.cover_avator_gray, givenUserImage);

        String userName = "";
        if (!TextUtils.isEmpty(mAwardBean.userBean.nickname)) {
            userName = mAwardBean.userBean.nickname;
        } else {
            userName = mAwardBean.userBean.uname;
        }
        givenUserName.setText(userName);
        givenUserIntro.setText("赞赏是音乐人创作的动力");
        String coverUrl = "";
        if (!TextUtils.isEmpty(mAwardBean.musicInfo.small_cover_pic)) {
            coverUrl = mAwardBean.musicInfo.small_cover_pic;
        } else {
            coverUrl = mAwardBean.musicInfo.cover_pic;
        }
        GlideUtils.displayHttpImg(this, coverUrl, R.mipmap.cover_music_l, givenMusicImage);
        // For example, 12 awards on a track titled X gives "12人赞赏了《X》".
        String awardText = mAwardBean.awardNum + "人赞赏了《" + mAwardBean.musicInfo.title + "》";
        givenMusicText.setText(awardText);
        setAwardRecycleView();
        setAwardNumRecycleView();
        givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
        // These listeners are set only here, after mAwardBean exists, so they can safely read it.
        givenUserImage.setOnClickListener(view -> {
            UserPageActivity.launch(this, mAwardBean.userBean);
        });
        givenRechargeText.setOnClickListener(view -> {
            setRecharge();
        });
        givenBalanceText.setOnClickListener(view -> {
            setRecharge();
        });

    }

    /**
     * Runs after a successful award. Setting the selection to -1 and notifying the grid clears the
     * highlight, and the greyed, non-clickable button forces a new pick. onAwardSelect makes the
     * button clickable again, because setOnClickListener sets a view clickable.
     */
    private void updateAwardView() {
        String awardText = mAwardBean.awardNum + "人赞赏了《" + mAwardBean.musicInfo.title + "》";
        givenMusicText.setText(awardText);
        setAwardRecycleView();
        mSelectRechargeIndex = -1;
        mAdapter.notifyDataSetChanged();
        givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
        givenEnterBtn.setTextColor(0xFF575757);
        givenEnterBtn.setClickable(false);
    }

    /**
     * Hides the supporter row when awardNum is 0. The horizontal layout, decoration and adapter
     * are created only once; later calls just swap the list, so decorations never stack.
     */
    private void setAwardRecycleView() {
        if (mAwardBean.awardNum > 0) {
            givenUserlistRecycle.setVisibility(View.VISIBLE);
            if (mUserAdapter == null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mLayoutManager.setOrientation(mLayoutManager.HORIZONTAL);
                givenUserlistRecycle.setLayoutManager(mLayoutManager);
                givenUserlistRecycle.addItemDecoration(new GivenUserListDecoration(mContext));
                givenUserlistRecycle.setHasFixedSize(true);
                mUserAdapter = new MusicGivenUserAdapter(this, mAwardBean.mUserList);
                givenUserlistRecycle.setAdapter(mUserAdapter);
            } else {
                mUserAdapter.setList(mAwardBean.mUserList);
            }
        } else {
            givenUserlistRecycle.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh three-column adapter on each call. The decoration is added only while
     * mAdapter is still null, on the first build, so a retry doesn't add spacing twice. The first
     * tier is preselected when the list has entries.
     */
    private void setAwardNumRecycleView() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        givenCoinRecycle.setLayoutManager(mLayoutManager);
        if (mAdapter == null) {
            givenCoinRecycle.addItemDecoration(new GivenCoinItemDecoration(mContext));
        }
        mAdapter = new AssemblyRecyclerAdapter(mAwardBean.mAwardList);
        mAdapter.addItemFactory(new GivenItemFactory(this));
        givenCoinRecycle.setAdapter(mAdapter);
        if (mAwardBean.mAwardList != null && !mAwardBean.mAwardList.isEmpty()) {
            onAwardSelect(0, mAwardBean.mAwardList.get(0));
        }
    }

    /**
     * Reloads with a full refresh, so the failed layout is cleared and the whole view is rebuilt.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        requestAwardInfo(musicId, true);
    }

    /**
     * Index into mAwardList of the chosen tier; -1 means none is selected.
     */
    public int mSelectRechargeIndex = 0;

    /**
     * Stores the index and redraws the grid so the highlight moves. It then turns the button red
     * and replaces its click listener. At click time the coin value is read again from mAwardList
     * through mSelectRechargeIndex, not taken from the bean argument.
     */
    public void onAwardSelect(int position, MusicAwardBean.AwardRechargeInfo bean) {
        mSelectRechargeIndex = position;
        mAdapter.notifyDataSetChanged();
        givenEnterBtn.setTextColor(0xFFEA3A35);
        givenEnterBtn.setOnClickListener(view -> {
            String userToken = SharedPreferencesUtil.getToken();
            if (TextUtils.isEmpty(userToken)) {
                // With no token, this callback is stored and login is launched with request code
                // 21. The callback rebuilds the balance from the stored user's totals (amountall
                // 500 minus amountuse 120 gives 380), then sends the award for the still-selected
                // tier.
                mListener = status -> {
                    UserInfo userInfo = UserInfo.getUserInfo();
                    int all = Integer.parseInt(userInfo.amountall);
                    int use = Integer.parseInt(userInfo.amountuse);
                    mAwardBean.useramount = all - use;
                    givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
                    String coin = mAwardBean.mAwardList.get(mSelectRechargeIndex).coin;
                    requestMusicAward(musicId, coin);
                };
                LoginActivity.launchNormal(this, 21);
            } else {
                String coin = mAwardBean.mAwardList.get(mSelectRechargeIndex).coin;
                requestMusicAward(musicId, coin);
            }
        });
    }

    /**
     * With allRefresh true, the empty state is dismissed and every part is rebuilt. With false,
     * only the count, supporter list, balance and selection are refreshed. The subscription is
     * registered through addSubScription.
     */
    final void requestAwardInfo(String musicId, boolean allRefresh) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService()
                .requestMusicAwardInfo(token, musicId)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<MusicAwardBean>(this) {

                    @Override
                    protected void onError(ApiException e) {
                        // Any failure, including a reload after a successful award, swaps the
                        // content for the failed layout with the server's message.
                        failedLayout(e.message);
                    }

                    @Override
                    public void onNext(MusicAwardBean bean) {
                        mAwardBean = bean;
                        if (allRefresh) {
                            dismissEmpty();
                            updateView();
                        } else {
                            updateAwardView();
                        }

                    }
                }));

    }

    /**
     * The second argument receives the selected tier's coin value.
     */
    private void requestMusicAward(String musicId, String awardNum) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService()
                .requestMusicAward(token, musicId, awardNum)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {

                    @Override
                    protected void onError(ApiException e) {
                        // code 25: balance too low, offer a recharge
                        if(e.code==25){
                            // The dialog's button leads into the recharge flow.
                            DialogHelper.createRechargeDialog(RadioGivenActivity.this, (dialog, which) -> jumpRecharge());
                        }else{
                            // Every other error code is shown only as a toast.
                            ToastManager.toast(e.message);
                        }
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        ToastManager.toast(R.string.toast_success_add_award);
                        // A partial reload keeps the current layout and clears the tier selection.
                        requestAwardInfo(musicId, false);
                    }
                }));

    }

    /**
     * Uses the same login-then-continue pattern as the confirm button. After login the balance is
     * recomputed from the stored user before the recharge screen opens.
     */
    private void setRecharge() {
        String userToken = SharedPreferencesUtil.getToken();
        if (TextUtils.isEmpty(userToken)) {
            mListener = status -> {
                UserInfo userInfo = UserInfo.getUserInfo();
                int all = Integer.parseInt(userInfo.amountall);
                int use = Integer.parseInt(userInfo.amountuse);
                mAwardBean.useramount = all - use;
                givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
                jumpRecharge();
            };
            LoginActivity.launchNormal(this, 21);
        } else {
            jumpRecharge();
        }
    }

   /**
    * Stores a callback that writes the amount it receives as the new balance, then opens recharge
    * with the current balance and request code 1.
    */
   final void jumpRecharge() {
        mRechargeListener = amn -> {
            mAwardBean.useramount = amn;
            givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
        };
        RechargeActivity.launchForResult(this, mAwardBean.useramount, 1);
    }
}
