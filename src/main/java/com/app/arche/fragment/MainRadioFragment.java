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

    /**
     * Opens RadioActivity each time this page becomes visible. The isResumed check skips hints
     * delivered before the fragment is resumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && isResumed()){
            // 初始化 跳转电台
            RadioActivity.launch(getActivity());
        }
    }
}
