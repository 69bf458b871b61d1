/*
 * Collects a typed feedback message and sends it in the background through AsyncSendFeedback, but
 * only after three checks pass in order: network available, text not blank, phone-state permission
 * held. With no network, a try-again dialog opens and its button runs the checks again through
 * onClick. If the permission is missing, a runtime request is made, and onRequestPermissionsResult
 * then either sends the message or shows an error. The keyboard is hidden on back, on menu
 * selection and on send.
 */
package com.ixrino.basemediaapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.asynctasks.AsyncSendFeedback;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.permissions.PermissionModel;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.controllers.TabController;

public class FeedbackActivity extends AppCommonActivity implements DialogInterface.OnClickListener
{
    private static final String TAG = "FeedbackActivity";

    private EditText messageField;
    /**
     * Kept in a field so that submitFeedback, when called later after a permission grant, sends
     * the text read during validation.
     */
    private String message;
    /**
     * Matched in onRequestPermissionsResult to recognise the reply to this activity's phone-state
     * request.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onBackPressed()
    {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ui_feedback);
            getSupportActionBar().setTitle(getString(R.string.tab_feedback));
            Button sendButton = (Button) findViewById(R.id.ui_feedback_send_btn);
            messageField = (EditText) findViewById(R.id.ui_feedback_text);
            messageField.requestFocus();
            // The keyboard opens as soon as the screen appears, with focus already on the message
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            sendButton.setOnClickListener(this::onSendClicked);
        }
        catch(InflateException ex)
        {
            DebugHelper.printException(ex);
            TabController.exitApplicationDueToErrorOccur();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        hideKeyboard();
        return super.onOptionsItemSelected(item);
    }

    private void onSendClicked(View view)
    {
        hideKeyboard();
        validateAndSend();
    }

    @SuppressLint("NewApi")
    private void validateAndSend()
    {
        message = messageField.getText().toString();
        if(!SMNetworkUtility.isNetworkAvailable(this))
        {
            UtilityToastAndDialog.getInstance(this).showTryAgainDialogBox(this, this);
        }
        else if(message.trim().length() <= 0)
        {
            UtilityToastAndDialog.showDialogMessage(this, getString(R.string.error_msg_feedback_required));
        }
        else
        {
            // Needed on the retry path, since onClick reaches here without going through
            // onSendClicked.
            hideKeyboard();
            boolean isStatePermitted = PermissionModel.checkStatePermission(getApplicationContext());
            if(isStatePermitted)
            {
                submitFeedback();
            }
            else
            {
                // The answer arrives later in onRequestPermissionsResult, which sends the stored
                // message if access is granted.
                requestPermissions(new String[]
                        {Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    private void submitFeedback()
    {
        AsyncSendFeedback sendFeedbackTask = new AsyncSendFeedback(this, message);
        sendFeedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageField.getWindowToken(), 0);
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which)
    {
        validateAndSend();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Only the first result is checked; an empty array, as from a cancelled request, goes to
        // the error dialog.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            submitFeedback();
        }
        else
        {
            UtilityToastAndDialog.showDialog(this, getString(R.string.error_msg_no_state_permission_granted));
        }
    }
}
