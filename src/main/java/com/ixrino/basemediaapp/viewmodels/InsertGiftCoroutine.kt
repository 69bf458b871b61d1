/*
 * Suspending helper that stores an acquired gift through a newly created AcquiredGiftDBRepository.
 */
package com.ixrino.basemediaapp.viewmodels

import com.ixrino.basemediaapp.common.db.repository.AcquiredGiftDBRepository
import com.ixrino.basemediaapp.model.response.AcquiredGift

internal suspend fun insertGift(gift: AcquiredGift) {
    val repository = AcquiredGiftDBRepository()
    repository.insert(gift)
}
