/*
 * Shows a pull-to-refresh list of recommended items and lets the user play each one, redeem it
 * with credits, or buy it. After a network check, onCreate wires the adapter's click callbacks and
 * observes two LiveData streams on the view model. The recommendations stream feeds the list,
 * launch tracking and the saved recommendation state. The callTracker stream reports redeem or
 * purchase results. Before each redeem or purchase request, viewModel.contentToPlay and
 * redeemCalled must be set, because callObserver reads both to pick the tracker call and the item
 * to play.
 */
package com.ixrino.basemediaapp.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.adapters.recommendations.RecommendationsAdapter
import com.ixrino.basemediaapp.analytics.AnalyticsTracker
import com.ixrino.basemediaapp.analytics.AudioAnalyticsTracker
import com.ixrino.basemediaapp.analytics.RecTrackerModel
import com.ixrino.basemediaapp.analytics.RecommendationSource
import com.ixrino.basemediaapp.analytics.RecommendationsTracker
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.common.enums.RecommendationEvent
import com.ixrino.basemediaapp.common.enums.RecommendationState
import com.ixrino.basemediaapp.common.utility.SMUtility
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility
import com.ixrino.basemediaapp.common.utility.showTryAgainDialog
import com.ixrino.basemediaapp.common.utility.utilities.UtilityPlayer
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog
import com.ixrino.basemediaapp.databinding.ActivityRecommendationsBinding
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment
import com.ixrino.basemediaapp.interfaces.DialogueActions
import com.ixrino.basemediaapp.interfaces.PerformActionListner
import com.ixrino.basemediaapp.model.recommendations.Callback
import com.ixrino.basemediaapp.model.recommendations.RecommendationData
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData
import com.ixrino.basemediaapp.viewmodels.RecommendationsViewModel

import kotlinx.android.synthetic.main.activity_recommendations.*
import kotlinx.coroutines.InternalCoroutinesApi

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@InternalCoroutinesApi
class RecommendationsActivity : AppCompatActivity() {

    /**
     * Lazy so the intent is read only on first use, after the activity exists; the !! throws if
     * the "contentType" extra is missing.
     */
    private val contentTypeLazy = lazy {
        intent.getStringExtra("contentType")!!
    }
    val contentType: String
        get() = contentTypeLazy.value

    /**
     * The factory takes contentType, so the first read of viewModel also forces the intent extra
     * to be read.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this, RecommendationsViewModel.Factory(contentType)).get(RecommendationsViewModel::class.java)
    }
    private val viewModel: RecommendationsViewModel
        get() = viewModelLazy.value

    /**
     * Holds the shared tracker object itself, so its source and displayCount outlive this activity
     * until onDestroy clears them.
     */
    val recommendationsTracker = RecommendationsTracker
    val audioTracker = AudioAnalyticsTracker.getInstance(this)

    /**
     * The first read of binding inflates the layout and sets it as the content view; onCreate
     * reads it only when the network is available.
     */
    private val bindingLazy = lazy {
        DataBindingUtil.setContentView<ActivityRecommendationsBinding>(this, R.layout.activity_recommendations)
    }
    private val binding: ActivityRecommendationsBinding
        get() = bindingLazy.value

    val sharedPreferences = UtilitySharedPreference.getInstance(this)
    /**
     * Read fresh on every access, so it is whichever item requestRedeem or purchase2 last stored
     * in the view model.
     */
    val currentRecommendation: RecommendationData
        get() = viewModel.contentToPlay

    /**
     * Set to true by redeem2 and false by purchase2, so callObserver can tell a redeem result from
     * a purchase result.
     */
    private var redeemCalled: Boolean = false

    /**
     * The item is marked purchased before handleSuccess plays it. A failure without a valid
     * message is not tracked, but the item row is still refreshed in every case.
     */
    val callObserver = Observer<Callback> { callback ->
        if (callback.isSuccess) {
            currentRecommendation.data.isPurchased = true
            if (redeemCalled) handleSuccess(recommendationsTracker::trackRedeemSuccess)
            else handleSuccess(recommendationsTracker::trackPurchaseSuccess)
        } else if (callback.hasValidMessage) {
            if (redeemCalled) reportFailure(recommendationsTracker::trackRedeemFailed, callback.getMessage())
            else reportFailure(recommendationsTracker::trackPurchaseFailed, callback.getMessage())
        }
        binding.adapter?.notifyItemChanged(currentRecommendation)
    }

