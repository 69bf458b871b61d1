/*
 * Presents the agreements from SharedAgreementData one page at a time and records each one as
 * accepted or skipped. onCreate loads the list and the stored user names before binding views,
 * because the sign hints and the first page depend on them. To accept, the user must type
 * signatures that match the user names and tick the check boxes. This applies to the primary user
 * and, when a secondary user name is stored, to that user as well; skipping needs nothing. Each
 * decision is written through the agreements adapter and moves to the next page, and after the
 * last page the activity finishes and clears the show flag.
 */
package com.ixrino.basemediaapp.activities.agreements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.agreements.AgreementsFirebaseAdapter;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;
import com.ixrino.basemediaapp.model.agreements.Agreement;
import com.ixrino.basemediaapp.model.shareddata.SharedAgreementData;

import java.util.List;

/**
 * The Agreement view allows the user to read, skip and accept the agreement. Once user accept or
 * skip it, the activity shows next agreement on the screen until there isn't any agreement left in
 * the agreement list.
 */
@SuppressLint("HandlerLeak")
public class AgreementsActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * An empty secondary user name means single-signer mode, so only the primary box counts;
     * otherwise both boxes must be ticked.
     */
    public final boolean isCheckBoxesChecked() {
        if (secondaryUserName.equals("")) {
            return primaryCheckBox.isChecked();
        } else {
            return primaryCheckBox.isChecked() && secondaryCheckBox.isChecked();
        }
    }

    /**
     * Joins a user name and the stored user id with a hyphen: "Ann" and "42" give "Ann-42", and an
     * empty name gives "-42".
     */
    public final String buildUserKey(String userName) {
        return userName + "-" + userId;
    }

    /**
     * Closes the soft keyboard on the window of the given view; onFocusChange calls it when a
     * signature field loses focus.
     */
    public final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Must run after loadUserData, because setSignHints calls secondaryUserName.equals, which
     * would throw a NullPointerException while the name is still null.
     */
    public final void bindViews() {
        webView = findViewById(R.id.ui_agreement_activity_webview);
        primaryCheckBox = findViewById(R.id.ui_agreements_activity_checkbox_primary);
        secondaryCheckBox = findViewById(R.id.ui_agreements_activity_checkbox_secondary);
        primarySignField = findViewById(R.id.ui_agreements_activity_primary_sign);
        secondarySignField = findViewById(R.id.ui_agreements_activity_secondary_sign);
        acceptButton = findViewById(R.id.ui_agreements_activity_btn_accept);
        skipButton = findViewById(R.id.ui_agreements_activity_btn_skip);
        scrollView = findViewById(R.id.ui_agreements_activity_scrollview);
        setSignHints();
    }

    /**
     * currentPage runs from 1 to totalAgreements, so the agreement on screen is always
     * agreements.get(currentPage - 1).
     */
    public List<Agreement> agreements;
    public int currentPage;
    public int totalAgreements;
    public WebView webView;
    public CheckBox primaryCheckBox;
    public CheckBox secondaryCheckBox;
    public EditText primarySignField;
    public EditText secondarySignField;
    public Button acceptButton;
    public Button skipButton;
    public TextView pageNumberView;
    public NestedScrollView scrollView;

    /**
     * The list must hold at least one agreement, since showCurrentAgreement reads index 0 right
     * after this in onCreate.
     */
    public final void loadAgreements() {
        agreements = SharedAgreementData.getInstance().getAgreementList();
        currentPage = 1;
        totalAgreements = agreements.size();
    }

    public String primaryUserName;
    public String secondaryUserName;
    public String userId;

    /**
     * Missing preference values default to "". An empty secondary name switches the screen to
     * single-signer mode: the secondary row is hidden and only the primary field and box are
     * checked.
     */
    public final void loadUserData() {
        primaryUserName = UtilitySharedPreference.getInstance(this).getSharedPreferences().getString("CLOUD_MLM_USER_NAME", "");
        secondaryUserName = UtilitySharedPreference.getInstance(this).getSharedPreferences().getString("CLOUD_MLM_SECONDARY_USER_NAME", "");
        userId = UtilitySharedPreference.getInstance(this).getLTDUserId();
    }

    /**
     * Because super is not called, the back key does nothing, so the screen is left by deciding
     * every page until onAllAgreementsDone finishes it.
     */
    @Override
    public void onBackPressed() {
        // Not allow user to go back.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_agreements_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs before showCurrentAgreement because it is the only place pageNumberView is
        // assigned, and updatePageNumber writes to it.
        setActionBarOptions();
        // The list and the user names must be loaded before bindViews and showCurrentAgreement
        // read them.
        loadAgreements();
        loadUserData();
        bindViews();
        showCurrentAgreement();
        // Listeners are attached last, because the view fields are null until bindViews has run.
        setListeners();
        //if user open current activity, flag is set to true.
        UtilitySharedPreference.getInstance(this).savePerefferenceBoolean("AGREEMENTS_SHOW_PREF_NAME", true);
    }

    /**
     * Only checks that the fields are non-empty; signaturesMatch compares their content. A field
     * holding only spaces passes here but fails matching.
     */
    public final boolean isFormFilled() {
        if (secondaryUserName.equals("")) {
            return !primarySignField.getText().toString().equals("");
        } else {
            return !(primarySignField.getText().toString().equals("") || secondarySignField.getText().toString().equals(""));
        }
    }

    /**
     * Runs on every page change, so one agreement's signature and ticks are never carried over to
     * the next agreement.
     */
    public final void clearForm() {
        primarySignField.setText("");
        secondarySignField.setText("");
        primaryCheckBox.setChecked(false);
        secondaryCheckBox.setChecked(false);
    }

    public final void updatePageNumber() {
        // For page 2 of 5 this yields "2", then the of string, then "5", so the of resource must
        // carry its own spacing.
        String pageNumber = currentPage + getString(R.string.of) + totalAgreements;
        pageNumberView.setText(pageNumber);
    }

    public final void updateCheckBoxTexts() {
        // Both boxes show the same text for the current agreement; the secondary box is only
        // updated when a secondary user exists.
        primaryCheckBox.setText(agreements.get(currentPage - 1).getCheckBoxText());
        if (!secondaryUserName.equals("")) {
            secondaryCheckBox.setText(agreements.get(currentPage - 1).getCheckBoxText());
        }
    }

    /**
     * Loads the current agreement's HTML description into the WebView and resets the form for it.
     */
    public final void showCurrentAgreement() {
        webView.loadData(agreements.get(currentPage - 1).getDescription(), "text/html; charset=UTF-8", null);
        updateCheckBoxTexts();
        updatePageNumber();
        clearForm();
        // Returns to the top so each new agreement is read from its beginning.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Stops at the first status that equals "skipped", ignoring case. Statuses of accepted,
     * skipped and accepted finish at once with no message. If all are accepted, a closing dialog
     * is shown and finish runs from its callback. The flag is cleared in both branches.
     */
    public final void onAllAgreementsDone() {
        boolean isAllAccepted = true;
        for (Agreement bundle : SharedAgreementData.getInstance().getAgreementList()) {
            if (bundle.getStatus().equalsIgnoreCase("skipped")) {
                isAllAccepted = false;
                break;
            }
        }
        if (isAllAccepted) {
            UtilityToastAndDialog.showDialogMessage(this, getString(R.string.msg_agreement_end),
                    this::finish);
        } else finish();

        // All agreements are handled, so the flag is cleared.
        UtilitySharedPreference.getInstance(this).savePerefferenceBoolean("AGREEMENTS_SHOW_PREF_NAME", false);
    }

    /**
     * Uses the same order as onAcceptClicked and reports only the first failure: an empty field,
     * then a mismatched signature, then an unticked box.
     */
    public final void showValidationError() {
        if (!isFormFilled())
            UtilityToastAndDialog.showDialogMessage(this, getString(R.string.msg_complete_form_text),
                    getString(R.string.msg_complete_form_title));
        else if (!signaturesMatch())
            UtilityToastAndDialog.showDialogMessage(this, getString(R.string.msg_signature_missing_text),
                    getString(R.string.msg_complete_form_title));
        else if (!isCheckBoxesChecked())
            UtilityToastAndDialog.showDialogMessage(this, getString(R.string.msg_check_box_text),
                    getString(R.string.msg_complete_form_title));
    }

    /**
     * Writes the status for the current agreement id with both user keys and marks the local
     * entry. It then advances while the index still points at the agreement just decided.
     */
    public final void saveAgreementStatus(String status) {
        AgreementsFirebaseAdapter.getInstance().writeFirebaseAgreementStatus(this, agreements.get(this.currentPage - 1).getId(), status,
                buildUserKey(primaryUserName), buildUserKey(secondaryUserName));
        agreements.get(this.currentPage - 1).setStatus(status);
        // With 3 agreements, pages 1 and 2 advance; on page 3 the else branch ends the flow.
        if (currentPage < totalAgreements) {
            currentPage++;
            showCurrentAgreement();
        } else
            onAllAgreementsDone();
    }

    /**
     * Each hint is the hint string followed by the user name. With no secondary user, the whole
     * secondary container is hidden instead.
     */
    public final void setSignHints() {
        primarySignField.setHint(getString(R.string.hint) + primaryUserName);
        if (!secondaryUserName.equals("")) {
            secondarySignField.setHint(getString(R.string.hint) + secondaryUserName);
        } else {
            findViewById(R.id.ui_agreements_activity_secondary_relative).setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) hideKeyboard(v);
    }

    /**
     * Spaces are removed from the user names, and every non-alphanumeric character is removed from
     * the typed text; the two are then compared ignoring case. For example, the name "Mary Ann"
     * becomes "MaryAnn", and the typed "mary-ann." becomes "maryann", which matches.
     */
    public final boolean signaturesMatch() {
        String getPrimaryFilePath = primaryUserName.replace(" ", "");
        String getSecondaryFilePath = secondaryUserName.replace(" ", "");
        String primary = primarySignField.getText().toString().replaceAll("[^A-Za-z0-9]", "");
        String secondary = secondarySignField.getText().toString().replaceAll("[^A-Za-z0-9]", "");
        if (secondaryUserName.equals("")) {
            return (primary).equalsIgnoreCase(getPrimaryFilePath);
        } else {
            return (primary).equalsIgnoreCase(getPrimaryFilePath) && (secondary).equalsIgnoreCase(getSecondaryFilePath);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons: accept goes through validation, while skip records
        // "skipped" with no checks.
        if (v.equals(acceptButton))
            onAcceptClicked();
        else if (v.equals(skipButton))
            saveAgreementStatus("skipped");
    }

    public final void onAcceptClicked() {
        if (!isFormFilled() || !signaturesMatch() || !isCheckBoxesChecked())
            showValidationError();
        else saveAgreementStatus("accepted");
    }

    /**
     * Replaces the title with a custom view on a black bar. It needs a theme that provides an
     * action bar, since getSupportActionBar would otherwise return null.
     */
    public final void setActionBarOptions() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.ui_agreements_activity_actionbar,
                null);
        pageNumberView = customActionBarView.findViewById(R.id.ui_agreements_activity_actionbar_page_number);
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared agreement data when the screen is destroyed, so the list must be
        // filled again before the next launch.
        SharedAgreementData.getInstance().clearData();

    }

    public final void setListeners() {
        primarySignField.setOnFocusChangeListener(this);
        secondarySignField.setOnFocusChangeListener(this);
        acceptButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }
}
