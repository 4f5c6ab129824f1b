// Stand-in for DanmakuFlameMaster's barrage view (master.flame.danmaku.ui.widget). No rendering
// engine: nothing is drawn. It reports prepared() after prepare(), keeps a clock that runs from
// start() and stops while paused, keeps the danmakus added and reports each one through
// danmakuShown() when the clock reaches its time, all on the main looper. clear() and
// clearDanmakusOnScreen() have nothing drawn to clear; release() drops everything.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends SurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> mPending = new ArrayList<>();
    private final Runnable mShowDue = this::showDue;
    private DrawHandler.Callback mCallback;
    private boolean mPrepared, mStarted, mPaused;
    private long mBase, mPausedAt;

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only prepared() and danmakuShown() are called on this callback; the library's view also
     * calls updateTimer() as its clock advances.
     */
    public void setCallback(DrawHandler.Callback callback) { mCallback = callback; }

    public void showFPS(boolean show) {}

    public void enableDanmakuDrawingCache(boolean enable) {}

    public void clear() {}

    public void clearDanmakusOnScreen() {}

    public boolean isPrepared() { return mPrepared; }

    public boolean isPaused() { return mPaused; }

    /**
     * The parser is never called, so nothing it would parse is loaded and only items given to
     * addDanmaku are ever reported; the library loads the parser's danmakus during prepare.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mHandler.post(() -> {
            mPrepared = true;
            if (mCallback != null) mCallback.prepared();
        });
    }

    public void start() {
        mStarted = true;
        mPaused = false;
        mBase = SystemClock.uptimeMillis();
        schedule();
    }

    public long getCurrentTime() {
        if (!mStarted) return 0;
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mBase;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        mPending.add(danmaku);
        schedule();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPausedAt = SystemClock.uptimeMillis();
            mPaused = true;
            mHandler.removeCallbacks(mShowDue);
        }
    }

    public void resume() {
        if (mPaused) {
            mBase += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            schedule();
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPending.clear();
        mCallback = null;
        mPrepared = mStarted = mPaused = false;
    }

    private void schedule() {
        mHandler.removeCallbacks(mShowDue);
        if (!mStarted || mPaused || mPending.isEmpty()) return;
        long next = Long.MAX_VALUE;
        for (BaseDanmaku d : mPending) next = Math.min(next, d.getTime());
        mHandler.postDelayed(mShowDue, Math.max(0, next - getCurrentTime()));
    }

    private void showDue() {
        long now = getCurrentTime();
        for (BaseDanmaku d : new ArrayList<>(mPending)) {
            if (d.getTime() <= now && mPending.remove(d) && mCallback != null) mCallback.danmakuShown(d);
        }
        schedule();
    }
}
