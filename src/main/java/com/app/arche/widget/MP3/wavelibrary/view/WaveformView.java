/*
 * setSoundFile turns the frame gains into heights of 0..1 relative to the loudest frame. onDraw
 * spreads those heights across the view width, drawing for each pixel column the loudest frame
 * behind it, scaled to the space between the centre line and the offset lines. The conversion
 * methods map between columns and milliseconds through maxPos and the sound file's sample count
 * and rate, so setPlayback takes a column. setPlayback and setPlayFinish only store their value;
 * the change shows at the next redraw.
 */
package com.app.arche.widget.MP3.wavelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.arche.widget.MP3.wavelibrary.utils.SoundFile;
import com.brilator.BrilaTorApp.R;

/**
 * The wave of a whole recording fitted to the view's width, one column per pixel, between two lines
 * line_offset px inside the top and bottom edges. Columns left of the play cursor are drawn as
 * played; once playback has finished (setPlayFinish(1)) all of them are.
 */
public class WaveformView extends View {
    private final Paint mPlayedPaint = new Paint();
    private final Paint mUnplayedPaint = new Paint();
    private final Paint mLinePaint = new Paint();
    private SoundFile mSoundFile;
    private float[] mHeights;
    private int mLineOffset;
    private int mPlaybackPos = -1;
    private int mPlayFinish;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayedPaint.setColor(getResources().getColor(R.color.colorAccent));
        mUnplayedPaint.setColor(getResources().getColor(R.color.text_gray));
        mLinePaint.setColor(getResources().getColor(R.color.text_gray));
    }

    public void setLine_offset(int offset) {
        mLineOffset = offset;
        invalidate();
    }

    /** Keeps the frame gains scaled to 0..1 of the loudest frame. */
    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        // Starting at 1 avoids dividing by zero when every gain is 0, which leaves all heights 0.
        int max = 1;
        for (int i = 0; i < soundFile.getNumFrames(); i++) {
            max = Math.max(max, gains[i]);
        }
        mHeights = new float[soundFile.getNumFrames()];
        for (int i = 0; i < mHeights.length; i++) {
            mHeights[i] = (float) gains[i] / max;
        }
        invalidate();
    }

    /** Line widths follow the screen density. */
    public void recomputeHeights(float density) {
        mLinePaint.setStrokeWidth(density);
        invalidate();
    }

    public boolean isInitialized() {
        return mSoundFile != null;
    }

    /** The number of columns: the width, or one per frame before the view is laid out. */
    public int maxPos() {
        if (getWidth() > 0) {
            return getWidth();
        }
        return mHeights == null ? 0 : mHeights.length;
    }

    private long totalMillisecs() {
        if (mSoundFile == null || mSoundFile.getSampleRate() == 0) {
            return 0;
        }
        // E.g. 88200 samples at 44100 Hz gives 2000 ms.
        return mSoundFile.getNumSamples() * 1000L / mSoundFile.getSampleRate();
    }

    public double pixelsToSeconds(int pixels) {
        return pixelsToMillisecs(pixels) / 1000.0;
    }

    public int millisecsToPixels(int msecs) {
        long total = totalMillisecs();
        // The long product keeps msecs times width from overflowing int; e.g. 500 ms of 2000 ms on
        // a 400 px view gives column 100.
        return total == 0 ? 0 : (int) (msecs * (long) maxPos() / total);
    }

    public int pixelsToMillisecs(int pixels) {
        int max = maxPos();
        // The inverse mapping: column 100 of 400 on a 2000 ms take gives 500 ms.
        return max == 0 ? 0 : (int) (pixels * totalMillisecs() / max);
    }

    public int pixelsToMillisecsTotal() {
        return pixelsToMillisecs(maxPos());
    }

    /** The cursor's column; -1 hides it. */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public void setPlayFinish(int finish) {
        mPlayFinish = finish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawLine(0, mLineOffset, width, mLineOffset, mLinePaint);
        canvas.drawLine(0, height - mLineOffset, width, height - mLineOffset, mLinePaint);
        int center = height / 2;
        canvas.drawLine(0, center, width, center, mLinePaint);
        if (mHeights == null || mHeights.length == 0) {
            return;
        }
        int room = Math.max(center - mLineOffset, 0);
        for (int x = 0; x < width; x++) {
            // Each column covers frames from up to to; with 1000 frames on 400 px, column 10
            // covers frames 25 and 26 and draws the louder one.
            int from = (int) ((long) x * mHeights.length / width);
            // With fewer frames than pixels, to is forced past from, so each column shows one
            // frame and neighbouring columns repeat it.
            int to = Math.max(from + 1, (int) ((long) (x + 1) * mHeights.length / width));
            float h = 0;
            for (int i = from; i < to && i < mHeights.length; i++) {
                h = Math.max(h, mHeights[i]);
            }
            boolean played = mPlayFinish == 1 || x < mPlaybackPos;
            canvas.drawLine(x, center - h * room, x, center + h * room, played ? mPlayedPaint : mUnplayedPaint);
        }
        // A negative position, the initial -1, hides the cursor line.
        if (mPlaybackPos >= 0) {
            canvas.drawLine(mPlaybackPos, 0, mPlaybackPos, height, mPlayedPaint);
        }
    }
}
