/*
 * Loads attribute data for one content type, preferring the database copy and falling back to the
 * server; subclasses supply the database read, the server call and the content type. getFreshData
 * clears the error and reads the database unless forceClear is set. If nothing comes back, it
 * fetches JSON through getDataFromServerWrapper, which turns a missing network or AWS exceptions
 * into an Errors value, then parses and saves the result. The in-memory list allDataList backs the
 * getters and the filter, and the shared error holder backs getError and isErrorFound. The
 * favourite, purchased, saved, search and expiry members return empty or fixed values.
 */
package com.ixrino.basemediaapp.model.shareddata

import android.content.Context
import android.os.Handler

import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.ixrino.basemediaapp.common.data.DataManager
import com.ixrino.basemediaapp.common.data.DataMangerErrors
import com.ixrino.basemediaapp.common.db.DBAdapter
import com.ixrino.basemediaapp.common.enums.Errors
import com.ixrino.basemediaapp.common.utility.DebugHelper
import com.ixrino.basemediaapp.common.utility.FilterUtility
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import com.ixrino.basemediaapp.common.utility.parser.Parser
import com.ixrino.basemediaapp.model.attributes.Attribute
import com.ixrino.basemediaapp.model.attributes.AttributesData

import java.util.Collections

import org.json.JSONObject

abstract class SharedAttributesData : DataManager<AttributesData> {
    /**
     * Last loaded list; null means nothing is loaded or destroyData ran, and the getters and
     * isDataAvilable treat that as empty.
     */
    private var allDataList: List<AttributesData>? = null
    /**
     * getFreshData resets this to NO_ERROR first, and later steps, including the background save,
     * overwrite it.
     */
    private val mErrorHandler: DataMangerErrors = DataMangerErrors()

    /**
     * Turns AWS exceptions into a stored error and a null result, so callers see null for no
     * network, a service error or a client error alike.
     */
    @Throws(AmazonServiceException::class, AmazonClientException::class)
    private fun getDataFromServerWrapper(context: Context?, mHandler: Handler?): JSONObject? {
        return try {
            serverData(context, mHandler)
        } catch (ase: AmazonServiceException) {
            handleAmazonServiceException(context, ase)
            null
        } catch (ace: AmazonClientException) {
            handleAmazonClientException(context, ace)
            null
        }
    }

    /**
     * Without a network it records NETWORK_NO_AVILABLE and makes no request; the overload taking a
     * Handler is used only when one is given.
     */
    @Throws(AmazonServiceException::class, AmazonClientException::class)
    private fun serverData(context: Context?, mHandler: Handler?): JSONObject? {
        return if (SMNetworkUtility.isNetworkAvailable(context)) {
            if (mHandler != null) {
                getDataFromServer(context, mHandler)
            } else {
                getDataFromServer(context)
            }
        } else {
            mErrorHandler.currentError = Errors.NETWORK_NO_AVILABLE
            null
        }
    }

    /**
     * A certificate-path failure whose cause mentions both current time and validation time is
     * read as clock skew; any other client failure is NETWORK_WEAK. A null cause becomes the text
     * null, which matches neither test and so gives NETWORK_WEAK.
     */
    private fun handleAmazonClientException(context: Context?, ace: AmazonClientException) {
        DebugHelper.printAndTrackException(context, ace)
        val causeReason: String = ace.cause.toString()
        if (causeReason.contains("ExtCertPathValidatorException")
            && causeReason.contains("current time")
            && causeReason.contains("validation time")
        ) {
            mErrorHandler.currentError = Errors.S3_TIME_SKEW
        } else {
            mErrorHandler.currentError = Errors.NETWORK_WEAK
        }
    }

   /**
    * RequestTimeout maps to no network, access and key problems to UNABLE_TO_DOWNLOAD_FILE, and
    * RequestTimeTooSkewed to clock skew. Any other code, or a null one, leaves the error at
    * NO_ERROR, so getFreshData then reports INVALID_RESPONSE.
    */
   @Throws(AmazonServiceException::class)
   private fun handleAmazonServiceException(context: Context?, ase: AmazonServiceException) {
        val errorCode: String? = ase.errorCode
        DebugHelper.printAndTrackException(context, ase)
        if (errorCode.equals("RequestTimeout", ignoreCase = true)) {
            mErrorHandler.currentError = Errors.NETWORK_NO_AVILABLE
        } else if (errorCode.equals("AccessDenied", ignoreCase = true) || errorCode.equals(
                "AccountProblem",
                ignoreCase = true
            ) || errorCode.equals("InvalidAccessKeyId", ignoreCase = true)
        ) {
            mErrorHandler.currentError = Errors.UNABLE_TO_DOWNLOAD_FILE
        } else if (errorCode.equals("RequestTimeTooSkewed", ignoreCase = true)) {
            mErrorHandler.currentError = Errors.S3_TIME_SKEW
        }
    }

    /**
     * Passed to Parser.parseAttributesData together with the server JSON.
     */
    abstract fun getContentType(): String

