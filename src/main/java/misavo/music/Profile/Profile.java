/*
 * Shows the profile screen as a physics layout holding one PlayerBall per favourite playlist plus
 * one for favourite tracks, with the PlayList data taken from DataCollector. getInstance records
 * whether favourites exist and registers the new fragment with Contexts. onCreate prepares the
 * helpers before onCreateView binds the views and starts loading. loadPlaylist adds one ball per
 * timer tick until every playlist has one, then adds the tracks ball, sets the stop-physics flag
 * after 4 s and highlights the current playlist. Tapping a ball enlarges it, shrinks the others
 * and reports the click through MisaVoVolley.
 */
package misavo.music.Profile;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Settings.Settings;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout2;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Views.PlayerBall;
import misavo.music.Utils.Volley.MisaVoVolley;

public class Profile extends Fragment {

    @BindView(R.id.profile_physic_layout)
    CustomPhysicsFrameLayout2 physic_layout;
    @BindView(R.id.profile_back_button)
    ImageView back_button;
    @BindView(R.id.profile_settings)
    ImageView settings;
    @BindView(R.id.profile_image)
    CircleImageView profile;
    @BindView(R.id.layout_cover_profile)
    FrameLayout cover_layout;
    @BindView(R.id.cover_profile)
    FrameLayout cover_profile;
    @BindView(R.id.profile_root_view)
    RelativeLayout root;
    @BindView(R.id.container_profile)
    FrameLayout container_profile;

    /**
     * Balls in creation order; its size is also the index of the next favourite playlist that
     * createPlaylistBall turns into a ball.
     */
    private List<PlayerBall> players;
    private DataCollector collector;
    /**
     * Flipped after every ball, so successive createPlayerBall calls get alternating values,
     * starting with true.
     */
    private boolean left;
    private MisaVoVolley request;
    /**
     * Ball of the current or last tapped playlist; null until updateView finds a match or a ball
     * is tapped.
     */
    private PlayerBall playing;
    /**
     * Static so getInstance can set it before the fragment exists, and each getInstance call
     * overwrites it; when true the cover layout is hidden.
     */
    private static boolean has_favourites;


