/*
 * Drives the app's main screen, where keyword balls float in one physics layout and, after a
 * search, playlist balls float in a second physics layout inside a right-hand drawer, with a
 * floating player and an up-sliding panel for the current playlist. onCreate binds views,
 * registers with Contexts, handles the launch intent, and wires listeners. It then starts a 100 ms
 * timer that adds one keyword ball per tick. Picking up to three keywords and pressing the go
 * button asks for playlists, and loadPlaylist fills the drawer one ball per tick in the same way.
 * Player state changes flow back through updateView. A timer started in onResume keeps pulling
 * every physics body toward a center body.
 */
package misavo.music;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

import misavo.music.Player.Player;
import misavo.music.Profile.Profile;
import misavo.music.Services.PlayerService;
import misavo.music.Utils.Box2d.CustomPhysics;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout2;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Views.BorderBall;
import misavo.music.Utils.Views.FloatingPlayer;
import misavo.music.Utils.Views.PlayerBall;
import misavo.music.Utils.Views.ShareDialogs.SharePlaylistDialog;
import misavo.music.Utils.Views.SliderLayout;
import misavo.music.Utils.Views.TextViews.BoldTextView;

/**
 * Main screen: keyword balls, playlist slider and floating player.
 */
public class MainActivity extends BaseActivity{

    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;

    @BindView(R.id.slider_profile_container)
    FrameLayout slider_profile_container;

    @BindView(R.id.slider_physic_layout)
    CustomPhysicsFrameLayout2 slider_physic_layout;

    @BindView(R.id.dragView)
    SliderLayout slider_layout;

    @BindView(R.id.cover_profile)
    FrameLayout cover_profile;

    @BindView(R.id.floating_player)
    FloatingPlayer floating_player;

    @BindView(R.id.back_button)
    ImageView slider_back_button;

    @BindView(R.id.slider_profile_image)
    CircleImageView slider_profile;

    @BindView(R.id.slider_main_content)
    RelativeLayout slider_container;

    @BindView(R.id.profile_container)
    FrameLayout main_profile_container;

    @BindView(R.id.profile_image)
    CircleImageView image_profile;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;

    @BindView(R.id.right_drawer)
    FrameLayout right_slider;

    @BindView(R.id.label1)
    BoldTextView slider_feel_label;

    /**
     * Static handle on the main profile container. onResume reads the physics Body tagged on it as
     * the point the keyword balls are pulled toward.
     */
    public static FrameLayout center;

    /**
     * Physics body of the slider's profile container. It is read from the view tag only after
     * layout, in the runnable posted in onCreate.
     */
    private Body body_slider_profile;

    /**
     * World center of the slider profile body. It stays null until the posted runnable finds a
     * body, and while it is null onResume skips pulling the slider balls.
     */
    public static Vec2 slider_center_gravity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("MainActivity", "OnCreate");
        // The layout must be set before ButterKnife.bind, otherwise none of the @BindView fields
        // can be resolved.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        initAuxComponents();//Initialize auxiliar components

        // The activity is registered in Contexts before the intent is handled, so code reached
        // from manageIntent can already find it.
        Contexts.getInstance().setMainActivity(this);

        //Manage the launching intent.
        Intent intent = getIntent();
        if(intent!=null){
            manageIntent(intent);
        }

        //Start tutorial
        SharedPreferences sharedPref = getSharedPreferences( getString(R.string.share_preferences), Context.MODE_PRIVATE);
        // The tutorial flag defaults to false, so the tutorial runs on the first launch only; the
        // flag is written right after it starts.
        if(!sharedPref.getBoolean(getString(R.string.tutorial_showed), false)){
            startTutorial(this);
            sharedPref.edit().putBoolean(getString(R.string.tutorial_showed), true).apply();
        }

