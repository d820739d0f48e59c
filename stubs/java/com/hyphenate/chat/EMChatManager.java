package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Hyphenate's EMChatManager: the logged-in user's conversations, kept in memory in
 * this process (there is no chat server). sendMessage stores a message in the conversation with
 * its receiver; receiveMessage hands a message in as the chat server would.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /**
     * The conversations live in memory, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * The conversation with id (a user name or group id), or null if there is none yet.
     */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /**
     * Stores the message in the conversation with its receiver.
     */
    public void sendMessage(EMMessage message) {
        // Only files the message locally and runs no status callback, whereas the SDK sends it
        // over its connection and reports the outcome through the message's callback.
        conversationFor(message.getTo()).addMessage(message, false);
    }

    /**
     * Adds the listener unless it is added already, as the SDK does.
     */
    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands in an incoming message as the chat server would: stores it, unread, in the
     * conversation with its sender and calls
     * onMessageReceived of every registered listener on the calling thread.
     */
    public static void receiveMessage(EMMessage message) {
        // The SDK's chat manager has no such method; its incoming messages come only from the
        // server connection.
        EMChatManager manager = EMClient.getInstance().chatManager();
        manager.conversationFor(message.getFrom()).addMessage(message, true);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : manager.listeners) {
            listener.onMessageReceived(messages);
        }
    }

    synchronized void clear() {
        conversations.clear();
    }

    private synchronized EMConversation conversationFor(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
