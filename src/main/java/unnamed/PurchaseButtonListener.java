/*
 * On click, hands the purchase dialog's views, both fragments and the clicked view to
 * AppCommonDetailFragment.redeemFromDialog. The listener holds no state beyond these references,
 * which are fixed at construction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;

/**
 * The "redeem with credits" button of the purchase dialog.
 */
public class PurchaseButtonListener implements View.OnClickListener {

    /**
     * The fragment whose redeemFromDialog handles the click; detailFragment is a separate field
     * and is only passed along as an argument.
     */
    private final AppCommonDetailFragment fragment;
    private final Context parentContext;
    private final LinearLayout messageBlock;
    private final ProgressBar progressBar;
    private final TextView creditsMessage;
    private final Button creditsButton;
    private final Dialog dialog;
    private final AppCommonDetailFragment detailFragment;

    /**
     * All fields are final, so each dialog needs its own listener.
     */
    public PurchaseButtonListener(AppCommonDetailFragment fragment, Context parentContext, LinearLayout messageBlock,
                                  ProgressBar progressBar, TextView creditsMessage, Button creditsButton,
                                  Dialog dialog, AppCommonDetailFragment detailFragment) {
        this.fragment = fragment;
        this.parentContext = parentContext;
        this.messageBlock = messageBlock;
        this.progressBar = progressBar;
        this.creditsMessage = creditsMessage;
        this.creditsButton = creditsButton;
        this.dialog = dialog;
        this.detailFragment = detailFragment;
    }

    @Override
    public void onClick(View view) {
        // Passes the arguments in the order redeemFromDialog declares them, with the clicked view
        // last.
        fragment.redeemFromDialog(parentContext, messageBlock, progressBar, creditsMessage, creditsButton,
                dialog, detailFragment, view);
    }
}
