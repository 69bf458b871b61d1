/*
 * A plain mutable holder: a player sets the player type, the event kind and an optional bundle
 * with the setters, then posts it. Subscribers filter on the first two fields before reading the
 * bundle.
 */
package com.ixrino.basemediaapp.player;

import android.os.Bundle;

/**
 * A player event posted on EventBus.
 */
public class PlayerEvent {

    public enum PlayerEventType {
        PROGRESS,
        COMPLETE,
        NEXT,
        PREVIOUS,
        PAUSE
    }

    public enum PlayerType {
        AUDIO,
        VIDEO
    }

    private PlayerType playerType;
    private PlayerEventType playerEventType;
    /**
     * Null for events that carry no data; VideoPlayActivity posts PAUSE, COMPLETE, NEXT and
     * PREVIOUS with null here.
     */
    private Bundle eventDataBundle;

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public PlayerEventType getPlayerEventType() {
        return playerEventType;
    }

    public void setPlayerEventType(PlayerEventType playerEventType) {
        this.playerEventType = playerEventType;
    }

    /**
     * PROGRESS events carry TOTAL_DURATION and CURRENT_DURATION in ms.
     */
    public Bundle getEventDataBundle() {
        return eventDataBundle;
    }

    public void setEventDataBundle(Bundle eventDataBundle) {
        this.eventDataBundle = eventDataBundle;
    }
}
