/*
 * Feeds a list with the tracks of the current playlist held by the DataCollector singleton, one
 * row per track. reload copies the playlist's tracks into the adapter and into the tracks field.
 * getView reads rows from that field by position, so reload must have run with a playlist before
 * any row is drawn. Each row shows the title, a remote image loaded with Picasso or a default
 * cover, a play or pause overlay on the current track's row, and a button that opens a share
 * dialog placed next to it.
 */
package misavo.music.Utils.Adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import misavo.music.MainActivity;
import misavo.music.Player.Player;
import misavo.music.R;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Views.ShareDialogs.ShareTrackDialog;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Views.TextViews.MediumTextView;

public class PlaylistAdapter extends ArrayAdapter<Track> {

    private MainActivity activity;
    private List<Track> tracks;

    public PlaylistAdapter(MainActivity activity) {
        // The resource id 0 is never used, because getView inflates item_playlist itself.
        super(activity.getApplicationContext(), 0);
        this.activity = activity;
    }

    /**
     * With no current playlist this does nothing, so the rows and the tracks field keep their
     * previous contents.
     */
    public void reload(){
        DataCollector dc = DataCollector.getInstance();
        if (dc.getCurrentPlaylist()!=null) {
            this.tracks = dc.getCurrentPlaylist().getTracks();
            this.clear();
            this.addAll(tracks);
            this.notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row carries its holder in its tag, so the five view lookups run only when a
        // row is first inflated.
        ViewHolder view_holder;
        if (convertView != null) {
            view_holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_playlist, parent, false);
            view_holder = new ViewHolder(convertView);
            convertView.setTag(view_holder);
        }

        final Track track = tracks.get(position);

        view_holder.title.setText(track.getTitle());
        // Hidden first because a recycled row may have been the current track's row; only the
        // current position turns the overlay on again below.
        view_holder.cover.setVisibility(View.GONE);

        String url_image = track.getImageUrl();
        // A null or empty URL takes the default-cover branch instead of a Picasso load.
        if (url_image != null && url_image.length() > 0) {
            Log.e("URLIMAGE", url_image);
            Picasso.with(activity.getApplicationContext())
                    .load(url_image)
                    .into(view_holder.track_image);
        }else{
            Log.e("URLIMAGE", "null");
            // A load still pending for the track this row showed before must not land here.
            Picasso.with(activity.getApplicationContext()).cancelRequest(view_holder.track_image);
            view_holder.track_image.setImageResource(R.drawable.default_cover);
        }

        // Only the row whose position equals the current track position shows the overlay: the
        // pause icon while the player is playing, the play icon otherwise.
        if (position == DataCollector.getInstance().getCurrentTrackPosition()){
            view_holder.cover.setVisibility(View.VISIBLE);
            Player player = Player.getInstance();
            if (player.isPlaying()){
                view_holder.cover.setImageResource(R.drawable.cover_pause);
            }else{
                view_holder.cover.setImageResource(R.drawable.cover_play);
            }
        }

        // The listener is replaced on every bind, so a recycled row's button opens the dialog for
        // the track now shown in that row, captured here as a final.
        view_holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareTrackDialog dialog = new ShareTrackDialog(activity, track);
                // The tapped button's window coordinates are passed so the dialog can be placed
                // relative to it.
                final int[] screenPos = new int[2];
                view.getLocationInWindow(screenPos);
                dialog.setPosition(activity, screenPos);
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * Holds a row's views so they are looked up once per inflated row; ButterKnife.bind fills the
     * annotated fields by their ids.
     */
    static class ViewHolder {
        @BindView(R.id.track_title) BoldTextView title;
        @BindView(R.id.track_artist) MediumTextView artist;
        @BindView(R.id.track_image) ImageView track_image;
        @BindView(R.id.cover_track_image) ImageView cover;
        @BindView(R.id.more_icon) ImageView more;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
