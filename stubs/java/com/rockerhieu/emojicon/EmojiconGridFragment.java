/**
 * Stand-in for emojicon's EmojiconGridFragment. The app only uses its click listener, which the
 * activity hosting EmojiconsFragment implements; the grid itself is built by EmojiconsFragment.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public final class EmojiconGridFragment {

    private EmojiconGridFragment() {
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
