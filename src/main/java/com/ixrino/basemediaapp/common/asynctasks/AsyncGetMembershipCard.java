/*
 * Fetches a member's barcode card. It requests barcode JSON for memberId and parses it into a
 * Response whose data is an image URL, then downloads and decodes that image and saves it as
 * memberId.png under the app base folder. The bitmap goes to the caller's Handler as a message
 * with what 0 and the bitmap in obj. If no bitmap is obtained, the response message is shown in a
 * dialog. A progress alert covers the whole operation.
 */
package com.ixrino.basemediaapp.common.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncGetMembershipCard extends AsyncTask<Void, Void, Response> {

    public Context context;
    public Handler handler;
    public String memberId;

    public ProgressAlert progressAlert;

    public AsyncGetMembershipCard(Context context, Handler handler,
                                  String memberId) {

        this.context = context;
        this.handler = handler;
        this.memberId = memberId;
    }

    /**
     * Method to convert url to bitmap.
     */
    public static Bitmap getBitmapFromURL(String src) {
        // Uses a 10-second connect timeout and a 10-second read timeout. It returns null on
        // IOException, and also when BitmapFactory cannot decode the stream. The stream is closed
        // and the connection disconnected in finally blocks.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    DebugHelper.printException(e);
                }
            }
        } catch (IOException e) {
            DebugHelper.printException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Save bitmap as a PNG file under the app's base folder
     */
    public final void saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File wallpaperDirectory = new File(AppFolders.getBasePath());
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        // If the file already exists, createNewFile leaves it, and FileOutputStream then truncates
        // and overwrites it.
        File createFile = new File(AppFolders.getBasePath() + "/" + memberId
                + ".png");

        try {
            createFile.createNewFile();
        } catch (IOException e) {
            DebugHelper.printException(e);
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(createFile);

            outputStream.write(bytes.toByteArray());

        } catch (IOException e) {
            DebugHelper.printException(e);

        } finally {

            AppUtil.safelyCloseOutputStream(outputStream);
        }
    }

    @Override
    public void onPreExecute() {
        progressAlert = new ProgressAlert(context, null,
                context.getString(R.string.at_msg_get_membership_card)).show();
    }

    @Override
    public Response doInBackground(Void... params) {
        JSONObject userBarCodeJson = SMNetworkUtility.getUserBarCodeJson(
                context, memberId);

        final Response barCodeFromJson = Parser
                .getUserBarCodeJson(userBarCodeJson);
        // The image is downloaded only when parsing reported success.
        if (barCodeFromJson.getStatus()) {
            Bitmap barCodeBitmap = getBitmapFromURL(barCodeFromJson.getData());
            if (barCodeBitmap != null) {
                barCodeFromJson.setBitmap(barCodeBitmap);
                saveBitmap(barCodeBitmap);
            } else {
                // A failed download turns the response into a failure carrying a message, which
                // onPostExecute then shows.
                barCodeFromJson.setStatus(false);
                barCodeFromJson.setMessage("Unable to download image.");
            }
        }

        return barCodeFromJson;
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    public void onPostExecute(final Response response) {

        SMUtility.hideDialog(progressAlert);

        // The presence of a bitmap decides the outcome, not the status flag.
        if (response.getBitmap() != null) {
            Message msg = new Message();
            msg.obj = response.getBitmap();
            msg.what = 0;
            // The handler passed to the constructor must be non-null.
            handler.sendMessage(msg);
        } else {
            UtilityToastAndDialog.showDialogMessage(context,
                    response.getMessage());
        }
    }
}
