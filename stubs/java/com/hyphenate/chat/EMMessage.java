package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Hyphenate's EMMessage: one chat message (sender, receiver, body, string
 * attributes). createTxtSendMessage makes one for EMChatManager.sendMessage;
 * createReceiveMessage makes one for EMChatManager.receiveMessage, as the chat server would.
 */
public class EMMessage {

    /**
     * Only TXT exists here, while Hyphenate's Type also has image, voice, video, location and file
     * messages.
     */
    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final Type type;
    private String from;
    private String to;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type) {
        this.type = type;
    }

    /**
     * A text message from the current user to username.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    /**
     * Hyphenate's EMMessage returns the chat type set on the message, so its group and chat-room
     * messages report GroupChat or ChatRoom.
     */
    public ChatType getChatType() {
        // 这里只有单聊
        return ChatType.Chat;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        String value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return value;
    }

    /**
     * Told by EMChatManager.sendMessage when the message has been sent.
     */
}
