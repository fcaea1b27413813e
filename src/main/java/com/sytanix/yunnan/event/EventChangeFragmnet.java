/*
 * Carries one channel ID in a public, mutable field.
 */
package com.sytanix.yunnan.event;

public class EventChangeFragmnet {
    public int mCurrentChannelID;

    public EventChangeFragmnet(int currentChannelID) {
        mCurrentChannelID = currentChannelID;
    }
}
