/*
 * Binds one AppCommonData item to an audio list row and adds a sort-date label to the widgets of
 * GiftListViewHolder, reached through inherited getters. updateViews is the entry point. It sets
 * sender and SKU visibility for received items, then the saved/purchased, favourite, gift,
 * title/price and description views, then the date line. initComponents must run before binding,
 * or sortDateView stays null.
 */
package com.ixrino.basemediaapp.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.config.AppConfig;

public class AudioListViewHolder extends GiftListViewHolder {

    public TextView sortDateView;

    public AudioListViewHolder(View itemView) {
        super(itemView);
    }

    public TextView getSortDate() {
        return sortDateView;
    }

    @Override
    public void initComponents(View itemView) {
        // The superclass binds its views first; only the sort-date view is looked up here.
        super.initComponents(itemView);
        sortDateView = (TextView) itemView.findViewById(R.id.ui_audio_list_sort_date);
    }

    /**
     * A null or empty description clears the view's text.
     */
    public final void bindDescription(AppCommonData data) {
        String description = data.getDescription();
        if (getTextViewDis() != null) {
            getTextViewDis().setText(description);
        }
    }

    /**
     * Both branches set visibility, so a recycled row never keeps the previous item's gift icon.
     */
    public final void bindGiftStatus(AppCommonData data) {
        if (data.isGift()) {
            getIsGift().setVisibility(View.VISIBLE);
        } else {
            getIsGift().setVisibility(View.GONE);
        }
    }

    /**
     * Nothing in this method runs for a null or empty title, so price, credits and SKU then keep
     * whatever the recycled row last showed. A purchased item hides both price and credits. An
     * unpurchased one shows the formatted price and shows credits only when getIsRedeemable() is
     * exactly 1.
     */
    public final void bindTitleAndPrice(AppCommonData data) {
        String productName = data.getTitle();
        boolean isPurchased = data.isPurchased();

        if (productName != null && productName.length() > 0 && getTextViewTitle() != null) {

            getTextViewTitle().setText(productName);

            if (isPurchased) {
                getBtnPurchase().setVisibility(View.GONE);
                getCreditsRequired().setVisibility(View.GONE);
            } else {

                String productPrice = AppUtil.formatPrice(data.getProductPrice());

                getBtnPurchase().setText(productPrice);

                getBtnPurchase().setVisibility(View.VISIBLE);

                if (data.getIsRedeemable() == 1) {
                    getCreditsRequired().setText(getmContext().getString(R.string.tv_credit) + ": " + data.getCreditsToredeem());
                    getCreditsRequired().setVisibility(View.VISIBLE);
                } else
                    getCreditsRequired().setVisibility(View.GONE);
            }

            // With purchasing off, the price button stays visible but gets a grey background.
            if(!AppConfig.IS_PURCHASING_ON){
                getBtnPurchase().setBackgroundResource(R.drawable.grey_round_cornor_background);
            }

            if (getLabelSku() != null) {

                // The SKU text is set even when updateViews has hidden its view for a received
                // item.
                getLabelSku().setText("(" + data.getSku() + ")");
            }

        }
    }

    /**
     * The label is shown here, and the text is prefixed with the localized "released date" string.
     */
    public void setSortDate(String sortDate) {

        sortDateView.setText(getmContext().getString(R.string.btn_released_date) + ": " + sortDate);
        sortDateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFavoriteTag(AppCommonData data) {

        if (data.isFavorite()) {
            getFavTag().setVisibility(View.VISIBLE);
        } else {
            getFavTag().setVisibility(View.GONE);
        }
    }

    /**
     * The sender block runs first and sets SKU visibility; bindTitleAndPrice later fills in the
     * SKU text.
     */
    public void updateViews(String sortType, AppCommonData data) {

        // adding sender details
        if (data.isReceived()) {
            getSenderName().setText("From " + data.getSenderFirstName() + " " + data.getSenderLastName());
            // A null received date shows as empty text.
            getDateStamp().setText(data.getReceivedDate() == null ? "" : data.getReceivedDate());

            getLabelSku().setVisibility(View.GONE);
            getSenderName().setVisibility(View.VISIBLE);
            getDateStamp().setVisibility(View.VISIBLE);

        } else {
            getLabelSku().setVisibility(View.VISIBLE);
            getSenderName().setVisibility(View.GONE);
            getDateStamp().setVisibility(View.GONE);
        }

        setSavedPurchasedStatus(getSavePurchaseTag(), data);

        // for showing/hiding fav tag
        updateFavoriteTag(data);

        // for showing/hiding gift tag
        bindGiftStatus(data);

        // adding the title and purchase price
        bindTitleAndPrice(data);

        // adding the description
        bindDescription(data);

        // Inherited; sortType decides what sortDateView shows.
        updateDateView(sortDateView, sortType, data);
    }

}
