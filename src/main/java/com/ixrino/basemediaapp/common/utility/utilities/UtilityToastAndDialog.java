/*
 * Builds and shows the app's toasts, alert dialogs and two custom-layout dialogs (purchase
 * confirmation and insufficient storage). Most helpers are static and take the Context to show on
 * as a parameter, while a few are instance methods reached through getInstance. Only
 * checkUpdateAgainDialog reads the shared static context, so getInstance must have been called
 * with a usable Context before it runs. Button handlers pass work on to other components: an async
 * purchase-confirmation task, a version-upgrade task, a browser or settings intent, or
 * caller-supplied listener callbacks. The seven-argument showDialogMessage is the general builder,
 * and askForConfirmationOfLogout routes through it.
 */
package com.ixrino.basemediaapp.common.utility.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonPurchaseConfirm;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVersionUpgradeTask;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.enums.Errors;
import com.ixrino.basemediaapp.common.storage.ExternalStorageHandler;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.interfaces.DialogueActions;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import com.ixrino.basemediaapp.model.recommendations.AsyncCallback;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class UtilityToastAndDialog {
    /**
     * Lazily created singleton, built on the first getInstance call and reused after that.
     */
    public static UtilityToastAndDialog instance;
    /**
     * Shared Context, replaced on every getInstance call and read only by checkUpdateAgainDialog,
     * so the Context from the most recent caller is the one used.
     */
    public static Context context;

    /**
     * Static method of the singleton class to get instance so that we
     * can call the functions of the singleton class
     *
     * @return an instance of singleton class
     */
    public static synchronized UtilityToastAndDialog getInstance(Context contextIn) {
        // Assigned before the null check, so a call that finds an existing instance still updates
        // the Context for later instance calls.
        context = contextIn;
        if (instance == null) {
            instance = new UtilityToastAndDialog();
        }
        return instance;
    }


    /**
     * Reads cartId and five amount strings from cartData, formats them into the dialog, and waits
     * for a choice. Buy starts AsyncCommonPurchaseConfirm, and Cancel only notifies the callback.
     * A missing key makes getString throw JSONException, which is caught below before d.show() is
     * reached, so no dialog appears. Each amount string must parse as a double.
     */
    public static void showConfirmPurchaseDailog(Context context, JSONObject cartData, AppCommonData appCommonData, int orderType, AsyncCallback callback) {

        try {
            final Dialog d = new Dialog(context, R.style.Transparent);
            //	-------------------- inflate layout from xml ----------------
            d.getWindow();
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.ui_purchase_confirm_dailog_row);

            Button btnyes = (Button) d.findViewById(R.id.ui_purchase_confirm_btn_buy);
            Button btnNo = (Button) d.findViewById(R.id.ui_purchase_confirm_btn_cancel);

            // Order matters: position i here receives the value of cartDataKeys[i], so subtotal,
            // tax, shipping, processing and total map to their text views in turn.
            int[] itemsStringIds = {R.id.ui_purchase_confirm_txt_subtotal, R.id.ui_purchase_confirm_txt_tax, R.id.ui_purchase_confirm_shipping_fee, R.id.ui_purchase_confirm_processing_fee, R.id.ui_purchase_confirm_txt_grand_total};

            // Read before anything is shown and captured by the Buy handler, which passes it to
            // the confirmation task.
            String cartId = cartData.getString("cartId");

            String[] cartDataKeys = {"subtotal", "tax", "shippingFee", "processingFee", "total"};

            String[] cartDataValues = new String[cartDataKeys.length];
            for (int index = 0; index < cartDataKeys.length; index++) {
                cartDataValues[index] = cartData.getString((cartDataKeys[index]));
            }


            // Each string is parsed and then formatted, e.g. "12.5" becomes the double 12.5, which
            // AppUtil.formatPrice turns into the displayed price.
            for (int index = 0; index < itemsStringIds.length; index++) {
                TextView txtData = d.findViewById(itemsStringIds[index]);
                txtData.setText("" + AppUtil.formatPrice(Double.valueOf(cartDataValues[index]).doubleValue()));

            }

            //	---------- set onclick listener on yes button (confirm purchase) ------------------
            btnyes.setOnClickListener(v -> {
                d.dismiss();
                d.cancel();
                AsyncCommonPurchaseConfirm asyncVersionUpgradeTask;

                // The callback's presence picks the constructor. With a callback, the task
                // receives it so it can report back; without one, the other overload is used with
                // the same cart id and order type.
                if (callback != null) {
                    asyncVersionUpgradeTask = new AsyncCommonPurchaseConfirm(false, appCommonData, context, callback, cartId, orderType);
                } else
                    asyncVersionUpgradeTask = new AsyncCommonPurchaseConfirm(appCommonData, context, cartId, false, orderType);

                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                asyncVersionUpgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            });


            //	---------- set onclick listener on no button (cancel purchase) ------------------
            btnNo.setOnClickListener(v -> {

                // On cancel, the callback is invoked directly here, whereas on confirm it is
                // handed to the task instead.
                if (callback != null) {
                    callback.performAction();
                }
                d.dismiss();
                d.cancel();

            });

            d.show();
        } catch (JSONException e) {
            // Any failure to read the cart JSON is only logged and tracked, and the caller is not
            // told.
            DebugHelper.printAndTrackException(e);
        }


    }


    /**
     * Converts byte counts to megabytes and shows the download size, available space and
     * shortfall. For example, fileSize 157286400 with 104857600 bytes free gives 150.0 MB, 100.0
     * MB and 50.0 MB. The shortfall is a plain difference, so it is negative when free space
     * exceeds fileSize.
     */
    public static void showInsufficientSpaceDailog(Context context, String message, String downloadTypeStr, long fileSize) {
        // The "0.0" pattern keeps one decimal digit and at least one integer digit, e.g. 0.04 MB
        // prints as "0.0".
        DecimalFormat df = new DecimalFormat("0.0");
        double downloadingSizeMb = fileSize / 1024.0 / 1024.0;
        double availableSizeMb = ExternalStorageHandler.getExternalStorageAvailableSpace() / 1024.0 / 1024.0;
        // The subtraction is done in bytes and then divided, so the shortfall uses the same 1024 ×
        // 1024 factor as the other two figures.
        double requiredSizeMb = (fileSize - ExternalStorageHandler.getExternalStorageAvailableSpace()) / 1024.0 / 1024.0;

        String downloadSize = df.format(downloadingSizeMb);
        String availableSize = df.format(availableSizeMb);
        String requiredSize = df.format(requiredSizeMb);

        // custom dialog
        final Dialog d = new Dialog(context);
        d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.ui_dialog_insufficient_space);

        Button okButton = d.findViewById(R.id.ui_dialog_insufficient_space_ok_btn);

        TextView downloadSizeTxt = d.findViewById(R.id.ui_dialog_insufficient_space_download_size);
        TextView availableSizeTxt = d.findViewById(R.id.ui_dialog_insufficient_space_available_size);
        TextView requiredSizeTxt = d.findViewById(R.id.ui_dialog_insufficient_space_required_Size);

        TextView downloadTypeTxt = d.findViewById(R.id.ui_dialog_insufficient_space_title);
        TextView messageTxt = d.findViewById(R.id.ui_dialog_insufficient_space_message);

        downloadTypeTxt.setText(downloadTypeStr);
        messageTxt.setText(message);
        // Spaces on each side pad the value inside its text view.
        downloadSizeTxt.setText(" " + downloadSize + " MB ");
        availableSizeTxt.setText(" " + availableSize + " MB ");
        requiredSizeTxt.setText(" " + requiredSize + " MB ");


        // OK only closes the dialog; nothing is reported back to the caller.
        okButton.setOnClickListener(v -> {
            d.dismiss();
            d.cancel();
        });

        d.show();
    }


    /**
     * Unlike showLongToast and showToast, this returns the shown Toast to the caller.
     */
    public static Toast showShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Not cancelable, so back or outside taps do nothing; only the OK button closes it.
     */
    public static void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_ok), (dialog, id) -> {
                    dialog.cancel();
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showLongToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * A null context silently shows nothing. A null click listener still closes the dialog,
     * because AlertDialog buttons dismiss on click.
     */
    public static void showDialogMessage(Context context, String message) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context).setMessage(message)
                    .setPositiveButton(context.getString(R.string.btn_ok), null)
                    .create();
            alert.show();
        }
    }

    /**
     * The listener, if any, runs when OK is pressed, and the dialog closes on its own afterward.
     */
    public static void showDialogMessage(Context context, String message, PerformActionListner performActionListner) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context).setMessage(message)
                    .setPositiveButton(context.getString(R.string.btn_ok), (dialog, which) -> {
                        if (performActionListner != null) {
                            performActionListner.doAction();
                        }
                    })
                    .create();
            alert.show();
        }
    }


    public static void showDialogMessage(Context context, String message, String dlgTitle) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context).setTitle(dlgTitle).setMessage(message)
                    .setPositiveButton(context.getString(R.string.btn_ok), null)
                    .create();
            alert.show();
        }
    }

    /**
     * Same as the titled overload, but the caller supplies the positive button text.
     */
    public static void showDialogMessage(Context context, String message, String dlgTitle, String positiveButtonText) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context).setTitle(dlgTitle).setMessage(message)
                    .setPositiveButton(positiveButtonText, null)
                    .create();
            alert.show();
        }
    }

    /**
     * General dialog builder. A null positive text falls back to the OK string, a null title
     * leaves the dialog untitled, and a null negative text means no negative button. When the
     * dialog is cancelable, dismissing it by back or an outside tap calls neither doAction nor
     * doCancel, because no cancel listener is set.
     */
    public static void showDialogMessage(Context context, String message, String dlgTitle, Boolean isCancelable, String positiveButtonText, String negetiveButtonText, DialogueActions dialogueActions) {
        if (context != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setCancelable(isCancelable)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText != null ? positiveButtonText : context.getString(R.string.btn_ok), (dialog, which) -> {
                        if (dialogueActions != null) {
                            dialogueActions.doAction();
                        }
                    });

            if (dlgTitle != null) {
                alert.setTitle(dlgTitle);
            }
            if (negetiveButtonText != null) {
                alert.setNegativeButton(negetiveButtonText, (dialog, which) -> {
                    if (dialogueActions != null) {
                        dialogueActions.doCancel();
                    }
                });
            }
            alert.show();
        }
    }


    /**
     * Shows the standard no-network error with Try again and Cancel. Both listeners come from the
     * caller, so retry and cancel behaviour lives there. The message comes from
     * Errors.NETWORK_NO_AVILABLE.value(), which is used as a string resource id.
     */
    public static void showNoInternetDialog(@NonNull Activity activity, @NonNull DialogInterface.OnClickListener positiveListener, @NonNull DialogInterface.OnClickListener negativeListener, boolean isCancelable) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.dlg_title_error))
                .setMessage(activity.getString(Errors.NETWORK_NO_AVILABLE.value()))
                .setCancelable(isCancelable)
                .setPositiveButton(activity.getString(R.string.btn_try_again), positiveListener)
                .setNegativeButton(activity.getString(R.string.btn_cancel), negativeListener);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Uses the static context rather than a parameter, so it depends on an earlier getInstance
     * call. Try again starts a fresh AsyncVersionUpgradeTask on the thread pool; Cancel only
     * closes the dialog.
     */
    public void checkUpdateAgainDialog() {
        AlertDialog.Builder alertNetworkNotReachable = new AlertDialog.Builder(context);

        alertNetworkNotReachable.setMessage(context.getString(R.string.error_msg_network_not_reachable))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_try_again), (dialog, id) -> {
                    dialog.cancel();
                    dialog.dismiss();
                    AsyncVersionUpgradeTask asyncVersionUpgradeTask = new AsyncVersionUpgradeTask(context, true);
                    // An empty Void array means the task is started with no execute parameters.
                    asyncVersionUpgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                })
                .setNegativeButton(context.getString(R.string.btn_cancel), (dialog, id) -> {
                    dialog.cancel();
                    dialog.dismiss();
                });

        AlertDialog alert = alertNetworkNotReachable.create();
        alert.show();
    }

    /**
     * Update opens url with ACTION_VIEW after checking it with AppUtil.isValidUrl, and an invalid
     * url shows alertDialogMessage instead. When clearTaskOnFinish is true, context is cast to
     * Activity and finished, so it must be an Activity in that case.
     */
    @SuppressWarnings("deprecation")
    public void showNormalUpdateDialog(final Context context, final String url, final String alertDialogMessage, boolean clearTaskOnFinish) {

        AlertDialog.Builder msgBox_confirmUpdate = new AlertDialog.Builder(context);
        msgBox_confirmUpdate.setMessage(context.getString(R.string.msg_normal_updates_are_available))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_update), (dialog, id) -> {
                    dialog.cancel();
                    dialog.dismiss();
                    if (AppUtil.isValidUrl(url)) {
                        // Uses the application context, so expiring the list refresh time does not
                        // depend on the dialog's context.
                        SMUtility.expireListRefreshTime(AppMediaApplication.getInstance().getApplicationContext());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        if (clearTaskOnFinish) {
                            ((Activity) context).finish();
                        }
                    } else {
                        showDialogMessage(context, alertDialogMessage);
                    }

                })
                .setNegativeButton(context.getString(R.string.btn_ignore), (dialog, id) -> {
                    // ignore this version of the update for 3 days
                    long updateIgnoreEndTime = System.currentTimeMillis() + 259200000L;

                    // Stores an absolute epoch-millisecond deadline, e.g. the current time plus
                    // 259200000 ms (3 × 86400000), under the key UPDATE_IGNORE_TIME.
                    UtilitySharedPreference.getInstance(context).savePerefference("UPDATE_IGNORE_TIME", updateIgnoreEndTime);
                    dialog.cancel();

                });

        AlertDialog alert = msgBox_confirmUpdate.create();
        alert.show();
    }

    /**
     * Explains a missing permission and offers to open this app's details page in system settings.
     * There is no negative button, so the dialog is closed by back or an outside tap.
     */
    public static void openSettingDialog(final Context context, String alertDialogMessage) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(context.getString(R.string.dlg_title_permission_not_granted));
        dialog.setMessage(alertDialogMessage);
        dialog.setPositiveButton(R.string.dlg_btn_open_setting, (dialog1, which) -> {
            //Open the specific App Info page:
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; this flag lets any Context be passed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        //Show the dialog
        dialog.create().show();


    }


    /**
     * Go online opens the general system settings screen. Both the Use for now button and
     * cancelling only close the dialog.
     */
    public void showNoConnectionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(R.string.dlg_msg_membership_info_not_up_to_date);
        builder.setTitle(R.string.dlg_title_not_connected_to_internet);
        builder.setPositiveButton(R.string.btn_go_online, (dialog, which) -> {
            //Open system Settings:
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        });
        builder.setNegativeButton(R.string.btn_use_for_now, (dialog, which) -> {
            //User wants to use last saved membershipinfo
        });
        builder.setOnCancelListener(dialog -> {
            //User wants to use last saved membershipinfo
        });
        builder.show();
    }

    /**
     * Picks the logout prompt text from download state. The download warning wins over the pending
     * warning, and the plain confirmation is used when nothing is queued.
     * DownloadingQueueManager.getInstance is only reached after isMangerAlive reports true.
     */
    public static void askForConfirmationOfLogout(Context context, PerformActionListner performActionListner) {
        String message = context.getString(R.string.msg_confirm_logout);
        if (DownloadingQueueManager.isMangerAlive()) {
            DownloadingQueueManager downloadingQueueManager = DownloadingQueueManager.getInstance(context);
            if (downloadingQueueManager.countCurrentDownloading() > 0) {
                message = context.getString(R.string.st_tab_exit_while_downloading);
            } else if (downloadingQueueManager.countCurrentWatingOrFailed() > 0) {
                message = context.getString(R.string.st_tab_exit_while_item_pending_for_download);

            }
        }


        // No title and not cancelable, so the user must choose Logout or Cancel; Cancel does
        // nothing beyond closing.
        showDialogMessage(context, message, null, false,
                context.getString(R.string.btn_logout), context.getString(R.string.btn_cancel),
                new DialogueActions() {
                    @Override
                    public void doAction() {
                        // All activities are closed before the caller's listener runs.
                        AppUtil.closeAllActivities(context);
                        if (performActionListner != null) {
                            performActionListner.doAction();
                        }
                    }

                    @Override
                    public void doCancel() {

                    }
                });

    }

    /**
     * Stream runs the listener, and Cancel, with a null listener, just closes. A null context
     * shows nothing.
     */
    public static void showDialogMessageStreamWarning(Context context, PerformActionListner performActionListner) {
        if (context != null) {
            AlertDialog alert = new AlertDialog.Builder(context).setMessage(context.getString(R.string.dlg_msg_stream_warning))
                    .setTitle(context.getString(R.string.dlg_title_warning)).setPositiveButton(context.getString(R.string.btn_stream), (dialog, which) -> {

                        if (performActionListner != null) {
                            performActionListner.doAction();
                        }

                    })
                    .setNegativeButton(context.getString(R.string.btn_cancel), null)
                    .create();
            alert.show();
        }
    }

    /**
     * Cancelable network-retry prompt. Try again behaviour comes entirely from the caller's
     * listener, while Cancel only closes the dialog.
     */
    public void showTryAgainDialogBox(Context context, DialogInterface.OnClickListener positiveActionListener) {
        AlertDialog.Builder alertNetworkNotReachable = new AlertDialog.Builder(context);
        alertNetworkNotReachable.setTitle(context.getString(R.string.dlg_title_network_weak));
        alertNetworkNotReachable.setMessage(context.getString(R.string.error_msg_network_not_reachable))
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.btn_try_again), positiveActionListener)
                .setNegativeButton(context.getString(R.string.btn_cancel), (dialog, id) -> {
                    dialog.dismiss();
                    dialog.cancel();

                });

        AlertDialog alert = alertNetworkNotReachable.create();
        alert.show();
    }

    public void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

        // Centering with zero offsets places the toast in the middle of the screen instead of its
        // default position; unlike showShortToast, the toast is not returned.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
