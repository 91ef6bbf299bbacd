package misavo.music.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import misavo.music.MainActivity;
import misavo.music.Player.Player;
import misavo.music.R;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Views.TextViews.MediumTextView;

/**
 * FloatingPlayer is the view that provides control of the current music
 *
 * Class FloatingPlayer
 */
public class FloatingPlayer extends RelativeLayout{

    private Context context;
    private ImageView play_button;
    private Player soundCloudPlayer;

    // Control the current track time and duration
    private SeekBar seekBar;
    private MediumTextView currentTime;
    private MediumTextView durationTotal;

    private MediumTextView track_title;
    private MediumTextView track_artist;
    private RoundedImageView track_image;

    // Root layout of FloatingPlayer
    private RelativeLayout root;

    public FloatingPlayer(Context context) {
        super(context);
        this.init(context);
    }

    public FloatingPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public FloatingPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public FloatingPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    /**
     * Every constructor ends here. The layout must be inflated before the findViewById lookups
     * below, or they return null.
     */
    private void init(Context context) {

        this.context = context;
        inflate(getContext(), R.layout.floating_player, this);

        // Shared player instance, so these controls act on the same playback as every other view.
        this.soundCloudPlayer = Player.getInstance();
        this.seekBar = (SeekBar) findViewById(R.id.seek_bar);
        this.track_title = (MediumTextView) findViewById(R.id.track_title);
        this.track_artist = (MediumTextView) findViewById(R.id.track_artist);
        this.track_image = (RoundedImageView) findViewById(R.id.track_image);
        this.currentTime = (MediumTextView) findViewById(R.id.current_time);
        this.durationTotal = (MediumTextView) findViewById(R.id.duration_total);
        this.play_button = (ImageView) findViewById(R.id.play_button);
        this.root = (RelativeLayout) findViewById(R.id.floating_player_root_layout);

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the finger lifts, so dragging does not seek on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                soundCloudPlayer.seekTo(seekBar.getProgress());
            }
        });

        this.play_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundCloudPlayer.play_pause();
            }
        });

    }

    /**
     * Updates the control with the current track
     */
    public void updateView(){

        // It captures the current track
        Track track = DataCollector.getInstance().getCurrentTrack();
        // With no current track the view keeps whatever it showed before.
        if(track != null) {
            // Sets the current track title on the view
            this.track_title.setText(track.getTitle());
            // The artist line is always hidden, even when the track has a user.
            this.track_artist.setVisibility(GONE);

            // Sets the current track image on the view
            String imageUrl = track.getImageUrl();
            // A null or empty url shows the default cover.
            if (imageUrl != null && imageUrl.length() > 0) {
                Picasso.with(this.context).load(imageUrl).into(this.track_image);
            } else {
                this.track_image.setImageResource(R.drawable.default_cover);
            }

            // Sets the current track duration on the view
            int duration = track.getDuration();
            // Sets the seek bar range, so setProgress must be given values in the same unit as
            // track duration.
            this.seekBar.setMax(duration);
            Pair<String, String> parseMinuteSecond = FunctionsAux.parseDuration(duration);
            // The label is the two parts from parseDuration joined with a colon.
            this.durationTotal.setText(parseMinuteSecond.first + ":" + parseMinuteSecond.second);

            // Sets the current track play_pause button on the view
            if (this.soundCloudPlayer.isPlaying()) {
                this.play_button.setImageResource(R.drawable.pause_footer);
            } else {
                this.play_button.setImageResource(R.drawable.play_footer);
            }

            // Synchronizes the main activity
            MainActivity mainActivity = Contexts.getInstance().getMainActivity();
            // The main activity may be absent; then only this view is updated.
            if(mainActivity != null) {
                mainActivity.sync();
            }
        }
    }

    /**
     * Sets the progress of the current track on the view
     * @param currentProgress current position of the track
     */
    public void setProgress(int currentProgress) {
        // The bar and the current-time label are set from the same value, so they always agree.
        this.seekBar.setProgress(currentProgress);
        Pair<String, String> parseMinuteSecond = FunctionsAux.parseDuration(currentProgress);
        String duration = parseMinuteSecond.first + ":" + parseMinuteSecond.second;
        this.currentTime.setText(duration);
    }

    /**
     * Sets the bottom margin of the view to the height
     * of the navigation bar
     * @param height int
     */
    public void setMarginNavigationBar(int height) {
        // The cast requires root to sit inside a RelativeLayout, because LayoutParams here is
        // RelativeLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) this.root.getLayoutParams();
        // Left, top and right keep their margins; only bottom takes height.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, height);
        this.root.setLayoutParams(layoutParams);
    }
}
