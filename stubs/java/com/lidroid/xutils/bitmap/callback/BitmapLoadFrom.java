package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils 2's BitmapLoadFrom: where a bitmap came from. The stand-in BitmapUtils keeps
 * no cache, so every bitmap comes from its uri.
 */
public enum BitmapLoadFrom {
    /**
     * Only URI exists here, while xUtils also has MEMORY_CACHE and DISK_CACHE.
     */
    URI
}
