package misavo.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import misavo.music.Player.Player;
import misavo.music.Splash.SplashActivity;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Views.BorderBall;
import misavo.music.Utils.Volley.MisaVoVolley;
import misavo.music.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: a fresh process (the app's singletons anew, no Facebook login), the host's part from Start,
 * the backend stand-in, and the activities a test launches, destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected BackendServer server;
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        renew(DataCollector.class);
        renew(Contexts.class);
        renew(Player.class);
        set(MisaVoVolley.class, "instance", null);
        set(BaseActivity.class, "reloadService", null);
        FirebaseAuth.getInstance().signOut();
        server = Start.host();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    @After
    public void stopHost() {
        Collections.reverse(launched);
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        server.stop();
    }

    private static void renew(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        set(type, "ourInstance", constructor.newInstance());
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Creates, starts and resumes the activity, as the system does
     */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Pauses, stops and destroys the launched activity, as the system does when it goes
     */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : launched)
            if (controller.get() == activity) controller.pause().stop().destroy();
    }

    protected <T extends Activity> T launch(Intent intent) throws Exception {
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Runs the splash until it starts the next screen, and returns that screen's intent
     */
    protected Intent splash() {
        SplashActivity splash = launch(SplashActivity.class, null);
        assertTrue(Start.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The main screen after the splash, the tutorial already seen, with every keyword ball added
     */
    protected MainActivity main() {
        splash();
        preferences().edit().putBoolean(app().getString(R.string.tutorial_showed), true).commit();
        MainActivity main = launch(MainActivity.class, null);
        until(() -> main.balls_included.size() == DataCollector.getInstance().getKeywords().size());
        return main;
    }

    /**
     * The main screen with keyword Happy picked and GO pressed, once its two playlist balls are in
     * the slider and the first plays
     */
    protected MainActivity playing() {
        MainActivity main = main();
        for (BorderBall ball : main.balls_included)
            if (ball.getKeyword().getId() == 1) ball.performClick();
        main.findViewById(R.id.go_btn).performClick();
        playing(() -> main.players.size() == 2);
        return main;
    }

    /**
     * Runs the looper, its clock moving, until the player plays and the condition holds
     */
    protected static void playing(BooleanSupplier condition) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return Player.getInstance().isPlaying() && condition.getAsBoolean();
        });
    }

    protected static void until(BooleanSupplier condition) {
        assertTrue(Start.idleUntil(condition));
    }

    /**
     * Lets the main looper run for this long
     */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Start.idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Draws the view for this many 16 ms frames: the host's screen refresh, which steps the physics
     */
    protected static void frames(View view, int count) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The app's MediaPlayer, to report buffering and the end of a stream as a device would
     */
    protected static MediaPlayer mediaPlayer() throws Exception {
        Field field = Player.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(Player.getInstance());
    }

    protected static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    protected static android.content.SharedPreferences preferences() {
        return app().getSharedPreferences(app().getString(R.string.share_preferences), 0);
    }
}
