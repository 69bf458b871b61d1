/*
 * Sends analytics events to a Firebase app with its own name, separate from the default one. The
 * first write builds a FirebaseClient from the inherited configuration fields. Until an ID token
 * is stored in shared preferences, it also starts an anonymous sign-in whose continuations save
 * the token. writeData does not wait for that sign-in; it writes each Bundle entry under a path
 * built from the date, the stored user id, a timestamp and the event name.
 */
package com.ixrino.basemediaapp.adapters.recommendations

import android.os.Bundle
import com.ixrino.basemediaapp.adapters.FirebaseAdapter
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.utility.BuildConfigrations
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import firebase.mobile.client.FirebaseClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AnalyticsFirebaseAdapter: FirebaseAdapter() {

    val application = AppMediaApplication.getInstance()
    private val prefs = UtilitySharedPreference.getInstance(application)

    /**
     * Fills the inherited configuration fields when the object is first used, before initFirebase
     * reads them.
     */
    init {
        FIREBASE_APP_NAME = "LTD-Media-Analytics"
        val buildConfig = BuildConfigrations.getInstance()
        FIREBASE_API_KEY = buildConfig.getAnalyticsProjectKey()
        FIREBASE_APPLICATION_ID = buildConfig.getAnalyticsAppId()
        FIREBASE_DB_URL = buildConfig.getAnalyticsDbURL()
    }

    private var client: FirebaseClient? = null

    /**
     * Read from preferences on every access, so a user id saved later takes effect without a
     * restart.
     */
    private val userId
        get() = prefs.getLTDUserId()

    private val basePath: String
        get() = "Android/$dateString/$userId/"

    /**
     * Evaluated on each access, so events fall under the day they were written; Locale.US keeps
     * the digits ASCII.
     */
    private val dateString: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis()))

    /**
     * Prevents a second sign-in from starting while one is still in progress; both continuations
     * reset it.
     */
    private var isSigningIn = false

    private object SignInContinuation: Continuation<AuthResult, Any?> {
        override fun then(task: Task<AuthResult>): Any? {
            // A failed sign-in or one with no user allows a later write to try again.
            val user = if (task.isSuccessful) task.result?.user else null
            if (user == null) {
                isSigningIn = false
                return null
            }
            // Passing true forces a fresh token rather than a cached one.
            user.getIdToken(true).continueWith(TokenContinuation)
            return null
        }

        private object TokenContinuation: Continuation<GetTokenResult, Any?> {
            override fun then(it: Task<GetTokenResult>): Any? {
                // Cleared before the success check, so a failed token request allows a later write
                // to retry.
                isSigningIn = false
                if (!it.isSuccessful) return null
                // Storing the token makes isAuthTokenMissing false, which stops further sign-ins.
                prefs.savePerefference("analyticsAuthToken", it.result!!.token)
                return null
            }
        }
    }

    private val isAuthTokenMissing: Boolean
        get() = prefs.getString("analyticsAuthToken").isEmpty()

    /**
     * The client is built and initialized only once; the sign-in check runs on every call.
     */
    private fun initFirebase() {
        if (client == null) {
            client = FirebaseClient(application, FIREBASE_APP_NAME)
                .withApiKey(FIREBASE_API_KEY)
                .withApplicationId(FIREBASE_APPLICATION_ID)
                .withDatabaseUrl(FIREBASE_DB_URL)

            client!!.initialize(FIREBASE_APP_NAME)
        }

        if (isAuthTokenMissing && !isSigningIn) {
            isSigningIn = true
            FirebaseAuth.getInstance(FirebaseApp.getInstance(FIREBASE_APP_NAME))
                .signInAnonymously()
                .continueWith(SignInContinuation)
        }
    }

    // Each bundle entry is written under Android/<date>/<userId>/<timestamp>-<eventName>/<key>
    fun writeData(eventName: String, data: Bundle) {
        // Events are dropped silently while no user id is stored.
        if (userId.isNotEmpty()) {
            initFirebase()
            // For event "play" with a Bundle holding "id", the value is written to
            // <basePath><millis>-play/id.
            val path = "$basePath${System.currentTimeMillis()}-$eventName"
            val keys = data.keySet()
            for (key in keys) {
                client!!.writeData("$path/$key", data.get(key))
            }
        }
    }
}
