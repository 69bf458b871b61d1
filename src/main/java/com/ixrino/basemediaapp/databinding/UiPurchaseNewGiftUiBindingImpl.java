/*
 * Binds a layout whose root LinearLayout holds an included search-bar binding, a text view, a
 * pull-to-refresh container and a ListView. The constructor maps the layout's views into a
 * five-slot array and hands them to the parent binding, which exposes them as fields. Changes are
 * tracked in mDirtyFlags under synchronized(this): the search bar sets bit 0, invalidateAll sets
 * bit 1, and executeBindings clears both and then rebinds the search bar. No variables are bound,
 * so the work is forwarding to the included binding.
 */
package com.ixrino.basemediaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixrino.basemediaapp.BR;

public class UiPurchaseNewGiftUiBindingImpl extends UiPurchaseNewGiftUiBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The one include puts the ui_search_gifts layout in slot 1 of the bindings array, inside
        // the root view at slot 0.
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(0, 
            new String[] {"ui_search_gifts"},
            new int[] {1},
            new int[] {com.ixrino.basemediaapp.R.layout.ui_search_gifts});
        // Views with ids map to fixed slots 2 to 4, which the second constructor casts to
        // TextView, SwipeRefreshLayout and ListView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixrino.basemediaapp.R.id.ui_no_more_text, 2);
        sViewsWithIds.put(com.ixrino.basemediaapp.R.id.pullToRefresh, 3);
        sViewsWithIds.put(com.ixrino.basemediaapp.R.id.purchase_new_gift_list, 4);
    }
    /**
     * Bit 0 marks a change reported by the search bar and bit 1 a full invalidation. Starting at
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public UiPurchaseNewGiftUiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }
    public UiPurchaseNewGiftUiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to the parent is the count of observed local fields; field 0 is the search
        // bar, which onFieldChange routes.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (android.widget.ListView) bindings[4]
            , (com.ixrino.basemediaapp.databinding.UiSearchGiftsBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.linearLayout3.setTag(null);
        // Links the included binding to this one so its changes arrive in onFieldChange as local
        // field 0.
        setContainedBinding(this.searchBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so a full rebind also refreshes the search bar.
        searchBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work counts as pending even when this binding's own flags are clear, as long as the
        // search bar still has some.
        if (searchBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored for any id, and true is returned regardless.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        searchBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSearchBarChanged((com.ixrino.basemediaapp.databinding.UiSearchGiftsBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onSearchBarChanged(com.ixrino.basemediaapp.databinding.UiSearchGiftsBinding SearchBar, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks bit 0 and reports true; any other field
            // id is ignored and returns false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the search bar is rebound, so a change
            // raised during the rebind sets fresh bits.
            mDirtyFlags = 0;
        }
        executeBindingsOn(searchBar);
    }
    /* flag mapping
        flag 0 (0x1L): searchBar
        flag 1 (0x2L): null
    flag mapping end*/
}
