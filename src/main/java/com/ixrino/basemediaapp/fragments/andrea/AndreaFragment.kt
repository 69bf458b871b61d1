/*
 * Shows a searchable list of Andrea content items, loaded either from a JSON cache in shared
 * preferences or from a JSON file in an S3 bucket. After the view is created, loadData picks cache
 * or server. The server path runs a background worker whose callback turns thumbnail names into S3
 * URLs, caches the list and builds the adapter and RecyclerView. Tapping an item records an
 * analytics event and, when online, routes by content type to a document download, audio playback
 * or video playback. Document downloads report back through the BgDownload callbacks, which all
 * read the shared ltdCommonDataOfDetail, and a REFRESH broadcast clears the search and reloads
 * from the server.
 */
package com.ixrino.basemediaapp.fragments.andrea

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.AmazonClientException
import com.amazonaws.services.s3.model.GetObjectRequest
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.adapters.andrea.AndreaAdapter
import com.ixrino.basemediaapp.analytics.AndreaTracker
import com.ixrino.basemediaapp.base.AppMediaApplication
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor
import com.ixrino.basemediaapp.common.consts.CMConstants
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.data.ObjectType
import com.ixrino.basemediaapp.common.download.AsyncFileDownloader
import com.ixrino.basemediaapp.common.download.BgDownload
import com.ixrino.basemediaapp.common.enums.ChangeEvents
import com.ixrino.basemediaapp.common.enums.Errors
import com.ixrino.basemediaapp.common.utility.AppFolders
import com.ixrino.basemediaapp.common.utility.AppUtil
import com.ixrino.basemediaapp.common.utility.DebugHelper
import com.ixrino.basemediaapp.common.utility.SMUtility
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment
import com.ixrino.basemediaapp.interfaces.ChangeObserver
import com.ixrino.basemediaapp.listeners.CommonListeners
import com.ixrino.basemediaapp.model.andrea.AndreaBaseData
import com.ixrino.basemediaapp.model.andrea.AndreaData
import com.ixrino.basemediaapp.model.audios.AudioData
import com.ixrino.basemediaapp.model.documents.DocumentsData
import com.ixrino.basemediaapp.model.videos.VideoData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import org.json.JSONException

/**
 * Shows the andrea tab data.
 */

class AndreaFragment : AppCommonDetailFragment(), BgDownload, ChangeObserver {

