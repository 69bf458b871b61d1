/*
 * ViewHolder's constructor calls initComponents, so every view is looked up once, during the super
 * call. The null context passed up makes getmContext fall back to the row's own context. On each
 * bind, updateViews sets text and visibility for every view except the thumbnail and covers both
 * branches of each condition, so a recycled row does not keep a previous item's state.
 */
package com.ixrino.basemediaapp.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.model.gifts.GiftContentData;

/**
 * Binds a gift row: title, description, sku, price or quantity left, sender or receiver, the
 * send checkbox (its tag is the row position) and the next arrow.
 */
public class GiftListViewHolder extends ViewHolder {

    /**
     * These fields must not get initializers: initComponents assigns them during the super
     * constructor, and field initializers run afterwards and would overwrite the lookups.
     */
    private CheckBox sendGiftCheckBox;
    private ImageView channelThumb;
    private ImageView savePurchaseTag;
    private View nextArrow;
    private View favTag;
    private View isGift;
    private TextView textViewTitle;
    private TextView textViewDis;
    private TextView btnPurchase;
    private TextView creditsRequired;
    private TextView labelSku;
    private TextView senderName;
    private TextView dateStamp;
    private TextView quantity;

    public GiftListViewHolder(View itemView) {
        // initComponents runs inside this call, before any statement after it.
        super(null, itemView);
    }

    @Override
    public void initComponents(View row) {
        sendGiftCheckBox = row.findViewById(R.id.ui_audio_list_send_gift_checkbox);
        channelThumb = row.findViewById(R.id.ui_audio_list_image);
        savePurchaseTag = row.findViewById(R.id.ui_audio_list_saved_purchased);
        nextArrow = row.findViewById(R.id.ui_audio_list_next_arrow);
        favTag = row.findViewById(R.id.ui_audio_list_fav_icon);
        isGift = row.findViewById(R.id.ui_audio_list_gift_yes);
        textViewTitle = row.findViewById(R.id.ui_audio_list_row_title);
        textViewDis = row.findViewById(R.id.ui_audio_list_row_dis);
        btnPurchase = row.findViewById(R.id.ui_audio_list_audio_price_btn);
        creditsRequired = row.findViewById(R.id.ui_audio_list_tv_credits_required);
        labelSku = row.findViewById(R.id.ui_audio_list_my_own_sku);
        senderName = row.findViewById(R.id.ui_audio_list_sender_name);
        dateStamp = row.findViewById(R.id.ui_audio_list_date_stamp);
        quantity = row.findViewById(R.id.ui_audio_list_quantity);
    }

    public CompoundButton getSendGiftCheckBox() {
        return sendGiftCheckBox;
    }

    public ImageView getChannelThumb() {
        return channelThumb;
    }

    public ImageView getSavePurchaseTag() {
        return savePurchaseTag;
    }

    public View getFavTag() {
        return favTag;
    }

    public View getIsGift() {
        return isGift;
    }

    public TextView getTextViewTitle() {
        return textViewTitle;
    }

    public TextView getTextViewDis() {
        return textViewDis;
    }

    public TextView getBtnPurchase() {
        return btnPurchase;
    }

    public TextView getCreditsRequired() {
        return creditsRequired;
    }

    public TextView getLabelSku() {
        return labelSku;
    }

    public TextView getSenderName() {
        return senderName;
    }

    public TextView getDateStamp() {
        return dateStamp;
    }

    /**
     * Also called at the end of updateViews, so the favourite mark can be refreshed alone or as
     * part of a full bind.
     */
    public void updateFavoriteTag(AppCommonData data) {
        favTag.setVisibility(data.isFavorite() ? View.VISIBLE : View.GONE);
    }

    private static int visible(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * @param sortType the sort type whose date the row shows (received rows show the received date)
     */
    public void updateViews(int position, boolean checkBoxVisible, String sortType, boolean quantityVisible,
                            boolean nextArrowVisible, AppCommonData data) {
        textViewTitle.setText(data.getTitle());
        textViewDis.setText(data.getDescription());
        labelSku.setText("(" + data.getSku() + ")");
        // The tag is set before setChecked, so a change listener fired by setChecked already sees
        // this row's position.
        sendGiftCheckBox.setTag(position);
        sendGiftCheckBox.setChecked(data.isSelected());
        sendGiftCheckBox.setVisibility(visible(checkBoxVisible));
        nextArrow.setVisibility(visible(nextArrowVisible));
        // Only GiftContentData has a quantity, and the cast below relies on this check. A sendable
        // item of another AppCommonData type keeps the quantity hidden even when quantityVisible
        // is true.
        boolean sendable = data.isCanSendGift() && data instanceof GiftContentData;
        if (sendable) {
            quantity.setText(getmContext().getString(R.string.tv_gift_quantity, ((GiftContentData) data).getQuantity()));
        }
        // When not sendable, the text is left stale but hidden.
        quantity.setVisibility(visible(quantityVisible && sendable));
        // The price shows only for an item that is neither purchased nor sendable and whose price
        // is positive. For example, a price of 0 hides both the price and the credit line.
        boolean priced = !data.isPurchased() && !data.isCanSendGift() && data.getProductPrice() > 0;
        btnPurchase.setText(AppUtil.formatPrice(data.getProductPrice()));
        btnPurchase.setVisibility(visible(priced));
        creditsRequired.setText(getmContext().getString(R.string.tv_credit) + ": " + data.getCreditsToredeem());
        // Credits appear only together with the price, and only when the redeemable flag is
        // exactly 1.
        creditsRequired.setVisibility(visible(priced && data.getIsRedeemable() == 1));
        // When both flags are set, the received branch wins for both the name and the date.
        if (data.isReceived() || data.isSent()) {
            senderName.setText(data.isReceived()
                    ? getmContext().getString(R.string.tv_gift_from, data.getSenderFirstName(), data.getSenderLastName())
                    : getmContext().getString(R.string.tv_gift_to, data.getReceiverFirstName(), data.getReceiverLastName()));
            dateStamp.setText(data.isReceived() ? data.getReceivedDate() : data.getSendingDate());
            dateStamp.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the date follows the sort type, and updateDateView may hide it.
            updateDateView(dateStamp, sortType, data);
        }
        senderName.setVisibility(visible(data.isReceived() || data.isSent()));
        setSavedPurchasedStatus(savePurchaseTag, data);
        updateFavoriteTag(data);
        isGift.setVisibility(visible(data.isGift()));
    }
}
