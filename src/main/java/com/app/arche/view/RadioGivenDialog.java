/*
 * A bottom dialog, opened from a RadioActivity, for giving a coin award to a piece of music.
 * Construction binds the layout, shows a loading state and requests award info; the reply fills in
 * the author, the music cover, the list of people who gave awards, a grid of coin options and the
 * balance. Choosing an option through onAwardSelect enables the enter button, which sends the
 * award or first opens login when no token is stored. A successful award reloads the info and
 * refreshes only the count, the award list, the selection and the balance. Callbacks stop touching
 * views once the cancel button has unbound them.
 */
package com.app.arche.view;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.arche.adapter.MusicGivenUserAdapter;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.model.GivenCoinItemDecoration;
import com.app.arche.model.GivenUserListDecoration;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MusicAwardBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.RadioActivity;
import com.app.arche.ui.RechargeActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class RadioGivenDialog extends Dialog implements EmptyLayoutView.OnReTryListener {

    @BindView(R.id.emptyLayout)
    public EmptyLayoutView mEmptyLayoutView;

    @BindView(R.id.given_user_image)
    ImageView givenUserImage;

    @BindView(R.id.given_user_name)
    TextView  givenUserName;

    @BindView(R.id.given_user_intro)
    TextView  givenUserIntro;

    @BindView(R.id.given_music_image)
    ImageView givenMusicImage;

    @BindView(R.id.given_music_text)
    TextView  givenMusicText;

    @BindView(R.id.given_userlist_recycle)
    RecyclerView givenUserlistRecycle;

    @BindView(R.id.given_coin_recycle)
    RecyclerView givenCoinRecycle;

    @BindView(R.id.given_balance_text)
    TextView     givenBalanceText;

    @BindView(R.id.given_recharge_text)
    TextView     givenRechargeText;

    @BindView(R.id.given_cancel_btn)
    ImageView    givenCancelBtn;

    @BindView(R.id.given_enter_btn)
    TextView     givenEnterBtn;

    private String musicId = "3";
    /**
     * Index into mAwardBean.mAwardList of the chosen coin option; it is -1 while nothing is chosen
     * and is reset to -1 after each successful award.
     */
    public int mSelectRechargeIndex = -1;
    MusicAwardBean mAwardBean;
    RadioActivity mActivity;
    private AssemblyRecyclerAdapter mAdapter;
    private MusicGivenUserAdapter mUserAdapter;
    /**
     * Non-null while views are bound; the cancel button clears it, and the network callbacks treat
     * null as the signal to leave the views alone.
     */
    private Unbinder mUnbinder;

    public RadioGivenDialog(RadioActivity activity, String musicId) {
        super(activity, R.style.LoadingDialogStyle);
        mActivity = activity;
        this.musicId = musicId;
        initViews();
    }

    @Override
    public void show() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = 800;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        super.show();
    }

    protected void initViews() {
        View root_view = View.inflate(mActivity, R.layout.activity_music_given_layout, null);
        mUnbinder = ButterKnife.bind(this, root_view);
        if (mEmptyLayoutView != null) {
            mEmptyLayoutView.setOnReTryListener(this);
        }
        initView();
        // Unbinds before dismissing so that late network replies return early instead of updating
        // released views; the null check keeps unbind from running twice.
        givenCancelBtn.setOnClickListener(view -> {
            if (mUnbinder != null) {
                mUnbinder.unbind();
                mUnbinder = null;
            }
            dismiss();
        });
        setContentView(root_view);
    }

    private void initView() {
        mEmptyLayoutView.setBackgroundColor(Color.TRANSPARENT);
        mEmptyLayoutView.setTextColor(Color.WHITE);
        // The loading state covers the content until the first reply arrives; onRetry repeats the
        // same full request after a failure.
        mEmptyLayoutView.loadinglayout();
        requestAwardInfo(musicId, true);
    }

    private void updateView() {
        String userUrl = mAwardBean.userBean.headimgurl;
        GlideUtils.displayCircleImg(mActivity, userUrl, R.mipmap.cover_avator_gray, givenUserImage);
        // Uses the nickname and falls back to uname when the nickname is null or empty; the music
        // cover below falls back the same way, from the small picture to the full one.
        String userName;
        if (!TextUtils.isEmpty(mAwardBean.userBean.nickname)) {
            userName = mAwardBean.userBean.nickname;
        } else {
            userName = mAwardBean.userBean.uname;
        }
        givenUserName.setText(userName);
        givenUserIntro.setText(mAwardBean.userBean.intro);

        String musicCoverUrl;
        if (!TextUtils.isEmpty(mAwardBean.musicInfo.small_cover_pic)) {
            musicCoverUrl = mAwardBean.musicInfo.small_cover_pic;
        } else {
            musicCoverUrl = mAwardBean.musicInfo.cover_pic;
        }
        GlideUtils.displayHttpImg(mActivity, musicCoverUrl, R.mipmap.cover_music_l, givenMusicImage);
        String musicName = mAwardBean.awardNum + "人赞赏了《" + mAwardBean.musicInfo.title + "》";
        givenMusicText.setText(musicName);
        setAwardRecycleView();
        setAwardNumRecycleView();

        givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
        // The button stays grey and non-clickable until a coin option is chosen; onAwardSelect
        // turns it red, and setting its click listener makes it clickable again.
        givenEnterBtn.setTextColor(0xFF575757);
        givenEnterBtn.setClickable(false);
        givenRechargeText.setOnClickListener(view -> {
            // The balance is read when the button is tapped, so it follows later reloads of
            // mAwardBean.
            RechargeActivity.launch(mActivity, mAwardBean.useramount, 0);
        });
    }

    /**
     * Partial refresh after an award: the author and cover stay as they are, the count text and
     * award list are rebuilt, the selection is cleared and the enter button is greyed. The coin
     * grid adapter is only redrawn and still holds the award list from the earlier full load.
     */
    private void updateAwardView() {
        String musicName = mAwardBean.awardNum + "人赞赏了《" + mAwardBean.musicInfo.title + "》";
        givenMusicText.setText(musicName);
        setAwardRecycleView();
        mSelectRechargeIndex = -1;
        mAdapter.notifyDataSetChanged();
        givenBalanceText.setText("金币余额：" + mAwardBean.useramount);
        // Clickable is switched off but the old click listener stays set, so the next
        // onAwardSelect re-enables the button and replaces the listener.
        givenEnterBtn.setTextColor(0xFF575757);
        givenEnterBtn.setClickable(false);
    }

    private void setAwardRecycleView() {
        // With no awards the award list row is hidden. The first non-empty reply sets up a
        // horizontal list with its decoration once, and later replies only swap the data.
        if (mAwardBean.awardNum > 0) {
            givenUserlistRecycle.setVisibility(View.VISIBLE);
            if (mUserAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                givenUserlistRecycle.setLayoutManager(layoutManager);
                givenUserlistRecycle.addItemDecoration(new GivenUserListDecoration(mActivity));
                givenUserlistRecycle.setHasFixedSize(true);
                mUserAdapter = new MusicGivenUserAdapter(mActivity, mAwardBean.mUserList);
                givenUserlistRecycle.setAdapter(mUserAdapter);
            } else {
                mUserAdapter.setList(mAwardBean.mUserList);
            }
        } else {
            givenUserlistRecycle.setVisibility(View.GONE);
        }
    }


    private void setAwardNumRecycleView() {
        // Coin options go in a 3-column grid. This is only called from updateView, so the adapter
        // is built on each full refresh; the decoration is added on the first one only.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        givenCoinRecycle.setLayoutManager(layoutManager);
        if (mAdapter == null) {
            givenCoinRecycle.addItemDecoration(new GivenCoinItemDecoration(mActivity));
        }
        // The grid adapter reads mAwardList directly, so mSelectRechargeIndex positions match the
        // list that is indexed when the award is sent.
        mAdapter = new AssemblyRecyclerAdapter(mAwardBean.mAwardList);
        givenCoinRecycle.setAdapter(mAdapter);
    }

    @Override
    public void onRetry() {
        requestAwardInfo(musicId, true);
    }

    /**
     * Called with the position of the tapped coin option; redrawing the grid lets its items
     * reflect the new index. The listener reads mSelectRechargeIndex when it is tapped, so it
     * always uses the latest choice.
     */
    public void onAwardSelect(int position, MusicAwardBean.AwardRechargeInfo bean) {
        mSelectRechargeIndex = position;
        mAdapter.notifyDataSetChanged();

        givenEnterBtn.setTextColor(0xFFEA3A35);
        givenEnterBtn.setOnClickListener(view -> {
            String token = SharedPreferencesUtil.getToken();
            if (TextUtils.isEmpty(token)) {
                // Without a token, the user is sent to log in with request code 21;
                // onActivityResult sends the award for the stored selection when the host calls
                // it.
                LoginActivity.launchAward(mActivity, 21);
            } else {
                String num = mAwardBean.mAwardList.get(mSelectRechargeIndex).coin;
                requestMusicAward(musicId, num);
            }
        });
    }

    /**
     * Resends the award for the option chosen before login; it requires mSelectRechargeIndex to
     * still point into the award list.
     */
    public void onActivityResult() {
        String num = mAwardBean.mAwardList.get(mSelectRechargeIndex).coin;
        requestMusicAward(musicId, num);
    }

    /**
     * When allRefresh is true, every view is filled after the loading state is cleared; when
     * false, the partial refresh used after an award runs. Errors show the failure layout with the
     * server message, and its retry repeats a full load.
     */
    final void requestAwardInfo(String musicId, final boolean allRefresh) {
        String token = SharedPreferencesUtil.getToken();
        mActivity.addSubScription(Http.getService().requestMusicAwardInfo(token, musicId)
                .compose(new NetTransformer<>()).subscribe(new NetSubscriber<MusicAwardBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        if (mUnbinder == null) {
                            return;
                        }
                        mEmptyLayoutView.failedLayout(e.message);
                    }

                    @Override
                    public void onNext(MusicAwardBean bean) {
                        if (mUnbinder == null) {
                            return;
                        }
                        mAwardBean = bean;
                        if (allRefresh) {
                            mEmptyLayoutView.dismissEmpty();
                            updateView();
                        } else {
                            updateAwardView();
                        }
                    }
                }));
    }


    private void requestMusicAward(String musicId, String num) {
        String token = SharedPreferencesUtil.getToken();
        mActivity.addSubScription(Http.getService().requestMusicAward(token, musicId, num)
                .compose(new NetTransformer<>()).subscribe(new NetSubscriber<ObjectBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        // code 25: balance too low, offer to recharge
                        if (e.code == 25) {
                            // The confirm action of the recharge dialog opens recharge with the
                            // last known balance.
                            DialogHelper.createRechargeDialog(mActivity, (dialog, which) -> {
                                RechargeActivity.launch(mActivity, mAwardBean.useramount, 0);
                            });
                        } else {
                            ToastManager.toast(e.message);
                        }
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        ToastManager.toast(R.string.toast_success_add_award);
                        // Reloads with allRefresh false so the count, award list and balance
                        // reflect the new award without rebuilding the whole dialog.
                        requestAwardInfo(musicId, false);
                    }
                }));
    }
}
