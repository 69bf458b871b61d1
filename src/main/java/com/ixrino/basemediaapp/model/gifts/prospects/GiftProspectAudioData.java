/*
 * Prospect gift type stored in GiftProspectAudio. copy() returns this same class, so bundle tracks
 * stay prospect gifts. Unlike GiftAudioData it has no bundle ObjectType: only the video check
 * chooses between GIFT_PROSPECT_VIDEOS and GIFT_PROSPECT_AUDIO.
 */
package com.ixrino.basemediaapp.model.gifts.prospects;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.model.gifts.GiftContentData;

/**
 * A gift bought for a prospect; a row of GiftProspectAudio.
 */
public class GiftProspectAudioData extends GiftContentData {

    public GiftProspectAudioData() {
    }

    public GiftProspectAudioData(GiftProspectAudioData data) {
        super(data);
    }

    @Override
    protected GiftContentData copy() {
        return new GiftProspectAudioData(this);
    }

    @Override
    public String getTableName() {
        return "GiftProspectAudio";
    }

    @Override
    public ObjectType getType() {
        return isVideo() ? ObjectType.GIFT_PROSPECT_VIDEOS : ObjectType.GIFT_PROSPECT_AUDIO;
    }
}
