/*
 * Binds one AppCommonData item to a video list row. Unlike the audio holder, it keeps its own
 * widget fields, which initComponents fills and the bind methods use directly. updateViews sets,
 * in order, the saved/purchased icon, sender details, favourite and gift icons, title, price,
 * description and date. Sender details appear only for received GiftAudioData items.
 */
package com.ixrino.basemediaapp.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;

public class VideoListViewHolder extends ViewHolder {

    public ImageView giftIcon;
    public TextView sortDateView;
    public ImageView savedPurchasedIcon;
    public ImageView favIcon;
    public ImageView channelThumb;
    public TextView titleView;
    public TextView descriptionView;

    public TextView priceButton;
    public TextView creditsRequiredView;
    public TextView skuView;
    public TextView senderNameView;
    public TextView dateStampView;

    public VideoListViewHolder(View itemView) {
        super(null, itemView);
    }

    public final void bindGiftVisibility(AppCommonData data) {
        if (data.isGift()) {
            giftIcon.setVisibility(View.VISIBLE);
        } else {
            giftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A purchased item hides price and credits. Otherwise the formatted price is shown, and
     * credits appear only when SUPPORTS_VIDEOS_REDEMPTIONS is on and getIsRedeemable() is exactly
     * 1.
     */
    public final void bindPurchaseInfo(AppCommonData data) {

        if (data.isPurchased()) {
            priceButton.setVisibility(View.GONE);
            creditsRequiredView.setVisibility(View.GONE);
        } else {

            String price = AppUtil.formatPrice(data.getProductPrice());

            priceButton.setText("" + price);

            priceButton.setVisibility(View.VISIBLE);

            if (AppConfig.SUPPORTS_VIDEOS_REDEMPTIONS && data.getIsRedeemable() == 1) {
                creditsRequiredView.setText(getmContext().getString(R.string.tv_credit) + ": " + data.getCreditsToredeem());
                creditsRequiredView.setVisibility(View.VISIBLE);
            } else
                creditsRequiredView.setVisibility(View.GONE);
        }
    }


    public final void bindSenderInfo(AppCommonData data) {
        // Only GiftAudioData instances can show sender details; any other data type takes the else
        // branch even when isReceived() is true.
        if (data instanceof GiftAudioData && data.isReceived()) {
            senderNameView.setText("From " + data.getSenderFirstName() + " " + data.getSenderLastName());
            // A null received date shows as empty text.
            dateStampView.setText(data.getReceivedDate() == null ? "" : data.getReceivedDate());
            // The SKU is hidden for received gifts and shown again for other items.
            skuView.setVisibility(View.GONE);
            senderNameView.setVisibility(View.VISIBLE);
            dateStampView.setVisibility(View.VISIBLE);
        } else {
            skuView.setVisibility(View.VISIBLE);
            senderNameView.setVisibility(View.GONE);
            dateStampView.setVisibility(View.GONE);
        }
    }

    public ImageView getChannelThumb() {
        return channelThumb;
    }

    /**
     * Every widget field stays null until this runs; all bind methods dereference these fields.
     */
    @Override
    public void initComponents(View listRow) {
        super.initComponents(listRow);
        sortDateView = (TextView) listRow.findViewById(R.id.ui_audio_list_sort_date);
        channelThumb = (ImageView) listRow.findViewById(R.id.ui_videoListImage);
        titleView = (TextView) listRow.findViewById(R.id.ui_audio_list_row_title);
        descriptionView = (TextView) listRow.findViewById(R.id.ui_audio_list_row_dis);
        sortDateView = (TextView) listRow.findViewById(R.id.ui_audio_list_sort_date);
        priceButton = (TextView) listRow.findViewById(R.id.ui_video_list_cell_detail_price_btn);
        skuView = (TextView) listRow.findViewById(R.id.ui_audio_list_my_own_sku);
        creditsRequiredView = (TextView) listRow.findViewById(R.id.ui_audio_list_tv_credits_required);
        senderNameView = (TextView) listRow.findViewById(R.id.ui_audio_list_sender_name);
        dateStampView = (TextView) listRow.findViewById(R.id.ui_audio_list_date_stamp);
        savedPurchasedIcon = (ImageView) listRow.findViewById(R.id.ui_audio_list_saved_purchased);
        favIcon = (ImageView) listRow.findViewById(R.id.ui_audio_list_fav_icon);
        giftIcon = (ImageView) listRow.findViewById(R.id.ui_audio_list_gift_yes);
    }


    /**
     * Both branches set visibility, so a recycled row never keeps the previous item's favourite
     * icon.
     */
    public final void updateFavoriteTag(AppCommonData data) {

        if (data.isFavorite()) {
            favIcon.setVisibility(View.VISIBLE);
        } else {
            favIcon.setVisibility(View.GONE);
        }
    }

    public void updateViews(String sortType, AppCommonData data) {

        // for showing/hiding purchased/saved tag
        setSavedPurchasedStatus(savedPurchasedIcon, data);

        // adding sender details
        bindSenderInfo(data);

        // for showing/hiding fav tag
        updateFavoriteTag(data);

        // for showing/hiding gift tag
        bindGiftVisibility(data);

        // adding the title and purchase price
        String productName = data.getTitle();

        // A null or empty title leaves the previous text, but unlike the audio holder, price and
        // description are still bound.
        if (productName != null && productName.length() > 0 && titleView != null) {
            titleView.setText(productName);
        }

        bindPurchaseInfo(data);

        // With purchasing off, the price button keeps its visibility but gets a grey background.
        if(!AppConfig.IS_PURCHASING_ON)
            priceButton.setBackgroundResource(R.drawable.grey_round_cornor_background);

        String description = data.getDescription();

        // An empty or null description clears the previous text.
        if (descriptionView != null) {
            descriptionView.setText(description);
        }

        // Inherited from ViewHolder; sortType decides what sortDateView shows.
        updateDateView(sortDateView, sortType, data);
    }
}
