/*
 * Shows a full-screen loading dialog over the given activity that back presses and outside taps
 * cannot close. When a Facebook profile is currently logged in, the profile picture is loaded into
 * the circular image and the cover layer on top of it is hidden; otherwise the cover stays
 * visible.
 */
package misavo.music.Utils.Views.Loader;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

import misavo.music.R;
import misavo.music.Utils.FunctionsAux;

public class Loader extends Dialog {

    public Loader(Activity activity){
        super(activity, R.style.Dialog_full_screen);
        init(activity);
    }

    public void init(Activity activity){
        setContentView(R.layout.loader);
        // Since neither back press nor outside touches close it, the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        CircleImageView profile_image = (CircleImageView) findViewById(R.id.loader_profile_image);
        FrameLayout profile_image_cover = (FrameLayout) findViewById(R.id.cover_loader_image);

        if (Profile.getCurrentProfile() != null){
            FunctionsAux.loadImageProfile(activity, profile_image);
            profile_image_cover.setVisibility(View.GONE);
        }
    }
}
