/*
 * Runs after anonymous sign-in and requests an ID token for the signed-in user, handing it to
 * AuthTokenContinuation to save.
 */
package com.ixrino.basemediaapp.adapters;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class SignInContinuation implements Continuation<AuthResult, Object> {

    public final Context context;

    public SignInContinuation(FirebaseAdapter firebaseAdapter, Context context) {
        this.context = context;
    }

    @Override
    public Object then(Task<AuthResult> task) throws Exception {

        // Passing true forces a refresh instead of reusing a cached token.
        task.getResult().getUser().getIdToken(true).continueWith(new AuthTokenContinuation(this));
        return null;
    }
}
