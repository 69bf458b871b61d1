/*
 * Binds playlist entries of AppCommonData into list rows and lets the user ask for a row to be
 * deleted while edit mode is on. getView inflates a row or reuses a recycled one, then passes each
 * child view to a bind helper in a fixed order: sender line, save/download/purchase badge,
 * favorite and gift icons, title with the now-playing marker, description, thumbnail, and last the
 * edit-mode icons. The editMode flag, set through setEditMod, decides which icons show and whether
 * tapping the delete icon does anything. A confirmed delete does not change the list here; it is
 * posted to the supplied Handler as a Bundle holding key "del" and the row position under "pos".
 * The list can later be swapped with setUpdatedData or setmPlaylistItems.
 */
package com.ixrino.basemediaapp.adapters.playlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.BindingUtilityKt;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.model.gifts.GiftAudioData;

import java.util.List;

public class PlayListDetailAdapter extends ArrayAdapter<AppCommonData> {
    public LayoutInflater inflater;
    public Context context;
    /**
     * Read by both the binding path and the click path: when true, rows show the grabber and
     * delete icons in place of the thumbnail, and the delete icon opens the confirmation dialog;
     * it starts false.
     */
    public boolean editMode;
    /**
     * getCount, getItem and getView read this field rather than the list handed to super, so
     * replacing it changes what the adapter reports; the setters at the end only swap the
     * reference and do not call notifyDataSetChanged.
     */
    public List<AppCommonData> playlistItems;
    /**
     * Receives delete requests; while it is null, taps on the delete icon do nothing.
     */
    public Handler handler;

    public PlayListDetailAdapter(Context context, List<AppCommonData> playlistItems, Handler handler) {
        super(context, R.layout.ui_plyalist_detail_audio_list_cell, playlistItems);
        this.playlistItems = playlistItems;
        this.context = context;
        this.handler = handler;
        // With a null context no inflater is made, so getView can then only bind rows it is handed
        // for reuse.
        if (context != null) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return playlistItems != null ? playlistItems.size() : 0;
    }