    /**
     * Shown while the tab JSON is fetched and dismissed first thing in the worker callback.
     */
    private var loadingAlert: ProgressAlert? = null
    /**
     * Shown while a document downloads and dismissed in onComplete or onErrorOccurred.
     */
    private var downloadAlert: ProgressAlert? = null
    private var fileDownloader: AsyncFileDownloader? = null
    /**
     * Built by setUpAdapter and attached by populateList; until then it is null, so search text
     * typed early filters nothing because of the safe call.
     */
    private var adapter: AndreaAdapter? = null
    /**
     * Root view assigned in onCreateView; setUpSearch and broadCastEvent read child views from it,
     * so they need the view to be inflated.
     */
    private lateinit var mView: View
    /**
     * Last search text, kept so trackAnalytics can tell a searched open from a plain one.
     */
    private var searchQuery: CharSequence? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_andrea, container, false)
        // Runs after mView is assigned, because the search views are looked up through it.
        setUpSearch()
        CommonListeners.getInstance().addListeners(this, ObjectType.ANDREA)
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setActionBarOptions()
        loadData()
    }

    /**
     * Shows the bar with a title only and no home or up button; the refresh item is revealed only
     * if optionsMenu already exists, otherwise nothing happens here.
     */
    fun setActionBarOptions() {
        (activity as AppCompatActivity?)!!.supportActionBar!!.also { actionBar ->
            actionBar.show()
            actionBar.setHomeButtonEnabled(false)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE)
            actionBar.title = getString(R.string.tab_Andrea)
            actionBar.setDisplayHomeAsUpEnabled(false)
            val menu = optionsMenu
            if (menu != null) {
                val item = menu.findItem(R.id.refresh)
                item?.isVisible = true
            }
        }
    }

    override fun onBackButtonPressed():Boolean {
        return true
    }

    override fun onDataSetChanged() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onCreateView, so refresh broadcasts stop reaching
        // this fragment once its view is destroyed.
        CommonListeners.getInstance().removeListeners(this, ObjectType.ANDREA)
    }

    /**
     * Three cases: cached data older than 24 hours goes to the server, fresh cached data is parsed
     * and shown, and no cached data goes to the server.
     */
    private fun loadData() {
        with(UtilitySharedPreference.getInstance(context!!)) {
            when {
                andreaTabData != null && AppUtil.checkIf24HoursPassed(context!!, "andrea_last_update_time") -> {
                    fetchFromServer()
                }

                andreaTabData != null -> {
                    // The TypeToken keeps the generic element type, so Gson builds AndreaData
                    // objects rather than untyped maps.
                    val listType = object : TypeToken<java.util.ArrayList<AndreaData?>?>() {}.type
                    val data: java.util.ArrayList<AndreaData> = Gson().fromJson(andreaTabData, listType)
                    setUpAdapter(data)
                    populateList()
                }
                else -> {
                    fetchFromServer()
                }
            }
        }
    }

    /**
     * Without a network only a toast is shown; this path does not fall back to the cached list.
     */
    private fun fetchFromServer() {
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            loadingAlert = ProgressAlert(requireActivity(), null, getString(R.string.at_msg_loading_content)).show()
            // THREAD_POOL_EXECUTOR runs the worker in parallel with other AsyncTasks instead of
            // waiting on the default serial queue.
            BGWorkerExecutor(createS3Worker(), context, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            UtilityToastAndDialog.showShortToast(getmContext(),
                    resources.getString(Errors.NETWORK_NO_AVILABLE.value()))
        }
    }

    private fun createS3Worker() = object : BGWorkerDefiner {
        override fun performInBackground(): Any? {
            // Parse and S3 client errors return a plain Any(), which the callback treats as
            // failure because it is not an AndreaBaseData.
            return try {

                // Takes the "data" member of the downloaded JSON as a string and parses that
                // string as AndreaBaseData.
                val jsonData = SMNetworkUtility.getFileFromAmazonS3(SMUtility.getAWSInstance(getmContext()).getObject(
                        GetObjectRequest(CMConstants.ANDREA_BUCKET_NAME,
                                "media-andrea-tab/andrea.json")), false).get("data").toString()
                Gson().fromJson(jsonData, object : TypeToken<AndreaBaseData>() {}.type)
            } catch (e: JsonParseException) {
                DebugHelper.printAndTrackException(e)
                Any()
            } catch (e: JSONException) {
                DebugHelper.printAndTrackException(e)
                Any()
            } catch (e: AmazonClientException) {
                // Client errors are only printed, while the two parse errors above are also
                // tracked.
                DebugHelper.printException(e)
                Any()
            }

        }

        override fun callback(result: Any) {
            // The dialog is dismissed before the attachment check, so it does not stay up after
            // the fragment is detached.
            loadingAlert!!.dismiss()
            // Stops here once the fragment is detached or its view is gone, since populateList
            // needs requireView.
            if (!isAdded || view == null) return
            // Null or empty data counts as failure: a toast is shown and the stored cache is left
            // unchanged.
            if (result is AndreaBaseData && result.data.isNullOrEmpty().not()) {
                // URLs are resolved before saving, so the cached JSON already holds full URLs and
                // the cache path in loadData does not rebuild them.
                resolveThumbnailUrls(result)
                saveTabData(result)
                setUpAdapter(result.data!!)
                populateList()
            } else {
                Toast.makeText(context!!, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }

        override fun finalResult() {

        }
    }

    private fun saveTabData(result: AndreaBaseData) {
        // Only the item list is stored, not the wrapper, which matches the ArrayList type that
        // loadData parses back.
        val json = Gson().toJson(result.data)
        UtilitySharedPreference.getInstance(context!!).savePerefference("andrea_tab_data", json)
    }

    private fun resolveThumbnailUrls(result: AndreaBaseData) {
        // Rewrites each item in place; for example a thumbnailName of "a.png" becomes the S3 URL
        // of "upload/content_item_images/a.png" in the Andrea bucket.
        for (data in result.data!!) {
            val url = AppFolders.getAmazonS3Url(CMConstants.ANDREA_BUCKET_NAME, "upload/content_item_images/" + data.thumbnailName,
                    context!!).toString()
            data.thumbnailName = url
        }
    }

    /**
     * Each call sets a new layout manager and adapter; the divider is added only while there are
     * no decorations, so repeated refreshes do not stack dividers.
     */
    private fun populateList() {
        with(requireView().findViewById<RecyclerView>(R.id.andrea_list)) {
            layoutManager = LinearLayoutManager(activity)
            val dividerItemDecoration = DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
            )
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.list_divider)!!)
            if (itemDecorationCount == 0) addItemDecoration(dividerItemDecoration)
            // The label is needed because inside with, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@AndreaFragment.adapter
        }
    }

    private fun setUpAdapter(items: java.util.ArrayList<AndreaData>) {
        // Sorts in place by ascending position; lists of zero or one item are left as they are.
        items.apply { if (items.size > 1) sortBy { it.position } }
        // The same list is passed as both constructor arguments.
        adapter = AndreaAdapter(items, items) { item ->
            trackAnalytics(item)
            if (SMNetworkUtility.isNetworkAvailable(context!!)) {
                // A content type that matches none of the three constants does nothing.
                when (item.contentType) {
                    document_content_type -> {
                        downloadDocument(item)
                    }
                    audio_content_type -> {
                        playAudio(item)
                    }
                    video_content_type -> {
                        playVideo(item)
                    }
                }
            } else {
                UtilityToastAndDialog.showLongToast(context!!, getString(R.string.error_msg_network_not_reachable))
            }
        }
    }

    /**
     * Each text change forwards the text to the adapter filter, stores it as searchQuery and shows
     * the clear button only for non-blank text.
     */
    private fun setUpSearch() {
        with(mView.findViewById<View>(R.id.search_layout)) {
            findViewById<EditText>(R.id.andrea_search_edit_text).addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    adapter?.filter?.filter(s)
                    searchQuery = s
                    mView.findViewById<View>(R.id.search_layout).findViewById<ImageButton>(R.id.ui_search_btn_clear).visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            findViewById<ImageButton>(R.id.ui_search_btn_clear).setOnClickListener {
                // Setting empty text fires onTextChanged, which clears the filter and searchQuery
                // and hides this button.
                mView.findViewById<View>(R.id.search_layout).findViewById<EditText>(R.id.andrea_search_edit_text).setText("")
            }
        }
    }

    private fun trackAnalytics(data: AndreaData) {
        // Blank or null query records an opened event; otherwise the query is attached as a
        // searched event.
        if (searchQuery.isNullOrBlank())
            AndreaTracker.trackLiveStreamOrOpened(data)
        else
            AndreaTracker.trackSearchedEvent(data, searchQuery!!)
    }

    private fun downloadDocument(item: AndreaData) {
        // Stored in ltdCommonDataOfDetail because the downloader and the later callbacks read the
        // document from there through getDownloadingRequester.
        ltdCommonDataOfDetail = DocumentsData().apply {
            sku = item.sku
            streamBucket = CMConstants.ANDREA_BUCKET_NAME
            streamFolder = "TGMedia/documents/"
            streamName = null
            title = item.title
            fileNameLocal = item.contentName
            fileNameServer = item.contentName
        }
        setIsDecrypted(false)
        if (AppFolders.checkForAppFolder(context!!, context!!.getString(R.string.error_msg_no_media_permission_download)) && ltdCommonDataOfDetail != null) {
            // A file already on external storage skips the download and goes straight to
            // decrypting or opening.
            if (!ltdCommonDataOfDetail.checkExistanceOnExternalStorage()) {
                downloadAlert = ProgressAlert(requireActivity(), null, getString(R.string.at_msg_downloading_content)).show()
                fileDownloader = AsyncFileDownloader(context!!, this)
                fileDownloader!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                decryptOrOpenFile()
            }
        }
    }

    private fun playAudio(item: AndreaData) {
        SMUtility.playAudioVideo(AudioData().apply {
            sku = item.sku
            streamBucket = CMConstants.ANDREA_BUCKET_NAME
            // The stream folder is the content type plus SKU, so contentType "audio" and sku "X1"
            // give "audio/X1/".
            streamFolder = "${item.contentType}/${sku}/"
            streamName = item.contentName
            title = item.title
            // The local name puts the file under a folder named by the user id.
            fileNameLocal = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).ltdUserId + "/" + item.contentName
            fileNameServer = item.contentName
        }, true, context!!, null)
    }

    private fun playVideo(item: AndreaData) {
        SMUtility.playAudioVideo(VideoData().apply {
            sku = item.sku
            streamBucket = CMConstants.ANDREA_BUCKET_NAME
            streamFolder = "${item.contentType}/${sku}/"
            streamName = item.contentName
            title = item.title
            fileNameLocal = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()).ltdUserId + item.contentName
            fileNameServer = item.contentName
        }, true, context!!, null)
    }

    override fun broadCastEvent(tabType: ObjectType?, event: ChangeEvents?, className: String?) {
        if(tabType == ObjectType.ANDREA && event == ChangeEvents.REFRESH){
            // Clearing the text fires onTextChanged, which resets the filter and searchQuery
            // before the list is fetched again.
            mView.findViewById<View>(R.id.search_layout).findViewById<EditText>(R.id.andrea_search_edit_text).text.clear()
            fetchFromServer()
        }
    }

    override fun getDownloadingRequester(): AppCommonData {
        // Returns the document that downloadDocument built for the current download.
        return ltdCommonDataOfDetail
    }

    override fun onDownloadStart() {
    }

    override fun executeEncryptedFile() {
        // A null path means the file is not on storage or no document is set, and then only a log
        // line is written.
        val path = getLocalFilePath()
        if (path != null) {
            SMUtility.getInstance(getmContext()).openPdfFile(path)
        }
        else
         DebugHelper.printData("LocalPath is null")
    }

    override fun updateProgress(progress: Int) {
    }

    override fun updateDownloadingEstimates(details: Array<out String>?) {

    }

    override fun onComplete() {
        // The dialog is dismissed before the file is decrypted or opened.
        downloadAlert!!.dismiss()
        decryptOrOpenFile()
    }

    @SuppressLint("NewApi")
    private fun decryptOrOpenFile() {
        ltdCommonDataOfDetail = ltdCommonDataOfDetail
        // Encryptable documents go through decrypteFile; all others are opened straight away
        // through executeEncryptedFile.
        if(ltdCommonDataOfDetail!!.isCanEncrypt){
            decrypteFile()
        }
        else{
            executeEncryptedFile()
        }
    }

    override fun onDataReceived() {

    }

    override fun onErrorOccurred(errorNo: Errors?) {
        // Shows the message that belongs to errorNo, then closes the download dialog.
        UtilityToastAndDialog.showDialogMessage(context, context!!.getString(errorNo!!.value()))
        downloadAlert!!.dismiss()
    }

    private fun getLocalFilePath(): String? {
        if(ltdCommonDataOfDetail!=null) {
            if (ltdCommonDataOfDetail!!.checkExistanceOnExternalStorage()) {
                // Encryptable documents resolve to the hidden path and others to the plain file
                // path; a file missing from storage falls through to null.
                return if (ltdCommonDataOfDetail!!.isCanEncrypt)
                    ltdCommonDataOfDetail!!.hiddenFilePath
                else
                    ltdCommonDataOfDetail!!.filePath
            }
        }
        else
            DebugHelper.printData("OpenPDF ... ltdCommonDataOfDetail is null")

        return null
    }

    companion object {
        /**
         * These are compared by exact string match against item.contentType when an item is
         * tapped.
         */
        const val audio_content_type = "audio"
        const val document_content_type = "document"
        const val video_content_type = "video"
    }
}
