/*
 * Binds the five view fields of a playlist row holder to the views with matching ids inside a row,
 * and clears them again on unbind. The constructor looks up each id in the source view and casts
 * it to the field's type, failing if a view is missing. unbind nulls each field and may run only
 * once.
 */
package misavo.music.Utils.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import misavo.music.R;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Views.TextViews.MediumTextView;

public class PlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the holder; set to null by the first unbind, which is how a second
   * call is detected.
   */
  private PlaylistAdapter.ViewHolder target;

  @UiThread
  public PlaylistAdapter$ViewHolder_ViewBinding(PlaylistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.track_title, "field 'title'", BoldTextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.track_artist, "field 'artist'", MediumTextView.class);
    target.track_image = Utils.findRequiredViewAsType(source, R.id.track_image, "field 'track_image'", ImageView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover_track_image, "field 'cover'", ImageView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more_icon, "field 'more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.artist = null;
    target.track_image = null;
    target.cover = null;
    target.more = null;
  }
}
