/*
 * Runs the whole start path once under Robolectric and prints what happened rather than asserting.
 * host() starts the backend, the splash is set up, and idleUntil pumps the main looper until the
 * splash starts another activity or time runs out. The next screen is then built from that intent:
 * for LoginActivity its description is printed, otherwise the keyword balls are counted. The
 * server is stopped in finally, so it ends on every path.
 */
package misavo.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.function.BooleanSupplier;

import misavo.music.Login.LoginActivity;
import misavo.music.Splash.SplashActivity;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.Keyword;
import misavo.music.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does and prints the screen SplashActivity moves to:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The host's part: the backend stand-in, the Facebook SDK that a device's FacebookInitProvider
     * initialises, and the media info a device would find for each stream.
     */
    public static BackendServer host() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Every stream is reported as 180000 ms long and ready 10 ms after prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        return BackendServer.start();
    }

    /**
     * Runs the main looper until the condition holds, for twenty seconds at most.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs queued main-looper work, then sleeps 20 ms so other threads can post
            // their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop goes on until the
                // condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle and a last check, so work posted during the last sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        BackendServer server = host();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // If nothing starts within the limit, next is null below and the splash-stayed message
            // prints instead.
            idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            StringBuilder names = new StringBuilder();
            for (Keyword keyword : DataCollector.getInstance().getKeywords()) {
                names.append(' ').append(keyword.getName());
            }
            System.out.println("Keywords loaded: " + DataCollector.getInstance().getKeywords().size() + " -" + names);
            if (next == null) {
                System.out.println("The splash stayed: no screen was started");
                return;
            }
            System.out.println("Next screen: " + next.getComponent().getClassName());
            // Class.forName plus asSubclass turns the intent's class name into an Activity class,
            // which is set up with the same intent.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            if (screen instanceof LoginActivity) {
                TextView description = screen.findViewById(R.id.login_description);
                System.out.println("It shows: " + description.getText());
            } else {
                MainActivity main = (MainActivity) screen;
                // Holds out for one ball per loaded keyword.
                idleUntil(() -> main.balls_included.size() == DataCollector.getInstance().getKeywords().size());
                System.out.println("It shows " + main.balls_included.size() + " keyword balls");
            }
        } finally {
            server.stop();
        }
    }
}
