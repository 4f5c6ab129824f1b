// Replacement of the RxBus library (com.hwangjr.rxbus), written for this app's calls.
package com.hwangjr.rxbus.thread;

/** The thread a subscriber method is called on. */
public enum EventThread {
    /** The main (UI) thread, through the main Looper. */
    MAIN_THREAD
}
