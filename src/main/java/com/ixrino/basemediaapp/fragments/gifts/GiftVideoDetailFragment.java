package com.ixrino.basemediaapp.fragments.gifts;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.fragments.videos.VideosDetailsFragment;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;

import java.util.List;

/**
 * A received video gift (argument "position" in SharedGiftAudioData.getReceivedDataList), opened
 * through FragmentDisplayActivity.
 */
public class GiftVideoDetailFragment extends VideosDetailsFragment {

    /**
     * The video list holds no gifts: where the base screen looks a video up by position, or again
     * by key after a change, the received gift takes its place (by position, then by sku).
     */
    @Override
    public void setLtdCommonDataOfDetail(AppCommonData data) {
        SharedGiftAudioData gifts = SharedGiftAudioData.getInstance();
        AppCommonData current = getLtdCommonDataOfDetail();
        if (current != null) {
            super.setLtdCommonDataOfDetail(gifts.getSpecificGiftAudio(getmContext(), current.getSku(), "video"));
        } else {
            List<AppCommonData> received = gifts.getReceivedDataList(getmContext());
            super.setLtdCommonDataOfDetail(position >= 0 && position < received.size() ? received.get(position) : null);
        }
    }
}
