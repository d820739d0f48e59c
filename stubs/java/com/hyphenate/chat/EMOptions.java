package com.hyphenate.chat;

/**
 * Stand-in for Hyphenate's EMOptions: chat settings handed to EaseUI/EMClient init. The stand-in
 * chat has no contacts or invitations, so the setting is only kept.
 */
public class EMOptions {
    private boolean acceptInvitationAlways = true;

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }
}
