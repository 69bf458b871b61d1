/*
 * Carries one webcast event that Gson reads from JSON: the annotated fields take capitalised keys
 * such as "EventName", and the attendee list holds EventUserData entries. The start time, end time
 * and file name stay raw strings, so any date parsing is left to callers.
 */
package com.ixrino.basemediaapp.model.webcast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventData extends WebcastEventBase {

    @SerializedName("EventName")
    private String eventName;

    @SerializedName("EventStartDateAndTime")
    private String eventStartDateAndTime;

    @SerializedName("EventEndDateAndTime")
    private String eventEndDateAndTime;

    @SerializedName("EventFileName")
    private String eventFileName;

    /**
     * With no SerializedName, Gson's default naming reads this list from the key "eventUserData",
     * unlike the capitalised keys above, and it stays null when that key is missing.
     */
    private List<EventUserData> eventUserData;

    public String getEventEndDateAndTime() {
        return eventEndDateAndTime;
    }

    public String getEventFileName() {
        return eventFileName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventStartDateAndTime() {
        return eventStartDateAndTime;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<EventUserData> getEventUserData() {
        return eventUserData;
    }

    public void setEventEndDateAndTime(String eventEndDateAndTime) {
        this.eventEndDateAndTime = eventEndDateAndTime;
    }

    public void setEventFileName(String eventFileName) {
        this.eventFileName = eventFileName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventStartDateAndTime(String eventStartDateAndTime) {
        this.eventStartDateAndTime = eventStartDateAndTime;
    }

    public void setEventUserData(List<EventUserData> eventUserData) {
        this.eventUserData = eventUserData;
    }
}
