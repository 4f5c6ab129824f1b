package com.app.arche.live.view.gift;

import com.app.arche.db.UserInfo;
import com.app.arche.net.bean.GiftBean;

/**
 * One gift shown on a live page: who sent which gift when, and how many of it in a row (a combo of
 * a gift that can continue is shown as one entry with its count).
 */
public class GiftModel {
    public long sendGiftTime;
    public UserInfo userInfo;
    public GiftBean giftInfo;
    public int giftCount = 1;

    public void setSendGiftTime(long sendGiftTime) {
        this.sendGiftTime = sendGiftTime;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setGiftInfo(GiftBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    /**
     * True when both come from the same sender with the same gift, and that gift can continue.
     */
    public boolean isComboOf(GiftModel other) {
        return other != null && giftInfo != null && other.giftInfo != null && giftInfo.canContinue()
                && userInfo != null && other.userInfo != null
                && userInfo.uid != null && userInfo.uid.equals(other.userInfo.uid)
                && giftInfo.id != null && giftInfo.id.equals(other.giftInfo.id);
    }
}
