// Stand-in for Firebase Auth's FirebaseUser: a uid, and the linking of a Facebook token to it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString();

    public String getUid() {
        return uid;
    }

    /**
     * Gives this user the credential's token; fails when another user holds it
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        Map<String, FirebaseUser> owners = FirebaseAuth.getInstance().owners;
        FirebaseUser owner = owners.get(credential.token);
        if (owner != null && owner != this) {
            return Tasks.forException(new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."));
        }
        owners.put(credential.token, this);
        return Tasks.forResult(new AuthResult());
    }
}
