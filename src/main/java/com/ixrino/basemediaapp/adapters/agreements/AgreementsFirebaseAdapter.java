/*
 * Reads and writes agreement statuses per member in the Firebase realtime database, through the
 * client that initializeClient sets up. Reads for all agreements are sent together. A shared
 * counter then publishes the pending list to SharedAgreementData and calls the listener once the
 * last answer is back. Writes go to the primary user's key and, when one is given, to the
 * secondary user's key.
 */
package com.ixrino.basemediaapp.adapters.agreements;

import android.content.Context;

import com.ixrino.basemediaapp.adapters.FirebaseAdapter;
import com.ixrino.basemediaapp.common.consts.ConstantName;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.listeners.NetworkCallCompleteListener;
import com.ixrino.basemediaapp.model.agreements.Agreement;
import com.ixrino.basemediaapp.model.shareddata.SharedAgreementData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Agreement statuses in the Firebase realtime database, at AGREEMENTS_NODE/agreementId/userKey
 * ("accepted" or "skipped"; userKey is "name-memberId").
 */
public class AgreementsFirebaseAdapter extends FirebaseAdapter {

    private static AgreementsFirebaseAdapter instance;

    /**
     * Lazily creates one shared instance; synchronized so that two threads cannot each create one.
     */
    public static synchronized AgreementsFirebaseAdapter getInstance() {
        if (instance == null) {
            instance = new AgreementsFirebaseAdapter();
        }
        return instance;
    }

    public void initializeClient(Context context) {
        initializeFireBaseClientWithAOauth(context);
    }

    private static String path(String agreementId, String userKey) {
        // For example, agreement "42" and key "user-7" give the node property, then "/42/user-7".
        return BuildConfigrations.getInstance().getStringProperty(ConstantName.AGREEMENTS_NODE) + "/" + agreementId + "/" + userKey;
    }

    /**
     * Keeps, with their stored status, the agreements the member has not accepted, then tells the listener.
     */
    public void readFirebaseAgreements(Context context, List<Agreement> agreements, NetworkCallCompleteListener listener) {
        UtilitySharedPreference preference = UtilitySharedPreference.getInstance(context);
        String userKey = preference.getString("CLOUD_MLM_USER_NAME") + "-" + preference.getLTDUserId();
        List<Agreement> pending = new ArrayList<>();
        // Counts the reads still awaited; with 3 agreements it goes 3, 2, 1, 0, and the callback
        // that reaches 0 publishes the list.
        AtomicInteger remaining = new AtomicInteger(agreements.size());
        // With no agreements no callback would ever run, so the empty list is published and the
        // listener called here.
        if (agreements.isEmpty()) {
            SharedAgreementData.getInstance().setAgreementList(pending);
            listener.onRequestComplete();
        }
        for (Agreement agreement : agreements) {
            getFirebaseClient().readData(path(agreement.getId(), userKey), status -> {
                // Callbacks may arrive on different threads, so additions to the shared list are
                // serialized on it.
                synchronized (pending) {
                    if (!"accepted".equals(status)) {
                        // A missing status is stored as an empty string; "skipped" and any other
                        // value keep the agreement pending.
                        agreement.setStatus(status == null ? "" : status.toString());
                        pending.add(agreement);
                    }
                }
                // The pending order follows the order of the answers, not the input order.
                if (remaining.decrementAndGet() == 0) {
                    SharedAgreementData.getInstance().setAgreementList(pending);
                    listener.onRequestComplete();
                }
            });
        }
    }

    /**
     * The secondary key is "-memberId" when there is no secondary user, and is then left out.
     */
    public void writeFirebaseAgreementStatus(Context context, String agreementId, String status, String primaryUserKey, String secondaryUserKey) {
        // The primary key is always written; only the secondary write is conditional.
        getFirebaseClient().writeData(path(agreementId, primaryUserKey), status);
        if (!secondaryUserKey.startsWith("-")) {
            getFirebaseClient().writeData(path(agreementId, secondaryUserKey), status);
        }
    }
}
