/*
 * Copies a course step's identity, image, stream and progress fields onto a new VideoData or
 * AudioData, chosen by the step's type name. The copy is marked as purchased, and its file names
 * are derived last.
 */
package com.ixrino.basemediaapp.factory;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.model.audios.AudioData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.videos.VideoData;

/**
 * Turns a course step into the audio or video the players take, keeping the step's files in the
 * course folder.
 */
public class StepFactory {

    public static AppCommonData getStep(StepData step) {
        // Only the exact, case-sensitive name "Video" gives VideoData; any other name, null
        // included, gives AudioData.
        AppCommonData data = "Video".equals(step.getContentItemTypeName()) ? new VideoData() : new AudioData();
        // Every step, audio or video, uses this same folder.
        data.setLocalFolderPath("coursefiles/");
        data.setSku(step.getSku());
        data.setKey(step.getKey());
        data.setTitle(step.getTitle());
        data.setDescription(step.getDescription());
        data.setImageAttributes(step.getImageBucket(), step.getImageFolder(), step.getImageName());
        data.setStreamBucket(step.getStreamBucket());
        data.setStreamFolder(step.getStreamFolder());
        data.setStreamName(step.getStreamName());
        data.setDurationPlayed(step.getDurationPlayed());
        data.setSaved(step.isSaved());
        data.setPurchased(true);
        // Kept after every setter, so whatever createFileNames reads is already filled in.
        data.createFileNames();
        return data;
    }
}