        center = main_profile_container;
        // The physics body is attached to the view as a tag, so it is read in a posted runnable,
        // after the view has been laid out. If no body is found, slider_center_gravity stays
        // unset.
        slider_profile_container.post(new Runnable() {
            @Override
            public void run() {
                body_slider_profile = (Body) slider_profile_container.getTag(R.id.physics_layout_body_tag);
                if(body_slider_profile!=null){
                    slider_center_gravity = body_slider_profile.getWorldCenter();
                }
            }
        });

        setSupportActionBar(toolbar);
        initViewComponents();
        initSliderViewComponents();
        loadImageProfile();
        initBalls();

        //Let the window extend outside the screen (behind the system bars)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        }else{
            toolbar.setPadding(0,0,0,0);
        }
    }

    /**
     * Initialize main views
     */
    private void initViewComponents(){
        // The four labels start hidden and are collected into labels so that other code can handle
        // them as a group.
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label3.setVisibility(View.GONE);
        label4.setVisibility(View.GONE);

        labels.add(label1);
        labels.add(label2);
        labels.add(label3);
        labels.add(label4);

        floating_button.setOnClickListener(goButtonClickListener());
        floating_button.setVisibility(View.GONE);

        image_profile.setOnClickListener(imageProfileClickListener());
        cover_profile.setOnClickListener(imageProfileClickListener());

        toolbar_search_container.setVisibility(View.GONE);
        toolbar_submenu.setVisibility(View.GONE);

        search_clear.setOnClickListener(searchClearListener());

        // Each color button passes a fixed code to the filter: pink is 1, blue is 2 and yellow is
        // 3. The codes are declared out of order here.
        search_by_pink.setOnClickListener(searchByColorListener(1));
        search_by_yellow.setOnClickListener(searchByColorListener(3));
        search_by_blue.setOnClickListener(searchByColorListener(2));

        search_text.addTextChangedListener(searchTextWatcher());

        floating_player.setOnClickListener(expandSlidingPanel());
        floating_player.setVisibility(View.GONE);

        slider_layout.setCloseListener(closeSlidingPanel());
        slider_layout.setShareListener(sharePlaylistListener());

        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The panel is only ever meant to be fully expanded or hidden, so any move into
                // ANCHORED is turned straight into HIDDEN.
                if(SlidingUpPanelLayout.PanelState.ANCHORED.equals(newState)){
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });

        // When the device has an on-screen navigation bar, the slider and the floating player are
        // lifted by its height so it does not cover them.
        if (FunctionsAux.hasNavigationBar(this)) {
            int height = FunctionsAux.navigationBarHeight(this);
            slider_layout.setMarginNavigationBar(height);
            floating_player.setMarginNavigationBar(height);
        }

        FunctionsAux.setPhysicProfile(this, slider_profile_container);

        // When launched from the notification, the UI is rebuilt only after all listeners above
        // are in place.
        if(from_notification){
            loadViewFromNotification();
        }
    }

    /**
     * Method that create the UI when the user clicked by the notification
     */
    @Override
    void loadViewFromNotification() {

        // The activity_destroyed flag defaults to true and onResume writes false. So the player
        // and playlist balls are rebuilt only when the flag is missing or still true, not when a
        // live activity is reopened.
        if(sharedPref.getBoolean(getString(R.string.activity_destroyed), true)){
            loadPlayer();
            loadPlaylist();
        }
        openRightSlider();

        if(sliding_layout!=null){
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * Load the profile image and hide the cover
     */
    public void loadImageProfile(){
        // Both images first get the default picture, so a user without a Facebook token keeps it
        // and the cover stays visible.
        image_profile.setImageResource(R.drawable.default_profile);
        slider_profile.setImageResource(R.drawable.default_profile);

        if(AccessToken.getCurrentAccessToken()!=null){
            FunctionsAux.loadImageProfile(this, image_profile);
            FunctionsAux.loadImageProfile(this, slider_profile);
            cover_profile.setVisibility(View.GONE);
        }

        Profile profile = Contexts.getInstance().getProfile();
        if(profile!=null){
            profile.loadImageProfile();
        }
    }

    private void initBalls(){
        //Create balls
        Timer t = new Timer();
        // The timer fires every 100 ms, and each tick adds at most one ball on the UI thread. With
        // five keywords, ticks one to five each add a ball and the sixth tick returns true. The
        // cancel() call inside the Runnable resolves to the enclosing TimerTask, which stops
        // further ticks.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {

                                if(createBalls()){
                                    cancel();//To finish timer
                                }
                            }
                        });
            }
        }, 0, 100L);
    }

    /**
     * Create and locates the Keyword balls randomly in the physic_layout view.
     * @return true if all balls has been created. False in other case.
     */
    private boolean createBalls(){
        // Adds a single keyword ball per call. The next keyword is picked by index
        // balls_included.size(), so the count of balls already placed works as the cursor into
        // collector's keyword list.
        boolean finished = false;

        // Child 0 of physic_layout is treated as the center, and every placement is measured from
        // its position.
        Vec2 pos_center = new Vec2(physic_layout.getChildAt(0).getX(), physic_layout.getChildAt(0).getY());

        if(balls_included.size() < collector.getKeywords().size()){
            BorderBall ball = new BorderBall(getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ball.setElevation(4.0f);
            }

            Keyword key = collector.getKeywords().get(balls_included.size());

            // Each ball is a 100 dp square. The value is converted to pixels so the ball is the
            // same physical size on every screen density.
            int dppixel = FunctionsAux.DpToPx(this, 100);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dppixel,dppixel);

            ball.setLayoutParams(params);
            ball.setKeyword(key);
            ball.setOnClickListener(ballListener());

            dppixel = FunctionsAux.DpToPx(this, 300);

            // Sides alternate between calls through the shared left flag. A left ball sits 300 dp
            // to the left of the center; a right ball starts at the layout's minimum width. The
            // vertical offset is random within ±150 dp of the center. For example, at 2 px per dp,
            // dppixel is 600, so Y is center.y plus a value in [-300, 300).
            if(left){
                ball.setX(pos_center.x - FunctionsAux.DpToPx(this, 300));
                ball.setY(pos_center.y + ( (rand.nextFloat() * dppixel) - dppixel/2));
                left = false;
            }else{
                ball.setX(physic_layout.getMinimumWidth());
                ball.setY(pos_center.y + ( (rand.nextFloat() * dppixel) - dppixel/2));
                left = true;
            }

            physic_layout.addView(ball);
            balls_included.add(ball);
        }else{
            finished = true;
        }
        return finished;
    }

    /**
     * Disable balls that has not been selected yet.
     */
    @Override
    void disableBalls(){
        // Only balls the user has not picked are disabled, so the up to three selected balls stay
        // usable.
        disabled = true;

        for(BorderBall ball : balls_included){
            if(!balls_selected.contains(ball)){
                ball.disable();
            }
        }
    }

    /**
     * Removes from the layout every unselected keyword ball whose lower-cased text does not
     * contain s. Index 0 is skipped because it is the center view, and every other child is cast
     * to BorderBall. The query s is not lower-cased here. The earlier size of removedBySearch is
     * recorded so that only views added by this call are removed. Views removed earlier are no
     * longer children, so they are not collected twice.
     */
    @Override
    public void searchToRemove(CharSequence s){

        int sizeinitial = removedBySearch.size();
        BorderBall ball;

        for(int i=1; i< physic_layout.getChildCount(); i++){
            ball = (BorderBall) physic_layout.getChildAt(i);

            if(!balls_selected.contains(ball))
                if(!ball.getText().toString().toLowerCase(Locale.getDefault()).contains(s)) {
                    removedBySearch.add(ball);
                }
        }

        for(int i=sizeinitial; i<removedBySearch.size(); i++){
            physic_layout.removeView(removedBySearch.get(i));
        }
    }

    /**
     * Load profile fragment.
     * @param has_favourites passed on to the profile fragment
     */
    @Override
    void profileScreen(final boolean has_favourites){

        // The profile is registered in Contexts before the transaction runs. onBackPressed and the
        // slider profile listener use that registration to tell whether a profile screen is
        // showing.
        final Profile profile = Profile.getInstance(has_favourites);
        Contexts.getInstance().setProfile(profile);

        Handler handler = new Handler();
        // The transaction is posted to the main looper, so it runs after the current call has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // commit throws IllegalStateException once the instance state has been saved. That
                // case is dropped without showing the fragment, which is then no current profile.
                try{
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.fragments_container, profile)
                        .addToBackStack(getString(R.string.profile_fragment))
                        .commit();
                }catch (IllegalStateException ex){
                    Contexts.getInstance().setProfile(null);
                }
            }
        });
    }

    /**
     * Send foreground service INTENT
     */
    private void startService(){
        // The action string is what tells PlayerService to run in the foreground. This private
        // overload takes no argument, so the call below goes to Context.startService(Intent).
        Intent serviceIntent = new Intent(this, PlayerService.class);
        serviceIntent.setAction("action.startforeground");
        startService(serviceIntent);
    }

    /**
     * Mount Fragment to show the error screen
     */
    public void showErrorScreen(){

        try{
            // The error fragment replaces the whole content view and is put on the back stack, so
            // Back returns to the main screen. If the state has already been saved, the commit
            // throws and the screen is not shown.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, misavo.music.Error.Error.getInstance(this))
                    .addToBackStack(null)
                    .commit();
        }catch (IllegalStateException ex){

        }
    }

    /**
     * Sync the view with the current player state
     */
    public void updateView(){
        if(floating_player.getVisibility() == View.VISIBLE){
            floating_player.updateView();
        }

        // The slider is updated on every call, while the floating player is updated only when it
        // is visible.
        slider_layout.updateView(this);

        if(reloadService!=null){
            reloadService.reload();
        }

        // The player ball whose playlist is the same object as the current playlist becomes
        // playing and is enlarged unless it is already selected. Every other ball is shrunk. If
        // several balls share that playlist, the last one wins.
        PlayList playlist = collector.getCurrentPlaylist();
        for(PlayerBall player : players){

            if(player.getPlayList() == playlist){
                playing = player;
                if(!player.isSelected()){
                    playing.bigBall();
                }
            }else{
                player.smallBall();
            }
        }

        // The playing ball is not refreshed while the favourites playlist is the current one.
        if(playing!=null && !collector.getCurrentPlaylist().equals(collector.getTracksFavourites())){
            playing.updateView();
        }

        Profile profile = Contexts.getInstance().getProfile();
        if(profile!=null){
            profile.updateView();
        }
    }

    public void loadPlayer(){
        // The GONE check makes this run once. Later calls while the player is visible neither
        // refresh the view again nor send a second start intent to the service.
        if(floating_player!=null && floating_player.getVisibility() == View.GONE) {
            floating_player.setVisibility(View.VISIBLE);
            updateView();

            startService();
        }
    }

    /**
     * Method that use a timer to sync the data between the view and the music player
     */
    public void sync(){
        // Only the first call creates the timer; later calls do nothing. Once a second, the
        // progress bar is refreshed, but only while timerrunning is set and the Player reports
        // that it is playing.
        if(timer==null){
            timer = new Timer();
            timerrunning = true;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if(timerrunning && Player.getInstance().isPlaying()){
                                        floating_player.setProgress(Player.getInstance().getProgress());
                                    }
                                }
                            });
                }
            }, 0, 1000L);
        }
    }

    private void initPlaying(PlayerBall select){
        // Choosing another ball enlarges it and shrinks any other ball that is still selected.
        // clickPlaylist is called even when the same ball is tapped again.
        if(select!=playing){
            playing = select;
            playing.bigBall();

            if(players!=null){
                for(PlayerBall ball : players){
                    if(ball.isSelected() && ball!=playing) {
                        ball.smallBall();
                    }
                }
            }
        }

        clickPlaylist(select.getPlayList().getId());
    }

    private View.OnClickListener ballListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard first, so a tap on a ball also ends any typing in the search
                // field.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                BorderBall ball = (BorderBall) v;
                Keyword key = ball.getKeyword();
                // A ball that is already selected is deselected. A new one is added only while
                // fewer than three keywords are picked, so a fourth tap does nothing. select() is
                // called on both paths.
                if (keys_selected.contains(key)) {
                    ball.select();

                    keys_selected.remove(key);
                    balls_selected.remove(ball);

                    updateTitle();

                } else if (keys_selected.size() < 3) {
                    ball.select();

                    keys_selected.add(key);
                    balls_selected.add(ball);

                    updateTitle();
                }
            }
        };
    }

    private View.OnClickListener goButtonClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable while the label is set and playlists are
                // requested, then clickable again in the same call.
                floating_button.setClickable(false);

                slider_feel_label.setText(getFeelings());

                callForPlaylists();

                floating_button.setClickable(true);
            }
        };
    }

    private View.OnClickListener imageProfileClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callForFavouritesPlaylists();
                floating_button.setVisibility(View.GONE);
            }
        };
    }

    private View.OnClickListener searchClearListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                setSearchContainerGone();
                toolbar_menu_item.setVisible(true);

                restartSearch();
            }
        };
    }

    private View.OnClickListener searchByColorListener(final int color){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a color toggles it in colors_filter. The position is searched for
                // because remove(int) on the list removes by position: passing the color code
                // itself would remove the wrong entry or throw. If the code were present twice,
                // the last position found would be removed.
                if(colors_filter.contains(color)){
                    int index = 0;
                    for(int i=0; i< colors_filter.size(); i++){
                        if(colors_filter.get(i) == color) index = i;
                    }

                    colors_filter.remove(index);
                    v.setBackground(getBackgroundUnselected(color));
                }else{
                    colors_filter.add(color);
                    v.setBackground(getBackgroundSelected(color));
                }

                filterByColor();
            }
        };
    }

    private View.OnClickListener expandSlidingPanel(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        };
    }

    private View.OnClickListener closeSlidingPanel(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        };
    }

    private View.OnClickListener sharePlaylistListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new SharePlaylistDialog(MainActivity.this);
                dialog.show();
            }
        };
    }

    /**
     * Generate text with tags to share
     * @return String with tags to share
     */
    public String createTagsToShare(){
        // Builds a hash tag from each selected keyword, each followed by a space. For example, the
        // keywords rock and calm give "#rock #calm " with a trailing space; with no keywords the
        // result is empty.
        StringBuilder stringBuilder = new StringBuilder("");

        for(Keyword key : keys_selected){
            stringBuilder.append("#")
                    .append(key.getName())
                    .append(" ");
        }

        return stringBuilder.toString();
    }

    /**
     * Stores the callback in a static field that updateView calls on each refresh when it is set.
     * A later call replaces the earlier callback.
     */
    public static void setServiceInterface(ReloadService callbacks) {
        reloadService = callbacks;
    }

    private void initSliderViewComponents(){
        slider_back_button.setOnClickListener(backButtonListener());
        // Touches on the slider content and the drawer are passed on to the slider physics layout,
        // so the playlist balls can be dragged from anywhere in it.
        slider_container.setOnTouchListener(viewTouchListener());
        slider_profile.setOnClickListener(sliderProfileClickListener());

        drawer_layout.setFocusableInTouchMode(false);

        right_slider.setOnTouchListener(viewTouchListener());
        drawer_layout.addDrawerListener(drawerListener());

        // The drawer stays locked closed until playlists are loaded. From a notification it is
        // left unlocked, because loadViewFromNotification opens it at once.
        if(!from_notification){
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Create player balls and locates then in slider_physic_layout
     */
    @Override
    void loadPlaylist(){
        // The slider layout is emptied and then gets back only the profile container. This keeps
        // the profile body at the center while old playlist balls are dropped.
        players.clear();

        if(slider_physic_layout!=null){
            slider_physic_layout.removeAllViewsInLayout();
            slider_physic_layout.addView(slider_profile_container);
        }

        // As with the keyword balls, one playlist ball is added per 100 ms tick. When all are
        // placed, the loader is dismissed and the drawer opened. After 1.5 s the physics are
        // allowed to run, and 7 s after that they are stopped again. Each nested task cancels
        // itself after its first run, so its 10 ms period never repeats.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {

                                boolean finish = createPlaylistBall();
                                if(finish) {
                                    dismissLoader();
                                    openRightSlider();

                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            DataCollector.getInstance().setStopPhysics(false);

                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    DataCollector.getInstance().setStopPhysics(true);
                                                    cancel();//For the timer
                                                }
                                            }, 7000, 10L);

                                            cancel();//For the timer
                                        }
                                    }, 1500L, 10L);

                                    cancel();//For this timer
                                }
                            }
                        });
            }
        }, 0, 100L);
    }

    /**
     * The drawer is locked open once shown, so it cannot be swiped shut. It can still be closed
     * from code, and drawerListener unlocks it after it closes.
     */
    private void openRightSlider(){
        if(drawer_layout!=null && !drawer_layout.isDrawerOpen(right_slider)) {
            drawer_layout.openDrawer(right_slider);
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
    }

    /**
     * Returns false after adding a ball and true once there is nothing left to add. The loop in
     * loadPlaylist relies on this to stop its timer.
     */
    private boolean createPlaylistBall(){
        boolean result = true;

        if(players!=null && collector.getPlaylists() !=null && players.size() < collector.getPlaylists().size() ) {

            // The spawn point is child 0 of the main physic_layout, not of the slider layout. The
            // left flag alternates, just as for keyword balls.
            Vec2 center = new Vec2(physic_layout.getChildAt(0).getX(), physic_layout.getChildAt(0).getY());

            PlayList playlist = collector.getPlaylists().get(players.size());
            PlayerBall ball = FunctionsAux.createPlayerBall(this, physic_layout,
                    center, left);
            if(left){
                left = false;
            }else{
                left = true;
            }

            ball.setOnClickListener(playerBallSelected());
            ball.setPlaylist(this, playlist);

            // The first ball created while nothing is playing becomes the playing ball through
            // initPlaying, which also calls clickPlaylist for it.
            if(playing == null){
                initPlaying(ball);
            }

            // If the player is already showing and this ball holds the current playlist, the ball
            // starts out enlarged.
            if(floating_player.getVisibility() == View.VISIBLE
                    && ball.getPlayList() == DataCollector.getInstance().getCurrentPlaylist()){
                ball.bigBall();
            }

            slider_physic_layout.addView(ball);
            players.add(ball);

            result = false;
        }
        return result;
    }

    private View.OnClickListener backButtonListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
    }

    private View.OnClickListener playerBallSelected(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPlaying((PlayerBall)v);
            }
        };
    }

    private View.OnTouchListener viewTouchListener(){
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touched view's own handling running after the event
                // has been passed to the slider physics layout.
                slider_physic_layout.onTouchEvent(motionEvent);
                return false;
            }
        };
    }

    private View.OnClickListener sliderProfileClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Favourites are requested only when no profile is registered yet.
                // profile_from_players makes Back reopen the drawer when leaving the profile.
                if(Contexts.getInstance().getProfile() == null){
                    callForFavouritesPlaylists();
                }
                drawer_layout.closeDrawer(right_slider);
                profile_from_players = true;
            }
        };
    }

    private DrawerLayout.SimpleDrawerListener drawerListener(){
        return new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back undoes one layer at a time. An expanded panel is hidden first, then an open drawer
        // is closed. Next, a profile fragment that is the only back-stack entry is popped.
        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else if(drawer_layout.isDrawerOpen(right_slider)){
            drawer_layout.closeDrawer(right_slider);
        } else{
            FragmentManager fm = getFragmentManager();
            // When the profile is popped, it is cleared from Contexts and the favourite tracks are
            // removed from the playlist. The drawer is reopened if the profile was entered from
            // it, and the go button is shown again if keywords are still picked.
            if (fm.getBackStackEntryCount() == 1 && Contexts.getInstance().getProfile() != null) {

                fm.popBackStack();
                Contexts.getInstance().setProfile(null);

                collector.removeFavouritesTracksToPlaylist();

                if(profile_from_players){
                    openRightSlider();
                    profile_from_players = false;
                }

                if(!keys_selected.isEmpty()){
                    floating_button.setVisibility(View.VISIBLE);
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("OnTouchEventActivity", event.toString());
        // Touches that reach the activity are passed to the keyword physics layout, so the balls
        // react to touches no child view handled.
        physic_layout.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.search){
            setSearchContainerVisible();
            // The search item is stored so that the clear listener can make it visible again after
            // hiding the search bar.
            toolbar_menu_item = item;
            item.setVisible(false);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback run by updateView on each refresh, after it is set through setServiceInterface.
     */
    public static interface ReloadService{
        void reload();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("MainActivity", "onResume");

        //Periodically pull the physics bodies back towards their center
        checkOutside = new Timer();
        checkOutside.schedule(new TimerTask() {
            @Override
            public void run() {
                if( physic_layout!=null && center!=null ) {
                    CustomPhysics physics = physic_layout.getPhysics();

                    if (physics != null) {
                        World world = physics.getWorld();

                        if (world != null) {
                            // Each body in the keyword world except the center body gets a
                            // velocity of length 1 toward the center once it is more than 10 units
                            // away. For example, a body 13 units to the right and 4 up has a
                            // distance of about 13.6, so it gets a velocity of about (-0.96,
                            // -0.29) toward the center. A body at (6, 8) from the center is
                            // exactly 10 away and is left alone.
                            for (Body body = world.getBodyList(); body != null; body = body.getNext()) {

                                Body bodyCenter = (Body) center.getTag(R.id.physics_layout_body_tag);
                                if (bodyCenter != null && body != bodyCenter) {

                                    Vec2 gravityForce = bodyCenter.getWorldCenter().sub(body.getWorldCenter());
                                    float distance = gravityForce.length();

                                    if (distance > 10) {

                                        gravityForce.normalize();
                                        body.setLinearVelocity(gravityForce);
                                    }
                                }
                            }
                        }
                    }
                }

                if(slider_physic_layout!=null && slider_center_gravity!=null) {
                    CustomPhysics physics = slider_physic_layout.getPhysics();
                    if (physics != null) {
                        World world = physics.getWorld();

                        if (world != null) {

                            // The same pull is used for the slider world, toward
                            // slider_center_gravity. The slider profile body is at distance 0 from
                            // that point, so it never moves itself.
                            for (Body body = world.getBodyList(); body != null; body = body.getNext()) {
                                Vec2 gravityForce = slider_center_gravity.sub(body.getWorldCenter());
                                float distance = gravityForce.length();

                                if (distance > 10) {

                                    gravityForce.normalize();
                                    body.setLinearVelocity(gravityForce);
                                }
                            }
                        }
                    }
                }
            }
        }, 5000, 1500);

        // Writing false here is what loadViewFromNotification checks to decide that the activity
        // is alive and need not rebuild the player.
        editor.putBoolean(getString(R.string.activity_destroyed), false).apply();//Modification on SharePreferences

        Contexts.getInstance().setCurrentActivity(this);
    }
}
