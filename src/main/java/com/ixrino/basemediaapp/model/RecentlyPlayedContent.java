/*
 * Immutable record of one playback: when the item was last played and its duration, both kept as
 * text, plus a completion flag.
 */
package com.ixrino.basemediaapp.model;

/**
 * A row of table RecentlyPlayed.
 */
public class RecentlyPlayedContent {

    private final String lastPlayed;
    private final String duration;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    private final Boolean isCompleted;

    public RecentlyPlayedContent(String lastPlayed, String duration, Boolean isCompleted) {
        this.lastPlayed = lastPlayed;
        this.duration = duration;
        this.isCompleted = isCompleted;
    }

    public String getLastPlayed() {
        return lastPlayed;
    }

    public String getDuration() {
        return duration;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }
}
