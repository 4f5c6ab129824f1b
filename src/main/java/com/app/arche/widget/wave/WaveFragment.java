/*
 * Shows a recording's length and its waveform. newInstance stores the duration under "time" in the
 * arguments, and onCreateView reads it back and formats it through TimeParser. If the recorder's
 * wav file exists, a background thread decodes it into a SoundFile and posts it to the
 * WaveformView on the UI thread. When the file is missing, or decoding throws or returns null, the
 * wave view gets no data.
 */
package com.app.arche.widget.wave;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.arche.util.FileHelper;
import com.app.arche.util.TimeParser;
import com.app.arche.widget.MP3.wavelibrary.utils.SoundFile;
import com.app.arche.widget.MP3.wavelibrary.view.WaveformView;
import com.brilator.BrilaTorApp.R;

import java.io.File;

/**
 * The recording's wave above MusicPublishEndActivity's form, drawn by WaveformView from the
 * recorder's wav file, with the recording's length in seconds.
 */
public class WaveFragment extends Fragment {

    public static WaveFragment newInstance(int duration) {
        WaveFragment fragment = new WaveFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putInt("time", duration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wave, container, false);
        ((TextView) view.findViewById(R.id.wave_time)).setText(TimeParser.formatSeconds(getArguments().getInt("time")));
        WaveformView waveView = (WaveformView) view.findViewById(R.id.waveView);
        waveView.setLine_offset(42);
        File file = new File(FileHelper.getRecorderWav());
        if (file.exists()) {
            // the wav is decoded off the main thread, as MusicPublishActivity does
            new Thread(() -> {
                try {
                    SoundFile soundFile = SoundFile.create(file.getAbsolutePath(), null);
                    if (soundFile != null) {
                        // Views may be touched only on the UI thread, so the result is posted to
                        // the wave view.
                        waveView.post(() -> {
                            waveView.setSoundFile(soundFile);
                            // Called after setSoundFile, with the display density.
                            waveView.recomputeHeights(waveView.getResources().getDisplayMetrics().density);
                        });
                    }
                } catch (Exception e) {
                    // A decode failure is only printed; the text still shows the duration.
                    e.printStackTrace();
                }
            }).start();
        }
        return view;
    }
}
