/*
 * Holds direct references to the purchase-new-gift screen's views: a container layout, the
 * pull-to-refresh wrapper, the gift list, the nested search bar binding and the no-more text. All
 * fields are final and set once when the subclass calls this constructor.
 */
package com.ixrino.basemediaapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of res/layout/ui_purchase_new_gift_ui.xml (implemented by UiPurchaseNewGiftUiBindingImpl).
 */
public abstract class UiPurchaseNewGiftUiBinding extends ViewDataBinding {

    public final LinearLayout linearLayout3;
    public final SwipeRefreshLayout pullToRefresh;
    public final ListView purchaseNewGiftList;
    /**
     * This is a nested binding, not a view; its own views are reached through it.
     */
    public final UiSearchGiftsBinding searchBar;
    public final TextView uiNoMoreText;

    protected UiPurchaseNewGiftUiBinding(Object bindingComponent, View root, int localFieldCount,
                                         LinearLayout linearLayout3, SwipeRefreshLayout pullToRefresh,
                                         ListView purchaseNewGiftList, UiSearchGiftsBinding searchBar,
                                         TextView uiNoMoreText) {
        super(bindingComponent, root, localFieldCount);
        this.linearLayout3 = linearLayout3;
        this.pullToRefresh = pullToRefresh;
        this.purchaseNewGiftList = purchaseNewGiftList;
        this.searchBar = searchBar;
        this.uiNoMoreText = uiNoMoreText;
    }
}
