package com.hyphenate.chat;

/**
 * Stand-in for Hyphenate's EMMessageBody: the content of a message; EMTextMessageBody is the only
 * kind.
 */
public abstract class EMMessageBody {
}
