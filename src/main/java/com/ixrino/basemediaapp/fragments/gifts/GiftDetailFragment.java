package com.ixrino.basemediaapp.fragments.gifts;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;

import java.util.List;

/**
 * A received audio gift (argument "position" in SharedGiftAudioData.getReceivedDataList), opened
 * through FragmentDisplayActivity.
 */
public class GiftDetailFragment extends AudioDetailsFragment {

    @Override
    public void setdetailData() {
        List<AppCommonData> received = SharedGiftAudioData.getInstance().getReceivedDataList(getmContext());
        if (getListPosition() >= 0 && getListPosition() < received.size()) {
            setLtdCommonDataOfDetail(received.get(getListPosition()));
        }
    }

    /**
     * Reads the gift again from the gift list; the audio list holds no gifts.
     */
    @Override
    public void onDataSetChanged() {
        if (getLtdCommonDataOfDetail() != null) {
            setLtdCommonDataOfDetail(SharedGiftAudioData.getInstance()
                    .getSpecificGiftAudio(getmContext(), getLtdCommonDataOfDetail().getSku(), "audio"));
        }
        if (getmHandler() != null) {
            getmHandler().sendEmptyMessage(WHAT);
        }
    }
}
