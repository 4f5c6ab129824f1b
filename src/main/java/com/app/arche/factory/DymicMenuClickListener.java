package com.app.arche.factory;

import android.text.TextUtils;
import android.view.View;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ReportClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.SharedPreferencesUtil;

/**
 * Menu handler for one dynamic entry. did is fixed at construction and is only passed to the
 * delete dialog.
 */
class DymicMenuClickListener implements DialogHelper.OnItemClickListener {
    final String did;
    final DymicListFactory.DymicMusicItem item;

    DymicMenuClickListener(DymicListFactory.DymicMusicItem item, String did) {
        this.item = item;
        this.did = did;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onItemClick(View v, int index, int status) {
        // The token is read on every click, so a login that happens between clicks is picked up.
        String token = SharedPreferencesUtil.getToken();
        // Any other status does nothing.
        if (status == MenuItemInfo.MENU_STATUS_DYNAMIC_DELETE) {
            this.item.setDeleteDynamicDialog(this.did);
        } else if (status == MenuItemInfo.MENU_STATUS_FOLLOW) {
            if (TextUtils.isEmpty(token)) {
                BaseActivity baseActivity = (BaseActivity) this.item.mContext;
                // The callback is stored on the activity before login starts, so the follow
                // request can run once login reports success.
                baseActivity.mListener = FollowAfterLoginCallback.create(this, token);
                LoginActivity.launchNormal(baseActivity, LoginActivity.STATUS_FOLLOW_DYNAMIC);
            } else {
                this.item.requestAddFollow(token);
            }
        } else if (status == MenuItemInfo.MENU_STATUS_UNFOLLOW) {
            this.item.requestUnFollow(token);
        } else if (status == MenuItemInfo.MENU_STATUS_REPORT) {
            ReportClickManager.reportDynamic(this.item.mContext, this.item.getData());
        }
    }

    /**
     * The login result code is not used; the token captured before login was empty, so the one the
     * login stored is read.
     */
    final void followAfterLogin(String token, int code) {
        this.item.requestAddFollow(SharedPreferencesUtil.getToken());
    }

    @Override
    public void onHeadClick(Object data, int shareType) {
        ShareCLickManager.shareDynamic(this.item.getData(), shareType);
    }
}
