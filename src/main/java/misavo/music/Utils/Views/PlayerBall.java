package misavo.music.Utils.Views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jawnnypoo.physicslayout.PhysicsConfig;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

import misavo.music.R;
import misavo.music.Utils.Box2d.CustomPhysics2;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Views.TextViews.MediumTextView;
import misavo.music.Utils.Volley.MisaVoVolley;

/**
 * PlayerBall is the ball view of a playlist.
 *
 * It is shown as a small ball, and resized to a big ball that
 * shows the player controls.
 *
 * Class PlayerBall
 */
public class PlayerBall extends RelativeLayout {

    private Context context;
    /**
     * Null until setPlaylist runs; bigBall and loadImageCover need it.
     */
    private Activity activity;

    private boolean selected;

    // PlayerBall views
    private CircleImageView background;
    private CircleImageView image;
    private MediumTextView track_title;
    private MediumTextView playlist_title;
    private MediumTextView small_title;
    private MediumTextView count;
    private MediumTextView totalCount;
    private BoldTextView totalCountSmall;
    private ImageView like;
    /**
     * Set in setPlaylist; the like listener uses it.
     */
    private MisaVoVolley request;

    // Layouts
    private LinearLayout tracks_icon;
    private RelativeLayout player;

    private PlayList playlist;
    private CircleImageView cover;


    public PlayerBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public PlayerBall(Context context) {
        super(context);
        this.init(context);
    }

    public PlayerBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Every constructor ends here. The layout must be inflated before the lookups. It ends in
     * smallBall while playlist and activity are still null, so no cover loads and the size is 100
     * dp.
     */
    private void init(Context context) {

        this.context = context;

        // The player_ball inflates to the PlayerBall
        inflate(getContext(), R.layout.player_ball, this);

        // Loads views
        this.image = (CircleImageView) findViewById(R.id.image);
        this.background = (CircleImageView) findViewById(R.id.background_image);

        this.count = (MediumTextView) findViewById(R.id.count);
        this.totalCount = (MediumTextView) findViewById(R.id.totalcount);
        ImageView back = (ImageView) findViewById(R.id.back);
        this.like = (ImageView) findViewById(R.id.like);
        ImageView next = (ImageView) findViewById(R.id.next);

        this.track_title = (MediumTextView) findViewById(R.id.song_title);
        this.playlist_title = (MediumTextView) findViewById(R.id.playlist_title);

        this.tracks_icon = (LinearLayout) findViewById(R.id.tracks_icon);
        this.player = (RelativeLayout) findViewById(R.id.player);
        this.totalCountSmall = (BoldTextView) findViewById(R.id.count_total_small);

        this.cover = (CircleImageView) findViewById(R.id.cover_background_image);
        this.small_title = (MediumTextView) findViewById(R.id.player_ball_small_title);

        // Set listeners for player control: back, like, next
        back.setOnClickListener(this.backListener());
        this.like.setOnClickListener(this.likeListener());
        next.setOnClickListener(this.nextListener());

        // PlayerBall always starts as a small ball
        this.smallBall();

    }

    /**
     * Converts PlayerBall to small balls when none selected
     */
    public void smallBall()
    {
        this.player.setVisibility(GONE);
        this.tracks_icon.setVisibility(VISIBLE);
        this.small_title.setVisibility(VISIBLE);

        // Must be set before changeFixture, which reads it for size and density.
        this.selected = false;
        this.changeFixture();

        this.loadImageCover();

        // Enables the sound of touch on the screen
        this.setSoundEffectsEnabled(true);
    }

