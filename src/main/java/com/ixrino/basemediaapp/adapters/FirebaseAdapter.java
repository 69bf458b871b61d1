/*
 * Sets up a Firebase client from configuration properties chosen by the stored market code. When
 * no auth token is saved yet, it also signs in anonymously so the continuation chain can save one.
 * Subclasses call one of the two initialize methods before getFirebaseClient returns anything but
 * null.
 */
package com.ixrino.basemediaapp.adapters;

import android.content.Context;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.utility.BuildConfigrations;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import firebase.mobile.client.FirebaseClient;

public abstract class FirebaseAdapter {
    public FirebaseClient firebaseClient;
    public static final String FIREBASE_AUTH_TOKEN = "firebaseAuthToken";

    /**
     * Field initializers run in order when an instance is created, so the market code is read
     * first and each property key is a base name with the code appended, for example
     * FIREBASE_API_KEY followed by the code.
     */
    public  String  marketCode = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance().getApplicationContext()).getMarketCode();
    public String FIREBASE_APP_NAME = BuildConfigrations.getInstance().getStringProperty("FIREBASE_APP_NAME"+marketCode);
    public String FIREBASE_API_KEY =  BuildConfigrations.getInstance().getStringProperty("FIREBASE_API_KEY"+marketCode);
    public String FIREBASE_APPLICATION_ID = BuildConfigrations.getInstance().getStringProperty("FIREBASE_APPLICATION_ID"+marketCode);
    public String FIREBASE_DB_URL = BuildConfigrations.getInstance().getStringProperty("FIREBASE_DB_URL"+marketCode);

    public FirebaseClient getFirebaseClient(){
        return firebaseClient;
    }

    public void initializeFireBaseClient(Context context){
        firebaseClient = new FirebaseClient(context, FIREBASE_APP_NAME)
                .withApiKey(FIREBASE_API_KEY)
                .withApplicationId(FIREBASE_APPLICATION_ID)
                .withDatabaseUrl(FIREBASE_DB_URL);

        firebaseClient.initialize(FIREBASE_APP_NAME);

    }

    public void initializeFireBaseClientWithAOauth(final Context context){
        initializeFireBaseClient(context);
        String firebaseAuthData  = UtilitySharedPreference
                .getInstance(context)
                .getSharedPreferences()
                .getString(FIREBASE_AUTH_TOKEN,"");

        // A saved token skips sign-in; otherwise SignInContinuation requests a fresh token and
        // AuthTokenContinuation saves it under FIREBASE_AUTH_TOKEN.
        if(firebaseAuthData.isEmpty())
            FirebaseAuth.getInstance(FirebaseApp.getInstance(FIREBASE_APP_NAME))
                    .signInAnonymously()
                    .continueWith(new SignInContinuation(this, context));
    }

}
