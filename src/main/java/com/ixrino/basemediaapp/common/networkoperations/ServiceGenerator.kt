/*
 * Builds Retrofit APIService instances against a base URL read from the constant reader, with Gson
 * parsing and callbacks posted to the main thread. createAPIService starts from a copy of the
 * client built by the shared OkHttp builder. When authentication is requested, it adds two
 * interceptors: the first refreshes the access token if its stored expiry time has passed, and the
 * second then adds an Authorization header built from the stored token type and token. The
 * Retrofit builder is shared by the instance, and each call sets its client before building.
 */
package com.ixrino.basemediaapp.common.networkoperations

import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import com.ixrino.basemediaapp.interfaces.retrofitInterfaces.APIService
import java.util.Date
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceGenerator {
    private val baseUrl = UtilityConstantReader.getInstance()
        .getConstantValue("URL_CLOUD_MLM_SERVER")
    val okHttpBuilder = OkHttpClient.Builder()
    val retrofitBuilder = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }

    fun createAPIService(supportsAuthentication: Boolean = false): APIService {
        val clientBuilder = okHttpBuilder.build().newBuilder()
        if (supportsAuthentication) {
            // Added before the header interceptor so that a refreshed token is stored before the
            // header reads it.
            clientBuilder.addInterceptor(AuthenticationInterceptor())
            clientBuilder.addInterceptor(AuthenticationHeaderInterceptor())
        }
        retrofitBuilder.client(clientBuilder.build())
        val retrofit = retrofitBuilder.build()
        return retrofit.create(APIService::class.java)
    }

    /**
     * An interceptor that refreshes the access token before a request when it has expired.
     */
    class AuthenticationInterceptor : Interceptor {


        fun isTokenExpired(): Boolean {
            val currentDate = Date()
            val utilitySharedPreference =
                UtilitySharedPreference.getInstance(AppMediaApplication.getInstance())
            val tokenExpiryDateInMilliSeconds =
                utilitySharedPreference.getLong("CLOUD_MLM_ACCESS_TOKEN_EXPIRY_TIME_PREF_NAME")
            // An expiry equal to the current time already counts as expired.
            return tokenExpiryDateInMilliSeconds <= currentDate.time
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            if (isTokenExpired()) {
                SMNetworkUtility.forceRefreshAccessToken(AppMediaApplication.getInstance())
            }
            return chain.proceed(chain.request())
        }
    }

    class AuthenticationHeaderInterceptor : Interceptor {

        fun getAccessToken(): String {
            val utilitySharedPreference =
                UtilitySharedPreference.getInstance(AppMediaApplication.getInstance())
            return utilitySharedPreference.getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME")
        }

        fun getTokenType(): String {
            val utilitySharedPreference =
                UtilitySharedPreference.getInstance(AppMediaApplication.getInstance())
            return utilitySharedPreference.getString("TOKEN_TYPE_PREF_NAME")
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val newRequest = chain.request().newBuilder()
                .addHeader("Authorization", "${getTokenType()} ${getAccessToken()}")
                .build()
            return chain.proceed(newRequest)
        }
    }
}
