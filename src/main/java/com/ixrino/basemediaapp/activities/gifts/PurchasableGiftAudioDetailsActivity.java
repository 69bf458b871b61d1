/*
 * Detail screen for a gift that can be bought, taken by index from either the prospect or the
 * regular purchasable list depending on the "isprospect" extra. Tapping the send button opens the
 * purchase dialog instead of the member picker. When a file finishes or an error occurs, any
 * showing alert is closed and the item's downloading flag is cleared.
 */
package com.ixrino.basemediaapp.activities.gifts;

import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedProspectGiftAudioData;

import java.util.List;

public class PurchasableGiftAudioDetailsActivity extends CommonPurchaseActivity implements
        View.OnClickListener {

    /**
     * Both come from intent extras. A type of 5 makes finishThis close the screen.
     */
    public int position, type;

    /**
     * The alert is dismissed and cancelled only while it is showing.
     */
    public final void dismissAlert() {
        if (getAlert() != null) {
            if (getAlert().isShowing()) {
                getAlert().dismiss();
                getAlert().cancel();
            }
        }
    }

    /**
     * The activity's own context is passed on, not the one received.
     */
    @Override
    public void errorOccured(Context mContext, Errors error) {
        dismissAlert();
        getLtdCommonDataOfDetail().setDownloading(false);
        super.errorOccured(getmContext(), error);
    }

    @Override
    public void executeFile() {
        dismissAlert();
        super.executeFile();
        // The downloading flag is cleared after the parent has handled the file, then the price
        // label is refreshed.
        getLtdCommonDataOfDetail().setDownloading(false);
        setButtonText();
    }

    /**
     * Any type other than 5 keeps the screen open and only clears the shared detail item.
     */
    @Override
    public void finishThis() {
        AppFolders.deleteHiddenFolder();
        if (type == 5) {
            finish();
        }
        setLtdCommonDataOfDetail(null);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onAttachedToWindow() {
        AppFolders.deleteHiddenFolder();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        if (v == getBtnSendGift()) {

            showPurchaseDialog(false);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setmContext(this);
            // get the position
            position = getIntent().getExtras().getInt("position");
            type = getIntent().getExtras().getInt("type");

            List<AppCommonData> purchasableDataList;
            if (getIntent().getExtras().getBoolean("isprospect")) {
                purchasableDataList = SharedProspectGiftAudioData
                        .getInstance().getPurchasableDataList();
            } else {
                purchasableDataList = SharedGiftAudioData.getInstance()
                        .getPurchasableDataList();
            }
            // With a null list or a position at or past its size, no detail item is set, but
            // initView still runs.
            if (purchasableDataList != null
                    && position < purchasableDataList.size()) {
                setLtdCommonDataOfDetail(purchasableDataList.get(position));
                setmGiftAudioData(getLtdCommonDataOfDetail());

                trackOpenEvent();
            }
            initView();

        } catch (InflateException e) {
            DebugHelper.printAndTrackException(e);
        }
    }

    @Override
    public void onDataSetChanged() {
        if (getmHandler() != null) {
            getmHandler().sendEmptyMessage(1);
        }
    }

    @Override
    public void setButtonText() {
        // The button shows the formatted product price instead of the send label, and the sku view
        // is refreshed too.
        String price = AppUtil.formatPrice(getLtdCommonDataOfDetail().getProductPrice());
        getBtnSendGift().setText(price);
        getmTxtSku().setText(getLtdCommonDataOfDetail().getSku());
    }

    @Override
    public void trackOpenEvent() {
        AnalyticsTracker.getInstance().trackOpenedEvent(this,
                getLtdCommonDataOfDetail());
    }
}
