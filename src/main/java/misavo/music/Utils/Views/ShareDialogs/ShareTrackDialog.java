/*
 * Context menu for one track, shown full-screen with a tappable background that closes it. The
 * favourite entry's label is chosen at build time from DataCollector's favourite state for the
 * track id, and tapping it hands that id to MainActivity's likeDislikeTrack toggle. setPosition
 * can then move the window vertically so it opens at a touched y coordinate.
 */
package misavo.music.Utils.Views.ShareDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Views.TextViews.MediumTextView;

public class ShareTrackDialog extends Dialog{

    MainActivity activity;

    public ShareTrackDialog(MainActivity activity, Track selected) {
        super(activity, R.style.Dialog_full_screen);
        this.activity = activity;
        init(selected);
    }

    public void init(Track selected){
        setContentView(R.layout.share_track_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        MediumTextView like = (MediumTextView) findViewById(R.id.share_track_add_in_favourites);
        MediumTextView add_in_playlist = (MediumTextView) findViewById(R.id.share_track_add_in_playlist);
        MediumTextView share = (MediumTextView) findViewById(R.id.share_track_share);
        MediumTextView remove = (MediumTextView) findViewById(R.id.share_track_remove);

        RelativeLayout bg = (RelativeLayout) findViewById(R.id.share_track_bg);

        // Final copy so the anonymous listeners below can capture the track.
        final Track track = selected;

        // Only the text differs between the two states; the click below makes the same call either
        // way.
        if(DataCollector.getInstance().isFavourite(track.getId()))
            like.setText(activity.getString(R.string.unlike_track));
        else
            like.setText(activity.getString(R.string.favourite_track));

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.likeDislikeTrack(track.getId());
                dismiss();
            }
        });

        add_in_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * coordinates[1] is read as a y position in pixels and set as the window's y offset from the
     * top; coordinates[0] is not used. If getWindow() returns null, nothing moves.
     */
    public void setPosition(Activity activity, int[] coordinates){
        Pair<Integer, Integer> screen_size = FunctionsAux.getScreenSize(activity);
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP;
            // The menu height is taken as 40dp, and a further 56dp is kept free at the bottom of
            // the screen.
            int height_menu = FunctionsAux.DpToPx(activity, 40);
            // Show the menu above the touched point when it would run into the bottom of the screen
            if(coordinates[1] + height_menu < screen_size.second - FunctionsAux.DpToPx(activity, 56)){
                wmlp.y = coordinates[1];
            } else {
                // Example: if DpToPx gives 120 and 168 on a 1920px screen, y 500 gives 620 < 1752,
                // so the menu stays at 500; y 1700 gives 1820, so it moves up to 1580.
                wmlp.y = coordinates[1] - height_menu;
            }
            getWindow().setAttributes(wmlp);
        }
    }
}
