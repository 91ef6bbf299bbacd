/*
 * Holds the keyword-picking screen's shared state and behaviour for a subclass: the bound toolbar
 * and search views, the lists of picked keywords and balls, and the backend calls for playlists
 * and likes. Each text edit goes through searchTextWatcher into filterByColor, which puts every
 * hidden ball back, lets the subclass's searchToRemove hide text mismatches, then hides balls
 * whose type is outside colors_filter. Backend replies are stored in DataCollector and then handed
 * to the subclass's loadPlaylist or profileScreen, while failures go through errorListener.
 * initAuxComponents has to run before the lists, preferences or collector are used; onDestroy
 * writes through editor, so it depends on that call as well.
 */
package misavo.music;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import misavo.music.Tutorial.TutorialActivity;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Views.BorderBall;
import misavo.music.Utils.Views.Loader.Loader;
import misavo.music.Utils.Views.PlayerBall;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Volley.MisaVoVolley;

/**
 * Keyword screen state, search, colour filter and backend calls shared by MainActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * filterByColor starts at index 1, so the first child is never filtered, and it casts every
     * other child to BorderBall.
     */
    @BindView(R.id.physic_layout)
    CustomPhysicsFrameLayout physic_layout;

    @BindView(R.id.main_toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_search_container)
    RelativeLayout toolbar_search_container;

    @BindView(R.id.toolbar_submenu)
    LinearLayout toolbar_submenu;

    @BindView(R.id.toolbar_titles)
    LinearLayout toolbar_titles;

    @BindView(R.id.toolbar_title)
    BoldTextView toolbar_title;

    @BindView(R.id.search_text)
    EditText search_text;

    @BindView(R.id.search_by_pink)
    View search_by_pink;

    @BindView(R.id.search_by_yellow)
    View search_by_yellow;

    @BindView(R.id.search_by_blue)
    View search_by_blue;

    @BindView(R.id.search_clear)
    ImageView search_clear;

    @BindView(R.id.label_1)
    TextView label1;

    @BindView(R.id.label_2)
    TextView label2;

    @BindView(R.id.label_3)
    TextView label3;

    @BindView(R.id.label_4)
    TextView label4;

    @BindView(R.id.go_btn)
    FloatingActionButton floating_button;

    /**
     * updateTitle pairs entry i with keys_selected entry i, so keywords beyond this list's size
     * get no label.
     */
    List<TextView> labels;
    /**
     * Sent as-is to the playlist request and joined by getFeelings; three or more entries make
     * updateTitle call disableBalls.
     */
    List<Keyword> keys_selected;
    /**
     * The colour filter never hides these balls.
     */
    List<BorderBall> balls_selected;
    /**
     * updateTitle re-enables each of these when the pick count drops below three after balls were
     * disabled.
     */
    List<BorderBall> balls_included;
    /** Balls taken out of physic_layout by the text search and the colour filter */
    List<BorderBall> removedBySearch;
    /**
     * Keyword type ids (1 pink, 2 blue, 3 yellow, as colorOf maps them); empty means every colour
     * is shown.
     */
    List<Integer> colors_filter;
    List<PlayerBall> players;
    PlayerBall playing;

    DataCollector collector;
    Random rand;
    boolean left;
    /**
     * updateTitle clears this after enabling balls_included again.
     */
    boolean disabled;
    boolean from_notification;
    boolean profile_from_players;

    /**
     * onDestroy writes the activity_destroyed flag through this editor.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    /**
     * Cancelled on both pause and destroy.
     */
    Timer checkOutside;
    Timer timer;
    boolean timerrunning;

    MenuItem toolbar_menu_item;

    static MainActivity.ReloadService reloadService;

    /**
     * At most one loader is shown, because showLoader dismisses the earlier one before it makes a
     * new one.
     */
    private Loader loader;

    abstract void loadViewFromNotification();

    abstract void disableBalls();

    /**
     * filterByColor calls this after restartSearch, with the search text lowercased in the default
     * locale.
     */
    public abstract void searchToRemove(CharSequence s);

    abstract void profileScreen(boolean has_favourites);

    /**
     * Runs after a successful playlist reply has been stored, with the loader still showing.
     */
    abstract void loadPlaylist();

    public abstract void loadPlayer();

    public abstract void sync();

    public abstract void updateView();

    /**
     * Initialize auxiliar components
     */
    void initAuxComponents(){
        // Preferences come from the app's private store named by R.string.share_preferences.
        sharedPref = getSharedPreferences(getString(R.string.share_preferences), MODE_PRIVATE);
        editor = sharedPref.edit();
        collector = DataCollector.getInstance();
        rand = new Random();
        left = true;
        disabled = false;
        labels = new ArrayList<>();
        keys_selected = new ArrayList<>();
        balls_selected = new ArrayList<>();
        balls_included = new ArrayList<>();
        removedBySearch = new ArrayList<>();
        colors_filter = new ArrayList<>();
        players = new ArrayList<>();
    }

    /**
     * Read the launching intent: was it the player notification?
     */
    void manageIntent(Intent intent){
        // An intent without the extra counts as not coming from the notification.
        from_notification = intent.getBooleanExtra(getString(R.string.from_notifications), false);
    }

    /**
     * Open the tutorial
     */
    void startTutorial(MainActivity activity){
        // Starts the tutorial from the given activity rather than from this one.
        activity.startActivity(new Intent(activity, TutorialActivity.class));
    }

    /**
     * Watcher that applies the search text and the colour filter on each change
     */
    TextWatcher searchTextWatcher(){
        // Only onTextChanged reacts, so each keystroke reruns the whole filter on the full text.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filterByColor reads search_text itself, so s is not passed on.
                filterByColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    void setSearchContainerVisible(){
        toolbar_search_container.setVisibility(View.VISIBLE);
        toolbar_submenu.setVisibility(View.VISIBLE);
        toolbar_titles.setVisibility(View.GONE);
    }

    void setSearchContainerGone(){
        // Clearing the text fires an attached searchTextWatcher, which reruns filterByColor with
        // empty text; colors_filter still applies afterwards.
        search_text.setText("");
        toolbar_search_container.setVisibility(View.GONE);
        toolbar_submenu.setVisibility(View.GONE);
        toolbar_titles.setVisibility(View.VISIBLE);
    }

    /**
     * Put back every ball removed by the search or the colour filter
     */
    void restartSearch(){
        for(BorderBall ball : removedBySearch){
            physic_layout.addView(ball);
        }
        // Cleared so the next filter pass starts from the full set of balls.
        removedBySearch.clear();
    }

    /**
     * Apply the search text again, then keep only the balls whose type is in colors_filter
     */
    void filterByColor(){
        // Starting from the full set means balls hidden by an earlier, narrower query come back
        // when the text widens.
        restartSearch();
        searchToRemove(search_text.getText().toString().toLowerCase(Locale.getDefault()));

        // An empty filter skips the colour pass entirely.
        if(!colors_filter.isEmpty()){
            // Entries before this index came from the text search and are already out of the
            // layout; with two text-hidden balls this is 2, and only entries from index 2 on are
            // removed below.
            int sizeinitial = removedBySearch.size();
            BorderBall ball;

            for(int i=1; i< physic_layout.getChildCount(); i++){
                ball = (BorderBall) physic_layout.getChildAt(i);

                // Selected balls stay visible whatever their colour.
                if(!balls_selected.contains(ball) && !colors_filter.contains(ball.getKeyword().getTypeId())){
                    removedBySearch.add(ball);
                }
            }

            // Removal happens after the child loop, because removing inside it would shift the
            // later children down and skip the next one.
            for(int i=sizeinitial; i<removedBySearch.size(); i++){
                physic_layout.removeView(removedBySearch.get(i));
            }
        }
    }

    /**
     * Filled oval of the colour button
     */
    Drawable getBackgroundSelected(int color){
        // Reuses the outlined oval and adds a fill, so the 2 dp stroke stays.
        GradientDrawable drawable = getBackgroundUnselected(color);
        drawable.setColor(colorOf(color));
        return drawable;
    }

    /**
     * Outlined oval of the colour button
     */
    GradientDrawable getBackgroundUnselected(int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(FunctionsAux.DpToPx(this, 2), colorOf(color));
        return drawable;
    }

    /**
     * Colour of a keyword type: 1 pink, 2 blue, 3 yellow
     */
    private int colorOf(int type){
        // Any type other than 1 or 2 falls through to yellow, including 3 and unknown ids.
        if(type == 1) return Color.parseColor("#E91E63");
        if(type == 2) return Color.parseColor("#2196F3");
        return Color.parseColor("#FFC107");
    }

    /**
     * Names of the selected keywords
     */
    String getFeelings(){
        // Keywords Happy and Calm give "Happy, Calm"; no keywords give an empty string.
        StringBuilder stringBuilder = new StringBuilder("");
        for(Keyword key : keys_selected){
            if(stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(key.getName());
        }
        return stringBuilder.toString();
    }

    /**
     * Show the selected keywords in the toolbar and the GO button, disable the balls at three
     */
    void updateTitle(){
        // With four labels and two keywords, labels 0 and 1 show the names and labels 2 and 3 are
        // hidden.
        for(int i=0; i<labels.size(); i++){
            TextView label = labels.get(i);
            if(i < keys_selected.size()){
                label.setText(keys_selected.get(i).getName());
                label.setVisibility(View.VISIBLE);
            }else{
                label.setVisibility(View.GONE);
            }
        }

        // The title shows only while nothing is picked, and the GO button only once something is.
        toolbar_title.setVisibility(keys_selected.isEmpty() ? View.VISIBLE : View.GONE);
        floating_button.setVisibility(keys_selected.isEmpty() ? View.GONE : View.VISIBLE);

        // Three or more picks disable the balls; below three, they are re-enabled only if they had
        // been disabled.
        if(keys_selected.size() >= 3){
            disableBalls();
        }else if(disabled){
            for(BorderBall ball : balls_included){
                ball.enable();
            }
            disabled = false;
        }
    }

    /**
     * Ask the playlists of the selected keywords and show them as player balls
     */
    public void callForPlaylists(){
        // This does not dismiss the loader after a successful reply; only the JSON and error paths
        // do.
        showLoader();
        MisaVoVolley.getInstance(this).getPlaylistsForResults(keys_selected, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    List<PlayList> list = new ArrayList<>();
                    // A size of 0 stores an empty list, not null.
                    if(json.getInt("size") > 0){
                        list = FunctionsAux.JsonarrayToArrayList(json.getJSONArray("data"));
                    }
                    collector.setPlaylists(list);
                    loadPlaylist();
                } catch (JSONException e) {
                    // On malformed JSON the loader goes away and a toast shows; the stored
                    // playlists change only if the failure came after setPlaylists.
                    dismissLoader();
                    FunctionsAux.showErrorToast(BaseActivity.this);
                }
            }
        }, errorListener(false));
    }

    /**
     * Ask the favourite playlists and open the profile
     */
    public void callForFavouritesPlaylists(){
        showLoader();
        MisaVoVolley.getInstance(this).getFavouritesPlaylists(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean has_favourites = json.getInt("size") > 0;
                    if(has_favourites){
                        collector.setPlaylistsFavourites(FunctionsAux.JsonarrayToArrayList(json.getJSONArray("data")));
                    }else{
                        // With no favourites, null is stored rather than an empty list, unlike the
                        // playlist reply.
                        collector.setPlaylistsFavourites(null);
                    }
                    profileScreen(has_favourites);
                } catch (JSONException e) {
                    dismissLoader();
                    FunctionsAux.showErrorToast(BaseActivity.this);
                }
            }
        }, errorListener(true));
    }

    /**
     * No connection: the error screen over the whole content, whose refresh retries the profile or
     * the playlists. Any other error: MisaVoVolley's dialog.
     */
    private Response.ErrorListener errorListener(final boolean toProfile){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is dismissed on every error before the error is handled.
                dismissLoader();
                if(error instanceof NoConnectionError){
                    misavo.music.Error.Error fragment = misavo.music.Error.Error.getInstance(BaseActivity.this);
                    if(toProfile){
                        // toProfile picks which request the error screen's refresh repeats.
                        fragment.setToProfileTrue();
                    }else{
                        fragment.setToResultScreenTrue();
                    }
                    // commit throws IllegalStateException once the activity's state is saved; the
                    // exception is swallowed, and the error screen is not shown in that case.
                    try{
                        getFragmentManager().beginTransaction()
                                .replace(android.R.id.content, fragment)
                                .addToBackStack(null)
                                .commit();
                    }catch (IllegalStateException ex){

                    }
                }else{
                    MisaVoVolley.getInstance(BaseActivity.this).errorResponse(error);
                }
            }
        };
    }

    /**
     * Play the playlist with this id and tell the backend
     */
    void clickPlaylist(int id){
        PlayList current = collector.getCurrentPlaylist();
        // The current playlist is kept when its id matches; otherwise the first stored playlist
        // with the id replaces it. With no match, the current one stays as it was, possibly null.
        if(current == null || current.getId() != id){
            for(PlayList playlist : collector.getPlaylists()){
                if(playlist.getId() == id){
                    collector.setCurrentPlaylist(playlist);
                    break;
                }
            }
        }

        // The player, sync and view are updated before the backend request is sent, and they do
        // not wait for its reply.
        loadPlayer();
        sync();
        updateView();

        MisaVoVolley.getInstance(this).clickPlaylist(id);
    }

    private void showLoader(){
        // Dismissing first keeps a single loader on screen across overlapping requests.
        dismissLoader();
        loader = new Loader(this);
        loader.show();
    }

    public void dismissLoader(){
        if(loader != null){
            loader.dismiss();
            // Nulled so that repeated dismiss calls do nothing.
            loader = null;
        }
    }

    /**
     * Like the current playlist, or dislike it when it is a favourite
     */
    public void likeDislikePlaylist(){
        PlayList playlist = collector.getCurrentPlaylist();
        // A current playlist is required: with none, getId throws.
        if(collector.isFavourite(playlist)){
            MisaVoVolley.getInstance(this).dislikePlaylist(playlist.getId());
        }else{
            MisaVoVolley.getInstance(this).likePlaylist(playlist.getId());
        }
    }

    /**
     * Like the track, or dislike it when it is a favourite
     */
    public void likeDislikeTrack(int track_id){
        if(collector.isFavourite(track_id)){
            MisaVoVolley.getInstance(this).dislikeTrack(track_id);
        }else{
            MisaVoVolley.getInstance(this).likeTrack(track_id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until a timer has been assigned.
        if(checkOutside != null){
            checkOutside.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // apply writes the flag to disk asynchronously; it is set before the timers are cancelled.
        editor.putBoolean(getString(R.string.activity_destroyed), true).apply();
        if(timer != null){
            timer.cancel();
        }
        if(checkOutside != null){
            checkOutside.cancel();
        }
    }
}
