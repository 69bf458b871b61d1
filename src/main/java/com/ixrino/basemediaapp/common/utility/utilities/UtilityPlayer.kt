/*
 * Entry points that start audio or video playback, queue course steps for download and open
 * downloaded documents. Playback goes through SMUtility and then records the item as recently
 * played. Downloads build a DownloadRequest keyed by course and step SKU, hand it to
 * DownloadingQueueManager and then notify list listeners. Documents that are not saved yet go
 * through a confirmation dialog that leads back into downloadStep, while saved ones are decrypted
 * on a thread pool.
 */
package com.ixrino.basemediaapp.common.utility.utilities

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask

import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.common.asynctasks.AsyncDecryptFile
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.download.DownloadRequest
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager
import com.ixrino.basemediaapp.common.download.DownloadingStatus
import com.ixrino.basemediaapp.common.utility.AppUtil
import com.ixrino.basemediaapp.common.utility.SMUtility
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.interfaces.DialogueActions
import com.ixrino.basemediaapp.listeners.CommonListeners
import com.ixrino.basemediaapp.model.courses.StepData
import com.ixrino.basemediaapp.player.AppAudioPlayerActivity
import com.ixrino.basemediaapp.player.AppPlayerService
import com.ixrino.basemediaapp.player.AppPlayerUtility

import java.io.File

object UtilityPlayer {
    @JvmStatic
    fun playAudio(data: AppCommonData, activity: Activity) {
        // An item whose title equals the stored currently playing audio is not restarted; the
        // player screen is only brought forward.
        if (!isCurrentlyPlaying(data, activity)) {
            AppPlayerService.getInstance()?.updateContentInfo(false)
            playMedia(data, "audio", activity)
            AppUtil.stopPlayerProgressService()
        } else
            openAudioPlayer(activity)
    }

    @JvmStatic
    fun playVideo(data: AppCommonData, activity: Activity) {
        playMedia(data, "video", activity)
    }

    @JvmStatic
    fun downloadStep(step: StepData, activity: Activity) {
        // Quiz steps and already saved steps are ignored without any message.
        if (!step.contentItemTypeName.equals("Quiz", ignoreCase = true)
                && !step.isSaved) {
            if (step.isPartialDownloaded && canAddToDownloadQueue(activity)) {
                // Partial downloads are marked as downloading only when the queue has room.
                step.isDownloading = true
            }
            // When the queue is full the user sees a dialog, and this call sets none of the step's
            // download flags.
            if (canAddToDownloadQueue(activity)) {
                addToDownloadQueue(step, activity)
            } else {
                UtilityToastAndDialog.showDialogMessage(activity,
                        activity.getString(R.string.dlg_title_queue_limitation_msg),
                        activity.getString(R.string.dlg_title_queue_limitation))
            }
        }
    }

    private fun addToDownloadQueue(step: StepData, activity: Activity) {
        val request = DownloadRequest(
                getDownloadKey(step),
                step.type.ordinal,
                DownloadingStatus.WAITING.ordinal,
                0, 0, 0,
                "")
        request.setRequestedObject(step)
        DownloadingQueueManager.getInstance(activity).addToQueue(request, activity)
        // The flag is set after queueing and before notifying, so the redraw for this step type
        // shows it as downloading.
        step.isDownloading = true
        CommonListeners.getInstance().notifyListDataChanged(step.type)
    }

    fun openAudioPlayer(activity: Activity) {
        activity.startActivity(Intent(activity, AppAudioPlayerActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing player activity on the stack instead of
            // stacking a new one. The DO_NOTHING action ordinal is passed as the action extra.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("action", AppPlayerUtility.PlayerActions.DO_NOTHING.ordinal)
        })
    }

    private fun playMedia(data: AppCommonData, type: String, activity: Activity) {
        SMUtility.playAudioVideo(data, true, activity, null)
        data.updateRecentlyPlayedContentInfo(activity, type)
    }


    private fun canAddToDownloadQueue(activity: Activity): Boolean {
        // True when the manager is not alive, which short-circuits without creating it, or when
        // the running manager reports spare capacity.
        return !DownloadingQueueManager.isMangerAlive() || DownloadingQueueManager.getInstance(activity).canAddItems()
    }

    private fun isCurrentlyPlaying(data: AppCommonData, activity: Activity): Boolean {
        val pref = UtilitySharedPreference.getInstance(activity)
        return pref.currentlyPlayingAudio == data.title
    }

    private fun getDownloadKey(step: StepData): String {
        // Example: courseSku C1 and sku S7 give the key "C1  |  S7", with two spaces on each side
        // of the bar.
        return step.courseSku + "  |  " + step.sku
    }

    @JvmStatic
    fun openOrDownloadCourseDocument(document: StepData, activity: Activity) {
        if (!document.isSaved) {
            showPromptForDownload(activity, document)
        } else {
            openDocument(document, activity)
        }
    }

    private fun openDocument(document: StepData, activity: Activity) {
        // Make sure the target folder exists before decrypting into it
        val folder = File(document.hiddenPath, "")
        folder.mkdirs()
        // Decryption reads localFilePath and writes hiddenFilePath on the shared thread pool, so
        // this returns before the file is ready.
        AsyncDecryptFile(null, activity, document.localFilePath, document.hiddenFilePath, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun showPromptForDownload(activity: Activity, document: StepData) {
        UtilityToastAndDialog.showDialogMessage(activity, activity.getString(R.string.msg_download_course),
                activity.getString(R.string.msg_title_download_course), true,
                activity.getString(R.string.btn_download), activity.getString(R.string.btn_cancel),
                object : DialogueActions {
                    override fun doAction() {
                        // downloadStep still re-checks quiz, saved and queue capacity.
                        downloadStep(document, activity)
                    }

                    // Cancelling only closes the prompt; nothing is queued.
                    override fun doCancel() {}
                })
    }
}
