/*
 * Wraps a SingleLiveEvent of Callback results, so callers can post a success flag and optional
 * message to lifecycle-bound observers; it also holds a pending listener for a follow-up action.
 */
package com.ixrino.basemediaapp.model.recommendations

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.ixrino.basemediaapp.interfaces.PerformActionListner

class AsyncCallback {

    private val liveCallback = SingleLiveEvent<Callback>()
    var actionListener: PerformActionListner? = null

    fun observe(owner: LifecycleOwner, observer: Observer<in Callback>) = liveCallback.observe(owner, observer)

    fun performAction() {
        actionListener?.doAction()
        // Cleared after running, so a second performAction call does nothing until a new listener
        // is set.
        actionListener = null
    }

    fun postValue(isSuccess: Boolean, message: String?) {
        liveCallback.postValue(Callback(isSuccess, message))
    }
}
