/*
 * Holds the app's custom permission name JPUSH_MESSAGE as a string constant.
 */
package com.veltetra.uniitown;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.veltetra.uniitown.permission.JPUSH_MESSAGE";
    }
}
