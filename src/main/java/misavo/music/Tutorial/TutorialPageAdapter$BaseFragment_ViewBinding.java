/*
 * Connects a tutorial page fragment to the views of its inflated layout and later releases them.
 * The constructor looks up six views by id and stores them in the fragment's package-visible
 * fields. unbind sets those fields back to null and drops its reference to the fragment, so it can
 * succeed only once per binding.
 */
package misavo.music.Tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import misavo.music.R;
import misavo.music.Utils.Views.TextViews.BoldTextView;

public class TutorialPageAdapter$BaseFragment_ViewBinding implements Unbinder {
  private TutorialPageAdapter.BaseFragment target;

  @UiThread
  public TutorialPageAdapter$BaseFragment_ViewBinding(TutorialPageAdapter.BaseFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted field name appears in that error message.
    target.image = Utils.findRequiredViewAsType(source, R.id.tuto_image, "field 'image'", ImageView.class);
    target.buttonFinish = Utils.findRequiredViewAsType(source, R.id.tuto_button_container, "field 'buttonFinish'", RelativeLayout.class);
    target.mainTitle = Utils.findRequiredViewAsType(source, R.id.tuto_main_title, "field 'mainTitle'", BoldTextView.class);
    target.secondTitle = Utils.findRequiredViewAsType(source, R.id.tuto_second_title, "field 'secondTitle'", BoldTextView.class);
    target.secondTitleImage = Utils.findRequiredViewAsType(source, R.id.tuto_second_title_image, "field 'secondTitleImage'", ImageView.class);
    target.thirdTitle = Utils.findRequiredViewAsType(source, R.id.tuto_third_title, "field 'thirdTitle'", BoldTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialPageAdapter.BaseFragment target = this.target;
    // A second unbind finds target already null and fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.buttonFinish = null;
    target.mainTitle = null;
    target.secondTitle = null;
    target.secondTitleImage = null;
    target.thirdTitle = null;
  }
}
