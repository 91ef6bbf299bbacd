/*
 * Finds each of the fifteen Settings views by id and assigns it to the matching field of the
 * target fragment, then sets them all back to null on unbind. The field name string passed with
 * each lookup is used in the failure message when a required view is missing or has the wrong
 * type.
 */
package misavo.music.Settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import misavo.music.R;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Views.TextViews.MediumTextView;

public class Settings_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value means the bindings were already
   * released.
   */
  private Settings target;

  @UiThread
  public Settings_ViewBinding(Settings target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type. A layout whose view has that id but a
    // different class fails here, at bind time, instead of at first use.
    target.tutorial_section = Utils.findRequiredViewAsType(source, R.id.settings_section_2_1, "field 'tutorial_section'", TextView.class);
    target.login_button_label = Utils.findRequiredViewAsType(source, R.id.settings_login_button_label, "field 'login_button_label'", TextView.class);
    target.back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back_button'", ImageView.class);
    target.title_section_1 = Utils.findRequiredViewAsType(source, R.id.settings_title_1, "field 'title_section_1'", MediumTextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.webview, "field 'web'", WebView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.settings_toolbar_title, "field 'toolbar_title'", BoldTextView.class);
    target.login_button_icon = Utils.findRequiredViewAsType(source, R.id.settings_login_button_icon, "field 'login_button_icon'", ImageView.class);
    target.facebook_button = Utils.findRequiredViewAsType(source, R.id.settings_facebook_button, "field 'facebook_button'", FrameLayout.class);
    target.info_version = Utils.findRequiredViewAsType(source, R.id.settings_section_3_1, "field 'info_version'", MediumTextView.class);
    target.cgu = Utils.findRequiredViewAsType(source, R.id.settings_section_3_2, "field 'cgu'", MediumTextView.class);
    target.feedbacks = Utils.findRequiredViewAsType(source, R.id.settings_section_3_3, "field 'feedbacks'", MediumTextView.class);
    target.facebook_icon = Utils.findRequiredViewAsType(source, R.id.facebook_icon, "field 'facebook_icon'", ImageView.class);
    target.twitter_icon = Utils.findRequiredViewAsType(source, R.id.twitter_icon, "field 'twitter_icon'", ImageView.class);
    target.instagram_icon = Utils.findRequiredViewAsType(source, R.id.instagram_icon, "field 'instagram_icon'", ImageView.class);
    target.youtube_icon = Utils.findRequiredViewAsType(source, R.id.youtube_icon, "field 'youtube_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding has already released its target
    // even while the fields below are still being nulled.
    this.target = null;

    // Nulling every field stops the fragment from holding views after its layout is destroyed. Any
    // use of a view after this point throws a NullPointerException.
    target.tutorial_section = null;
    target.login_button_label = null;
    target.back_button = null;
    target.title_section_1 = null;
    target.web = null;
    target.toolbar_title = null;
    target.login_button_icon = null;
    target.facebook_button = null;
    target.info_version = null;
    target.cgu = null;
    target.feedbacks = null;
    target.facebook_icon = null;
    target.twitter_icon = null;
    target.instagram_icon = null;
    target.youtube_icon = null;
  }
}