    /**
     * Converts PlayerBall to a big ball showing the player
     */
    public void bigBall()
    {
        // setPlaylist must have run first, since activity and playlist are used below.
        this.player.setVisibility(VISIBLE);
        this.tracks_icon.setVisibility(GONE);
        this.small_title.setVisibility(GONE);
        // Must be set before changeFixture, which reads it for size and density.
        this.selected = true;
        this.changeFixture();

        // The playlist of the big ball becomes the current one
        DataCollector.getInstance().setCurrentPlaylist(this.playlist);

        // Updates PlayerBall
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });

        // Disables the touch sound event
        setSoundEffectsEnabled(false);
    }

    /**
     * Changes the size and physics characteristics of PlayerBall
     */
    private void changeFixture(){
        // Sizes: 280 dp when selected, otherwise 100 * dimension dp when dimension > 0, else 100
        // dp; e.g. 0.75 gives 75 dp.
        int dpixel = dpToPx(100);

        if (this.selected) {
            dpixel = dpToPx(280);
        }else {
            if (this.playlist != null){
                float dimension = this.playlist.getDimension();

                // Scales the ball by the playlist dimension
                if (dimension > 0){
                    // The cast truncates: a dimension of 1.259 gives 125 dp.
                    dpixel = dpToPx((int) (100 * dimension));
                }
            }
        }

        // Changes dimension of fixtures
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpixel, dpixel);
        setLayoutParams(params);

        // Creates custom physics object
        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.linearDamping = 0.8f;
        bodyDef.type = BodyType.DYNAMIC;

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f;
        // Mass grows with density times area. At 280 dp versus 100 dp the area is about 7.8 times
        // larger, so 0.2 keeps the big ball's mass near 2.6 times a default small ball.
        fixtureDef.density = this.selected ? 0.2f : 0.6f;

        // Sets physical characteristics to JBox2d
        PhysicsConfig config = PhysicsConfig.create();
        config.fixtureDef = fixtureDef;
        config.shapeType = 1;
        // The body radius is half the view width plus 15, so it reaches beyond the view and balls
        // keep a gap. Example: a 200 px view gives 115.
        config.radius = (params.width / 2 ) + 15;
        config.bodyDef = bodyDef;

        CustomPhysics2.setPhysicsConfig(this, config);
    }

    /**
     * Loads the PlayList given by argument to the client-side application
     * @param activity activity running the view
     * @param playlist object to populate PlayerBall
     */
    @SuppressLint("SetTextI18n")
    public void setPlaylist(Activity activity, PlayList playlist) {

        // playlist and its track list must be non-null. The activity is kept for later UI-thread
        // calls and image loading.
        this.activity = activity;
        this.request = MisaVoVolley.getInstance(activity);
        this.playlist = playlist;

        // The track count is shown in both the big and the small layout.
        this.totalCount.setText(Integer.toString(playlist.getTracks().size()));
        this.totalCountSmall.setText(Integer.toString(playlist.getTracks().size()));

        // Cleared first so a reused view drops an earlier title; only misavo playlists with a
        // title set it again.
        this.small_title.setText("");

        // Reset so that only misavo playlists get the 5 dp coloured border.
        this.image.setBorderWidth(0);
        if (playlist.getSource() != null) {
            if ("misavo".equals(playlist.getSource())) {
                this.image.setBorderWidth(FunctionsAux.DpToPx(activity, 5));

                // 0 means the playlist colour was null, so the current border colour stays.
                if (playlist.getColor() != 0) {
                    this.image.setBorderColor(playlist.getColor());
                }

                if (playlist.getTitle() != null) {
                    this.small_title.setText(playlist.getTitle());
                    this.playlist_title.setText(playlist.getTitle());
                    this.playlist_title.setVisibility(VISIBLE);
                } else {
                    this.playlist_title.setVisibility(GONE);
                }
            } else {
                // Playlists from other sources get a like button that cannot be clicked; with a
                // null source, clickability stays as it was.
                this.like.setClickable(false);
            }
        }

        if (DataCollector.getInstance().isFavourite(playlist)) {
            this.like.setImageResource(R.drawable.like_on_btn);
        } else {
            this.like.setImageResource(R.drawable.like_off_btn);
        }

        // Run here because smallBall ran during init, before playlist and activity existed.
        this.loadImageCover();
        this.changeFixture();
    }

    /**
     * Loads the image of background of cover
     */
    private void loadImageCover(){
        // Does nothing until setPlaylist has supplied both.
        if (this.activity != null && this.playlist != null) {
            // Favourite playlist - heart image
            if ("user like".equals(this.playlist.getSource())){

                // A favourite playlist ("user like" source) shows only the heart image; the cover,
                // image, icons and title are hidden.
                this.setCoverVisible(GONE);

                this.background.setImageResource(R.drawable.ic_favourite_playlist);
                this.image.setVisibility(GONE);
                this.background.setBorderWidth(0);
                this.tracks_icon.setVisibility(GONE);
                this.small_title.setVisibility(GONE);

            }else{

                // Gets color from DataCollector and set it to ball
                Drawable background = this.background.getBackground();
                // The colour is fetched from DataCollector each time the cover loads, including
                // each return to a small ball.
                int color = ContextCompat.getColor(activity, DataCollector.getInstance().getRandomColor());
                // PorterDuff SRC paints the filter colour in place of the drawable's own pixels.
                background.setColorFilter(color, PorterDuff.Mode.SRC);
                this.background.setBackground(background);

                // Invisible but is set
                this.setCoverVisible(GONE);

                // Image url of the playlist, or of its first track
                String artwork_url = this.playlist.getArtworkUrl();
                // Falls back to the first track's image only when the playlist url is null. An
                // empty playlist url is not replaced.
                if (artwork_url == null && this.playlist.hasTracks()){
                    Track track = this.playlist.getTrack(0);
                    artwork_url = track.getImageUrl();
                }

                // A null or empty url skips loading and leaves the cover hidden.
                if (artwork_url != null && !"".equals(artwork_url)){
                    // Copied to a final local because the anonymous Runnable can capture only
                    // effectively final variables.
                    final String url_final = artwork_url;
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(activity.getApplicationContext()).load(url_final).into(image);
                        }
                    });

                    // The cover and the image are shown as soon as the load is queued, before
                    // Picasso finishes loading; the big ball may have hidden the image.
                    this.image.setVisibility(VISIBLE);
                    this.setCoverVisible(VISIBLE);
                }
            }
        }
    }

    /**
     * Getter PlayList object
     * @return PlayList
     */
    public PlayList getPlayList(){
        return this.playlist;
    }

    /**
     * Overrides View.isSelected with the big-ball state, so anything asking this view for its
     * selected state gets this flag instead of the one from setSelected.
     */
    @Override
    public boolean isSelected(){
        return this.selected;
    }

    /**
     * Listener of next button of the player
     * @return OnClickListener
     */
    private OnClickListener nextListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // DataCollector moves the current track; updateView then reads it back.
                DataCollector.getInstance().nextTrack();
                updateView();
            }
        };
    }

    /**
     * Listener of back button of the player
     * @return OnClickListener
     */
    private OnClickListener backListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // DataCollector moves the current track; updateView then reads it back.
                DataCollector.getInstance().backTrack();
                updateView();
            }
        };
    }

    /**
     * Listener of like button of the player
     * @return OnClickListener
     */
    private OnClickListener likeListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only playlists of the misavo source can be liked
                if ("misavo".equals(playlist.getSource())){
                    // Other sources do nothing here, matching the like button made unclickable in
                    // setPlaylist. The like icon is refreshed later by updateView from
                    // isFavourite.
                    request.likePlaylist(playlist.getId());
                }
            }
        };
    }

    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param dp Device independent pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 100 dp at density 1.333 is 133.3, which gives 133
        // px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Sets if the image of the cover is visible or not
     * @param mode visibility of the cover
     */
    private void setCoverVisible(int mode){
        this.cover.setVisibility(mode);
    }

    /**
     * Updates the PlayerBall when the current track is updated
     */
    @SuppressLint("SetTextI18n")
    public void updateView() {
        // Captures the current track ( could be changed recently)
        Track track = DataCollector.getInstance().getCurrentTrack();
        // With no current track, only the like icon below is refreshed. The count shows the
        // zero-based track position plus one, so position 0 shows 1.
        if (track != null) {
            // Updates PlayerBall - image
            String imageUrl = track.getImageUrl();
            if (imageUrl != null && imageUrl.length() > 0) {
                this.image.setVisibility(VISIBLE);
                Picasso.with(context).load(imageUrl).into(this.image);
                this.cover.setVisibility(VISIBLE);
            } else {
                this.image.setVisibility(GONE);
                this.cover.setVisibility(GONE);
            }
            // Updates PlayerBall - current track
            this.count.setText(Integer.toString(DataCollector.getInstance().getCurrentTrackPosition() + 1));

            // Updates PlayerBall - track title
            this.track_title.setText(track.getTitle());

            // playlist must already be set. A null title hides the playlist title, but nothing
            // here shows it again.
            if (this.playlist.getTitle() == null){
                this.playlist_title.setVisibility(GONE);
            }
        }

        DataCollector collector = DataCollector.getInstance();

        // The icon follows DataCollector's current playlist, which bigBall sets to this ball's
        // playlist.
        if (collector.isFavourite(collector.getCurrentPlaylist())) {
            this.like.setImageResource(R.drawable.like_on_btn);
        } else {
            this.like.setImageResource(R.drawable.like_off_btn);
        }
    }
}