    @Override
    public AppCommonData getItem(int position) {
        return playlistItems != null ? playlistItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.ui_plyalist_detail_audio_list_cell,
                        null);
            }
        }
        // Binding runs only when the row root is a LinearLayout; a null convertView also fails
        // this test and is returned unbound.
        if (convertView instanceof LinearLayout) {

            ImageView thumbImageView = convertView.findViewById(R.id.ui_playlist_audio_row_image_thumb);
            ImageView deleteImageView = convertView.findViewById(R.id.ui_playlist_audio_row_image_delete);
            ImageView graberImageView = convertView.findViewById(R.id.ui_playlist_audio_row_image_graber);

            TextView title = convertView.findViewById(R.id.ui_audio_list_row_title);
            TextView description = convertView.findViewById(R.id.ui_audio_list_row_dis);
            TextView priceBtn = convertView.findViewById(R.id.ui_audio_list_audio_price_btn);
            TextView mySku = convertView.findViewById(R.id.ui_audio_list_my_own_sku);
            TextView senderName = convertView.findViewById(R.id.ui_audio_list_sender_name);
            ImageView savedPurchasedImageView = convertView.findViewById(R.id.ui_audio_list_saved_purchased);
            ImageView favImageView = convertView.findViewById(R.id.ui_audio_list_fav_icon);
            ImageView giftImageView = convertView.findViewById(R.id.ui_audio_list_gift_yes);

            AppCommonData dmedia = playlistItems.get(position);
            dmedia.initImageParams();

            bindSenderInfo(mySku, senderName, dmedia);
            bindSaveStatus(savedPurchasedImageView, dmedia);
            bindFavoriteIcon(favImageView, dmedia);
            bindGiftIcon(giftImageView, dmedia);
            bindTitle(title, priceBtn, mySku, dmedia);
            bindDescription(description, dmedia);
            loadThumbnail(thumbImageView, dmedia);
            // Runs last and takes the position, so the delete icon carries the index that a
            // confirmed delete reports.
            bindActionIcons(position, thumbImageView, deleteImageView, graberImageView);
        }

        return convertView;
    }

    public List<AppCommonData> getmPlaylistItems() {
        return playlistItems;
    }

    public final void bindSenderInfo(TextView mySku, TextView senderName, AppCommonData dmedia) {
        // Only a received gift names a sender: the row shows the st_from string, a space, the
        // first name, a space and the last name, and hides the SKU text. Every other item shows
        // the SKU text and hides the sender line.
        if (dmedia instanceof GiftAudioData && dmedia.isReceived()) {
            senderName.setText(context.getString(R.string.st_from) + " " +
                    dmedia.getSenderFirstName() + " " + dmedia.getSenderLastName());
            mySku.setVisibility(View.GONE);
            senderName.setVisibility(View.VISIBLE);
        } else {
            mySku.setVisibility(View.VISIBLE);
            senderName.setVisibility(View.GONE);
        }
    }

    public final void bindSaveStatus(ImageView savedPurchasedImageView, AppCommonData dmedia) {
        // Badges are checked in priority order: saved, then partial or active download, then
        // purchased. For example, an item that is both saved and purchased shows save_tag. With
        // none of these the view becomes INVISIBLE, so it keeps its space in the row, unlike the
        // GONE icons below.
        if (dmedia.isSaved()) {
            savedPurchasedImageView.setImageResource(com.ixrino.basemediaapp.R.drawable.save_tag);
            savedPurchasedImageView.setVisibility(View.VISIBLE);
        } else if (dmedia.isPartialDownloaded() || dmedia.isDownloading()) {
            savedPurchasedImageView.setImageResource(com.ixrino.basemediaapp.R.drawable.ic_download_incomplete);
            savedPurchasedImageView.setVisibility(View.VISIBLE);
        } else if (dmedia.isPurchased()) {
            savedPurchasedImageView.setImageResource(com.ixrino.basemediaapp.R.drawable.purchase_tag);
            savedPurchasedImageView.setVisibility(View.VISIBLE);
        } else {
            savedPurchasedImageView.setVisibility(View.INVISIBLE);
        }
    }

    public final void bindFavoriteIcon(ImageView favImageView, AppCommonData dmedia) {
        if (dmedia.isFavorite()) {
            favImageView.setVisibility(View.VISIBLE);
        } else {
            favImageView.setVisibility(View.GONE);
        }
    }

    public final void bindGiftIcon(ImageView giftImageView, AppCommonData dmedia) {
        if (dmedia.isGift()) {
            giftImageView.setVisibility(View.VISIBLE);
        } else {
            giftImageView.setVisibility(View.GONE);
        }
    }

    public final void bindTitle(TextView title, TextView priceBtn, TextView mySku, AppCommonData dmedia) {
        // Reads the encrypted preference that holds the title of the audio now playing; the row is
        // matched to it by title text.
        UtilitySharedPreference utilitySharedPreference = UtilitySharedPreference.getInstance(context);
        String currentlyPlaying = utilitySharedPreference.getEncryptedPreference("PREFERENCE_CURRENTLY_PLAYING_AUDIO");
        String value = dmedia.getTitle();
        // With a null or empty title, the title, the price button and the SKU text are all left
        // untouched.
        if (isNotEmpty(value)) {
            title.setText(value);
            // The price button serves as a now-playing marker: it is visible only when this title
            // equals the stored currently-playing title.
            if (value.equals(currentlyPlaying)) {
                priceBtn.setVisibility(View.VISIBLE);
            } else {
                priceBtn.setVisibility(View.GONE);
            }
            // When purchasing is switched off in AppConfig, the button gets the grey rounded
            // background.
            if (!AppConfig.IS_PURCHASING_ON) {
                priceBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.grey_round_cornor_background));
            }
            if (mySku != null) {
                // The SKU is wrapped in parentheses; for example, SKU A12 renders as "(A12)".
                mySku.setText("(" + dmedia.getSku() + ")");
            }
        }
    }

    public final void bindDescription(TextView description, AppCommonData dmedia) {
        String value = dmedia.getDescription();
        if (description != null) {
            // A missing description sets empty text, so a recycled row drops the earlier item's
            // description.
            description.setText(isNotEmpty(value) ? value : "");
        }
    }

    public final void loadThumbnail(ImageView thumbImageView, AppCommonData dmedia) {
        if (thumbImageView != null) {

            String thumbURL = dmedia.getThumbnailURL();
            // The raw URL, which may be null, becomes the view's tag, while the image loader gets
            // an empty string in place of null.
            thumbImageView.setTag(thumbURL);
            String url = dmedia.getThumbnailURL() == null ? "" : dmedia.getThumbnailURL();
            BindingUtilityKt.loadAudioImage(thumbImageView, url);
        }
    }

    public final void bindActionIcons(final int position, ImageView thumbImageView,
                                      ImageView deleteImageView, ImageView graberImageView) {
        if (thumbImageView != null) {
            // Edit mode swaps the thumbnail for the grabber and delete icons; outside edit mode
            // only the thumbnail shows.
            thumbImageView.setVisibility(editMode ? View.GONE : View.VISIBLE);
            graberImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            deleteImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The tag is reset on every bind because rows are recycled; sendDeleteMessage reads it
            // back as the position.
            deleteImageView.setTag(position);
            setRowClickListener(deleteImageView);
        }
    }

    public final boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public final void setRowClickListener(ImageView deleteImage) {
        // The listener is attached even outside edit mode; handleCellClick decides whether a tap
        // counts.
        deleteImage.setOnClickListener(view -> handleCellClick(view));
    }

    private void handleCellClick(View view) {
        // A tap opens the dialog only when edit mode is on and a handler exists to receive the
        // request.
        if (editMode && handler != null) {
            showDeleteConfirmation(view);
        }
    }

    public boolean isModEdit() {
        return editMode;
    }

    public void setEditMod(boolean mod) {
        editMode = mod;
    }

    public final void showDeleteConfirmation(View view) {
        // The dialog cannot be cancelled from outside, so only Cancel or Delete closes it; Cancel
        // just dismisses, and nothing is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.msg_playlist_item_delete_warning))
                .setCancelable(false)
                .setIcon(R.drawable.more_playlist)
                .setTitle(context.getString(R.string.dlg_title_are_you_sure_to_delete))
                .setNegativeButton(context.getString(R.string.btn_cancel), (dialog, id) -> dialog.cancel())
                .setPositiveButton(context.getString(R.string.btn_delete), (dialog, id) -> sendDeleteMessage(view, dialog, id));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void sendDeleteMessage(View view, DialogInterface dialog, int id) {
        // The position comes from the tag set in bindActionIcons, so it matches the row's latest
        // binding; for example, confirming on the third row sends key "del" and pos 2.
        int position = (int) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putString("key", "del");
        bundle.putInt("pos", position);
        Message message = new Message();
        message.setData(bundle);
        // The message carries only the Bundle; removing the item and refreshing the adapter are
        // left to the handler's receiver.
        handler.sendMessage(message);
    }

    public void setUpdatedData(List<AppCommonData> updatedData) {
        // Swaps the list reference without notifying, the same as setmPlaylistItems.
        this.playlistItems = updatedData;
    }

    public void setmPlaylistItems(List<AppCommonData> mPlaylistItems) {
        this.playlistItems = mPlaylistItems;
    }
}
