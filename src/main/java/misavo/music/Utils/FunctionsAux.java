package misavo.music.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.Profile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jawnnypoo.physicslayout.PhysicsConfig;
import com.squareup.picasso.Picasso;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.json.JSONArray;

import java.util.List;

import misavo.music.R;
import misavo.music.Utils.Box2d.CustomPhysics;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Views.PlayerBall;

/**
 * Static helpers shared by the activities, views and requests.
 *
 * Class FunctionsAux
 */
public class FunctionsAux {

    /**
     * Converts dp to px, rounded to the nearest pixel
     */
    public static int DpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the screen size in px as (width, height)
     */
    public static Pair<Integer, Integer> getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Splits milliseconds into (minutes, two-digit seconds): 185000 gives ("3", "05")
     */
    public static Pair<String, String> parseDuration(int ms) {
        int seconds = (ms / 1000) % 60;
        return new Pair<>(String.valueOf(ms / 60000), (seconds < 10 ? "0" : "") + seconds);
    }

    /**
     * Loads the Facebook profile picture into the view, when there is a profile
     */
    public static void loadImageProfile(Activity activity, ImageView view) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            int size = DpToPx(activity, 200);
            Picasso.with(activity).load(profile.getProfilePictureUri(size, size)).into(view);
        }
    }

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Activity activity) {
        showToast(activity, activity.getString(R.string.toast_error));
    }

    public static void showSuccessLikeToast(Activity activity) {
        showToast(activity, activity.getString(R.string.toast_like_success));
    }

    public static void showSuccessDislikeToast(Activity activity) {
        showToast(activity, activity.getString(R.string.toast_dislike_success));
    }

    /**
     * Builds the playlists, with their tracks and users, from a JSON array of playlists
     */
    public static List<PlayList> JsonarrayToArrayList(JSONArray playlists) {
        return new Gson().fromJson(playlists.toString(), new TypeToken<List<PlayList>>(){}.getType());
    }

    /**
     * Returns true if the list holds a playlist equal to the given one
     */
    public static boolean contain(List<PlayList> playlists, PlayList playlist) {
        return indexOf(playlists, playlist) >= 0;
    }

    /**
     * Returns the position of the first playlist equal to the given one, or -1
     */
    public static int indexOf(List<PlayList> playlists, PlayList playlist) {
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).equals(playlist)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasNavigationBar(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static int navigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Makes the view a static circle body the balls gather around. Its friction of 0.4 keeps the
     * swipes from pushing it.
     */
    public static void setPhysicProfile(Activity activity, FrameLayout view) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.4f;

        PhysicsConfig config = PhysicsConfig.create();
        config.fixtureDef = fixtureDef;
        config.shapeType = 1;
        config.radius = view.getLayoutParams().width / 2;
        config.bodyDef = bodyDef;

        CustomPhysics.setPhysicsConfig(view, config);
    }

    /**
     * Creates a small PlayerBall 300dp left of the center or at the layout's minimum width, within
     * 150dp above or below it. The caller adds it to a layout.
     */
    public static PlayerBall createPlayerBall(Activity activity, CustomPhysicsFrameLayout layout, Vec2 center, boolean left) {
        PlayerBall ball = new PlayerBall(activity);
        int dppixel = DpToPx(activity, 300);

        ball.setX(left ? center.x - dppixel : layout.getMinimumWidth());
        ball.setY(center.y + ((float) Math.random() * dppixel - dppixel / 2));
        return ball;
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_cover);
    }
}
