/*
 * Holds a configuration response mapped by Gson from JSON: service keys, a document storage
 * location, session expiry values, a timezone and a list of GsonUserLogin entries. Each
 * @SerializedName gives the JSON key a field is read from and written to. @Expose marks the field
 * for a Gson instance built to honor that annotation. The fields are public and the getters and
 * setters only read and write them, so either route changes the same state. All values stay raw
 * strings, and nothing here parses the expiry values or the timezone.
 */
package com.ixrino.basemediaapp.config;

import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GsonConfigDataUserInfoAndKeys {

    @Expose
    @SerializedName("bugsense")
    public String bugsense;

    @Expose
    @SerializedName("google_analytics")
    public String googleAnalytics;

    @Expose
    @SerializedName("gcm_sender")
    public String gcmSender;

    @Expose
    @SerializedName("ua_app_key")
    public String urbanairshipAppKey;

    @Expose
    @SerializedName("ua_app_secret_key")
    public String urbanairshipAppSecretKey;

    @Expose
    @SerializedName("aws_access_key")
    public String awsAccessKey;

    @Expose
    @SerializedName("aws_secret_key")
    public String awsSecretKey;

    @Expose
    @SerializedName("smugmug_api_key")
    public String smugmugApiKey;

    @Expose
    @SerializedName("smugmug_nick")
    public String smugmugNick;

    @Expose
    @SerializedName("doc_bucket")
    public String documentBucket;

    @Expose
    @SerializedName("doc_filename")
    public String documentFilename;

    @Expose
    @SerializedName("doc_filepath")
    public String documentFilePath;

    @Expose
    @SerializedName("session_expiry_login")
    public String sessionExpiryLogin;

    @Expose
    @SerializedName("session_expiry_smugmug")
    public String sessionExpirySmugmug;

    /**
     * Starts as an empty list when the object is built through its constructor, so a response
     * without "users" still gives a non-null list; a JSON null or setUsers(null) replaces it with
     * null.
     */
    @Expose
    @SerializedName("users")
    public List<GsonUserLogin> users = new ArrayList<GsonUserLogin>();

    @Expose
    @SerializedName("parse_app_id")
    public String parseAppId;

    @Expose
    @SerializedName("parse_client_key")
    public String parseClientKey;

    @Expose
    @SerializedName("timezone")
    public String timezone;

    public String getAwsAccessKey() {
        return awsAccessKey;
    }

    public String getAwsSecretKey() {
        return awsSecretKey;
    }

    public String getBugsense() {
        return bugsense;
    }

    public String getDocumentBucket() {
        return documentBucket;
    }

    public String getDocumentFilePath() {
        return documentFilePath;
    }

    public String getDocumentFilename() {
        return documentFilename;
    }

    public String getGcmSender() {
        return gcmSender;
    }

    public String getGoogleAnalytics() {
        return googleAnalytics;
    }

    public String getParseAppId() {
        return parseAppId;
    }

    public String getParseClientKey() {
        return parseClientKey;
    }

    public String getSessionExpiryLogin() {
        return sessionExpiryLogin;
    }

    public String getSessionExpirySmugmug() {
        return sessionExpirySmugmug;
    }

    public String getSmugmugApiKey() {
        return smugmugApiKey;
    }

    public String getSmugmugNick() {
        return smugmugNick;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUrbanairshipAppKey() {
        return urbanairshipAppKey;
    }

    public String getUrbanairshipAppSecretKey() {
        return urbanairshipAppSecretKey;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object.
     */
    public List<GsonUserLogin> getUsers() {
        return users;
    }

    public void setAwsAccessKey(String awsAccessKey) {
        this.awsAccessKey = awsAccessKey;
    }

    public void setAwsSecretKey(String awsSecretKey) {
        this.awsSecretKey = awsSecretKey;
    }

    public void setBugsense(String bugsense) {
        this.bugsense = bugsense;
    }

    public void setDocumentBucket(String documentBucket) {
        this.documentBucket = documentBucket;
    }

    public void setDocumentFileName(String docFileName) {
        this.documentFilename = docFileName;
    }

    public void setDocumentFilepath(String docFilePath) {
        this.documentFilePath = docFilePath;
    }

    public void setGcmSender(String gcmSender) {
        this.gcmSender = gcmSender;
    }

    public void setGoogleAnalytics(String googleAnalytics) {
        this.googleAnalytics = googleAnalytics;
    }

    public void setParseAppId(String parseAppId) {
        this.parseAppId = parseAppId;
    }

    public void setParseClientKey(String parseClientKey) {
        this.parseClientKey = parseClientKey;
    }

    public void setSessionExpiryLogin(String sessionExpirtyLogin) {
        this.sessionExpiryLogin = sessionExpirtyLogin;
    }

    public void setSessionExpirySmugmug(String sessionExpirySmugmug) {
        this.sessionExpirySmugmug = sessionExpirySmugmug;
    }

    public void setSmugmugApiKey(String smugmugApiKey) {
        this.smugmugApiKey = smugmugApiKey;
    }

    public void setSmugmugNick(String smugmugNick) {
        this.smugmugNick = smugmugNick;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUrbanairshipAppKey(String urbanairshipAppKey) {
        this.urbanairshipAppKey = urbanairshipAppKey;
    }

    public void setUrbanairshipAppSecretKey(String appSecretKey) {
        this.urbanairshipAppSecretKey = appSecretKey;
    }

    /**
     * Stores the given reference rather than copying its entries, so later changes made through
     * the caller's list show up here too.
     */
    public void setUsers(List<GsonUserLogin> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // documentBucket appears twice because getDocumentBucket returns the same field, giving
        // bucket:bucket:list, e.g. "docs:docs:[]" for an empty user list; a null users list makes
        // this throw NullPointerException.
        return documentBucket + ":" + getDocumentBucket() + ":" + users.toString();
    }

}
