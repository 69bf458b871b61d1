/*
 * Plain event value pairing an integer message key with an optional Bundle of data.
 */
package com.ixrino.basemediaapp.common;

import android.os.Bundle;

public class MessageEvent {

    /**
     * Both fields are public and mutable; the no-argument constructor leaves the key at 0 and the
     * bundle null.
     */
    public int messageKey;
    public Bundle dataBundle;

    public MessageEvent() {
    }

    public Bundle getDataBundle() {
        return dataBundle;
    }

    public int getMessageKey() {
        return messageKey;
    }

    public void setDataBundle(Bundle dataBundle) {
        this.dataBundle = dataBundle;
    }

    public void setMessageKey(int messageKey) {
        this.messageKey = messageKey;
    }

    public MessageEvent(int messageKey) {
        this.messageKey = messageKey;
    }
}
