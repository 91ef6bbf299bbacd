/*
 * Connects the activity's view fields to views in its layout and later clears them. A binder is
 * built with the activity and either a given root view or the window's decor view. The
 * two-argument constructor looks up each id under that root and writes the result into the
 * matching field of the activity. unbind releases those references and can succeed only once per
 * binder, since it forgets its target on the first call.
 */
package misavo.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout;
import misavo.music.Utils.Views.TextViews.BoldTextView;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Uses the whole window's decor view as the lookup root, so the activity's content view must
   * already be set when this runs.
   */
  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below is required: if an id is missing under source, or a typed lookup finds a
   * view of another class, the library throws instead of leaving the field null.
   */
  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.physic_layout = Utils.findRequiredViewAsType(source, R.id.physic_layout, "field 'physic_layout'", CustomPhysicsFrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbar_search_container = Utils.findRequiredViewAsType(source, R.id.toolbar_search_container, "field 'toolbar_search_container'", RelativeLayout.class);
    target.toolbar_submenu = Utils.findRequiredViewAsType(source, R.id.toolbar_submenu, "field 'toolbar_submenu'", LinearLayout.class);
    target.toolbar_titles = Utils.findRequiredViewAsType(source, R.id.toolbar_titles, "field 'toolbar_titles'", LinearLayout.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", BoldTextView.class);
    target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
    // The three search_by views are bound as plain View, so no class is checked for them.
    target.search_by_pink = Utils.findRequiredView(source, R.id.search_by_pink, "field 'search_by_pink'");
    target.search_by_yellow = Utils.findRequiredView(source, R.id.search_by_yellow, "field 'search_by_yellow'");
    target.search_by_blue = Utils.findRequiredView(source, R.id.search_by_blue, "field 'search_by_blue'");
    target.search_clear = Utils.findRequiredViewAsType(source, R.id.search_clear, "field 'search_clear'", ImageView.class);
    target.label1 = Utils.findRequiredViewAsType(source, R.id.label_1, "field 'label1'", TextView.class);
    target.label2 = Utils.findRequiredViewAsType(source, R.id.label_2, "field 'label2'", TextView.class);
    target.label3 = Utils.findRequiredViewAsType(source, R.id.label_3, "field 'label3'", TextView.class);
    target.label4 = Utils.findRequiredViewAsType(source, R.id.label_4, "field 'label4'", TextView.class);
    target.floating_button = Utils.findRequiredViewAsType(source, R.id.go_btn, "field 'floating_button'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields makes a second unbind call hit the null check and
    // throw rather than repeat the work.
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.physic_layout = null;
    target.toolbar = null;
    target.toolbar_search_container = null;
    target.toolbar_submenu = null;
    target.toolbar_titles = null;
    target.toolbar_title = null;
    target.search_text = null;
    target.search_by_pink = null;
    target.search_by_yellow = null;
    target.search_by_blue = null;
    target.search_clear = null;
    target.label1 = null;
    target.label2 = null;
    target.label3 = null;
    target.label4 = null;
    target.floating_button = null;
  }
}
