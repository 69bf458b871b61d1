/*
 * Declares the holder for one recommendation row. The redeem button view is fixed at construction,
 * and the current RecommendationData is kept in mRecommendation, set by the subclass and read
 * through getRecommendation.
 */
package com.ixrino.basemediaapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixrino.basemediaapp.model.recommendations.RecommendationData;

/**
 * Binding of res/layout/recommendations_item.xml: variable "recommendation" (implemented by
 * RecommendationsItemBindingImpl).
 */
public abstract class RecommendationsItemBinding extends ViewDataBinding {

    /**
     * Set once by the constructor; the subclass passes mapped slot 5.
     */
    @NonNull
    public final TextView btnRecommendation;

    /**
     * Null until setRecommendation runs; the subclass then binds default values instead of item
     * fields.
     */
    @Nullable
    protected RecommendationData mRecommendation;

    protected RecommendationsItemBinding(Object bindingComponent, View root, int localFieldCount, TextView btnRecommendation) {
        super(bindingComponent, root, localFieldCount);
        this.btnRecommendation = btnRecommendation;
    }

    public abstract void setRecommendation(@Nullable RecommendationData recommendation);

    @Nullable
    public RecommendationData getRecommendation() {
        return mRecommendation;
    }
}
