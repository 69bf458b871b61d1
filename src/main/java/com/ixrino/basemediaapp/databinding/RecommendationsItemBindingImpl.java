/*
 * Fills a recommendation row from one RecommendationData. setRecommendation stores the item and
 * flags bit 0x1, while invalidateAll flags 0x2; both schedule a rebind. executeBindings snapshots
 * and clears the mask, reads every item field once, then writes the image, title, type, credits
 * and button state together whenever either bit is set. A null item binds default values, so the
 * row is cleared rather than left showing the previous item.
 */
package com.ixrino.basemediaapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ixrino.basemediaapp.BR;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.model.recommendations.RecommendationData;

/**
 * Binds a recommendation row: app:loadAudioImage (slot 1), the title (2), app:bindType (3),
 * app:bindCredits (4) and the redeem / buy / play button (5, btn_recommendation), each tagged
 * "binding_N" in the layout.
 */
public class RecommendationsItemBindingImpl extends RecommendationsItemBinding {

    /**
     * Slot 1 holds the thumbnail; slots 2 to 4 below are the title, type and credits text views.
     */
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    /**
     * -1 marks everything dirty until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public RecommendationsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private RecommendationsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[5]);
        this.btnRecommendation.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Schedules the first bind so a freshly inflated row shows defaults even before an item is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.recommendation == variableId) {
            setRecommendation((RecommendationData) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setRecommendation(@Nullable RecommendationData recommendation) {
        this.mRecommendation = recommendation;
        synchronized (this) {
            // The lock keeps this bit from being lost against executeBindings' read-and-clear of
            // the same mask.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // A flag set after this point schedules its own new rebind, because each setter calls
            // requestRebind.
            mDirtyFlags = 0;
        }
        RecommendationData recommendation = mRecommendation;
        // These defaults apply to a null item: null image URL, title and data, 0 credits, and all
        // three button flags false.
        String thumbnailURL = null;
        String title = null;
        AppCommonData data = null;
        int creditsToRedeem = 0;
        boolean purchased = false;
        boolean redeemTried = false;
        boolean notRedeemable = false;
        // Fields are copied only when something is dirty and an item exists. For example, after
        // invalidateAll with no item, the defaults go to the views.
        if ((dirtyFlags & 0x3L) != 0 && recommendation != null) {
            thumbnailURL = recommendation.getThumbnailURL();
            title = recommendation.getTitle();
            data = recommendation.getData();
            creditsToRedeem = recommendation.getCreditsToRedeem();
            purchased = recommendation.getPurchased();
            redeemTried = recommendation.isRedeemTried();
            notRedeemable = recommendation.isNotRedeemable();
        }
        // All five views are written together, so a row never mixes fields from two different
        // items.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingUtilityKt.loadAudioImage(this.mboundView1, thumbnailURL);
            this.mboundView2.setText(title);
            BindingUtilityKt.bindType(this.mboundView3, data);
            BindingUtilityKt.bindCredits(this.mboundView4, creditsToRedeem);
            // The button's look is chosen from three flags; a null item passes false, false,
            // false.
            BindingUtilityKt.bindRedeemButton(this.btnRecommendation, purchased, redeemTried, notRedeemable);
        }
    }
    /* flag mapping
        flag 0 (0x1L): recommendation
        flag 1 (0x2L): null
    flag mapping end*/
}
