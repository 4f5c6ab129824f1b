/*
 * Combines the Openable and Closeable menu operations into one interface type.
 */
package com.app.arche.view.swipemenu;

public interface SwipeSwitch extends Openable, Closeable {
}
