package com.app.arche.factory;

import android.text.TextUtils;
import android.view.View;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ReportClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.SharedPreferencesUtil;

/**
 * Menu handler for one dynamic entry. val$did is fixed at construction and is only passed to the
 * delete dialog.
 */
class DymicListFactory$DymicMusicItem$9 implements DialogHelper.OnItemClickListener {
    final String val$did;
    final DymicListFactory.DymicMusicItem this$1;

    DymicListFactory$DymicMusicItem$9(DymicListFactory.DymicMusicItem dymicMusicItem, String str) {
        this.this$1 = dymicMusicItem;
        this.val$did = str;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onItemClick(View v, int index, int position) {
        // The token is read on every click, so a login that happens between clicks is picked up.
        String token = SharedPreferencesUtil.getToken();
        // Positions 21 to 24 map to delete, follow, unfollow and report. Any other position does
        // nothing.
        if (position == 21) {
            this.this$1.setDeleteDynamicDialog(this.val$did);
        } else if (position == 22) {
            if (TextUtils.isEmpty(token)) {
                BaseActivity baseActivity = (BaseActivity) this.this$1.mContext;
                // The callback is stored on the activity before login starts, so the follow
                // request can run once login reports success.
                baseActivity.mListener = DymicListFactory$DymicMusicItem$9$$Lambda$1.lambdaFactory$(this, token);
                LoginActivity.launchNormal(baseActivity, 13);
            } else {
                this.this$1.requestAddFollow(token);
            }
        } else if (position == 23) {
            this.this$1.requestUnFollow(token);
        } else if (position == 24) {
            ReportClickManager.reportDynamic(this.this$1.mContext, this.this$1.getData());
        }
    }

    /**
     * The login result code is not used; the token captured before login was empty, so the one the
     * login stored is read.
     */
    final void followAfterLogin(String token, int code) {
        this.this$1.requestAddFollow(SharedPreferencesUtil.getToken());
    }

    @Override
    public void onHeadClick(Object data, int shareType) {
        ShareCLickManager.shareDynamic(this.this$1.getData(), shareType);
    }
}
