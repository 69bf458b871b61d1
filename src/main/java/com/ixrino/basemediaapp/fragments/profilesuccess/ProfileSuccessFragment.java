/*
 * Shows a single server page in a WebView that is built in code, so no layout is inflated. The
 * page address is made from the API base path, a value read from encrypted preferences, and the
 * page name.
 */
package com.ixrino.basemediaapp.fragments.profilesuccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.fragments.base.AppFragment;

/**
 * Profile Success: the member's sso/remote-login page of that name, in a web view.
 */
public class ProfileSuccessFragment extends AppFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.more_profile_success);
        WebView webView = new WebView(getActivity());
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // each link to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is the remote-login API path, then the stored access-token preference as one
        // path segment, then the page name.
        webView.loadUrl(SMUtility.createApiUrl(getActivity(), "sso/remote-login") + "/" + UtilitySharedPreference
                .getInstance(getActivity()).getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME") + "/profile-success");
        return webView;
    }
}
