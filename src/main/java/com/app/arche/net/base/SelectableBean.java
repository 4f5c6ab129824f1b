/*
 * Holds a single selection flag that starts out false.
 */
package com.app.arche.net.base;

public class SelectableBean {
    public boolean isSelcted = false;
}
