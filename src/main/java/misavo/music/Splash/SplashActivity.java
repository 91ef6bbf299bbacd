/*
 * Runs the startup screen. It sets up Crashlytics, hides the system bars, and signs into Firebase,
 * using the Facebook token when one exists and an anonymous sign-in otherwise. Every sign-in
 * completion then asks MisaVoVolley to create the app user, whether or not the sign-in succeeded.
 * At the same time it requests keywords; their response fills DataCollector, fires a keyword-types
 * request and opens the next screen. Volley errors from user creation or keywords, and malformed
 * keyword responses, go through one shared listener that shows at most one Error fragment at a
 * time, tracked in errorScreen.
 */
package misavo.music.Splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import misavo.music.Login.LoginActivity;
import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Models.TypeKeyword;
import misavo.music.Utils.Volley.MisaVoVolley;

public class SplashActivity extends AppCompatActivity {

    private static final String DEBUG_TAG = "FIREBASE";

    private FirebaseAuth mAuth;
    private Gson gson;
    private MisaVoVolley request;
    /**
     * Null means no error screen is currently shown. Every error listener reads and writes this
     * one field, which is what stops duplicate error screens.
     */
    private misavo.music.Error.Error errorScreen;
    private DataCollector collector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Crashlytics is started first so that failures in the rest of onCreate are reported.
        Fabric.with(this, new Crashlytics());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY only exists from API 19, which is why the version
            // check is needed.
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
        }

        // A single Gson instance parses both the keywords and the keyword types.
        gson = new GsonBuilder().create();
        request = MisaVoVolley.getInstance(this);
        errorScreen = null;

        collector = DataCollector.getInstance();

        mAuth = FirebaseAuth.getInstance();
        // Sign in with the Facebook token if there is one, anonymously otherwise
        if (AccessToken.getCurrentAccessToken() != null) {
            signInWithCredentials();
        }
        else {
            signInAnonymously();
        }

        /* get keywords from request */
        callForKeywords();

        /* set context */
        Contexts.getInstance().setCurrentActivity(this);
    }

    /**
     * A failed sign-in shows a toast but still goes on to create the app user.
     */
    private void signInAnonymously() {
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        Log.e(DEBUG_TAG, "signInAnonymously:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(DEBUG_TAG, "signInAnonymously", task.getException());
                            Toast.makeText(SplashActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }

                        createMisaVoUser();
                    }
                });
    }

    private void signInWithCredentials() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // getCurrentAccessToken is called again here. The caller calls this method only after
        // checking that it is non-null.
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.e("SPLASH CREDENTIALS", "signInWithCredentials:onComplete:" + task.isSuccessful());

                        // A failed Facebook sign-in is only logged; nothing falls back to an
                        // anonymous sign-in.
                        if (!task.isSuccessful()) {
                            Log.w("SPLASH CREDENTIALS", "signInWithCredentials", task.getException());
                        }

                        createMisaVoUser();
                    }
                });
    }

    /**
     * No error listener is passed for this request, and a JSONException is only printed. In either
     * case setTypesOfKeywords is not called and the splash moves on anyway.
     */
    private void callForTypesOfKeywords() {
        request.getTypesOfKeywords(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be an object with a "data" array. Each element is turned
                    // back into a string and parsed by Gson, so a two-element array gives two
                    // objects.
                    JSONArray types = new JSONObject(response).getJSONArray("data");
                    List<TypeKeyword> typesList = new ArrayList<>();
                    for (int i=0; i < types.length(); i++) {
                        typesList.add(gson.fromJson(types.get(i).toString(), TypeKeyword.class));
                    }
                    collector.setTypesOfKeywords(typesList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void callForKeywords() {
        // Each try, the error screen's refresh among them, may show the error screen anew.
        errorScreen = null;
        request.getKeywords(new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                try {
                                    // Example: {"data":[{...},{...},{...}]} becomes a list of
                                    // three Keyword objects, stored in the collector before
                                    // anything else happens.
                                    JSONArray keywords = new JSONObject(response).getJSONArray("data");
                                    List<Keyword> keywordsList = new ArrayList<>();
                                    for (int i = 0; i < keywords.length(); i++) {
                                        keywordsList.add(gson.fromJson(keywords.get(i).toString(), Keyword.class));
                                    }
                                    collector.setKeywords(keywordsList);

                                    // The types request is not awaited; its result lands in the
                                    // collector whenever it arrives.
                                    callForTypesOfKeywords();
                                    // Only the keyword response moves the app on. It does not wait
                                    // for sign-in or for the keyword types, and a malformed
                                    // response shows the error screen.
                                    finishSplash();
                              } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Wrapping the exception in a ParseError sends a malformed
                                        // body down the same path as a network failure.
                                        getErrorListenerFromSplash().onErrorResponse(new ParseError(e));
                                    }
                              }
                            },
                getErrorListenerFromSplash());
    }

    /**
     * Picks the next screen by Facebook Profile: none leads to login, otherwise to the main
     * screen. finish() removes the splash from the back stack.
     */
    private void finishSplash() {
        Intent intent;
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            intent = new Intent(this, LoginActivity.class);
        }
        else {
            intent = new Intent(this, MainActivity.class);
        }

        /* start the next screen */
        startActivity(intent);
        finish();
    }

    private void createMisaVoUser() {

        // Passes the splash error listener, so a failure to create the user also shows the error
        // screen.
        request.createMisaVoUser(getErrorListenerFromSplash());
    }

    /**
     * Each call returns a new listener, but they all share the errorScreen field, so an error from
     * any request is handled once.
     */
    private Response.ErrorListener getErrorListenerFromSplash() {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                /* Display error screen */
                if (errorScreen == null) {
                    // The Error fragment is flagged with setFromSplashTrue before the commit. It
                    // replaces the activity's whole content view and is added to the back stack.
                    errorScreen = new misavo.music.Error.Error();
                    errorScreen.setFromSplashTrue();
                    try {
                        // A commit after the activity state is saved throws IllegalStateException.
                        // No error screen appears then, and a later error may show one.
                        getFragmentManager().beginTransaction().replace(android.R.id.content, errorScreen).addToBackStack(null).commit();
                    } catch (IllegalStateException ignored) {
                        errorScreen = null;
                    }
                }
            }
        };
    }

}
