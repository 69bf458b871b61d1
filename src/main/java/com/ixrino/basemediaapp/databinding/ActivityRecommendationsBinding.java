/*
 * Declares the typed view and variable holder for the recommendations screen. The list view is
 * fixed at construction, while the adapter is stored by the subclass's setAdapter and read back
 * through getAdapter.
 */
package com.ixrino.basemediaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrino.basemediaapp.adapters.recommendations.RecommendationsAdapter;

/**
 * Binding of res/layout/activity_recommendations.xml: variable "adapter", set on the
 * recommendations list (implemented by ActivityRecommendationsBindingImpl).
 */
public abstract class ActivityRecommendationsBinding extends ViewDataBinding {

    /**
     * Set once by the constructor from the view the subclass maps out of the layout.
     */
    @NonNull
    public final RecyclerView recommendationsList;

    /**
     * Stays null until setAdapter is called; getAdapter returns it unchanged.
     */
    @Nullable
    protected RecommendationsAdapter mAdapter;

    protected ActivityRecommendationsBinding(Object bindingComponent, View root, int localFieldCount,
                                             RecyclerView recommendationsList) {
        super(bindingComponent, root, localFieldCount);
        this.recommendationsList = recommendationsList;
    }

    public abstract void setAdapter(@Nullable RecommendationsAdapter adapter);

    @Nullable
    public RecommendationsAdapter getAdapter() {
        return mAdapter;
    }
}
