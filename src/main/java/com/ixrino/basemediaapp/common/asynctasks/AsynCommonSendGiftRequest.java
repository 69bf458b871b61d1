/*
 * Sends a batch of gifts to the server in the background, then updates local data and the screen
 * from the result. onPreExecute shows a progress dialog, doInBackground posts the list when a
 * network is available, and onPostExecute stores the send. The first item decides how it is
 * stored: as gift audio records with quantity changes, or as course quantity decrements. On
 * success showSendResult records analytics and shows a message chosen by the hosting screen type;
 * on failure the server message is shown and a SendGift screen resets its list.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import com.ixrino.basemediaapp.activities.gifts.GiftSendDetailActivity;
import com.ixrino.basemediaapp.activities.gifts.SendGift;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.analytics.GiftCourseTracker;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.shareddata.SharedGiftAudioData;

import java.util.List;

public class AsynCommonSendGiftRequest extends AsyncTask<Void, Void, Response> {
    public Context context;
    /**
     * Gifts sent in one request; the first item supplies the receiver name in the result message
     * and decides whether the whole batch is handled as courses.
     */
    public List<AppCommonData> giftDataList;
    public ProgressAlert progressAlert;

    public AsynCommonSendGiftRequest(Context context, List<AppCommonData> giftDataList) {
        this.context = context;
        this.giftDataList = giftDataList;
    }


    /**
     * Reports each gift once: course items go to the course tracker and every other item to the
     * general analytics event; a null or empty list reports nothing.
     */
    public final void trackSentGifts() {
        if (giftDataList != null && giftDataList.size() > 0) {
            for (AppCommonData appCommonData : giftDataList) {
                if (appCommonData instanceof CourseData) {
                    GiftCourseTracker.trackCourseSent((CourseData) appCommonData);
                } else {
                    AnalyticsTracker.getInstance().trackGiftSentEvent(context, appCommonData);
                }
            }
        }
    }

    /**
     * Runs after a successful send: analytics first, then the progress dialog is hidden before the
     * result dialog opens. The receiver name comes from the first gift, or is blank for an empty
     * list; contexts other than the two screens below get no message.
     */
    public final void showSendResult() {
        trackSentGifts();
        SMUtility.hideDialog(progressAlert);
        if (context instanceof SendGift) {
            UtilityToastAndDialog.showDialogMessage(context, context.getString(R.string.dlg_msg_gift_successfully_sent_to) + " " + (giftDataList != null && giftDataList.size() > 0 ? giftDataList.get(0).getReceiverName() : ""));
            ((SendGift) context).resetView();
        } else if (context instanceof GiftSendDetailActivity) {
            showSuccessDialog(context.getString(R.string.dlg_msg_gift_successfully_sent_to) + " " + (giftDataList != null && giftDataList.size() > 0 ? giftDataList.get(0).getReceiverName() : ""));
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out and closeAfterSend always runs
     * when it closes.
     */
    public final void showSuccessDialog(String message) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        // set dialog message
        dlgBuilder.setMessage(message).setCancelable(false).setPositiveButton(context.getString(R.string.btn_ok), (dialog, which) -> closeAfterSend(dialog, which));
        // create alert dialog
        AlertDialog alertDialog = dlgBuilder.create();
        // show it
        alertDialog.show();

    }

    private void closeAfterSend(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A gift detail or course detail host is finished after the dialog closes; any other
        // context stays open.
        if (context instanceof GiftSendDetailActivity) {
            // Close the screen after the gift was sent.
            ((GiftSendDetailActivity) context).finish();
        }
        if (context instanceof CourseDetails) {
            // Close the screen after the gift was sent.
            ((CourseDetails) context).finish();
        }
    }

    @Override
    public void onPreExecute() {
        progressAlert = new ProgressAlert(context, null, context.getString(R.string.at_msg_sending_gifts)).show();
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = new Response();

        // Without a network no request is made, and the failed response carries the not-reachable
        // text that onPostExecute shows.
        if (SMNetworkUtility.isNetworkAvailable(context)) {
            response = Parser.parseSendGiftResponse(SMNetworkUtility.sendGifts(context, giftDataList));
        } else {
            response.setStatus(false);
            response.setMessage(context.getString(R.string.error_msg_network_not_reachable));
        }

        return response;
    }

    @Override
    public void onPostExecute(Response response) {
        if (response.getStatus()) {
            // Only the first item is checked: a batch starting with a course is treated as all
            // courses, and each item below is cast to CourseData.
            if (!(giftDataList.get(0) instanceof CourseData)) {
                DBAdapter.getInstance(context).insertSentReceivedGiftAudioTable(giftDataList);
                DBAdapter.getInstance(context).updateGiftQuantityOnSendInLocalDB(giftDataList);
                // The shared gift list is reloaded from the database after the insert and quantity
                // update, so refreshed screens show the new counts.
                SharedGiftAudioData.getInstance().setAllDataList(SharedGiftAudioData.getInstance().getDataFromDatabase(context), false);
                SharedGiftAudioData.getInstance().showRefreshData();
            } else {
                for (AppCommonData appCommonData : giftDataList) {
                    CourseData courseData = (CourseData) appCommonData;
                    // Each course gift uses up one unit, e.g. quantity 3 becomes 2, and the new
                    // count is written to the database.
                    courseData.setQuantity(courseData.getQuantity() - 1);
                    DBAdapter.getInstance(context).updateQuantityForGiftCourse(courseData);
                }
                CommonListeners.getInstance().notifyListDataChanged(ObjectType.COURSE);
            }
            showSendResult();
        } else {
            DebugHelper.printData("AsyncCommonSendGiftRequest -> onPostExecute", "Locally gift sent not inserted in DB.");
            SMUtility.hideDialog(progressAlert);
            // Server did not accept the gift
            UtilityToastAndDialog.showDialogMessage(context, (response.getMessage() != null && !response.getMessage().equals("")) ? response.getMessage() : context.getString(R.string.error_msg_invalid_server_response), context.getString(R.string.btn_duplicate_gift), context.getString(R.string.btn_cancel_duplicate_gift));
            if (context instanceof SendGift) {
                ((SendGift) context).resetListToMultipleGifts();
            }
        }
    }
}
