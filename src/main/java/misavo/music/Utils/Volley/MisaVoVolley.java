/*
 * Shared client for the music backend, built on VolleyBase: each method writes out a full https
 * URL, usually ending with the signed-in Firebase user's id, and passes it to the inherited call
 * or calljson helpers with the listeners to run. Plain fetches hand the caller's listener straight
 * through. Like, dislike and user-creation flows instead parse the JSON reply, and only a "data"
 * field equal to "success" triggers a refresh of the favourites kept in DataCollector. Session
 * state is shared through SharedPreferences: openSession stores the id the server returns, and
 * closeSession sends that stored id back. createMisaVoUser ties these together: it closes the old
 * session, collects device and optional Facebook profile fields, and on success refreshes
 * favourites and opens a new session.
 */
package misavo.music.Utils.Volley;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Models.PlayList;

public class MisaVoVolley extends VolleyBase {

    /**
     * Only ever assigned inside the synchronized getInstance, so at most one client exists per
     * process.
     */
    private static MisaVoVolley instance;

    /**
     * Created once, on first use. Each call hands the instance its Activity, so dialogs, screens
     * and toasts go to the activity that called last.
     */
    public static synchronized MisaVoVolley getInstance(Activity activity) {
        if (instance == null) {
            instance = new MisaVoVolley(activity);
        }
        instance.activity = activity;
        return instance;
    }


    /**
     * Private so that getInstance is the only way to obtain the client.
     */
    private MisaVoVolley(Activity activity){
        super(activity);
    }

    /**
     * Both this and getPort return empty strings; every request method below supplies a complete
     * https URL on its own.
     */
    @Override
    public String getURLBase() {
        return "";
    }

    @Override
    public String getPort() {
        return "";
    }

