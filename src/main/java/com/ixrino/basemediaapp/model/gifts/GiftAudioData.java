/*
 * Concrete gift type stored in GiftAudio. copy() lets GiftContentData build bundle tracks of this
 * same class. getType checks for a bundle before checking for video, so a video bundle still
 * reports GIFT_BUNDLE.
 */
package com.ixrino.basemediaapp.model.gifts;

import com.ixrino.basemediaapp.common.data.ObjectType;

/**
 * A purchasable, purchased, sent or received gift; rows of GiftAudio, GiftQuantity and
 * GiftSentReceived.
 */
public class GiftAudioData extends GiftContentData {

    public GiftAudioData() {
    }

    public GiftAudioData(GiftAudioData data) {
        super(data);
    }

    @Override
    protected GiftContentData copy() {
        return new GiftAudioData(this);
    }

    @Override
    public String getTableName() {
        return "GiftAudio";
    }

    @Override
    public ObjectType getType() {
        return isBundle() ? ObjectType.GIFT_BUNDLE : isVideo() ? ObjectType.GIFT_VIDEO : ObjectType.GIFT_AUDIO;
    }
}
