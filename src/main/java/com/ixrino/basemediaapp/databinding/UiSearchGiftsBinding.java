package com.ixrino.basemediaapp.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of res/layout/ui_search_gifts.xml, the gift search bar (implemented by
 * UiSearchGiftsBindingImpl); its views are found on getRoot().
 */
public abstract class UiSearchGiftsBinding extends ViewDataBinding {

    protected UiSearchGiftsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
