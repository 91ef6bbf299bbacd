/*
 * Expanded player panel that inflates its own layout and wires the playback controls to the Player
 * and DataCollector singletons. Back, next and list taps change the current track in
 * DataCollector, play toggles the Player, and the two like icons feed MainActivity's playlist
 * toggle. The display is refreshed only when the owner calls updateView with the MainActivity,
 * which also creates the list adapter and request helper on first use. The close and share buttons
 * get their handlers from the owner through the two setters.
 */
package misavo.music.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import misavo.music.MainActivity;
import misavo.music.Player.Player;
import misavo.music.R;
import misavo.music.Utils.Adapter.PlaylistAdapter;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Views.TextViews.MediumTextView;
import misavo.music.Utils.Volley.MisaVoVolley;

public class SliderLayout extends LinearLayout {
    private ImageView close_button;
    private BoldTextView track_title;
    private MediumTextView track_artist;
    private ImageView share_button;
    /**
     * Shared player instance taken once in init; its isPlaying state picks the play or pause icon.
     */
    private Player soundCloudPlayer;
    /**
     * Stays null until the first updateView, which has a MainActivity to build it from.
     */
    private MisaVoVolley request;
    private ListView playlist;
    /**
     * Created on the first updateView; the list shows nothing before then.
     */
    private PlaylistAdapter adapter;
    private ImageView player_play_button;
    private ImageView player_like_off;
    private ImageView player_like_on;
    private RelativeLayout main_container;


    public SliderLayout(Context context) {
        super(context);
        init();
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Run by all three constructors, so the layout is inflated and the listeners are set however
     * the view is created, including from XML.
     */
    private void init() {
        this.soundCloudPlayer = Player.getInstance();
        this.request = null;
        inflate(getContext(), R.layout.slider_layout, this);
        this.close_button = (ImageView) findViewById(R.id.toolbar_close_sliding_button);
        this.track_title = (BoldTextView) findViewById(R.id.toolbar_track_title);
        this.track_artist = (MediumTextView) findViewById(R.id.toolbar_track_artist);
        this.share_button = (ImageView) findViewById(R.id.toolbar_share_btn);
        this.playlist = (ListView) findViewById(R.id.playlist);
        this.player_play_button = (ImageView) findViewById(R.id.player_play_button);
        ImageView player_back_button = (ImageView) findViewById(R.id.player_back_button);
        ImageView player_next_button = (ImageView) findViewById(R.id.player_next_button);
        this.player_like_off = (ImageView) findViewById(R.id.btn_like_off);
        this.player_like_on = (ImageView) findViewById(R.id.btn_like_on);
        this.main_container = (RelativeLayout) findViewById(R.id.slider_layout_main_container);

        player_back_button.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.getInstance().backTrack();
            }
        });
        player_next_button.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.getInstance().nextTrack();
            }
        });
        this.player_play_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                soundCloudPlayer.play_pause();
            }
        });
        // The like icon only likes and the dislike icon only unlikes; MainActivity's toggle runs
        // when the playlist's state is the other one.
        this.player_like_off.setOnClickListener(likeDislikeListener(false));
        this.player_like_on.setOnClickListener(likeDislikeListener(true));

        // The tapped row's item is cast to Track, so the adapter must supply Track objects.
        this.playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Track track = (Track) parent.getItemAtPosition(position);
                DataCollector.getInstance().setCurrentTrack(track);
            }
        });
    }

    /**
     * Builds a listener that calls the toggle only when the playlist's favourite state differs
     * from like. For example, like false with a favourite playlist gives true != false, so the
     * playlist is toggled, while a non-favourite one is left alone. Nothing happens without a
     * MainActivity.
     */
    private View.OnClickListener likeDislikeListener(final boolean like){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity main_activity = Contexts.getInstance().getMainActivity();
                DataCollector collector = DataCollector.getInstance();
                if(main_activity != null && collector.isFavourite(collector.getCurrentPlaylist()) != like)
                    main_activity.likeDislikePlaylist();
            }
        };
    }

    /**
     * The two icons swap images as a pair. likeOn and likeOff are called only from updateView, so
     * after a tap the icons change on the next refresh.
     */
    private void likeOn(){
        player_like_on.setImageResource(R.drawable.ic_like_on);
        player_like_off.setImageResource(R.drawable.delike_off_ico);
    }

    private void likeOff(){
        player_like_on.setImageResource(R.drawable.ic_like_off);
        player_like_off.setImageResource(R.drawable.delike_on_ico);
    }

    public void setCloseListener(OnClickListener event) { this.close_button.setOnClickListener(event); }


    public void updateView(MainActivity activity) {
        if (this.request == null)
            this.request = MisaVoVolley.getInstance(activity);

        // On the first call the adapter is built and attached, then reloaded here and again at the
        // end of the method; later calls reuse it.
        if (this.adapter == null) {
            this.adapter = new PlaylistAdapter(activity);
            this.playlist.setAdapter(this.adapter);
            this.adapter.reload();
        }
        Track actual = DataCollector.getInstance().getCurrentTrack();
        // With no current track, the title and play icon keep their previous values.
        if (actual != null) {
            this.track_title.setText(actual.getTitle());
            // The artist line is hidden whenever a track is shown.
            this.track_artist.setVisibility(GONE);
            if(soundCloudPlayer.isPlaying()) {
                this.player_play_button.setImageResource(R.drawable.pause_btn);
            } else {
                this.player_play_button.setImageResource(R.drawable.play_btn);
            }
        }
        PlayList current_playlist = DataCollector.getInstance().getCurrentPlaylist();
        if(DataCollector.getInstance().isFavourite(current_playlist)) {
            likeOn();
        } else {
            likeOff();
        }

        this.adapter.reload();
    }

    public void setShareListener(OnClickListener event) { this.share_button.setOnClickListener(event); }

    /**
     * Replaces all four margins of the main container, zeroing left, top and right and setting
     * bottom to the given value. The cast needs LinearLayout-style layout params.
     */
    public void setMarginNavigationBar(int bottom){
        LayoutParams params = (LayoutParams) this.main_container.getLayoutParams();
        params.setMargins(0, 0, 0, bottom);
        this.main_container .setLayoutParams(params);
    }
}