    /**
     * Reports GET; createUser is the only place in this class that names another method, passing
     * PUT to calljson itself.
     */
    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    /**
     * Returns a listener that ignores the reply body; methods that need the body take a listener
     * from their caller.
     */
    @Override
    public Response.Listener<String> getCorrectListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        };
    }

    /**
     * Sends every failure to errorResponse; the two-argument getPlaylistsForResults uses this
     * listener.
     */
    @Override
    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorResponse(error);
            }
        };
    }

    /**
     * A NoConnectionError replaces the whole content area with the app's Error fragment and puts
     * it on the back stack, so Back returns to the previous screen. Any other error shows a dialog
     * instead.
     */
    public void errorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            try {
                // A fragment commit throws IllegalStateException once the activity has saved its
                // state; that case is swallowed, and then no error screen appears.
                activity.getFragmentManager().beginTransaction().replace(android.R.id.content, misavo.music.Error.Error.getInstance(activity)).addToBackStack(null).commit();
            } catch (IllegalStateException e){}
        } else {
            // The text is "Volley Error" followed directly by the message, and string
            // concatenation prints "null" when the error carries none.
            new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setMessage("Volley Error" + error.getMessage())
                        .setPositiveButton("OK", null).show();
        }
    }

    public void getPlaylists(Response.Listener<String> correct){
        //GET playlist global
        String url = "https://admin.music-backend.example/bo/api/rslist";
        call(url, correct);
    }

    /**
     * The id becomes the last path segment, e.g. 12 gives .../getplaylistsoundcloud/12.
     */
    public void getPlaylist(int id_playlist, Response.Listener<String> correct){
        //GET playlist
        String url = "https://admin.music-backend.example/bo/api/getplaylistsoundcloud/";
        call(url + Integer.toString(id_playlist), correct);
    }

    public void getDataForResult(int id_result, Response.Listener<String> correct){
        //GET data for result
        String url = "https://admin.music-backend.example/bo/api/rsget/";
        call(url + Integer.toString(id_result), correct);
    }

    /**
     * Failures go through getErrorListener, so a lost connection brings up the error screen rather
     * than a caller-supplied handler.
     */
    public void getPlaylistsForResults(List<Keyword> id_results, Response.Listener<String> correct){
        getPlaylistsForResults(id_results,correct, getErrorListener());
    }

    /**
     * Builds rssearch/{ids}/{uid}: for keywords with ids 5 and 9 and user "abc", the URL ends in
     * rssearch/5/9/0/0/abc.
     */
    public void getPlaylistsForResults(List<Keyword> id_results, Response.Listener<String> correct, Response.ErrorListener error){
        //GET playlists for the keywords, padded to four ids
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/rssearch");
        for (Keyword key : id_results) {
            url.append("/").append(key.getId());
        }

        // Fills the unused slots with 0. With four or more keywords this loop does not run and
        // every id is still appended, so the path then holds more than four ids.
        for (int i=id_results.size(); i<4; i++){
            url.append("/").append("0");
        }

        // The user id always comes last; it is "0" when nobody is signed in.
        url.append("/").append(getIDFirebase());
        call(url.toString(), correct, error);
    }

    /**
     * Same URL shape and padding as getPlaylistsForResults; only the endpoint segment changes, to
     * rssearch1 here.
     */
    public void getPlaylistsForResults1(List<Keyword> id_results, Response.Listener<String> correct, Response.ErrorListener error){
        //GET playlists for the keywords, padded to four ids
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/rssearch1");
        for (Keyword key : id_results) {
            url.append("/").append(key.getId());
        }

        for (int i=id_results.size(); i<4; i++){
            url.append("/").append("0");
        }

        url.append("/").append(getIDFirebase());
        call(url.toString(), correct, error);
    }

    /**
     * Identical to the methods above except for the rssearch2 segment.
     */
    public void getPlaylistsForResults2(List<Keyword> id_results, Response.Listener<String> correct, Response.ErrorListener error){
        //GET playlists for the keywords, padded to four ids
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/rssearch2");
        for (Keyword key : id_results) {
            url.append("/").append(key.getId());
        }

        for (int i=id_results.size(); i<4; i++){
            url.append("/").append("0");
        }

        url.append("/").append(getIDFirebase());
        call(url.toString(), correct, error);
    }

    /**
     * Identical to the methods above except for the rssearch3 segment.
     */
    public void getPlaylistsForResults3(List<Keyword> id_results, Response.Listener<String> correct, Response.ErrorListener error){
        //GET playlists for the keywords, padded to four ids
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/rssearch3");
        for (Keyword key : id_results) {
            url.append("/").append(key.getId());
        }

        for (int i=id_results.size(); i<4; i++){
            url.append("/").append("0");
        }

        url.append("/").append(getIDFirebase());
        call(url.toString(), correct, error);
    }

    /**
     * Hits the same searchliketracks endpoint as getFavouritesTracks and updateFavouritesTracks.
     */
    public void getLikesPlaylists(Response.Listener<String> correct){
        //GET all likes
        String url = "https://admin.music-backend.example/bo/api/searchliketracks/";
        call(url + getIDFirebase(), correct);
    }

    public void getTypesOfResults(Response.Listener<String> correct){

        String url = "https://admin.music-backend.example/bo/api/trslist";
        call(url, correct);
    }

    /**
     * id_type is concatenated as given, with no URL encoding, so it must already be a valid path
     * segment.
     */
    public void getDataOfTypeResult(String id_type, Response.Listener<String> correct){
        //GET data of type result with id_type
        String url = "https://admin.music-backend.example/bo/api/trsget/" + id_type;
        call(url, correct);
    }

    public void getKeywords(Response.Listener<String> correct, Response.ErrorListener incorrect){
        //GET keywords
        String url = "https://admin.music-backend.example/bo/api/kwlist";
        call(url, correct, incorrect);
    }

    public void getDataOfKeyword(String id_keyword, Response.Listener<String> correct){
        //GET data for keyword
        String url = "https://admin.music-backend.example/bo/api/kwget/" + id_keyword;
        call(url, correct);
    }

    public void getTypesOfKeywords(Response.Listener<String> correct){

        //GET types of keywords
        String url = "https://admin.music-backend.example/bo/api/tkwlist";
        call(url, correct);
    }

    public void getDataOfTypeKeyword(String id_type, Response.Listener<String> correct) {

        //GET data of type keyword
        String url = "https://admin.music-backend.example/bo/api/tkwget/" + id_type;
        call(url, correct);
    }

    public void getMisaVoUsers(Response.Listener<String> correct) {

        //GET all misavo users
        String url = "https://admin.music-backend.example/bo/api/userlist";
        call(url, correct);
    }

    public void getDataOfMisaVoUser(String id_user, Response.Listener<String> correct) {

        //get data of misavo user
        String url = "https://admin.music-backend.example/bo/api/userget/" + id_user;
        call(url, correct);
    }

    /**
     * Convenience overload whose error listener only logs, using a fixed text when the error has
     * no message.
     */
    public void createMisaVoUser () {
        createMisaVoUser(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("CREATE USER", error.getMessage() == null ? "error call create user": error.getMessage());
            }
        });
    }

    /**
     * Sends a PUT to register the Firebase user together with device data and, if the user has a
     * Facebook profile, Facebook details. On success, createUser starts the favourites refresh and
     * a new session.
     */
    public void createMisaVoUser (final Response.ErrorListener errorListener) {
        // Runs before the signed-in check, so a close request is sent even when no user exists. It
        // reports the session id stored by the last openSession.
        closeSession();
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Without a signed-in Firebase user nothing further is sent.
            if (user != null) {
                String udid = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                int api_version = Build.VERSION.SDK_INT;
                String version = "0.0";
                // If the package lookup fails, the version stays "0.0".
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final HashMap<String, Object> params = new HashMap<>();
                params.put("id_firebase", user.getUid());
                params.put("lang", Locale.getDefault().getLanguage());
                // A missing device id is sent as "0" so the key is never null.
                if (udid == null) {
                    params.put("udid", "0");
                } else {
                    params.put("udid", udid);
                }
                params.put("system", "android");
                params.put("system_version", Integer.toString(api_version));
                params.put("version", version);
                params.put("token", "");
                // The push token is whatever was saved under firebase_token in the app
                // preferences, or "" if nothing was saved.
                SharedPreferences sharedPref = activity.getSharedPreferences(
                        activity.getString(R.string.share_preferences), Context.MODE_PRIVATE);
                params.put("push_token", sharedPref.getString(activity.getString(R.string.firebase_token), ""));
                params.put("ip", "");
                // Location is never read here: latitude, altitude and longitude are always 0.0 and
                // city is empty.
                Log.e("GPS VOLLEY", "CAN'T GET LOCATION");
                params.put("geo_lat", 0.0);
                params.put("geo_alt", 0.0);
                params.put("geo_lng", 0.0);
                params.put("city", "");
                final Profile facebook_profile = Profile.getCurrentProfile();

                // params is final so that the asynchronous Graph callback can fill it in later. In
                // this branch, createUser runs only inside that callback, and only when the Graph
                // reply object is non-null.
                if (facebook_profile != null) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (object != null) {
                                        Log.e("FACEBOOK RESPONSE", object.toString());
                                        params.put("first_name", facebook_profile.getFirstName());
                                        // The Facebook profile id string is stored as a Long.
                                        params.put("id_fb", Long.parseLong(facebook_profile.getId()));
                                        params.put("last_name", facebook_profile.getLastName());
                                        try {
                                            // Age is built from age_range: min 18 and max 24 give
                                            // "18-24", only min 21 gives "21", and an empty range
                                            // gives "". If age_range is absent, the exception
                                            // skips the put, so no "age" key is sent.
                                            JSONObject range = object.getJSONObject("age_range");
                                            StringBuilder age = new StringBuilder("");
                                            if (range.has("min") && range.has("max")) {
                                                age.append(range.getInt("min")).append("-").append(range.getInt("max"));
                                            } else {
                                                if (range.has("min")) {
                                                    age.append(range.getInt("min"));
                                                }

                                                if (range.has("max")) {
                                                    age.append(range.getInt("max"));
                                                }
                                            }
                                            params.put("age", age.toString());
                                        } catch (JSONException e1) {
                                        }

                                        try {
                                            String gender = "";
                                            // "male" maps to M and "female" to F; any other value,
                                            // or a missing field, sends an empty gender.
                                            if ("male".equals(object.getString("gender"))) {
                                                gender = "M";
                                            } else if ("female".equals(object.getString("gender"))) {
                                                gender = "F";
                                            }
                                            params.put("gender", gender);
                                        } catch (JSONException e1) {
                                            params.put("gender", "");
                                        }
                                        // A missing email or picture URL is sent as an empty
                                        // string rather than leaving the key out.
                                        try {
                                            params.put("mail", object.getString("email"));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                            params.put("mail", "");
                                        }
                                        try {
                                            // Reads picture.data.url, which exists because of the
                                            // picture.type(large) field requested below.
                                            params.put("picture", object.getJSONObject("picture").getJSONObject("data").getString("url"));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                            params.put("picture", "");
                                        }
                                        createUser(params, errorListener);

                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // The fields list decides what the callback above can read. Dropping email,
                    // gender, age_range or picture makes that value fall back to empty.
                    parameters.putString("fields", "picture.type(large),id,name,email,gender,age_range,about,location");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    params.put("first_name", "");
                    params.put("last_name", "");
                    params.put("id_fb", 0);
                    params.put("gender", "");
                    params.put("mail", "");
                    params.put("picture", "");
                    params.put("age", "");
                    createUser(params, errorListener);
                }
            }
    }

    /**
     * PUTs the collected parameters to the user endpoint through calljson. Failures go to the
     * listener passed to createMisaVoUser.
     */
    private void createUser(HashMap<String, Object> parameters, Response.ErrorListener errorListener) {
        String url = "https://admin.music-backend.example/bo/api/user";
        calljson(url, Request.Method.PUT, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("CREATE USER", response.toString());
                try {
                    // Only a "data" value of "success" refreshes tracks and playlists and opens a
                    // session. These three calls are independent requests, each with its own reply
                    // handler.
                    if ("success".equals(response.getString("data"))) {
                        updateFavouritesTracks();
                        updateFavouritesPlaylists();
                        openSession();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, errorListener, parameters);
    }



    /**
     * Path order is user id, then playlist id, e.g. likeresult/abc/7.
     */
    public void likePlaylist(int playlistID) {
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/likeresult/");
        url.append(getIDFirebase()).append("/").append(playlistID);
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("LIKE PLAYLIST", response);
                try {
                    // A reply that is not "success", or cannot be parsed, shows the same error
                    // toast as a network failure. The favourites list is refreshed only on
                    // success.
                    if ("success".equals(new JSONObject(response).getString("data"))) {
                        updateFavouritesPlaylists();
                        FunctionsAux.showSuccessLikeToast(activity);
                    } else {
                        FunctionsAux.showErrorToast(activity);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    FunctionsAux.showErrorToast(activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LIKE PLAYLIST", "Error like playlist");
                FunctionsAux.showErrorToast(activity);
            }
        });
    }



    /**
     * Mirrors likePlaylist on the dislikeresult endpoint, with a dislike toast on success.
     */
    public void dislikePlaylist(int playlistID) {
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/dislikeresult/");
        url.append(getIDFirebase()).append("/").append(playlistID);
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DISLIKE PLAYLIST", response);
                try {
                    if ("success".equals(new JSONObject(response).getString("data"))) {
                        updateFavouritesPlaylists();
                        FunctionsAux.showSuccessDislikeToast(activity);
                    } else {
                        FunctionsAux.showErrorToast(activity);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    FunctionsAux.showErrorToast(activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DISLIKE PLAYLIST", "error dislike playlist");
                FunctionsAux.showErrorToast(activity);
            }
        });
    }


    /**
     * Same flow as likePlaylist, but refreshes the favourite tracks and shows the
     * track_favourite_success string.
     */
    public void likeTrack (int id_track) {
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/liketrack/");
        url.append(getIDFirebase()).append("/").append(id_track);
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("LIKE TRACK", response);
                try {
                    if ("success".equals(new JSONObject(response).getString("data"))) {
                        updateFavouritesTracks();
                        FunctionsAux.showToast(activity, activity.getString(R.string.track_favourite_success));
                    } else {
                        FunctionsAux.showErrorToast(activity);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    FunctionsAux.showErrorToast(activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LIKE TRACK", "error like track");
                FunctionsAux.showErrorToast(activity);
            }
        });
    }
/**
 * Mirrors likeTrack on the disliketrack endpoint, with the track_disliked_success message.
 */
public void dislikeTrack (int trackID) {
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/disliketrack/");
        url.append(getIDFirebase()).append("/").append(trackID);
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DISLIKE TRACK", response);
                try {
                    if ("success".equals(new JSONObject(response).getString("data"))) {
                        updateFavouritesTracks();
                        FunctionsAux.showToast(activity, activity.getString(R.string.track_disliked_success));
                    } else {
                        FunctionsAux.showErrorToast(activity);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    FunctionsAux.showErrorToast(activity);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DISLIKE TRACK", "error dislike track");
                FunctionsAux.showErrorToast(activity);
            }
        });
    }

    /**
     * Uses the same endpoint as updateFavouritesPlaylists but leaves parsing to the caller.
     */
    public void getFavouritesPlaylists(Response.Listener<String> correct, Response.ErrorListener incorrect) {
        call("https://admin.music-backend.example/bo/api/getlikeresult/" + getIDFirebase(), correct, incorrect);
    }

    /**
     * Reloads the user's liked playlists into DataCollector, then asks MainActivity to redraw.
     */
    public void updateFavouritesPlaylists() {
        call("https://admin.music-backend.example/bo/api/getlikeresult/" + getIDFirebase(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("UPDATEFAVOURITSPLAYLIST", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A size of zero stores null rather than an empty list, so readers of the
                    // favourites must handle null.
                    if (json.getInt("size") > 0) {
                        JSONArray playlists = json.getJSONArray("data");
                        List<PlayList> playlistsList = FunctionsAux.JsonarrayToArrayList(playlists);
                        DataCollector.getInstance().setPlaylistsFavourites(playlistsList);
                    } else {
                        DataCollector.getInstance().setPlaylistsFavourites(null);
                    }

                    // Runs only after a successful parse; a JSON error skips the redraw. It is
                    // also skipped when no MainActivity is registered in Contexts.
                    MainActivity main = Contexts.getInstance().getMainActivity();
                    if (main != null) {
                        main.updateView();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void getFavouritesTracks(Response.Listener<String> correct) {
        call("https://admin.music-backend.example/bo/api/searchliketracks/" + getIDFirebase(), correct);
    }

    /**
     * Reloads liked tracks into DataCollector; unlike the playlist refresh, it triggers no view
     * update.
     */
    public void updateFavouritesTracks() {
        call("https://admin.music-backend.example/bo/api/searchliketracks/" + getIDFirebase(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("UPDATETRACKSFAVOURITES", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("size") > 0) {
                        JSONArray playlists = json.getJSONArray("data");
                        List<PlayList> playlistsList = FunctionsAux.JsonarrayToArrayList(playlists);
                        // The reply is parsed as a list of playlists, and only the first one is
                        // kept as the set of favourite tracks.
                        DataCollector.getInstance().setTracksFavourites(playlistsList.get(0));
                    } else {
                        DataCollector.getInstance().setTracksFavourites(null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a playlist click. The path is playlist id first, then user id, the reverse of the
     * like endpoints. Both reply and error are ignored.
     */
    public void clickPlaylist(int id_playlist) {
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/rsclick/");
        url.append(Integer.toString(id_playlist)).append("/").append(getIDFirebase());
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Returns the signed-in user's uid, or "0" when signed out, so URLs always have a segment in
     * that position.
     */
    private String getIDFirebase() {
        String id_firebase = "0";
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            id_firebase = user.getUid();
        }
        return id_firebase;
    }

    /**
     * Opens a session for this device and user. The server's "data" value is saved as the session
     * id, which closeSession later sends back.
     */
    public void openSession() {
        String udid = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/sessionopen/");
        url.append(udid).append("/").append(getIDFirebase());
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("OPEN SESSION", response);
                try {
                    String id_session = new JSONObject(response).getString("data");
                    SharedPreferences sharedPref = activity.getSharedPreferences(
                            activity.getString(R.string.share_preferences), Context.MODE_PRIVATE);
                    // apply writes asynchronously; the value is visible to later reads of the same
                    // preferences right away.
                    sharedPref.edit().putString(activity.getString(R.string.id_session), id_session).apply();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("OPEN SESSION", "ERROR");
            }
        });
    }

    /**
     * With no stored session id the default "" leaves a trailing slash, e.g.
     * sessionclose/{udid}/{uid}/. The stored id is only read here, never cleared.
     */
    public void closeSession() {
        String udid = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder url = new StringBuilder("https://admin.music-backend.example/bo/api/sessionclose/");
        SharedPreferences sharedPref = activity.getSharedPreferences(
                activity.getString(R.string.share_preferences), Context.MODE_PRIVATE);
        String id_session = sharedPref.getString(activity.getString(R.string.id_session), "");
        url.append(udid).append("/").append(getIDFirebase()).append("/").append(id_session);
        call(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("CLOSESESSION", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CLOSESESSION", "ERROR");
            }
        });
    }
}
