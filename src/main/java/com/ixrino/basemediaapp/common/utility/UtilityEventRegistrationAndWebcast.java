package com.ixrino.basemediaapp.common.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.consts.CMConstants;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.webcast.EventData;
import com.ixrino.basemediaapp.model.webcast.EventUserData;
import com.ixrino.basemediaapp.model.webcast.WebcastData;
import com.ixrino.basemediaapp.model.webcast.WebcastEventBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for the events and webcasts related works.
 */
public final class UtilityEventRegistrationAndWebcast {

    /**
     * context is static and shared. Each getInstance call replaces it, and it is used for network
     * checks, S3 clients and string resources.
     */
    public static UtilityEventRegistrationAndWebcast instance = null;
    public static Context context;

    /**
     * Gets the singleton instance of this class.
     *
     * @param context The context of the application.
     * @return Singleton UtilityEventRegistrationAndWebcast.
     */
    public synchronized static UtilityEventRegistrationAndWebcast getInstance(Context context) {
        UtilityEventRegistrationAndWebcast.context = context;
        if (instance == null) {
            instance = new UtilityEventRegistrationAndWebcast();
        }
        return instance;
    }

    /**
     * Lists the names of the objects lying directly under the given prefix, with
     * the prefix stripped off.
     *
     * @param applicationContext Context of application.
     * @param prefix Prefix in the S3 bucket.
     * @return List of strings.
     */
    public final List<String> listObjectNames(Context applicationContext, String prefix) {
        // Returns an empty list when listing fails. Only objects in this single listing response
        // are used. An object whose key equals the prefix is skipped because its name is empty.
        List<String> names = new ArrayList<>();
        ObjectListing listing;

        try {
            listing = listS3Objects(applicationContext, CMConstants.S3_EVENTS_BUCKET_NAME, prefix);
        } catch (AmazonClientException ace) {
            DebugHelper.printException(ace);
            return names;
        }

        for (S3ObjectSummary objectSummary : listing.getObjectSummaries()) {
            String key = objectSummary.getKey();

            // For example, with prefix "a/tix/", the key "a/tix/e1.json" gives "e1.json". The key
            // "a/tix/e1/u.json" is excluded.
            if (isDirectChild(prefix, key)) {

                String name = stripPrefix(prefix, key);
                if (!"".equals(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public final List<WebcastData> loadAllWebcasts(String prefix) {
        // s3ObjectAll is null when the get fails, and it is passed on unchanged.
        S3Object s3ObjectAll = getS3Object(prefix, "all_webcasts.json");
        return Parser.parseAllWebcastResponse(SMNetworkUtility.getFileFromAmazonS3(s3ObjectAll, true));
    }

    public final ObjectListing listS3Objects(Context applicationContext, String bucketName, String prefix) {
        // The "/" delimiter makes S3 group deeper keys into common prefixes, so the object
        // summaries cover only the level directly under prefix.
        return SMUtility.getAWSInstance(applicationContext).listObjects(new ListObjectsRequest().withBucketName(bucketName).withPrefix(prefix).withDelimiter("/"));
    }

    /**
     * Parse the event-user data from input stream
     *
     * @param applicationContext Context of application.
     * @param s3 S3 object holding the event-user data.
     * @return parsed event-user data.
     */
    public final EventUserData parseEventUserData(Context applicationContext, S3Object s3) {
        EventUserData eventUserData;

        String jsonString = SMNetworkUtility.getFileFromAmazonS3(s3, false).optString("data",null);
        eventUserData = Parser.parseEventUserData(jsonString, applicationContext);

        return eventUserData;
    }

    /**
     * Without network, IMAGE_ACTION_FAILED is broadcast instead of downloading. The local file
     * uses the same name as the S3 key.
     */
    public void downloadImageFromS3(String imageName) {
        String extension = ".jpg";
        String s3key = imageName + extension;
        if (SMNetworkUtility.isNetworkAvailable(UtilityEventRegistrationAndWebcast.context)) {
            File file = new File(AppFolders.getTempImageFolder(), s3key);

            UtilityS3TransferManager.getInstance(context).downloadImageFromS3(getImageBucketPath(), file, s3key);
        } else {
            CommonListeners.getInstance().broadCastEvent(ObjectType.IMAGE_ACTION_FAILED, ChangeEvents.REFRESH, UtilityEventRegistrationAndWebcast.class.getName());
        }
    }


    /**
     * Strip prefix from the given key.
     *
     * @param prefix OK to have a trailing slash.
     * @param key        has the prefix included.
     *
     * @return the string after the prefix, may contain slash.
     */
    public final String stripPrefix(String prefix, String key) {
        // Throws IllegalArgumentException when key does not start with prefix. For example, prefix
        // "a/" and key "a/b/c" give "b/c".
        requirePrefix(prefix, key);

        int prefixLength = prefix.length();
        return key.substring(prefixLength);
    }

    /**
     * Get S3 object from the given prefix and bucket.
     *
     * @param prefix Suffix to be added prior to bucket for opening S3 object.
     * @param name Name of the object to be returned.
     * @return S3Object if found in S3 bucket.
     */
    public final S3Object getS3Object(String prefix, String name) {
        // Returns null on AmazonClientException. Callers pass the result straight on to parsing.
        S3Object s3Object;

        try {
            GetObjectRequest request = new GetObjectRequest(CMConstants.S3_EVENTS_BUCKET_NAME, prefix + name);
            s3Object = SMUtility.getAWSInstance(context).getObject(request);
        } catch (AmazonClientException ex) {
            DebugHelper.printException(ex);
            s3Object = null;
        }
        return s3Object;
    }



    /**
     * Load events that are registered.
     *
     * @param applicationContext Context of application.
     * @param events List for storing event references.
     * @param eventFiles List of file names whose events to be loaded.
     * @param basePath Where to search the files.
     * @return List of loaded events.
     */
    public final List<WebcastEventBase> loadEventsWithRegistrations(Context applicationContext, List<WebcastEventBase> events,
            List<String> eventFiles, String basePath) {
        // events receives every recent event that parsed. The returned list holds only the events
        // that have at least one registration file.
        List<WebcastEventBase> eventsRegistered = new ArrayList<>();
        String eventBucketPrefix = basePath + "/tix/";
        for (String fileName : eventFiles) {
            // The stripped name selects the event's ticket folder. The unstripped name is the key
            // read here and is stored on the event.
            String strippedEventFileName = SMUtility.getInstance(applicationContext).getFileName(fileName);
            S3Object s3Object = getS3Object(eventBucketPrefix, fileName);
            String jsondata = SMNetworkUtility.getFileFromAmazonS3(s3Object, false).optString("data",null);
            EventData eventData = Parser.parseEventData(jsondata, applicationContext);

            if (eventData != null && isEventRecent(eventData)) {
                events.add(eventData);
                List<EventUserData> eventUserData = getRegisteredEventUserData(applicationContext, strippedEventFileName, basePath);
                if (!eventUserData.isEmpty()) {
                    eventData.setEventFileName(fileName);
                    eventData.setEventUserData(eventUserData);
                    eventsRegistered.add(eventData);
                }
            }
        }
        return eventsRegistered;
    }

    public String getEventFileName(String eventFileName, String userId) {
        String extension = ".pdf";
        String eventBucketPath = BuildConfigrations.getInstance().getEventBucketPath();
        // For example, bucket path "ev", eventFileName "b" and userId "x" give "ev/tix/b/x.pdf".
        return eventBucketPath + "/tix/" + eventFileName + "/" + userId + extension;
    }

    @NonNull
    public String getEventTicketPath(final String userId, final String ticketFileName) {
        // ticketFileName and userId are joined with no separator. For example, file "e2" and user
        // "u1" give ".../ticketfiles/e2u1.pdf".
        return AppFolders.getBasePath() + "/ticketfiles/" + ticketFileName + userId + ".pdf";
    }

    public static String getImageBucketPath() {
        // For example, an event bucket path of "ev" gives EVENT_REGISTRATION_BASE_BUCKET +
        // "/ev/pics".
        String indexPath =  BuildConfigrations.getInstance().getEventBucketPath() + "/pics";
        return AppConfig.EVENT_REGISTRATION_BASE_BUCKET + "/" + indexPath;
    }

    public String getImageFileS3Path(String IBOId) {
        return BuildConfigrations.getInstance().getEventBucketPath() + "/pics/" + IBOId + ".jpg";
    }

    @NonNull
    public String getImagePath(String IBOId) {
        // Joined by plain concatenation, whereas downloadImageFromS3 uses new File(folder, name).
        // The two paths match only if the folder string ends with a separator.
        return AppFolders.getTempImageFolder() + IBOId + ".jpg";
    }

    public List<WebcastEventBase> getListOfWebcastsFromS3(Context applicationContext, Handler handler, String basePath) {
        List<WebcastEventBase> webcasts;
        String webcastPrefix = basePath + "/webcast/";

        // Reads either one all_webcasts.json under basePath or one file per webcast under
        // basePath/webcast/.
        if (AppConfig.SUPPORTS_ALL_WEBCAST_JSON) {
            List<WebcastData> webcastData = loadAllWebcasts(basePath + "/");
            webcasts = collectActiveWebcasts(applicationContext, basePath, webcastData);
        } else {
            List<String> webcastFiles = listObjectNames(applicationContext, webcastPrefix);
            webcasts = collectActiveWebcastsFromFiles(applicationContext, webcastFiles, basePath);
        }
        // The no-event text is sent whatever the result count, and before sorting. handler must
        // not be null.
        sendMessage(handler, this.context.getResources().getString(R.string.tv_webcast_no_event));
        sortWebcasts(webcasts);

        return webcasts;
    }

    public List<EventUserData> getRegisteredEventUserData(Context applicationContext, String eventFileName, String basePath) {
        List<EventUserData> eventUserData = new ArrayList<>();
        // Reads <userId>.json and <userId><spouse id>.json from basePath/tix/<stripped name>/.
        // Each file that is missing or fails to parse is left out, so the list has 0 to 2 entries.
        String eventTicketFolder = basePath + "/tix/" + SMUtility.getInstance(applicationContext).getFileName(eventFileName) + "/";
        String ltdUserId = UtilitySharedPreference.getInstance(applicationContext).getLTDUserId();
        S3Object s3ObjectEmployee = getS3Object(eventTicketFolder, ltdUserId + ".json");
        EventUserData employeeData = parseEventUserData(applicationContext, s3ObjectEmployee);
        S3Object s3ObjectSpouse = getS3Object(eventTicketFolder, ltdUserId + AppConfig.EVENT_REGISTRATION_SPOUSE_ID + ".json");
        EventUserData spouseData = parseEventUserData(applicationContext, s3ObjectSpouse);
        if (employeeData != null) {
            eventUserData.add(employeeData);
        }
        if (spouseData != null) {
            eventUserData.add(spouseData);
        }
        return eventUserData;
    }

    public List<WebcastEventBase> getRegisteredEvents(Context applicationContext, Handler handler, String basePath) {
        List<String> eventFiles = listObjectNames(applicationContext, basePath + "/tix/");
        List<WebcastEventBase> events = new ArrayList<>();
        // events is filled as a side effect, and it decides which message is sent.
        List<WebcastEventBase> eventsWithUserRegistrations = loadEventsWithRegistrations(applicationContext, events, eventFiles, basePath);
        sendRegistrationMessage(handler, events, eventsWithUserRegistrations);

        return eventsWithUserRegistrations;
    }

    /**
     * Get the time, minutes remaining and elapsed.
     *
     * @param startDateTime start date and time of the event
     * @param endDateTime end date and time of the event
     * @return 1 while the event is live, 0 once it has ended, else the current time minus the start time
     */
    public long getTimeElapsed(String startDateTime, String endDateTime) {
        long currentTime = Long.parseLong(AppUtil.getCurrentTime());
        long startTime = AppUtil.dateTimeToMili(startDateTime);
        long endTime = AppUtil.dateTimeToMili(endDateTime);
        // Returns 1 while start <= now < end and 0 after the end. Otherwise it returns now -
        // start, which is negative before the start. For example, with start 1000 and end 2000,
        // now 500 gives -500, and now exactly 2000 gives 1000.
        return currentTime >= startTime && currentTime < endTime ? 1L : currentTime > endTime ? 0 : currentTime - startTime;
    }


    /**
     * Sort out the active and not-expired events and pick out those whose user
     * has authorization to access.
     *
     * @param applicationContext The context of application.
     * @param basePath Where the S3 file to be searched.
     * @param webcastData Webcast data that is to be collected.
     * @return List of collected active events.
     */
    public final List<WebcastEventBase> collectActiveWebcasts(Context applicationContext, String basePath, List<WebcastData> webcastData) {
        // Keeps items that are active and not expired. Each kept item also costs S3 reads to set
        // its authorization.
        List<WebcastEventBase> activeWebcasts = new ArrayList<>();

        for (WebcastData webcastDataItem : webcastData) {
            if (isNotExpired(webcastDataItem)) {
                if (webcastDataItem.getIsActive()) {
                    activeWebcasts.add(webcastDataItem);
                    // The registration folder name is the webcast's folderName + ".json".
                    updateUserAuthorization(applicationContext, basePath, webcastDataItem.getFolderName() + ".json", webcastDataItem);
                }
            }
        }

        return activeWebcasts;
    }

    /**
     * Sort out the active and not-expired events and pick out those whose user
     * has authorization to access by taking input from list of provided
     * filenames.
     *
     * @param applicationContext The context of application.
     * @param webcastFiles List of files whose events to be collected.
     * @param basePath Where the S3 files are searched.
     * @return List of collected active events.
     */
    public final List<WebcastEventBase> collectActiveWebcastsFromFiles(Context applicationContext, List<String> webcastFiles, String basePath) {
        List<WebcastEventBase> activeWebcasts = new ArrayList<>();
        String webcastPrefix = basePath + "/webcast/";

        for (String fileName : webcastFiles) {
            String strippedFileName = SMUtility.getInstance(applicationContext).getFileName(fileName);
            S3Object s3Object = getS3Object(webcastPrefix, fileName);
            String jsondata = SMNetworkUtility.getFileFromAmazonS3(s3Object, false).optString("data",null);
            WebcastData webcast = Parser.parseWebcastResponseFromS3(jsondata, fileName);
            if (webcast != null) {
                if (isNotExpired(webcast)) {
                    if (webcast.getIsActive()) {
                        activeWebcasts.add(webcast);
                        updateUserAuthorization(applicationContext, basePath, strippedFileName, webcast);
                    }
                }
            }
        }

        return activeWebcasts;
    }

    /**
     * A cached image counts only if its last-modified time is at or after the given timestamp. An
     * older file is deleted and false is returned. The result of delete is ignored.
     */
    public boolean isValidImage(long currentImageTimestamp, String IBOId) {
        String ImagePath = getImagePath(IBOId);
        File file = new File(ImagePath);
        if (file.exists()) {
            long fileCreationTimestamp = file.lastModified();
            if (currentImageTimestamp <= fileCreationTimestamp) {
                return true;
            } else  {
                file.delete();
            }
        }
        return false;
    }

    public boolean isValidTicket(long currentTicketTimestamp, String ticketFileName, String userId) {
        // The path ends in ticketFileName + userId + ".pdf".
        String ticketPath = getEventTicketPath(userId, ticketFileName);
        File file = new File(ticketPath);
        if (file.exists()) {
            long fileCreationTimestamp = file.lastModified();
            if (currentTicketTimestamp <= fileCreationTimestamp) {
                return true;
            } else  {
                file.delete();
            }
        }
        return false;
    }

    /**
     * Throw IllegalArgumentException unless prefix is proper.
     *
     * @param prefix Expecting a all under this prefix.
     * @param key Key to be provided in lookup from file in S3 bucket.
     */
    public final void requirePrefix(String prefix, String key) {
        if (!key.startsWith(prefix))
            throw new IllegalArgumentException(key + " " + prefix);
    }

    /**
     * Check that the given key is a directly under the given parent.
     *
     * @param parent Prefix of the desired directory
     * @param key Key to be looked up in S3 bucket
     *
     * @return True if key is actually a direct member of the parent directory,
     *         false if otherwise
     */
    public final boolean isDirectChild(String parent, String key) {
        requirePrefix(parent, key);
        // For example, with parent "a/", the key "a/b" is true, "a/b/c" is false, and "a/" itself
        // is true.
        return !key.substring(parent.length()).contains("/");
    }


    /**
     * Checks whether the day count from the current date to the event's end date is below seven.
     *
     * @param eventData the data for event
     * @return true if below seven else false
     */
    public final boolean isEventRecent(EventData eventData) {
        // An event is kept when the day count from AppUtil to its end is below 7. Negative counts
        // pass as well.
        return AppUtil.getDaysFromCurrnetDate(eventData.getEventEndDateAndTime()) < 7;
    }

    /**
     * Download the image for the event tab.
     */
    public void loadEventTabImage() {
        String s3key = "event_background.png";
        String bucketPath = AppConfig.EVENT_REGISTRATION_BASE_BUCKET + "/" + BuildConfigrations.getInstance().getEventBucketPath() + "/EventTabImage";
        if (SMNetworkUtility.isNetworkAvailable(UtilityEventRegistrationAndWebcast.context)) {
            File file = new File(AppFolders.getTempImageFolder(), s3key);
            UtilityS3TransferManager.getInstance(context).downloadImageFromS3(bucketPath, file, s3key);
        } else {
            CommonListeners.getInstance().broadCastEvent(ObjectType.IMAGE_ACTION_FAILED, ChangeEvents.REFRESH, UtilityEventRegistrationAndWebcast.class.getName());
        }
    }

    public final boolean isNotExpired(WebcastData webcastData) {
        // A webcast counts as not expired while the day count from AppUtil is zero or less.
        return AppUtil.getDaysFromCurrnetDate(webcastData.getEndDate()) <= 0;
    }

    public final void sendMessage(Handler handler, String message) {
        Message messagePost = new Message();
        messagePost.obj = message;
        messagePost.what = 0;
        handler.sendMessage(messagePost);
    }

    public final void sendRegistrationMessage(Handler handler, List<WebcastEventBase> events, List<WebcastEventBase> eventsWithUserRegistrations) {
        String message;
        if (events != null && events.size() > 0) {
            // Events with no registrations get the not-authorized text, and registered events get
            // a single space. A null or empty events list gets the no-event text.
            message = eventsWithUserRegistrations.size() < 1 ? this.context.getResources().getString(R.string.tv_event_registration_not_authorized_event)
                    : " ";
        } else {
            message = this.context.getResources().getString(R.string.tv_event_registration_no_event);
        }
        sendMessage(handler, message);
    }

    public final void updateUserAuthorization(Context applicationContext, String basePath, String strippedFileName, WebcastData webcastDataItem) {
        // The S3 lookup always runs first. When WEBCAST_USER_FILTER_ENABLED is false, every webcast
        // is marked authorized regardless of the result.
        webcastDataItem.setUserAuthorized(!getRegisteredEventUserData(applicationContext, strippedFileName, basePath).isEmpty()
                || !AppConfig.WEBCAST_USER_FILTER_ENABLED);
    }

    public final void sortByDescription(List<WebcastEventBase> webcastEventBases) {
        // Every element must be a WebcastData with a non-null description, or the sort throws.
        Collections.sort(webcastEventBases, (s1, s2) -> {
            WebcastData webcastData1 = (WebcastData) s1;
            WebcastData webcastData2 = (WebcastData) s2;
            return webcastData1.getDescription().compareTo(webcastData2.getDescription());
        });
    }

    public final void sortByPriority(List<WebcastEventBase> webcastEventBases) {
        Collections.sort(webcastEventBases, (w1, w2) -> {
            WebcastData webcastData1 = (WebcastData) w1;
            WebcastData webcastData2 = (WebcastData) w2;
            return webcastData1.getPriority() - webcastData2.getPriority();
        });
    }

    public final void sortWebcasts(List<WebcastEventBase> webcastEventBases) {
        // Order matters. Collections.sort is stable, so sorting by description first and then by
        // priority leaves equal priorities ordered by description.
        sortByDescription(webcastEventBases);
        sortByPriority(webcastEventBases);
    }

    /**
     * This method is used to upload a file to S3
     *
     * @param IBOId
     *            is the id of user
     * @param imageFile
     *            the image file to upload
     */
    public void uploadFileToS3(String IBOId, File imageFile) {
        String extension = ".jpg";
        String s3key = IBOId + extension;
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            // The key IBOId + ".jpg" under the image bucket path matches the name built by
            // getImageFileS3Path.
            UtilityS3TransferManager.getInstance(context).uploadFileToS3(getImageBucketPath(), s3key, imageFile);
        } else {
            CommonListeners.getInstance().broadCastEvent(ObjectType.IMAGE_ACTION_FAILED, ChangeEvents.REFRESH, UtilityEventRegistrationAndWebcast.class.getName());
        }
    }


}
