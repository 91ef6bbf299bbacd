/*
 * Full-screen action dialog for the playlist that DataCollector currently holds, offering like,
 * unlike and share. Like and unlike both go to MainActivity's single likeDislikePlaylist toggle,
 * but they call it only when the playlist's favourite state is the opposite of the one asked for,
 * so pressing like on a liked playlist just closes the dialog. Share builds a plain-text
 * ACTION_SEND intent and opens the system chooser. Every action, and a tap on the background, ends
 * with dismiss.
 */
package misavo.music.Utils.Views.ShareDialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Views.TextViews.MediumTextView;

public class SharePlaylistDialog extends Dialog {

    MainActivity activity;

    public SharePlaylistDialog(MainActivity activity){
        super(activity, R.style.Dialog_full_screen);
        this.activity = activity;
        init(activity);
    }

    public void init(MainActivity activity){
        setContentView(R.layout.share_playlist_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        MediumTextView like = (MediumTextView) findViewById(R.id.share_playlist_like);
        MediumTextView dislike = (MediumTextView) findViewById(R.id.share_playlist_unlike);
        MediumTextView share = (MediumTextView) findViewById(R.id.share_playlist_share);

        RelativeLayout bg = (RelativeLayout) findViewById(R.id.share_playlist_bg);

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likePlaylist();
            }
        });

        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislikePlaylist();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an activity nothing is sent, but the dialog is still dismissed below.
                if (activity != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    PlayList current_playlist = DataCollector.getInstance().getCurrentPlaylist();

                    // Playlists with source "misavo" are shared by name followed by the tags.
                    // Others share only the tags, inserted into their own template. A null current
                    // playlist would throw here.
                    if("misavo".equals(current_playlist.getSource())){
                        String text = activity.getString(R.string.share_referenced_playlist).replace("-name-" , current_playlist.getTitle());
                        // The tags from MainActivity are appended after a space to the template
                        // whose -name- placeholder now holds the title.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text + " " + activity.createTagsToShare());
                    } else {
                        String text = activity.getString(R.string.share_no_referenced_playlist).replace("-tags-" , activity.createTagsToShare());
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    sendIntent.setType("text/plain");
                    // Wrapping the intent in a chooser lets the user pick a target each time,
                    // under the share_to title.
                    activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_to)));
                }
                dismiss();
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
     * Likes only when the current playlist is not yet a favourite; for a favourite it just closes,
     * so the toggle never unlikes from here.
     */
    private void likePlaylist(){
        DataCollector data = DataCollector.getInstance();
        if(!data.isFavourite(data.getCurrentPlaylist())) {
            likedislikeplaylist();
        } else {
            dismiss();
        }
    }

    /**
     * Mirror of likePlaylist: it toggles only for a favourite playlist, so it never likes.
     */
    private void dislikePlaylist(){
        DataCollector data = DataCollector.getInstance();
        if(data.isFavourite(data.getCurrentPlaylist())) {
            likedislikeplaylist();
        } else {
            dismiss();
        }
    }

    /**
     * Shared end of both actions. The activity is fetched from Contexts rather than from the
     * field, and a null activity skips the toggle but still dismisses.
     */
    private void likedislikeplaylist(){
        MainActivity activity = Contexts.getInstance().getMainActivity();
        if(activity != null) activity.likeDislikePlaylist();
        dismiss();
    }
}
