package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils 2's BitmapDisplayConfig: the display settings BitmapUtils hands to a
 * BitmapLoadCallBack. No caller sets any, so it holds none.
 */
public class BitmapDisplayConfig {
}
