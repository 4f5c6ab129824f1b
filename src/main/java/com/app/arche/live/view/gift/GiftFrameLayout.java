/*
 * Shows one gift at a time. show fills the views, slides the slot in from half a screen width to
 * the left and starts the end timer. addCount raises the count, pops the count text and restarts
 * that timer, and when the timer fires the slot is emptied and the listener is told.
 */
package com.app.arche.live.view.gift;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

/**
 * One gift slot: the sender's avatar and name, the gift's name and image and its count. A gift
 * slides in, stays GIFT_SHOW_TIME ms after its last count and then leaves the slot free.
 */
public class GiftFrameLayout extends FrameLayout {
    /**
     * Delay between the last show or addCount and the end. For example, counts at 0 ms and 2000 ms
     * end the gift at 5000 ms.
     */
    public static final long GIFT_SHOW_TIME = 3000;

    public interface OnGiftEndListener {
        void onGiftEnd(GiftFrameLayout layout);
    }

    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mGiftName;
    private final ImageView mGiftImage;
    private final TextView mCount;
    private GiftModel mGift;
    private OnGiftEndListener mListener;

    /**
     * Clearing before notifying means getGift() is already null, so the listener can put the next
     * gift into this slot right away.
     */
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            clear();
            if (mListener != null) mListener.onGiftEnd(GiftFrameLayout.this);
        }
    };

    public GiftFrameLayout(Context context) {
        super(context);
        inflate(context, R.layout.item_live_gift_frame, this);
        mAvatar = (ImageView) findViewById(R.id.gift_avatar);
        mName = (TextView) findViewById(R.id.gift_user_name);
        mGiftName = (TextView) findViewById(R.id.gift_name);
        mGiftImage = (ImageView) findViewById(R.id.gift_image);
        mCount = (TextView) findViewById(R.id.gift_count);
        setVisibility(View.INVISIBLE);
    }

    public void setOnGiftEndListener(OnGiftEndListener listener) {
        mListener = listener;
    }

    /**
     * The gift on show, or null while the slot is free.
     */
    public GiftModel getGift() {
        return mGift;
    }

    public void show(GiftModel gift) {
        mGift = gift;
        // With no userInfo, the URL and the name are empty strings. giftInfo must be non-null,
        // because its fields are read without a check.
        GlideUtils.displayCircleImg(getContext(), gift.userInfo == null ? "" : gift.userInfo.headimgurl, R.mipmap.cover_avator_gray, mAvatar);
        mName.setText(gift.userInfo == null ? "" : gift.userInfo.nickname);
        mGiftName.setText("送出 " + gift.giftInfo.name);
        GlideUtils.displayHttpImg(getContext(), gift.giftInfo.img, R.mipmap.cover_music, mGiftImage);
        mCount.setText("x" + gift.giftCount);
        setVisibility(View.VISIBLE);
        setTranslationX(-getResources().getDisplayMetrics().widthPixels / 2f);
        animate().translationX(0).setDuration(300).start();
        // Dropping any pending end first means a new gift shown over an old one gets the full
        // timer.
        removeCallbacks(mEnd);
        postDelayed(mEnd, GIFT_SHOW_TIME);
    }

    public void addCount(int count) {
        // Ignored when the slot is empty. The count is added to the shown model itself, so its
        // giftCount holds the running total.
        if (mGift == null) return;
        mGift.giftCount += count;
        mCount.setText("x" + mGift.giftCount);
        mCount.setScaleX(1.5f);
        mCount.setScaleY(1.5f);
        mCount.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        removeCallbacks(mEnd);
        postDelayed(mEnd, GIFT_SHOW_TIME);
    }

    public void clear() {
        removeCallbacks(mEnd);
        animate().cancel();
        mGift = null;
        setVisibility(View.INVISIBLE);
    }
}
