/*
 * Adapts a Retrofit Callback to a ConnectionListener, passing a non-null body to onSuccess and
 * every other outcome to onFailure. A response whose status code counts as session expiry triggers
 * a token refresh on an IO coroutine, then a clone of the call is re-enqueued with this same
 * callback. A second expiry seen by the same instance reports failure and calls the logout helper.
 * The isFirstTime flag lives on the instance, so one instance reused across several calls allows
 * only one refresh among all of them.
 */
package com.ixrino.basemediaapp.listeners

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.utility.AppUtil
import com.ixrino.basemediaapp.common.utility.DebugHelper
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitCallback<T>(private val listener: ConnectionListener<T>) : Callback<T> {

    var isFirstTime = true
    private val application = AppMediaApplication.getInstance()

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // A Retrofit Call can run only once, so the retry needs this fresh copy.
        val clonedCall = call.clone()
        logResponse(call, response)
        if (isSessionExpired(response)) {
            //Avoiding loop from infinite retries
            if (isFirstTime) {
                // After the flip the retried response, handled by this same instance, takes the
                // else branch, which stops a second refresh.
                isFirstTime = !isFirstTime
                GlobalScope.launch(Dispatchers.IO) {
                    SMNetworkUtility.forceRefreshAccessToken(application)
                    // The retry is issued only after the refresh call returns, within the same
                    // coroutine.
                    retry(clonedCall)
                }

            } else {
                listener.onFailure()
                AppUtil.logoutUserIfSessionExpired(application)
            }

        } else if (body != null) listener.onSuccess(body)
        else listener.onFailure()
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
       // Timeouts are only printed, while any other throwable is also tracked.
       if(t is SocketTimeoutException)
        DebugHelper.printException(Exception(t))
        else DebugHelper.printAndTrackException(Exception(t))
        listener.onFailure()
    }

    private fun isSessionExpired(response: Response<T>): Boolean {
        // For example, a 401 returns true, while a 404 returns false and falls through to the body
        // check.
        when {
            response.code() == 419 -> return true
            response.code() == 400 -> return true
            response.code() == 498 -> return true
            response.code() == 401 -> return true
            response.code() == 499 -> return true
            else -> return false
        }
    }

    private fun logResponse(call: Call<T>, response: Response<T>) {
        DebugHelper.printData("Retrofit", "url: " + call.request().url())
        DebugHelper.printData("Retrofit", "body: " + call.request().body())
        DebugHelper.printData("Retrofit", "response: " + response)
        DebugHelper.printData("Retrofit", "response body: " + response.body())
    }

    private fun retry(call: Call<T>) {
        // Passing this routes the retried response back through onResponse with the updated
        // isFirstTime.
        call.enqueue(this)
    }

    companion object
}
