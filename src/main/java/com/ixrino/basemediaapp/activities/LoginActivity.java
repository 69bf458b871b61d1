package com.ixrino.basemediaapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.AnalyticsTracker;
import com.ixrino.basemediaapp.common.asynctasks.AsyncSetPreLoginKeys;
import com.ixrino.basemediaapp.common.data.Login;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.pushnotification.SNSPushManager;
import com.ixrino.basemediaapp.common.utility.utilities.ProgressAlert;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.config.GsonConfigDataUserInfoAndKeys;
import com.ixrino.basemediaapp.config.SetKeys;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.splunk.mint.Mint;

import org.json.JSONArray;

import java.util.List;

/**
 * Sign-in: optional market choice (when several markets are supported; none chosen means the
 * default market and server), member id with history and
 * suggestions, password, forgot-password and sign-up pages.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private AutoCompleteTextView userNameText;
    private EditText passwordText;
    private TextView marketText;
    private UtilitySharedPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login);
        preference = UtilitySharedPreference.getInstance(this);
        userNameText = findViewById(R.id.ui_login_user_name);
        passwordText = findViewById(R.id.ui_login_password);
        marketText = findViewById(R.id.ui_login_market);
        String[] ids = preference.getLTDIds();
        if (ids != null) {
            userNameText.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, ids));
        }
        for (int id : new int[]{R.id.ui_login_btn, R.id.ui_login_history, R.id.ui_login_forgot_password, R.id.ui_login_sign_up, R.id.ui_login_market}) {
            findViewById(id).setOnClickListener(this);
        }
        if (AppConfig.SUPPORTS_MULIPLE_MARKETS) {
            showMarket();
        } else {
            marketText.setVisibility(View.GONE);
        }
        loadPreLoginKeys();
    }

    private void loadPreLoginKeys() {
        new AsyncSetPreLoginKeys(this, () -> { }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showMarket() {
        marketText.setText(preference.getMarketCode().isEmpty() ? getString(R.string.tv_select_market) : preference.getSelectedMarket());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ui_login_btn) {
            login();
        } else if (id == R.id.ui_login_history) {
            startActivityForResult(new Intent(this, UserHistoryActivity.class), 1);
        } else if (id == R.id.ui_login_forgot_password) {
            openPage(BuildConfigrations.getInstance().getForgotPasswordURL(), R.string.tv_forgot_password);
        } else if (id == R.id.ui_login_sign_up) {
            openPage(BuildConfigrations.getInstance().getSignupURL(), R.string.tv_sign_up);
        } else {
            new MarketsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void openPage(String url, int title) {
        startActivity(new Intent(this, CustomWebViewActivity.class).putExtra("uri", url).putExtra("title", getString(title)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            userNameText.setText(data.getStringExtra("member_id"));
            passwordText.requestFocus();
        }
    }

    private void login() {
        String userName = userNameText.getText().toString().trim();
        String password = passwordText.getText().toString();
        int error = 0;
        if (userName.isEmpty()) {
            error = R.string.error_msg_enter_user_name;
        } else if (password.isEmpty()) {
            error = R.string.error_msg_enter_password;
        } else if (!SMNetworkUtility.isNetworkAvailable(this)) {
            error = R.string.error_msg_network_not_reachable;
        }
        if (error != 0) {
            UtilityToastAndDialog.showDialog(this, getString(error));
        } else {
            new LoginTask(new Login.Request(userName, password)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the keys and the member of a successful login, registers for push and opens home.
     */
    private void onLoggedIn(String userName, GsonConfigDataUserInfoAndKeys data) {
        new SetKeys().setPostLoginConfigs(data);
        List<GsonUserLogin> users = data.getUsers();
        GsonUserLogin user = users.get(0);
        preference.savePerefference("CLOUD_MLM_USER_ID", user.getMemberId());
        preference.savePerefference("CLOUD_MLM_USER_NAME", user.getUserName());
        preference.savePerefference("CLOUD_MLM_FIRST_NAME", user.getFirstName());
        preference.savePerefference("CLOUD_MLM_LAST_NAME", user.getLastName());
        if (users.size() > 1) {
            preference.savePerefference("CLOUD_MLM_SECONDARY_USER_NAME", users.get(1).getUserName());
        }
        preference.savePerefference("IS_LOGGED_IN", "I am login");
        preference.saveUserHistory();
        preference.saveLTDIdToIDList(userName);
        SNSPushManager.getInstance().subscribeForPushNotifications(user.getMemberId());
        AnalyticsTracker.getInstance().trackAppLaunchEvent(this);
        Mint.setUserIdentifier(user.getMemberId());
        SMUtility.getInstance(this).showHome(this);
    }

    private class LoginTask extends AsyncTask<Void, Void, Login.Response> {
        private final Login.Request request;
        private ProgressAlert progressAlert;

        LoginTask(Login.Request request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            progressAlert = new ProgressAlert(LoginActivity.this, null, getString(R.string.at_msg_logging_in)).show();
        }

        @Override
        protected Login.Response doInBackground(Void... params) {
            return SMNetworkUtility.login(LoginActivity.this, request);
        }

        @Override
        protected void onPostExecute(Login.Response response) {
            SMUtility.hideDialog(progressAlert);
            Login.ResponseData result = response == null ? null : response.getResponse();
            if (result == null) {
                UtilityToastAndDialog.showDialog(LoginActivity.this, getString(R.string.error_msg_no_response_from_server));
            } else if (Boolean.TRUE.equals(result.getStatus())) {
                onLoggedIn(request.getUserName(), result.getData());
            } else {
                String message = result.getMessage();
                UtilityToastAndDialog.showDialog(LoginActivity.this, message == null || message.isEmpty()
                        ? getString(R.string.error_msg_login_failed) : message);
            }
        }
    }

    /**
     * Loads the markets ({name, code, url} each) and lets the member pick one.
     */
    private class MarketsTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(Void... params) {
            return SMNetworkUtility.getMarkets(LoginActivity.this);
        }

        @Override
        protected void onPostExecute(JSONArray markets) {
            if (markets == null) {
                UtilityToastAndDialog.showDialog(LoginActivity.this, getString(R.string.error_msg_no_response_from_server));
                return;
            }
            String[] names = new String[markets.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = markets.optJSONObject(i).optString("name");
            }
            new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.tv_select_market).setItems(names, (dialog, which) -> {
                preference.savePerefference("SELECTED_MARKET", names[which]);
                preference.savePerefference("SELECTED_MARKET_CODE", markets.optJSONObject(which).optString("code"));
                preference.savePerefference("SELECTED_MARKET_URL", markets.optJSONObject(which).optString("url"));
                showMarket();
                loadPreLoginKeys();
            }).show();
        }
    }
}
