/*
 * Keeps a two-bit dirty mask: 0x1 marks a new adapter and 0x2 marks a full refresh. Setting the
 * adapter or invalidating sets a bit and schedules a rebind through the base class.
 * executeBindings takes and clears the mask under the lock, then hands mAdapter to the
 * RecyclerView if either bit was set. The layout has no observable fields, so field changes never
 * cause a rebind.
 */
package com.ixrino.basemediaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrino.basemediaapp.BR;
import com.ixrino.basemediaapp.adapters.recommendations.RecommendationsAdapter;

/**
 * Binds app:adapter="@{adapter}" of the recommendations list (slot 1, tag "binding_1").
 */
public class ActivityRecommendationsBindingImpl extends ActivityRecommendationsBinding {

    /**
     * -1 marks every bit dirty until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityRecommendationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is asked for 2 slots; only slot 1, the list, is used here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ActivityRecommendationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.recommendationsList.setTag(null);
        setRootTag(root);
        // Makes sure the first executeBindings applies the adapter even if setAdapter is never
        // called; in that case a null adapter is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because executeBindings tests both bits together, so a full
            // refresh already covers the adapter bit.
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
        if (BR.adapter == variableId) {
            setAdapter((RecommendationsAdapter) variable);
            return true;
        }
        // Any other variable id gives false, telling the caller that the variable does not belong
        // to this layout.
        return false;
    }

    @Override
    public void setAdapter(@Nullable RecommendationsAdapter adapter) {
        this.mAdapter = adapter;
        synchronized (this) {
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
            // Reading and zeroing happen in one locked step, so a bit set by another call is
            // either taken now or left for the next rebind.
            mDirtyFlags = 0;
        }
        // 0x3 covers both bits. For example, after only invalidateAll the mask is 0x2, and the
        // adapter is still pushed, possibly as null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.recommendationsList.setAdapter(mAdapter);
        }
    }
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): null
    flag mapping end*/
}
