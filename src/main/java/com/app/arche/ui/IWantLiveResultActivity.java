/*
 * Shows the confirmation reached after a live request from IWantLivePublishActivity succeeds. The
 * Next button and exit() both end in MainActivity.launch.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.brilator.BrilaTorApp.R;

public class IWantLiveResultActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView mToolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textNext)
    TextView mTextNext;

    public static void launch(Context mContext) {
        mContext.startActivity(new Intent(mContext, IWantLiveResultActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iwantlive_result;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        initView();
    }

    private void initView() {
        setBaseToolBar(mToolbar,"我要直播");
        mTextNext.setOnClickListener(this);
    }

    /**
     * exit() is overridden to open MainActivity, and the Next button below calls it too, so both
     * paths end in the same launch.
     */
    @Override
    public void exit() {
        MainActivity.launch(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textNext:
                exit();
                break;
        }
    }


}
