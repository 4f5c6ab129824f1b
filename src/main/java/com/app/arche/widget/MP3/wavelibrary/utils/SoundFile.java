/*
 * Parses a RIFF/WAVE file chunk by chunk: create checks the RIFF and WAVE tags, reads channel
 * count, sample rate and bit depth from the fmt chunk, skips other chunks, and at the data chunk
 * calls readFrames. readFrames averages the channels of each sample and stores one gain per frame.
 * getNumFrames is derived from the samples actually read, so for a truncated file it can be
 * smaller than the gain array's length.
 */
package com.app.arche.widget.MP3.wavelibrary.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A recorded WAV file (16-bit PCM) read into frames of SAMPLES_PER_FRAME samples, each with its
 * gain (the root mean square of its samples), which WaveformView draws.
 */
public class SoundFile {
    public static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /** Returns false to cancel the reading. */
        boolean reportProgress(double fractionComplete);
    }

    private int mSampleRate;
    private int mNumSamples;
    private int[] mFrameGains;

    /**
     * Reads the WAV at path. Returns null if the file is not 16-bit PCM WAV or the listener cancels.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (!"RIFF".equals(tag(in))) {
                return null;
            }
            // The RIFF size field is read and ignored.
            in.readInt();
            if (!"WAVE".equals(tag(in))) {
                return null;
            }
            int channels = 0;
            int bits = 0;
            SoundFile soundFile = new SoundFile();
            while (true) {
                String id = tag(in);
                // WAV fields are little-endian and DataInputStream reads big-endian, hence
                // reverseBytes.
                int size = Integer.reverseBytes(in.readInt());
                if (id.equals("fmt ")) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    soundFile.mSampleRate = Integer.reverseBytes(in.readInt());
                    // Skips byte rate (4) and block align (2), so 16 bytes of fmt are consumed and
                    // size - 16 skips any extension.
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    in.skipBytes(size - 16);
                    if (format != 1 || bits != 16 || channels < 1) {
                        return null;
                    }
                } else if (id.equals("data")) {
                    // A data chunk before any fmt chunk yields null; samples per channel, e.g.
                    // 8192 bytes of stereo gives 8192 / 2 / 2 = 2048.
                    return channels == 0 ? null : soundFile.readFrames(in, size / 2 / channels, channels, listener);
                } else {
                    in.skipBytes(size);
                }
            }
        }
    }

    private static String tag(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, "US-ASCII");
    }

    private SoundFile readFrames(DataInputStream in, int numSamples, int channels, ProgressListener listener)
            throws IOException {
        // Rounds up so a partial last frame counts: 2500 samples gives 3 frames, the last holding
        // 452 samples.
        int numFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        mFrameGains = new int[numFrames];
        int read = 0;
        try {
            for (int frame = 0; frame < numFrames; frame++) {
                double sum = 0;
                // count is at least 1 here, because frame < numFrames means read < numSamples, so
                // the division below never has a zero count.
                int count = Math.min(SAMPLES_PER_FRAME, numSamples - read);
                for (int i = 0; i < count; i++) {
                    int value = 0;
                    for (int c = 0; c < channels; c++) {
                        value += Short.reverseBytes(in.readShort());
                    }
                    // Channels are averaged before squaring, so opposite-phase channels cancel.
                    value /= channels;
                    sum += (double) value * value;
                }
                read += count;
                mFrameGains[frame] = (int) Math.sqrt(sum / count);
                if (listener != null && !listener.reportProgress((double) read / numSamples)) {
                    return null;
                }
            }
        } catch (EOFException e) {
            // a take cut short: keep the frames that are there
        }
        // After an EOFException, read counts only the completed frames; the interrupted frame and
        // any later ones keep gain 0.
        mNumSamples = read;
        return this;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getNumSamples() {
        return mNumSamples;
    }

    public int getNumFrames() {
        return (mNumSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }
}
