/*
 * Stores a Firebase ID token in shared preferences once the token request finishes, using the
 * context held by the sign-in continuation that created it; its result is always null.
 */
package com.ixrino.basemediaapp.adapters;

import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

public class AuthTokenContinuation implements Continuation<GetTokenResult, Object> {

    public final SignInContinuation signInContinuation;

    public AuthTokenContinuation(SignInContinuation signInContinuation) {
        this.signInContinuation = signInContinuation;
    }

    @Override
    public Object then(Task<GetTokenResult> task) throws Exception {
        // getResult throws if the token task failed, so a failed request saves nothing.
        String authToken = task.getResult().getToken();
        UtilitySharedPreference
                .getInstance(signInContinuation.context)
                .savePerefference(FirebaseAdapter.FIREBASE_AUTH_TOKEN, authToken);
        return null;
    }
}
