package com.app.arche.fragment;

import com.app.arche.ui.RadioActivity;
import com.brilator.BrilaTorApp.R;

public class MainRadioFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.empty_layout;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {

    }

    private boolean mPendingLaunch;

    /**
     * Opens RadioActivity each time this page becomes visible. Hints delivered before the
     * fragment is resumed are deferred to onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mPendingLaunch = isVisibleToUser && !isResumed();
        if(isVisibleToUser && isResumed()){
            // 初始化 跳转电台
            RadioActivity.launch(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingLaunch && getUserVisibleHint()) {
            mPendingLaunch = false;
            RadioActivity.launch(getActivity());
        }
    }
}
