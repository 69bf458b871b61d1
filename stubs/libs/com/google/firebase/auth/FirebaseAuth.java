// Stands in for com.google.firebase.auth.FirebaseAuth: anonymous sign-in always succeeds, on the device.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> instances = new HashMap<>();

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = instances.get(app.getName());
        if (auth == null) {
            instances.put(app.getName(), auth = new FirebaseAuth());
        }
        return auth;
    }

    public Task<AuthResult> signInAnonymously() {
        // Each call returns an already completed Task holding a new user with a random uid.
        return Tasks.forResult(new AuthResult(new FirebaseUser(UUID.randomUUID().toString())));
    }
}
