/*
 * Exposes one custom permission name, scoped to this app's package, as a string constant.
 */
package com.brilator.BrilaTorApp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brilator.BrilaTorApp.permission.JPUSH_MESSAGE";
    }
}
