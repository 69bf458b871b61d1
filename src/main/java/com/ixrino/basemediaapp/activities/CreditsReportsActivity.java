package com.ixrino.basemediaapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.controllers.TabController;

import java.util.Map;

/**
 * Screen that shows the remaining credit count and its expiry date. It also listens to its own
 * try-again dialog, so tapping that dialog runs the load again.
 */
public class CreditsReportsActivity extends AppCommonActivity implements DialogInterface.OnClickListener
{
    private TextView creditsView;
    private TextView expiryView;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Only a layout inflation failure is caught. It ends the application through TabController
        // instead of leaving a half-built screen.
        try
        {
            super.onCreate(savedInstanceState);
            context = this;
            setContentView(R.layout.ui_credits_reports);
            getSupportActionBar().setTitle(getString(R.string.tab_credits_report));
            initViews();
            // Runs after initViews, because the callback writes to both creditsView and
            // expiryView.
            loadCredits(creditsView);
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
    public void onClick(DialogInterface dialog,
                        int which)
    {
        // Called from the try-again dialog shown at the offline branch. The network check runs
        // again, so if the device is still offline the dialog simply reappears.
        loadCredits(creditsView);
    }

    @Override
    public void initViews()
    {
        creditsView = (TextView) findViewById(R.id.ui_credits_count);
        expiryView = (TextView) findViewById(R.id.ui_credits_expiry_date);
    }

    private void loadCredits(final TextView creditsView)
    {
        if(SMNetworkUtility.isNetworkAvailable(context)) // Checking for the network connectivity. Calling the Async Task
        {
            BGWorkerDefiner definer = new BGWorkerDefiner()
            {
                // The callback() method notifies that the execution of Background has finished and the parameter "result" passed to it
                // allows to further use the result(if any) in some AsyncTask.
                @Override
                public
                void callback(Object result)
                {
                    // A null result leaves both views with their previous text.
                    if(result != null)
                    {
                        Map<String, Object> authResponseMap = (Map<String, Object>) result;
                        // The views are updated only when the map holds the key "creddits". Any
                        // other map leaves them unchanged.
                        if(authResponseMap.containsKey("creddits"))
                        {
                            // String.valueOf lets the count display whatever object type the map
                            // holds.
                            creditsView.setText(String.valueOf(authResponseMap.get("creddits")));
                            expiryView.setText((CharSequence) authResponseMap.get("expiry"));
                        }
                    }
                }

                // Method permitting to do operations in background like fetching data from server or anything else.
                // The return type Object allows the user use that object in callback() method for further processing, else it can be ignored.
                @Override
                public Object performInBackground()
                {
                    return SMNetworkUtility.getCreditReport(context);
                }

                @Override
                public void finalResult()
                {
                }
            };
            BGWorkerExecutor executor = new BGWorkerExecutor(definer, context, context.getString(R.string.at_msg_retrieving_credits), true);
            // THREAD_POOL_EXECUTOR runs this task in parallel rather than queueing it behind other
            // AsyncTasks on the default serial executor.
            executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            UtilityToastAndDialog.getInstance(this).showTryAgainDialogBox(this, this);
        }
    }
}
