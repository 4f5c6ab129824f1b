/*
 * Lifecycle states of the wrapped player, tested by the wrapper's guards.
 */
package com.lanrirel.audioplayer.playback;

public enum MediaState{
    Idle,
    End,
    Error,
    Initialized,
    Preparing,
    Prepared,
    Started,
    Paused,
    Stopped,
    PlaybackCompleted
}
