package com.hyphenate.exceptions;

/**
 * Stand-in for Hyphenate's HyphenateException: a failed chat call, e.g. asking a message for an
 * attribute it does not carry.
 */
public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
