package com.ixrino.basemediaapp.player;

/**
 * Told by MediaBroadcastReceiver about headset buttons and unplugging.
 */
public interface HeadSetChangeListener {

    void onHeadphoneButtonPressed();

    void onHeadphoneUnplugged();
}
