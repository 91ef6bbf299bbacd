// Stand-in for Firebase Auth's FirebaseAuth: signs users in locally, keeping them and their Facebook tokens in
// memory; its tasks are real play-services Tasks, already complete.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    /**
     * Facebook token -> the user that holds it
     */
    final Map<String, FirebaseUser> owners = new HashMap<>();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in as a new user with a new random uid
     */
    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult());
    }

    /**
     * Signs in as the user that holds the credential's token, or as a new user holding it
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = owners.get(credential.token);
        if (user == null) {
            user = new FirebaseUser();
            owners.put(credential.token, user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}