    fun setAllDataList(list: List<AttributesData>) {
        this.allDataList = list
    }

    /**
     * Sets the in-memory list at once, then writes on a new thread. A failed write sets
     * UNABLE_TO_STORE_IN_DB, possibly after getFreshData has returned. The thread reads
     * allDataList when it runs, so a destroyData call before then makes it save null, which fails.
     */
    private fun saveServerDataToDatabase(context: Context?, data: List<AttributesData>) {
        setAllDataList(data)
        Thread {
            val usagesDataStatus: Boolean =
                saveDataToDatabase(context, allDataList?.toMutableList())
            if (!usagesDataStatus) {
                mErrorHandler.currentError = Errors.UNABLE_TO_STORE_IN_DB
            }
        }.start()
    }

    override fun destroyData() {
        allDataList = null
    }

    override fun getAllDataList(): List<AttributesData> {
        // Returns a new list, so callers cannot change the stored one.
        return if (allDataList == null) Collections.emptyList() else allDataList!!.toMutableList()
    }

    override fun getFavoriteDataList(): List<AttributesData> {
        return Collections.emptyList()
    }

    override fun getError(): Errors {
        return mErrorHandler.currentError
    }

    /**
     * Only a null from the database triggers a server fetch; an empty list is kept as is. For
     * example, with forceClear false and no stored rows (null), a successful fetch leaves
     * NO_ERROR, while a null fetch with nothing recorded becomes INVALID_RESPONSE.
     */
    override fun getFreshData(context: Context, forceClear: Boolean, mHandler: Handler?): Errors {
        var mList: List<AttributesData>?
        mErrorHandler.currentError = Errors.NO_ERROR
        if (forceClear) {
            mList = null
        } else {
            mList = getDataFromDatabase(context)
        }
        if (forceClear || (mList == null)) {
            var data: JSONObject? = getDataFromServerWrapper(context, mHandler)

            if(data != null){
                var listData: List<AttributesData> = parseData(data)

                // Server results reach allDataList through setAllDataList, not onDataRecived, so
                // subclass refresh broadcasts do not fire on this path.
                saveServerDataToDatabase(context, listData)
            }else{
                if (mErrorHandler.currentError == Errors.NO_ERROR) {
                    mErrorHandler.currentError = Errors.INVALID_RESPONSE
                }
            }

        } else {
            setAllDataList(mList)
        }
        return mErrorHandler.currentError
    }

    override fun getTableName(): String {
        return "Attribute"
    }

    override fun getPurchasedDataList(): List<AttributesData> {
        return Collections.emptyList()
    }

    override fun getSavedDataList(): List<AttributesData> {
        return Collections.emptyList()
    }

    override fun getSearchResult(string: String?, defaultRecordLimit: Int): List<AttributesData> {
        return Collections.emptyList()
    }

    /**
     * False for both a null and an empty list.
     */
    override fun isDataAvilable(): Boolean {
        return allDataList != null && allDataList!!.size > 0
    }

    override fun isErrorFound(): Boolean {
        return mErrorHandler.currentError != Errors.NO_ERROR
    }

    /**
     * Subclasses call this first and then broadcast a refresh.
     */
    override fun onDataRecived(recivedDataList: List<AttributesData>?) {
        allDataList = recivedDataList
    }

    /**
     * Clearing through onDataRecived lets subclasses broadcast the change too.
     */
    override fun onListErrorOccured() {
        this.onDataRecived(null)
    }

    override fun parseData(data: JSONObject?): List<AttributesData> {
        return Parser.parseAttributesData(data,getContentType())
    }

    /**
     * Null input returns false without touching the database; otherwise the result is whatever
     * insertDataIntoDB reports.
     */
    override fun saveDataToDatabase(context: Context?, `object`: List<AttributesData>?): Boolean {
        return if (`object` == null) {
            false
        } else {
            val dB = DBAdapter.getInstance(context)
            (dB.insertDataIntoDB(
                `object`,
                true
            ))
        }
    }

    /**
     * Re-delivers a copy of the current list through onDataRecived so subclasses broadcast a
     * refresh; a null list stays null.
     */
    override fun showRefreshData() {
        val mList: List<AttributesData>? = allDataList
        this.onDataRecived(mList?.toMutableList())
    }

    override fun updateStatusOf(key: String?, `object`: AttributesData?): Boolean {
        return false
    }

    override fun updateListExpiry(context: Context?): Boolean {
        return false
    }

    override fun needToRefreshList(): Boolean {
        return false
    }

    override fun isListTimeExpired(context: Context?): Boolean {
        return false
    }

    override fun getListTimeOut(): Long {
        return 0
    }

    override fun getListExpiryTimePrefName(): String {
        return ""
    }

    /**
     * Returns an empty list when nothing is loaded; otherwise FilterUtility picks the ids that
     * match the criteria.
     */
    fun getFilteredNIds(criteria: List<Attribute>): ArrayList<Int> {
        return if (allDataList != null) FilterUtility.getFilteredNIds(
            allDataList!!, criteria
        ) else ArrayList()
    }
}