    /**
     * The flag passed in is later ORed with whether the collector already holds favourite tracks.
     */
    public static Profile getInstance(boolean has) {
        has_favourites = has;
        Profile self = new Profile();
        Contexts.getInstance().setProfile(self);
        return self;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAuxComponents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.profile, container, false);
        // Binding has to come first, because initViewComponents uses every bound view.
        ButterKnife.bind(this, view);
        initViewComponents();
        ((MainActivity) getActivity()).dismissLoader();
        return view;
    }


    private void initAuxComponents() {
        players = new ArrayList<PlayerBall>();
        collector = DataCollector.getInstance();
        // A true value from getInstance is kept; otherwise it becomes true only when favourite
        // tracks are loaded.
        has_favourites = (has_favourites || collector.getTracksFavourites() != null);
        left = true;
        request = MisaVoVolley.getInstance(getActivity());
        playing = null;
    }

    private void initViewComponents() {
        loadPlaylist();
        loadImageProfile();
        settings.setOnClickListener(settingsListener());
        back_button.setOnClickListener(backButtonListener());

        if (has_favourites) {
            cover_layout.setVisibility(View.GONE);
        }

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the root reaches the physics layout; returning false leaves the
                // event unconsumed by this listener.
                physic_layout.onTouchEvent(motionEvent);
                return false;
            }
        });

        FunctionsAux.setPhysicProfile(getActivity(), container_profile);
    }

    /**
     * Sets the default picture first; only when a Facebook access token exists does it ask
     * FunctionsAux for the user's image and hide the cover.
     */
    public void loadImageProfile() {
        if (profile != null) {
            profile.setImageResource(R.drawable.default_profile);
            profile.setClickable(false);
        }
        if (AccessToken.getCurrentAccessToken() != null) {
            FunctionsAux.loadImageProfile(getActivity(), profile);
            cover_profile.setVisibility(View.GONE);
        }
    }

    private void loadPlaylist() {
        final Timer timer = new Timer();
        // Runs at once and then every 500 ms, adding at most one ball per tick; with 3 playlists,
        // balls appear at 0, 500 and 1000 ms and the tick at 1500 ms finishes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A detached fragment has no activity; the Timer is then cancelled.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean finish = createPlaylistBall();
                            if (finish) {
                                // Added after every playlist ball, so it ends up last in players.
                                addFavouritesTracks();
                                final Timer stop = new Timer();
                                stop.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        DataCollector.getInstance().setStopPhysics(true);
                                        // The 10 ms period never repeats, because the Timer is
                                        // cancelled on its first run.
                                        stop.cancel();
                                    }
                                }, 4000, 10);
                                // Cancels the Timer of the 500 ms task, so its thread ends.
                                timer.cancel();
                                updateView();
                            } else {
                                DataCollector.getInstance().setStopPhysics(false);
                            }

                        }
                    });

                } else {
                    timer.cancel();
                }
            }
        }, 0, 500);
    }

    private void addFavouritesTracks() {
        if (collector.getTracksFavourites() != null) {
            // New balls start at the position of the physics layout's first child, so the layout
            // needs at least one child here.
            Vec2 center = new Vec2(physic_layout.getChildAt(0).getX(), physic_layout.getChildAt(0).getY());
            createBall(collector.getTracksFavourites(), center);
            collector.addFavouritesTracksToPlaylist();
        }
    }

    /**
     * Returns false after adding the ball for index players.size(), or true when there is no
     * playlist list or every playlist has a ball; for 2 playlists, the calls with 0 and 1 balls
     * add one each and the third returns true.
     */
    private boolean createPlaylistBall() {
        boolean finish = false;
        if (collector.getPlaylistsFavourites() != null && players.size() < collector.getPlaylistsFavourites().size()) {
            Vec2 center = new Vec2(physic_layout.getChildAt(0).getX(), physic_layout.getChildAt(0).getY());
            PlayList playlist = collector.getPlaylistsFavourites().get(players.size());
            createBall(playlist, center);
        } else {
            finish = true;
        }
        return finish;
    }


    private void createBall(PlayList playList, Vec2 center) {
        PlayerBall player = FunctionsAux.createPlayerBall(getActivity(), physic_layout,
                center, left);
        left = !left;

        player.setOnClickListener(playerBallSelected());
        player.setPlaylist(getActivity(), playList);
        physic_layout.addView(player);
        players.add(player);
    }

    /**
     * Enlarges the ball whose playlist equals the current one unless it is already selected, and
     * shrinks all the others. When no ball matches, playing keeps its earlier value and is still
     * refreshed. Nothing happens without a current playlist.
     */
    public void updateView() {
        PlayList playlist = collector.getCurrentPlaylist();
        if (playlist != null) {
            for (PlayerBall playerBall : players) {
                if (playerBall.getPlayList().equals(playlist)) {
                    playing = playerBall;
                    if (!playerBall.isSelected())
                        playing.bigBall();
                } else {
                    playerBall.smallBall();
                }
            }
            if (playing != null)
                playing.updateView();
        }
    }

    private View.OnClickListener playerBallSelected() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    initPlaying((PlayerBall) view);
                }
            }
        };
    }

    /**
     * Enlarging and shrinking are skipped when the tapped ball is already playing, but the click
     * is reported with the playlist id either way.
     */
    private void initPlaying(PlayerBall select) {
        if (select != playing) {
            playing = select;
            playing.bigBall();

            if (players != null) {
                for (PlayerBall player : players) {
                    if (player.isSelected() && player != playing)
                        player.smallBall();
                }
            }
        }

        request.clickPlaylist(select.getPlayList().getId());
    }

    /**
     * Adds Settings over the activity content under the settings back-stack name, so back removes
     * it; an IllegalStateException from the commit is dropped.
     */
    private View.OnClickListener settingsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(android.R.id.content, new Settings())
                            .addToBackStack(getString(R.string.settings_fragment)).commit();
                } catch (IllegalStateException e) {
                }
            }
        };
    }

    private View.OnClickListener backButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        };
    }


}
