/*
 * Connects LoginActivity's view fields to views found by id under a root view, and clears them
 * again on unbind. The constructor fills all nine fields at once from the given source, and unbind
 * nulls the same fields so the activity stops holding its views.
 */
package misavo.music.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import misavo.music.R;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayoutLogin;
import misavo.music.Utils.Views.TextViews.BoldTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without a given source, the activity window's decor view is the root searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, naming the field in the message; the typed variant
    // also fails when the view is not of the given class.
    target.status_bar = Utils.findRequiredView(source, R.id.login_status_bar, "field 'status_bar'");
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.facebook_login_button, "field 'loginButton'", LoginButton.class);
    target.imageLogin = Utils.findRequiredViewAsType(source, R.id.facebook_image_button, "field 'imageLogin'", FrameLayout.class);
    target.close_button = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'close_button'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.login_description, "field 'description'", BoldTextView.class);
    target.reload_background = Utils.findRequiredView(source, R.id.login_reload_background, "field 'reload_background'");
    target.physic_layout = Utils.findRequiredViewAsType(source, R.id.login_physic_layout, "field 'physic_layout'", CustomPhysicsFrameLayoutLogin.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'center'", FrameLayout.class);
    target.reload_icon = Utils.findRequiredViewAsType(source, R.id.login_reload, "field 'reload_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status_bar = null;
    target.loginButton = null;
    target.imageLogin = null;
    target.close_button = null;
    target.description = null;
    target.reload_background = null;
    target.physic_layout = null;
    target.center = null;
    target.reload_icon = null;
  }
}
