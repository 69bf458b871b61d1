/*
 * Lets the user crop the image at the intent's data Uri to a square, saves it as a JPEG in the
 * temp image folder under the "fileName" extra, and returns the file's Uri with RESULT_OK.
 * Cropping and saving run on a worker thread, which posts UI changes back with runOnUiThread,
 * while a progress dialog stays open until the activity finishes. Cancel finishes without setting
 * a result.
 */
package com.ixrino.basemediaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;

import java.io.File;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * JPEG quality on the 0 to 100 scale, passed to CropUtil.saveOutput.
     */
    private static final int QUALITY = 50;
    /**
     * Appended to the name given in the extra, so "avatar" becomes "avatar.jpg".
     */
    private static final String JPG = ".jpg";
    //xml components
    private CropView cropView;
    private ImageView resultView;
    private LinearLayout buttonLayout;
    private Button cancelButton;
    private Button doneButton;
    //data variables
    private Uri inputUri;
    private String fileName;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_image_crop);
        initViews();
        setListeners();
        setActionBarTitle();
        readIntentData();
        // readIntentData must run before this, since the crop view is built from inputUri.
        cropView.of(inputUri)
                .asSquare()
                .initialize(this);
    }

    private void cropAndSave()
    {
        // Held in a final local so the worker thread can dismiss this same dialog once saving
        // ends.
        final ProgressAlert progressAlert = new ProgressAlert(this, null, getString(R.string.at_msg_processing)).show();
        cropView.setVisibility(View.GONE);
        // Hiding the buttons before the thread starts means done cannot be tapped again and start
        // a second crop.
        buttonLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // The crop is computed on the worker thread, and the result is stored in a field
                // for showResult to read.
                croppedBitmap = cropView.getOutput();
                // The preview is posted to the UI thread while the worker goes on to write the
                // file.
                runOnUiThread(this::showResult);

                // build destination file
                File outputFile = new File(AppFolders.getTempImageFolder(), fileName + JPG);
                Uri outputUri = Uri.fromFile(outputFile);

                // save output image
                CropUtil.saveOutput(ImageCropActivity.this, outputUri, croppedBitmap, QUALITY);
                // return intent result
                Intent intent = new Intent();
                intent.setData(outputUri);
                // The result is set before finish so the calling activity receives the Uri of the
                // saved file.
                setResult(Activity.RESULT_OK, intent);
                // Posted to the UI thread only after saveOutput returns, so the activity closes
                // once the file has been written.
                runOnUiThread(() -> dismissAndFinish(progressAlert));
            }

            private void showResult()
            {
                // show result
                resultView.setImageBitmap(croppedBitmap);
            }

            private void dismissAndFinish(ProgressAlert progressAlert)
            {
                progressAlert.dismiss();
                finish();
            }
        };

        thread.start();
    }

    private void readIntentData()
    {
        inputUri = getIntent().getData();
        // A missing extra leaves fileName null, and the string concatenation then names the file
        // "null.jpg".
        fileName = getIntent().getStringExtra("fileName");
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if(viewId == R.id.ui_crop_doneBtn)
        {
            cropAndSave();
        }
        else if(viewId == R.id.ui_crop_cancelBtn)
        {
            cancelCrop();
        }
    }

    private void cancelCrop()
    {
        cropView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        resultView.setImageBitmap(null);
        // No result is set here, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    private void setActionBarTitle()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.tab_crop_image));
    }

    private void initViews()
    {
        cropView = (CropView) findViewById(R.id.ui_crop_cropView);
        resultView = (ImageView) findViewById(R.id.ui_image_crop_resultIv);
        buttonLayout = (LinearLayout) findViewById(R.id.ui_crop_btn_layout);
        doneButton = (Button) findViewById(R.id.ui_crop_doneBtn);
        cancelButton = (Button) findViewById(R.id.ui_crop_cancelBtn);
        // Crop view and buttons start visible, and resultView is shown only after done is pressed.
        cropView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    private void setListeners()
    {
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
