/*
 * Fills the Error fragment's three view fields from a given root view and clears them on unbind.
 * Unlike the activity binders, it has no single-argument constructor, so the caller must supply
 * the inflated fragment view.
 */
package misavo.music.Error;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import misavo.music.R;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayoutError;

public class Error_ViewBinding implements Unbinder {
  private Error target;

  @UiThread
  public Error_ViewBinding(Error target, View source) {
    this.target = target;

    // Each id must exist under source with the stated class, or the lookup throws.
    target.content = Utils.findRequiredViewAsType(source, R.id.big_container, "field 'content'", RelativeLayout.class);
    target.physic_layout = Utils.findRequiredViewAsType(source, R.id.error_physic_layout, "field 'physic_layout'", CustomPhysicsFrameLayoutError.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'refresh'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Error target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.physic_layout = null;
    target.refresh = null;
  }
}
