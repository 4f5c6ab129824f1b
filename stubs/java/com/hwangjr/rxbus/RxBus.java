// Replacement of the RxBus library (com.hwangjr.rxbus), written for this app's calls.
package com.hwangjr.rxbus;

/** Holds the app's one event bus. */
public final class RxBus {
    private static final Bus BUS = new Bus();

    private RxBus() {
    }

    public static Bus get() {
        return BUS;
    }
}
