package com.app.arche.widget.MP3.wavelibrary.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.app.arche.util.FileHelper;
import com.app.arche.widget.MP3.wavelibrary.view.WaveSurfaceView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the microphone (16-bit mono PCM) and draws the live wave on a WaveSurfaceView, one column
 * per read, newest on the right. The samples go as a WAV file into both recorder files: audio.wav,
 * which the publish screen draws and plays, and audio.a, the file it uploads. Stop() ends the take
 * and completes both files before it returns, then tells the callback (message 1, obj = wav path).
 */
public class WaveCanvas {
    public static final int SAMPLE_RATE = 44100;
    /** Pixels between two wave columns. */
    private static final int DIVIDER = 3;
    private static final int HEADER_SIZE = 44;

    /** The y of the centre line; the columns grow up and down from it. */
    public int baseLine;

    private final Paint mWavePaint = new Paint();
    private final List<Integer> mPeaks = new ArrayList<>();
    private AudioRecord mAudioRecord;
    private RandomAccessFile mWav;
    private RandomAccessFile mUpload;
    private Thread mThread;
    private Handler mHandler;
    private volatile boolean isRecording;

    public WaveCanvas(Context context) {
        mWavePaint.setColor(0xFFDB2500);
        mWavePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void Start(final WaveSurfaceView sfv, Handler.Callback callback) throws IOException {
        final int bufSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        mWav = openWav(FileHelper.getRecorderWav());
        mUpload = null;
        mAudioRecord = null;
        try {
            mUpload = openWav(FileHelper.getRecorderFilePath());
            mHandler = new Handler(Looper.getMainLooper(), callback);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize);
            mAudioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            mWav.close();
            if (mUpload != null) {
                mUpload.close();
            }
            if (mAudioRecord != null) {
                mAudioRecord.release();
            }
            throw e;
        }
        isRecording = true;
        mThread = new Thread(() -> record(sfv, bufSize / 2), "WaveCanvas");
        mThread.start();
    }

    /**
     * Ends the take: waits for the recording thread, then writes the lengths into both WAV headers.
     */
    public void Stop() {
        isRecording = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        try {
            closeWav(mWav);
            closeWav(mUpload);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHandler.obtainMessage(1, FileHelper.getRecorderWav()).sendToTarget();
    }

    private void record(WaveSurfaceView sfv, int bufShorts) {
        short[] samples = new short[bufShorts];
        byte[] bytes = new byte[bufShorts * 2];
        while (isRecording) {
            int n = mAudioRecord.read(samples, 0, samples.length);
            if (n <= 0) {
                break;
            }
            int peak = 0;
            for (int i = 0; i < n; i++) {
                bytes[2 * i] = (byte) samples[i];
                bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                peak = Math.max(peak, Math.abs((int) samples[i]));
            }
            try {
                mWav.write(bytes, 0, n * 2);
                mUpload.write(bytes, 0, n * 2);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            mPeaks.add(peak);
            draw(sfv);
        }
    }

    private void draw(WaveSurfaceView sfv) {
        Canvas canvas = sfv.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        sfv.drawBackground(canvas, baseLine);
        int room = Math.max(baseLine - sfv.getLine_off(), 0);
        int columns = sfv.getWidth() / DIVIDER;
        int first = Math.max(0, mPeaks.size() - columns);
        for (int i = first; i < mPeaks.size(); i++) {
            float x = (i - first) * DIVIDER;
            float y = mPeaks.get(i) * room / 32768f;
            canvas.drawLine(x, baseLine - y, x, baseLine + y, mWavePaint);
        }
        sfv.getHolder().unlockCanvasAndPost(canvas);
    }

    /** Opens the file empty with room for the header, which closeWav fills in. */
    private static RandomAccessFile openWav(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        file.write(new byte[HEADER_SIZE]);
        return file;
    }

    private static void closeWav(RandomAccessFile file) throws IOException {
        int dataSize = (int) file.length() - HEADER_SIZE;
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));             // PCM
        file.writeShort(Short.reverseBytes((short) 1));             // mono
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));        // bytes per second
        file.writeShort(Short.reverseBytes((short) 2));             // bytes per sample
        file.writeShort(Short.reverseBytes((short) 16));            // bits per sample
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
        file.close();
    }
}
