/*
 * Shows live comments either as scrolling danmaku on a DanmakuSurfaceView or as a list in a
 * RecyclerView, and setShowBarrage chooses which one is visible. A BarrageSource pushes batches to
 * onBarrageChanged. History goes straight into listComment, while live comments are scheduled as
 * danmaku and each is appended to listComment only when the danmaku view's danmakuShown callback
 * fires for it. listComment is shared by both paths and trimmed to about 100 entries. onPause,
 * onResume and onDestroy tie the danmaku view and the source's polling to the host lifecycle.
 */
package com.app.arche.live.manager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.app.arche.factory.ItemBarrageFactory;
import com.app.arche.live.manager.barrage.BarrageListener;
import com.app.arche.live.manager.barrage.BarrageSource;
import com.app.arche.live.view.TopGradualItemDecoration;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class BarrageManager implements BarrageListener {

    public DanmakuSurfaceView mDanmakuView;
    public DanmakuContext mContext;

    public RecyclerView mRecyclerView;
    private AssemblyRecyclerAdapter mAdapter;
    private List<CommentBean> listComment = new ArrayList<>();

    public BaseDanmakuParser mParser;
    private BarrageSource mBarrageSource;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Delay in milliseconds after a user drag ends before the list jumps back to the newest
     * comment.
     */
    private long mAutoScrollTimeout = 3 * 1000;//自动滚动停止的时间间隔
    /**
     * Set when a drag starts, so only an idle state that follows a user drag schedules the auto
     * scroll; becoming idle after a scroll made in code does not.
     */
    private boolean mIsIdleFromDrag;

    public BarrageManager(DanmakuSurfaceView danmakuView, RecyclerView recyclerView, BarrageSource barrage) {
        mBarrageSource = barrage;
        // Registers for updates before the views are set up, but startInterval is called only
        // after both views exist.
        barrage.addListener(this);

        setUpDanmaKu(danmakuView);
        setupRecyclerView(recyclerView);

        mBarrageSource.startInterval();
        // Starts in list mode, with the danmaku view moved off screen.
        setShowBarrage(false);
    }

    public void setShowBarrage(boolean isShow) {
        // Turning danmaku on hides the list and replays up to the last 10 stored comments as
        // danmaku, 200 ms apart.
        if (isShow) {
            mDanmakuView.setTranslationX(0);
            mDanmakuView.clearDanmakusOnScreen();
            mRecyclerView.setVisibility(View.GONE);

            //最后显示10条弹幕
            if (listComment.size() > 0) {
                // With 25 stored comments the sublist covers indices 15 to 24 and the delays are
                // 0, 200 … 1800 ms; with 4 comments it starts at 0. Marking each one "ignore"
                // stops danmakuShown from adding it to the list a second time.
                List<CommentBean> subList = listComment.subList(listComment.size() - 10 >= 0 ? listComment.size() - 10 : 0, listComment.size());
                for (int i = 0; i < subList.size(); i++) {
                    CommentBean bean = subList.get(i);
                    bean.status = "ignore";
                    addBarrageDelay(bean, i * 200);
                }
            }
        } else {
            // In list mode the danmaku view is cleared and shifted far left rather than hidden. It
            // keeps receiving live comments, and its danmakuShown callback is what feeds them into
            // the list.
            mDanmakuView.clearDanmakusOnScreen();
            mDanmakuView.setTranslationX(-10000);
            mRecyclerView.setVisibility(View.VISIBLE);
            scrollRecyclerViewToBottom();
        }
    }

    private void scrollRecyclerViewToBottom() {
        // Jumps to the last item without animation; it is skipped when there is nothing to show.
        if (mAdapter != null && mRecyclerView != null && mAdapter.getItemCount() > 0) {//滚动到底部
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();//线性布局管理器
            linearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);//滑动到第pos行,0是最顶部 负数是靠顶部
        }
    }

    /**
     * Posted after a drag ends. removeCallbacks is called before each post, so at most one jump is
     * pending.
     */
    private Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            scrollRecyclerViewToBottom();
        }
    };

    private void setupRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;

        mAdapter = new AssemblyRecyclerAdapter(listComment);
        mAdapter.addItemFactory(new ItemBarrageFactory());

        mLinearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new TopGradualItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging cancels any pending jump so the user can read older comments. The idle
                // state after that drag schedules a jump to the bottom 3 seconds later.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mRecyclerView.removeCallbacks(mAutoScroll);
                        mIsIdleFromDrag = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mIsIdleFromDrag) {
                            mIsIdleFromDrag = false;
                            mRecyclerView.removeCallbacks(mAutoScroll);
                            mRecyclerView.postDelayed(mAutoScroll, mAutoScrollTimeout);
                        }
                        break;
                }
            }

        });
    }
    private void setUpDanmaKu(DanmakuSurfaceView danmakuView) {
        mDanmakuView = danmakuView;

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // At most five lines of right-to-left scrolling danmaku are shown at once.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        mContext = DanmakuContext.create();
        // Uses stroke style, no merging of duplicate texts, 1.2x scroll speed and text scale, and
        // BackgroundCacheStuffer to draw each item's background.
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setCacheStuffer(new BackgroundCacheStuffer(), null)
                .setMaximumLines(maxLinesPair).setSpecialDanmakuVisibility(false).preventOverlapping(overlappingEnablePair);

        // The parser yields an empty Danmakus, so the view starts with nothing and every item is
        // added later through addDanmaku.
        mParser = createParser();

        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(final BaseDanmaku danmaku) {
                // List changes are posted to the RecyclerView, so they run on its UI thread rather
                // than inside the danmaku callback.
                if (mRecyclerView != null) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (danmaku.tag != null && danmaku.tag instanceof CommentBean) {
                                if (!"ignore".equals(((CommentBean) danmaku.tag).status)) {
                                    listComment.add((CommentBean) danmaku.tag);
                                    // Keeps the newest 100: at 101 entries, clearing subList(0, 1)
                                    // drops the oldest one.
                                    if (listComment.size() > 100)
                                        listComment.subList(0, listComment.size() - 100).clear();
                                    mAdapter.notifyDataSetChanged();
                                    scrollRecyclerViewToBottom();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void prepared() {
                // Playback starts only after the prepare call below reports the view is ready.
                mDanmakuView.start();
            }
        });
        mDanmakuView.prepare(mParser, mContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    @Override
    public void onBarrageChanged(List<CommentBean> commentBeanList, boolean isHistory) {
        if (commentBeanList == null || commentBeanList.isEmpty()) {
            return;
        }
        // History is applied only while the list is empty, and its order is reversed before
        // display; later history batches are ignored once the list has entries.
        if (isHistory) {
            if (listComment.isEmpty()) {
                listComment.addAll(commentBeanList);
                Collections.reverse(listComment);
                if (listComment.size() > 100) {
                    // Drops the entries from index 100 on, removing them by equality through
                    // removeAll.
                    listComment.removeAll(listComment.subList(100, listComment.size()));
                }
                mAdapter.notifyDataSetChanged();
                scrollRecyclerViewToBottom();
            }
        } else {

            Long minTime, maxTime;
            // Live comments are scheduled relative to the earlier of the first and last
            // timestamps, whichever order the batch comes in. With times 1000, 1500 and 3000, the
            // delays passed on are 0, 500 and 2000 in getTimeTemp's units.
            Long first = commentBeanList.get(0).getTimeTemp();
            Long last = commentBeanList.get(commentBeanList.size() - 1).getTimeTemp();
            minTime = first;
            maxTime = last;

            for (CommentBean bean : commentBeanList) {
                addBarrage(bean, Math.min(minTime, maxTime));
            }
        }
    }

    /**
     * The counts are not used here.
     */
    @Override
    public void onNumChanged(String onlinenum, String likenum, String backplaynum, String viewnum, String ordernum) {

    }


    /**
     * Schedules one right-to-left danmaku at the view's current time plus delayTime. The bean is
     * stored as the tag so danmakuShown can add it to the list when it appears.
     */
    public void addBarrageDelay(CommentBean bean, long delayTime) {
        BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (item != null && mDanmakuView != null) {
            item.text = bean.comment;
            item.padding = 5;
            item.priority = bean.priority;
            item.isLive = bean.isLive;
            item.setTime(mDanmakuView.getCurrentTime() + delayTime);
            float density = mParser.getDisplayer().getDensity();
            // Text size scales with display density: at density 3 it is 14 × 2.4 = 33.6.
            item.textSize = 14 * (density - 0.6f);
            // Opaque white text.
            item.textColor = 0xFFFFFFFF;
            item.setTag(bean);
            mDanmakuView.addDanmaku(item);
        }
    }

    public void addBarrage(CommentBean bean, long timeStartTemp) {
        // A comment whose time equals timeStartTemp appears at once; later ones are offset by the
        // difference.
        addBarrageDelay(bean, bean.getTimeTemp() - timeStartTemp);
    }

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    public void pauseBarrage() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
    }

    public void resumeBarrage() {
        if (mDanmakuView != null && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void clearBarrage() {
        // Clears both the danmaku on screen and the stored list.
        if (mDanmakuView != null)
            mDanmakuView.clear();
        if (mAdapter != null) {
            listComment.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onPause() {
        // Only a prepared view is cleared and paused, and the source's polling stops with it.
        // onResume restarts polling only if the view was paused, so the two stay in step.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.clear();
            mDanmakuView.pause();
            mBarrageSource.stopInterval();
        }
    }

    public void onResume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
            mBarrageSource.startInterval();
        }
    }

    public void onDestroy() {
        if (mDanmakuView != null) {
            // After release the field is nulled, so pauseBarrage, resumeBarrage, clearBarrage,
            // onPause and onResume no longer act on the view.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Draws each danmaku over a translucent black rounded rectangle, with no text stroke.
     */
    private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        /**
         * One Paint is reused for every background.
         */
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Padding is forced to 8 dp before measuring, overriding the 5 set in addBarrageDelay,
            // so the measured size leaves room around the text for the background.
            danmaku.padding = ScreenUtils.dpToPxInt(8);
            super.measure(danmaku, paint, fromWorkerThread);
        }

        /**
         * Left empty, so no outline is drawn despite the stroke style set on the context.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // The rectangle spans the item's measured width, is inset 4 dp at top and bottom, and
            // has a 12 dp corner radius; alpha 0x4c is about 30% opacity.
            paint.setColor(0x4c000000);
            float right = left + danmaku.paintWidth;
            float bottom = top + danmaku.paintHeight - ScreenUtils.dpToPxInt(4);

            RectF rectF = new RectF();
            rectF.left = left;
            rectF.top = top + ScreenUtils.dpToPxInt(4);
            rectF.right = right;
            rectF.bottom = bottom;
            canvas.drawRoundRect(rectF, ScreenUtils.dpToPxInt(12), ScreenUtils.dpToPxInt(12), paint);
        }

    }
}
