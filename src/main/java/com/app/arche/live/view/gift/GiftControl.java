package com.app.arche.live.view.gift;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows gifts in the given slots, one gift per slot, in the order they come; gifts that find no
 * free slot wait in a queue. A gift that continues one on screen or in the queue (same sender, same
 * gift that can continue) only adds to its count.
 */
public class GiftControl implements GiftFrameLayout.OnGiftEndListener {
    private final List<GiftModel> mQueue = new ArrayList<>();
    private GiftFrameLayout[] mLayouts = new GiftFrameLayout[0];

    public GiftControl(Context context) {
    }

    /**
     * Takes new slots (after a rotation); gifts still shown in the old ones go back to the front of
     * the queue.
     */
    public void setGiftLayout(GiftFrameLayout[] layouts) {
        List<GiftModel> showing = new ArrayList<>();
        for (GiftFrameLayout layout : mLayouts) {
            GiftModel model = layout.getGift();
            layout.clear();
            if (model != null) showing.add(model);
        }
        mQueue.addAll(0, showing);
        mLayouts = layouts;
        for (GiftFrameLayout layout : mLayouts) {
            layout.setOnGiftEndListener(this);
        }
        showNext();
    }

    public void loadGift(GiftModel giftModel) {
        if (giftModel == null || giftModel.giftInfo == null) return;
        for (GiftFrameLayout layout : mLayouts) {
            if (giftModel.isComboOf(layout.getGift())) {
                layout.addCount(giftModel.giftCount);
                return;
            }
        }
        for (GiftModel queued : mQueue) {
            if (giftModel.isComboOf(queued)) {
                queued.giftCount += giftModel.giftCount;
                return;
            }
        }
        mQueue.add(giftModel);
        showNext();
    }

    private void showNext() {
        for (GiftFrameLayout layout : mLayouts) {
            if (mQueue.isEmpty()) return;
            if (layout.getGift() == null) {
                layout.show(mQueue.remove(0));
            }
        }
    }

    @Override
    public void onGiftEnd(GiftFrameLayout layout) {
        showNext();
    }

    public void cleanAll() {
        mQueue.clear();
        for (GiftFrameLayout layout : mLayouts) {
            layout.clear();
        }
    }
}
