/*
 * Defines seven constants with no fields; their ordinals run from START at 0 to SEEK at 6.
 */
package com.veltetra.uniitown.bean;

public enum PlayType {
    START,
    STOP,
    PAUSE,
    RELEASE,
    INVISIBLE,//不可见
    VISIBLE,//可见
    SEEK
}