    /**
     * The order matters: displayCount is set before launch tracking, and the list is shown before
     * the state is saved and other screens are told to refresh their categories.
     */
    val recommendationsObserver = Observer<List<RecommendationData>> { recommendations ->
        recommendationsTracker.displayCount = recommendations.size
        trackLaunchOnce()
        showRecommendations(recommendations)
        updateRecommendationState(recommendations)
        EventBus.getDefault().post(RecommendationEvent.REFRESH_CATEGORIES)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.tab_recommendations)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Exposes the live activity through the companion until onDestroy clears it.
        instance = this
        // When offline, no adapter or observers are set up. Retry recreates the activity and
        // cancel finishes it.
        if (!SMNetworkUtility.isNetworkAvailable(this)) {
            showTryAgainDialog(DialogInterface.OnClickListener { dialog, which -> recreate() },
                    DialogInterface.OnClickListener { dialog, which -> finish() }, false)
        } else {
            binding.adapter = RecommendationsAdapter(::onRecommendationClick, ::onButtonClick)
            observeViewModel()
            initViews()
        }
    }

    private fun initViews() {
        pullToRefresh.setColorSchemeColors(resources.getColor(R.color.actionbar_color))
        // A refresh only asks the view model to reload; the spinner is stopped when
        // recommendationsObserver delivers the new list.
        pullToRefresh.setOnRefreshListener { viewModel.collectRecommendations() }
    }

    /**
     * Any menu item, including the home-up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return false
    }

    override fun onStart() {
        super.onStart()
        // Registration follows start and stop, so events posted while the activity is stopped are
        // missed.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: RecommendationEvent) {
        when (event) {
            // Every other event is ignored, including the REFRESH_CATEGORIES event this activity
            // posts itself.
            RecommendationEvent.REFRESH_SCREEN -> viewModel.collectRecommendations()
            else -> {
            }
        }
    }

    private fun observeViewModel() {
        viewModel.recommendations.observe(this, recommendationsObserver)
        viewModel.callTracker.observe(this, callObserver)
    }

    override fun onDestroy() {
        recommendationsTracker.clearData()
        instance = null
        super.onDestroy()
    }

    fun onRecommendationClick(data: RecommendationData) {
        openAudioDetails(data.data)
    }

    private fun trackLaunchOnce() {
        // The flag lives in the view model, so it survives recreation. It is set before the
        // emptiness check, so if the first list has no ids, a later non-empty list is never
        // tracked.
        if (!viewModel.launchTracked) {
            viewModel.launchTracked = true
            // track the opening only when there are any recommendations
            if (viewModel.recIds.isNotEmpty()) {
                recommendationsTracker.trackRecommendationsOpened(viewModel.recIds, viewModel.batchId)
                // The batch id is stored only when the source is not MANUAL and the batch id is
                // non-null.
                if (recommendationsTracker.source != RecommendationSource.MANUAL && viewModel.batchId != null)
                    sharedPreferences.saveBatchId(viewModel.batchId!!)
            }
        }
    }

    private fun showRecommendations(recommendations: List<RecommendationData>) {
        binding.adapter?.setList(recommendations)
        no_recommendations_text_view.visibility = if (recommendations.isEmpty()) View.VISIBLE else View.GONE
        progressBar.visibility = View.GONE
        // Pull-to-refresh is turned on once the first list has arrived.
        if (!pullToRefresh.isEnabled) {
            pullToRefresh.isEnabled = true
        }
        pullToRefresh.isRefreshing = false
    }

    private fun updateRecommendationState(recommendations: List<RecommendationData>) {
        // An empty list saves INVALID and any non-empty list saves VALID.
        sharedPreferences.saveRecommendationState(if (recommendations.isEmpty()) RecommendationState.INVALID else RecommendationState.VALID)
    }

    /**
     * Choice order: an owned item plays; an item not yet tried for redeem and not marked
     * unredeemable goes to redeem; anything else goes to purchase. For example, a second tap after
     * a failed redeem goes straight to purchase.
     */
    private fun onButtonClick(data: RecommendationData) {
        if (data.purchased) {
            playRecommendation(data)
        } else if (!data.isRedeemTried && !data.isNotRedeemable) {
            requestRedeem(data)
        } else {
            purchase2(data)
        }
    }

    private fun requestRedeem(data: RecommendationData) {
        viewModel.contentToPlay = data
        // Marked before the credit check, so even an insufficient-credits attempt makes the next
        // tap a purchase.
        data.isRedeemTried = true
        recommendationsTracker.trackRedeemRequested(RecTrackerModel(data.recId, data.nid, data.sku, data.title))
        // Example: with 3 credits and an item costing 5, 3 < 5, so the dialog is shown and no
        // redeem request is sent.
        if (viewModel.credits < data.creditsToRedeem) showInsufficientCredits(data)
        else redeem2(data)
    }

    private fun redeem2(data: RecommendationData) {
        AnalyticsTracker.getInstance().trackRedeemRequestedEvent(this, data.data)
        redeemCalled = true
        viewModel.redeem(data)
    }

    private fun playRecommendation(data: RecommendationData) {
        // Tracks the play, opens the details screen, then starts playback of the same item.
        recommendationsTracker.trackRecPlay(RecTrackerModel(data.recId, data.nid, data.sku, data.title), data.isSaved)
        openAudioDetails(data.data)
        UtilityPlayer.playAudio(data.data, this)
    }

    private fun purchase2(data: RecommendationData) {
        val model = RecTrackerModel(data.recId, data.nid, data.sku, data.title)
        recommendationsTracker.trackPurchaseRequested(model)
        AnalyticsTracker.getInstance().trackPurchaseRequestedEvent(this, data.data)
        viewModel.contentToPlay = data
        redeemCalled = false
        // When invoked, this listener records a cancelled purchase confirmation under the same
        // tracker model built above.
        viewModel.action = object : PerformActionListner {
            override fun doAction() {
                recommendationsTracker.trackConfirmPurchaseCancelled(model)
            }
        }
        viewModel.purchase(data)
    }

    /**
     * Builds the tracker model from currentRecommendation and adds the failure cause as the fifth
     * field.
     */
    private fun reportFailure(failureMethod: (RecTrackerModel) -> Unit, cause: String?) {
        val data = RecTrackerModel(currentRecommendation.recId, currentRecommendation.nid,
                currentRecommendation.sku, currentRecommendation.title, cause)
        failureMethod(data)
    }

    private fun handleSuccess(successMethod: (RecTrackerModel) -> Unit) {
        successMethod(RecTrackerModel(currentRecommendation.recId, currentRecommendation.nid,
                currentRecommendation.sku, currentRecommendation.title))
        // Credits are reloaded after a successful redeem or purchase, before playback starts.
        viewModel.loadCredits()
        playRecommendation(currentRecommendation)
    }

    private fun showInsufficientCredits(data: RecommendationData) {
        // Refreshes the row so the item's changed isRedeemTried flag is shown.
        binding.adapter?.notifyItemChanged(data)
        audioTracker.trackAudioRedeemRequestedEvent(data.data)
        recommendationsTracker.trackRedeemFailed(RecTrackerModel(data.recId, data.nid, data.sku, data.title,
                getString(R.string.insufficient_credits)))
        audioTracker.trackAudioRedeemFailedEvent(data.data)
        // The dialog offers to buy instead; its actions come from createDialogActions.
        UtilityToastAndDialog.showDialogMessage(this, getString(R.string.not_enough_credits_purchase),
                null, true, getString(R.string.btn_yes),
                getString(R.string.btn_cancel), createDialogActions(data))
    }

    /**
     * "Yes" starts a purchase of the same item; cancel records a purchase cancellation with the
     * cause "dialog".
     */
    fun createDialogActions(data: RecommendationData): DialogueActions {
        return object : DialogueActions {
            override fun doAction() {
                purchase2(data)
            }

            override fun doCancel() {
                recommendationsTracker.trackPurchaseCancelled(RecTrackerModel(data.recId, data.nid, data.sku,
                        data.title, "dialog"))
            }
        }
    }

    private fun openAudioDetails(data: AppCommonData) {
        // The item's index in SharedAudioData is passed as "position" so the details screen can
        // find it.
        val position = SharedAudioData.getInstance().getIndexOf(data)
        val args = Bundle()
        args.putInt("position", position)
        val intent = SMUtility.createIntentForDisplayActivity(AudioDetailsFragment::class.java.name,
                this, args)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("source", recommendationsTracker.source)
        // displayCount is saved only when it is non-null.
        if (recommendationsTracker.displayCount != null) outState.putInt("displayCount", recommendationsTracker.displayCount!!)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        recommendationsTracker.source = savedInstanceState.getString("source")
        // getInt returns 0 for a missing key, so a null displayCount comes back as 0 after
        // restore.
        recommendationsTracker.displayCount = savedInstanceState.getInt("displayCount")
    }

    companion object {
        /**
         * Assigned in onCreate and cleared in onDestroy; the private setter keeps other classes
         * from changing it.
         */
        @JvmStatic
        var instance: RecommendationsActivity? = null
            private set
    }
}
