package com.ixrino.basemediaapp.common.utility

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog
import com.ixrino.basemediaapp.model.courses.CourseData
import com.ixrino.basemediaapp.model.courses.StepData

/**
 * Utility function to inflate a view for View Holders in Recycler Views etc.
 */
fun ViewGroup.inflate(layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

/**
 * An extension method to initialize data received from the BE into UI friendly data
 */
fun CourseData.initForDisplay() {
    // Copies the nested image fields into the flat fields that the UI reads.
    imageBucket = image.imageBucketName
    imageName = image.imageFileName
    imageFolder = image.imageUrlPostfix
}

/**
 * An extension function to check if a course (list data) is free
 */
fun CourseData.isFree(): Boolean =
    (isPublishFree!!.toBoolean() && productPrice == 0f) || isPurchased

/**
 * An extension function to show no internet dialog in an activity
 */
fun Activity.showTryAgainDialog(
    positive: DialogInterface.OnClickListener,
    negative: DialogInterface.OnClickListener,
    isCancellable: Boolean
) {
    UtilityToastAndDialog.showNoInternetDialog(this, positive, negative, isCancellable)
}

/**
 * An extension method to initialize data received from the BE into UI friendly data
 */
fun StepData.initForDisplay() {
    // Only the first media entry is used, and an empty mediaInfoList throws
    // IndexOutOfBoundsException here.
    imageBucket = mediaInfoList[0].image.imageBucketName
    imageName = mediaInfoList[0].image.imageFileName
    imageFolder = mediaInfoList[0].image.imageUrlPostfix
    streamBucket = mediaInfoList[0].media.mediaBucketName
    streamName = mediaInfoList[0].media.mediaFileName
    // A trailing slash is added so a file name can be appended to the folder directly.
    streamFolder = "${mediaInfoList[0].media.mediaUrlPostfix}/"
    createFileNames()
}
