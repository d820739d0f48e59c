/*
 * Adds up the unread counts of every conversation in the Hyphenate chat manager; with no
 * conversations the sum is 0.
 */
package com.veltetra.uniitown.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * 环信未读消息数
 */
public class HXmsgCountUtil {

    /**
     * 所有会话的未读消息数之和
     */
    public static int getUnreadMessage() {
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
