/*
 * Maps the same eleven category codes as AttributeUtils' icon map to drawables, filled once in the
 * static block.
 */
package com.veltetra.uniitown.utils;

import android.support.annotation.DrawableRes;

import com.veltetra.uniitown.R;

import java.util.HashMap;

public class IconUtils {
    private static HashMap<String, Integer> hashMap = new HashMap<>();
    static {
        hashMap.put("0", R.drawable.iv_text);
        hashMap.put("1", R.drawable.iv_pic_text);
        hashMap.put("2", R.drawable.iv_voice);
        hashMap.put("3", R.drawable.iv_movie);
        hashMap.put("4", R.drawable.iv_music);
        hashMap.put("51", R.drawable.iv_card);
        hashMap.put("52", R.drawable.iv_card);
        hashMap.put("53", R.drawable.iv_card);
        hashMap.put("6", R.drawable.iv_video);
        hashMap.put("7", R.drawable.iv_vote);
        hashMap.put("8", R.drawable.iv_game);
    }

    /**
     * The map value is unboxed, so only the codes above may be passed; "51" to "53" all give
     * iv_card.
     */
    public static
    @DrawableRes
    int getDrawable(String key) {
        return hashMap.get(key);
    }
}
