/*
 * Holds a member's id, access token, user name and names. Gson maps the five exposed fields from
 * snake_case keys. loggedIn has no @Expose, so a Gson set up to require that annotation skips it,
 * and it is then set only through the constructors. The constructors chain, each one adding fields
 * to the shorter one, so any field not given stays null or false.
 */
package com.ixrino.basemediaapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member: the logged-in user (from preferences) or a user element of a server list.
 */
public class GsonUserLogin {

    public boolean loggedIn;
    @Expose
    @SerializedName("member_id")
    public String memberId;
    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("user_name")
    public String userName;
    @Expose
    @SerializedName("first_name")
    public String firstName;
    @Expose
    @SerializedName("last_name")
    public String lastName;

    public GsonUserLogin(boolean loggedIn, String memberId, String accessToken, String userName, String firstName, String lastName) {
        this(loggedIn, memberId, accessToken, userName);
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public GsonUserLogin(boolean loggedIn, String memberId, String accessToken, String userName) {
        this(memberId, userName);
        this.loggedIn = loggedIn;
        this.accessToken = accessToken;
    }

    public GsonUserLogin(String memberId, String userName) {
        this.memberId = memberId;
        this.userName = userName;
    }

    /**
     * A saved session is usable when the login flag, member id, access token and user name are all set.
     */
    public boolean isValidData() {
        // For example, loggedIn true with an empty access token gives false. isSet treats null and
        // empty the same way, but accepts a string of spaces only.
        return loggedIn && isSet(memberId) && isSet(accessToken) && isSet(userName);
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
