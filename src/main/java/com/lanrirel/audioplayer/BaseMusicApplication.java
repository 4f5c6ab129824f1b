package com.lanrirel.audioplayer;

import android.app.Application;
import android.content.Context;

/**
 * Application running the music player, it needs to implement this method
 */

public abstract class BaseMusicApplication extends Application {

    /**
     * If the library can use the db data, into the BaseAudioPlayerProvider
     * @param context context
     * @return audio player provider
     */
    public abstract BaseAudioPlayerProvider getAudioPlayerDBProvider(Context context);
}
