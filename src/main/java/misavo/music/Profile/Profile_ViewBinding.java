/*
 * Binds Profile's view fields for ButterKnife: the constructor finds each of the eight views by id
 * in the inflated layout and stores it in the fragment's package-visible field, and unbind sets
 * those fields back to null. findRequiredViewAsType fails when an id is absent or has another
 * type, and its message names the field. A binding can be cleared once; a second unbind throws.
 */
package misavo.music.Profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import misavo.music.R;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout2;

public class Profile_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a cleared binding is recognised.
   */
  private Profile target;

  /**
   * Created by ButterKnife.bind(this, view) in Profile.onCreateView and expected to run on the UI
   * thread.
   */
  @UiThread
  public Profile_ViewBinding(Profile target, View source) {
    this.target = target;

    target.physic_layout = Utils.findRequiredViewAsType(source, R.id.profile_physic_layout, "field 'physic_layout'", CustomPhysicsFrameLayout2.class);
    target.back_button = Utils.findRequiredViewAsType(source, R.id.profile_back_button, "field 'back_button'", ImageView.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.profile_settings, "field 'settings'", ImageView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile'", CircleImageView.class);
    target.cover_layout = Utils.findRequiredViewAsType(source, R.id.layout_cover_profile, "field 'cover_layout'", FrameLayout.class);
    target.cover_profile = Utils.findRequiredViewAsType(source, R.id.cover_profile, "field 'cover_profile'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.profile_root_view, "field 'root'", RelativeLayout.class);
    target.container_profile = Utils.findRequiredViewAsType(source, R.id.container_profile, "field 'container_profile'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first; afterwards every bound field of the
    // fragment is null.
    Profile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.physic_layout = null;
    target.back_button = null;
    target.settings = null;
    target.profile = null;
    target.cover_layout = null;
    target.cover_profile = null;
    target.root = null;
    target.container_profile = null;
  }
}
