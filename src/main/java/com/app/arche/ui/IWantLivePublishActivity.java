/*
 * Runs the second step of asking to go live: it reads the theme, time and song list that
 * IWantLiveActivity sent as intent extras, shows them, and asks for a phone number, an optional
 * WeChat id and a yes/no switch. Next checks the phone number, joins the songs into one string and
 * sends everything with the saved token through Http.getService().requstLiveApply. A successful
 * response opens IWantLiveResultActivity, and an API error is shown as a toast with its message.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.LiveMyShowsAdapter;
import com.app.arche.control.ToastManager;
import com.app.arche.model.FullyLinearLayoutManager;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.IWantShowMusicBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StringUtils;
import com.brilator.BrilaTorApp.R;

import java.io.Serializable;
import java.util.List;

public class IWantLivePublishActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.root_group)
    View mRootView;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView mToolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textTheme)
    TextView mTextTheme;
    @BindView(R.id.textTime)
    TextView mTextTime;
    @BindView(R.id.textView)
    TextView mTextView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.editLivePhoneNum)
    EditText mEditLivePhoneNum;
    @BindView(R.id.editLiveWeChatNum)
    EditText mEditLiveWeChatNum;
    @BindView(R.id.switch_btn)
    SwitchCompat mSwitchBtn;
    @BindView(R.id.textNext)
    TextView mTextNext;
    private LiveMyShowsAdapter mAdapter;
    /**
     * These are filled from intent extras in configViews before initView runs; they are read both
     * for display and for the request.
     */
    private String theme;
    private String time;
    private List<String> musicList;

    /**
     * The extra keys "theme", "time" and "list" must match the ones read in configViews. The list
     * is cast to Serializable, so its runtime class must be serializable, as an ArrayList is, or
     * the cast throws.
     */
    public static void launch(Context mContext, IWantShowMusicBean iWantShowMusicBean) {
        Intent i = new Intent();
        i.setClass(mContext,IWantLivePublishActivity.class);
        i.putExtra("theme",iWantShowMusicBean.getTheme());
        i.putExtra("time",iWantShowMusicBean.getLiveTime());
        i.putExtra("list",(Serializable)iWantShowMusicBean.getMusicList());
        mContext.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iwantlive_publish;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        theme = intent.getStringExtra("theme");
        time = intent.getStringExtra("time");
        // This is an unchecked cast; musicList is null when the extra is absent.
        musicList = (List<String>) intent.getSerializableExtra("list");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Shift the content up by the status bar height
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int topMargin = ScreenUtils.getStatusBarHeight(this);
            params.setMargins(0, -topMargin, 0, 0);
            mRootView.setLayoutParams(params);
        }

        // initView comes after the extras are read, because updateViews inside it uses them.
        initView();
    }

    private void initView() {
        setBaseToolBar(mToolbar,"我要直播");
        mTextNext.setOnClickListener(this);
        initRecyclerView();
        updateViews();
    }

    private void initRecyclerView() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new LiveMyShowsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void updateViews() {

        // All three values must be present or nothing is shown; an empty theme alone also leaves
        // the time and the song list blank.
        if (TextUtils.isEmpty(theme)) return;
        if (TextUtils.isEmpty(time)) return;
        if (musicList == null) return;
        mTextTheme.setText(theme);
        mTextTime.setText(time);
        mAdapter.setData(musicList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textNext:
                String phoneNum = mEditLivePhoneNum.getText().toString();
                String weChatNum = mEditLiveWeChatNum.getText().toString();
                boolean isNeedPlace = mSwitchBtn.isChecked();
                // Only the phone number is checked, first for emptiness and then by
                // StringUtils.isPhoneNum; the WeChat field may be left empty.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastManager.toast("请输入手机号");
                    return;
                }
                if (!StringUtils.isPhoneNum(phoneNum)) {
                    ToastManager.toast("请输入正确手机号");
                    return;
                }

                // The second argument, which is sent as cove, is always an empty string from here.
                requestApplyLive(theme, "",phoneNum,weChatNum,isNeedPlace,time,musicList);
                break;
        }
    }

    private void requestApplyLive(String title, String cove, String phone,String weixin, boolean needField, String startTime, List<String> musicdesc) {
        StringBuilder musicStr = new StringBuilder();
        // Songs are sent as one newline-separated string
        if (musicList != null && !musicdesc.isEmpty()) {
            for (int i=0;i<musicdesc.size(); i++){
                String music = musicdesc.get(i);
                if (i != 0 ){
                    musicStr.append("\n");
                }
                musicStr.append(music);

            }
        }
        // The switch value is sent as "y" or "n". The call is composed with NetTransformer, and
        // the resulting subscription is handed to addSubScription.
        addSubScription(Http.getService()
                .requstLiveApply(SharedPreferencesUtil.getToken(), title, cove, phone, weixin,
                        needField ? "y":"n", startTime, musicStr.toString())
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // A failure only shows the message, so the user stays on this screen and
                        // can press Next again.
                        ToastManager.toast(e.message);
                    }
                    @Override
                    public void onNext(ObjectBean bean) {
                        // Success opens the result screen; this activity is not finished here.
                        IWantLiveResultActivity.launch(IWantLivePublishActivity.this);
                    }
                }));

    }
}
