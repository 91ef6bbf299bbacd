/*
 * Extends the base activity binder with the views that only the main activity's layout has.
 * Construction first runs the base binding on the same root, so the toolbar, search and label
 * fields are set before the main activity's own fields. unbind goes in reverse, clearing the main
 * activity fields and then delegating to the base class for the rest. Each class keeps its own
 * target reference, so each clears only the fields it bound.
 */
package misavo.music;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout2;
import misavo.music.Utils.Views.FloatingPlayer;
import misavo.music.Utils.Views.SliderLayout;
import misavo.music.Utils.Views.TextViews.BoldTextView;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * Looks up views under the window's decor view, so it is meant to be called once the activity's
   * content view is set.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    // The base class keeps its target private, so this class stores the same activity again to
    // reach the fields it binds.
    this.target = target;

    target.image_profile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'image_profile'", CircleImageView.class);
    target.cover_profile = Utils.findRequiredViewAsType(source, R.id.cover_profile, "field 'cover_profile'", FrameLayout.class);
    target.main_profile_container = Utils.findRequiredViewAsType(source, R.id.profile_container, "field 'main_profile_container'", FrameLayout.class);
    target.sliding_layout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'sliding_layout'", SlidingUpPanelLayout.class);
    target.floating_player = Utils.findRequiredViewAsType(source, R.id.floating_player, "field 'floating_player'", FloatingPlayer.class);
    target.slider_layout = Utils.findRequiredViewAsType(source, R.id.dragView, "field 'slider_layout'", SliderLayout.class);
    target.slider_back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'slider_back_button'", ImageView.class);
    // R.id.label1 is a different id from the R.id.label_1 that the base binder uses for label1;
    // here it fills slider_feel_label.
    target.slider_feel_label = Utils.findRequiredViewAsType(source, R.id.label1, "field 'slider_feel_label'", BoldTextView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.right_slider = Utils.findRequiredViewAsType(source, R.id.right_drawer, "field 'right_slider'", FrameLayout.class);
    target.slider_container = Utils.findRequiredViewAsType(source, R.id.slider_main_content, "field 'slider_container'", RelativeLayout.class);
    target.slider_profile = Utils.findRequiredViewAsType(source, R.id.slider_profile_image, "field 'slider_profile'", CircleImageView.class);
    target.slider_profile_container = Utils.findRequiredViewAsType(source, R.id.slider_profile_container, "field 'slider_profile_container'", FrameLayout.class);
    target.slider_physic_layout = Utils.findRequiredViewAsType(source, R.id.slider_physic_layout, "field 'slider_physic_layout'", CustomPhysicsFrameLayout2.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target first makes a repeated call throw here, before super.unbind runs again.
    this.target = null;

    target.image_profile = null;
    target.cover_profile = null;
    target.main_profile_container = null;
    target.sliding_layout = null;
    target.floating_player = null;
    target.slider_layout = null;
    target.slider_back_button = null;
    target.slider_feel_label = null;
    target.drawer_layout = null;
    target.right_slider = null;
    target.slider_container = null;
    target.slider_profile = null;
    target.slider_profile_container = null;
    target.slider_physic_layout = null;

    // Must stay last: the base unbind then clears the inherited fields and performs its own
    // already-cleared check.
    super.unbind();
  }
}
