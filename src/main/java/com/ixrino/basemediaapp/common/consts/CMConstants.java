/*
 * Holds the subfolder names for stored files and two storage bucket names used across the app.
 */
package com.ixrino.basemediaapp.common.consts;

public class CMConstants {

    // Subfolders of <external files>/.files/
    public static final String[] FOLDERS = {"audiofiles", "videofiles", "thumbs/audiofiles", "thumbs/videofiles", "ticketfiles"};

    public static final String S3_EVENTS_BUCKET_NAME = "media-events";

    public static final String ANDREA_BUCKET_NAME = "media-andrea";
}
