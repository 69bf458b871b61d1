/*
 * Checks with the server that every gift about to be sent still has remaining quantity, and starts
 * the send only if so. A progress dialog is shown while the gifts' skus are collected and posted,
 * provided a network is available. The parsed sku-to-quantity map is then checked gift by gift.
 * Any failure shows a dialog and, when the screen is SendGift, resets its list; success starts
 * AsynCommonSendGiftRequest for the same gifts.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.gifts.SendGift;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

import java.util.ArrayList;
import java.util.List;

public class AsyncVerifyGiftAudioLocalQuantity extends AsyncTask<Void, Void, Response> {

    public Context context;
    public List<AppCommonData> gifts;
    public ProgressAlert progressAlert;

    public AsyncVerifyGiftAudioLocalQuantity(Context context, List<AppCommonData> gifts){
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public void onPreExecute() {
        progressAlert = new ProgressAlert(context,null,context.getString(R.string.at_msg_verifying_gifts_quantity)).show();
    }

    @Override
    public Response doInBackground(Void... voids) {
        Response response = new Response();

        List<String> sendSkus = new ArrayList<>();
        for(int i=0;i<gifts.size();i++){
            sendSkus.add(gifts.get(i).getSku());
        }

        if(SMNetworkUtility.isNetworkAvailable(context)){

            // An empty gift list is reported as an undetermined-sku error without any server call.
            if(sendSkus.size() > 0){
                String url = SMUtility.createApiUrl(context, "oauth/gifting-app/get-gifts-remaining-quantity");
                response = Parser.parseVerifyLocalGiftQuantityResponse(SMNetworkUtility.verifyLocalGiftQuantity(context,url,sendSkus));
            }else{

                response.setStatus(false);
                response.setMessage(context.getString(R.string.error_msg_no_gift_sku_not_determined));
            }
        }else{

            response.setStatus(false);
            response.setMessage(context.getString(R.string.error_msg_network_not_reachable));
        }

        return response;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(Response response) {

        SMUtility.hideDialog(progressAlert);

        if(response.getStatus()){

            if(gifts != null && gifts.size() > 0){

                checkGiftQuantities(response);
            }else{

                showErrorAndReset(context,context.getString(R.string.error_msg_no_gift_found_to_send));
            }
        }else{

            showErrorAndReset(context,response.getMessage());
        }

    }

    /**
     * Every gift must appear in the map with a quantity of at least 1, and all failing skus are
     * collected before deciding. Example: A→3, B→0 and C absent gives "Quantity not available for
     * sku's: B C " and no send.
     */
    public final void checkGiftQuantities(Response response) {
        if(response.getHashMap() != null){

            boolean isQuantityAvailable = true;
            String message = "Quantity not available for sku's: ";

            for(int i=0;i<gifts.size();i++){

                if(response.getHashMap().containsKey(gifts.get(i).getSku())){
                    int returnedQuanity = (Integer) response.getHashMap().get(gifts.get(i).getSku());
                    if(returnedQuanity < 1){
                        isQuantityAvailable = false;
                        message = message + gifts.get(i).getSku()+" ";
                    }
                }else{
                    isQuantityAvailable = false;
                    message = message + gifts.get(i).getSku()+" ";
                }
            }

            if(isQuantityAvailable){
                sendGiftRequest();
            }else{
                showErrorAndReset(context,message);
            }
        }else{

               // A response that succeeded but carries no map is treated as a failure.
               showErrorAndReset(context,context.getString(R.string.error_msg_no_gift_quantity_from_server_found));
        }
    }

    public final void showErrorAndReset(Context context, String message) {
        UtilityToastAndDialog.showDialogMessage(context,message);
        // Only a SendGift screen is reset; other contexts just get the dialog.
        if(context instanceof SendGift){

            ((SendGift)(context)).resetListToMultipleGifts();
        }
    }

    public final void sendGiftRequest() {
        // The follow-up task runs on the thread pool executor rather than the default serial one,
        // so it does not queue behind other serial tasks.
        new AsynCommonSendGiftRequest(context, gifts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
