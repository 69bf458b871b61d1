package com.ixrino.basemediaapp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrino.basemediaapp.model.recommendations.AsyncCallback
import com.ixrino.basemediaapp.model.response.AcquiredGift
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Purchase and redeem results of CommonPurchaseActivity, and the acquired date of a bought gift.
 */
class CommonPurchaseActivityViewModel : ViewModel() {

    val callTracker = AsyncCallback()

    fun saveAcquiredDate(gift: AcquiredGift) = viewModelScope.launch(Dispatchers.IO) {
        insertGift(gift)
    }
}
