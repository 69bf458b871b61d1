/*
 * Shows one URL from the launching intent in a full-window WebView, with a progress dialog that
 * closes when loading reaches 100 percent, finishes or fails. onCreate reads the extras first
 * because the action bar title, the webcast flag and the URL all come from them, then finds the
 * views before configuring and loading the page. When the extras hold the webcast key, the
 * activity also keeps the screen on, hides the close button, turns zoom off, goes fullscreen in
 * landscape and passes pause, resume and destroy on to the WebView. Otherwise those lifecycle
 * calls leave the WebView alone.
 */
package com.ixrino.basemediaapp.activities;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;

public class CustomWebViewActivity extends AppCompatActivity
{
    private WebView webView;
    private String uri;
    private String title;
    private ProgressAlert progressAlert;
    private Button closeButton;
    private boolean isWebcast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that the views inflated
        // next pick it up.
        setTheme(R.style.Theme_MyTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_custom_web_view);
        // Stretches the window to the full width and height, so it fills the screen even when the
        // theme would size it smaller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Must come first: setupActionBar reads title, and loadPage reads isWebcast and uri.
        readIntentExtras();
        setupActionBar();
        // Must precede configureWebView and loadPage, which use webView and closeButton through
        // these fields.
        initViews();
        configureWebView();
        loadPage();
        // Runs after loadUrl has started; showProgressAlert creates the dialog only if none exists
        // yet.
        showProgressAlert();
    }

    @Override
    protected void onPause()
    {
        // The WebView is paused before super.onPause, and only in webcast mode.
        pauseWebView();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumeWebView();
    }

    @Override
    protected void onDestroy()
    {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only webcast pages react to rotation: landscape hides the status bar and action bar, and
        // portrait brings both back; the keep-screen-on flag stays set either way.
        if(isWebcast)
        {
            //Checks the orientation of the screen
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                enterFullscreen();
            }
            else
            {
                // Showing the status bar and action bar again
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getSupportActionBar().show();
            }
        }
    }

    private void resumeWebView()
    {
        if((webView != null) && isWebcast)
        {
            webView.onResume();
        }
    }

    private void pauseWebView()
    {
        if((webView != null) && isWebcast)
        {
            webView.onPause();
        }
    }

    private void destroyWebView()
    {
        if((webView != null) && isWebcast)
        {
            webView.destroy();
        }
    }

    /**
     * Takes a View so it has the shape of a click handler; it only closes the activity.
     */
    public void finish(View view)
    {
        finish();
    }

    /**
     * get data
     */
    private void readIntentExtras()
    {
        title = getIntent().getExtras().getString("title");
        // Webcast mode depends only on the key being present, not on its value; the title and uri
        // lookups return null when their keys are missing.
        isWebcast = getIntent().getExtras().containsKey(getString(R.string.tab_webcast));
        uri = getIntent().getExtras().getString("uri");
    }

    /**
     * Keeps the screen on, hides the close button and disables zoom
     */
    private void configureWindow()
    {
        // Prevents screen from automatic dimming
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs only in webcast mode, so in every other mode the close button keeps its layout
        // visibility and zoom stays on.
        closeButton.setVisibility(View.GONE);
        webView.getSettings().setSupportZoom(false);
    }

    /**
     * initialize and setup web view properties
     */
    private void configureWebView()
    {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(false);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setSaveFormData(true);
        // These settings allow script-driven pages, caching, local databases and saved form data,
        // but not multiple windows.
        webView.getSettings().setSavePassword(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new ProgressChromeClient());
        // Cache and history are cleared before the first load, so each time the activity opens it
        // starts without pages left over from before.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new PageViewClient());
    }

    /**
     * load page
     */
    private void loadPage()
    {
        if(isWebcast)
        {
            applyOrientationLayout();
        }
        // In webcast mode the window setup and fullscreen choice happen before the URL starts
        // loading.
        webView.loadUrl(uri);
    }

    /**
     * Depends upon orientation either video show in fullscreen mode or not.
     */
    private void applyOrientationLayout()
    {
        configureWindow();
        //Checks the orientation of the screen
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            enterFullscreen();
        }
    }

    /**
     * make activity fullscreen
     */
    private void enterFullscreen()
    {
        // Hiding the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hiding the action bar
        getSupportActionBar().hide();
    }

    /**
     * Action bar setup
     */
    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
        // A null or empty title keeps the action bar's default title.
        if(title != null && !"".equals(title))
        {
            actionBar.setTitle(title);
        }
    }

    /**
     * Initializing view components
     */
    private void initViews()
    {
        closeButton = (Button) findViewById(R.id.ui_cus_webview_close);
        webView = (WebView) findViewById(R.id.ui_cus_webview);
    }

    /**
     * Show progress
     */
    private void showProgress()
    {
        progressAlert = new ProgressAlert(this, null, getString(R.string.at_msg_retrieving_data)).show();
    }

    /**
     * Showing progress dialog
     */
    private void showProgressAlert()
    {
        // Stops a second dialog from being created over one that is still held in progressAlert.
        if(progressAlert == null)
        {
            showProgress();
        }
    }

    private class ProgressChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Both this callback and onPageFinished dismiss the same dialog, and whichever runs
            // first closes it.
            if((progressAlert != null) && (newProgress >= 100))
            {
                progressAlert.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Loads links inside the web view and dismisses the progress dialog when loading ends
     */
    private class PageViewClient extends WebViewClient
    {
        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link is loaded in this same WebView; returning true tells the WebView the
            // navigation has been handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if(progressAlert != null)
            {
                progressAlert.dismiss();
            }
            super.onPageFinished(view, url);
        }

        @Override
        //Dismissing progress dialog on error
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // A load error closes the dialog too, so a failing page does not leave the progress
            // dialog on screen.
            if(progressAlert != null)
            {
                progressAlert.dismiss();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
