/*
 * Maps circle category codes, given as strings, to an icon, a Chinese display name and a list item
 * layout. The three maps are filled once in the static block and only read after that. The layout
 * map covers six of the eleven codes.
 */
package com.veltetra.uniitown.utils;

import android.support.annotation.DrawableRes;

import com.veltetra.uniitown.R;

import java.util.HashMap;

public class AttributeUtils {
    /**
     * Icon map; codes 51, 52 and 53 share one drawable.
     */
    private static HashMap<String, Integer> hashMap = new HashMap<>();
    private static HashMap<String, String> hashMap_name = new HashMap<>();
    private static HashMap<String, Integer> hashMap_layout = new HashMap<>();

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

        hashMap_name.put("0", "文字");
        hashMap_name.put("1", "图文");
        hashMap_name.put("2", "音频");
        hashMap_name.put("3", "电影");
        hashMap_name.put("4", "音乐");
        hashMap_name.put("51", "一键打卡");
        hashMap_name.put("52", "图片打卡");
        hashMap_name.put("53", "数字打卡");
        hashMap_name.put("6", "视频");
        hashMap_name.put("7", "投票");
        hashMap_name.put("8", "游戏");

        hashMap_layout.put("0", R.layout.item_text_circle);//文字
        hashMap_layout.put("1", R.layout.item_text_circle);//图文
        hashMap_layout.put("2", R.layout.listview_item_recorder);//音频
        hashMap_layout.put("6", R.layout.listview_item_video);//视频
        hashMap_layout.put("7", R.layout.item_text_circle);//投票
        hashMap_layout.put("8", R.layout.item_text_circle);//游戏
    }

    /**
     * The map value is unboxed, so key must be one of the eleven codes put above.
     */
    public static
    @DrawableRes
    int getDrawable(String key) {
        return hashMap.get(key);
    }

    /**
     * Returns null for a code not in the name map.
     */
    public static String getName(String key) {
        return hashMap_name.get(key);
    }

    /**
     * Example: "2" gives listview_item_recorder, while "3" is in the other maps but not here, so
     * it shows a toast and returns -1, which callers must treat as no layout.
     */
    public static int getLayout(String key) {
        Integer integer = hashMap_layout.get(key);
        int result;
        if (integer == null) {
            ToastUtils.showToast("数据错误,存在错误的圈子分类");
            result = -1;
        } else {
            result = integer;
        }
        return result;
    }
}
