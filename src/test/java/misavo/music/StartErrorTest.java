/*
 * Checks SplashActivity's failure paths: with the backend stopped, or with the keyword list
 * answered by a non-JSON body, it shows the Error fragment in android.R.id.content and starts no
 * screen. A refresh from that fragment retries and, once the backend is back, reaches
 * LoginActivity. Leaving the error screen stops the Timer thread it started.
 */
package misavo.music;

import android.app.Fragment;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import misavo.music.Login.LoginActivity;
import misavo.music.Splash.SplashActivity;
import misavo.music.backend.BackendServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartErrorTest extends AppCase {

    @Test
    public void startWithoutBackendShowsErrorScreenAndRefreshRetries() throws Exception {
        server.stop();
        SplashActivity splash = launch(SplashActivity.class, null);
        until(() -> splash.getFragmentManager().findFragmentById(android.R.id.content) instanceof misavo.music.Error.Error);
        Fragment error = splash.getFragmentManager().findFragmentById(android.R.id.content);
        ViewGroup balls = error.getView().findViewById(R.id.error_physic_layout);
        // The error screen fills its physics layout; the test holds out for 51 children before
        // checking that no activity started.
        until(() -> balls.getChildCount() == 51);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A refresh while the backend is still away shows the error screen again
        error.getView().findViewById(R.id.button_container).performClick();
        // The second fragment must be a new Error instance, not the first one, showing that the
        // refresh rebuilt the screen while the backend was still down.
        until(() -> splash.getFragmentManager().findFragmentById(android.R.id.content) != error
                && splash.getFragmentManager().findFragmentById(android.R.id.content) instanceof misavo.music.Error.Error);
        Fragment again = splash.getFragmentManager().findFragmentById(android.R.id.content);

        // The new server is stored in the field, and the next refresh reaches LoginActivity. peek
        // leaves the intent queued for the get below.
        server = BackendServer.start();
        again.getView().findViewById(R.id.button_container).performClick();

        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keywordReplyThatIsNotJsonShowsTheErrorScreen() {
        List<String> answered = new CopyOnWriteArrayList<>();
        // Replaces the kwlist handler with one answering 200 and an HTML body; the path is
        // recorded after the exchange closes.
        server.server.createContext("/bo/api/kwlist", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.add(exchange.getRequestURI().getPath());
        });
        SplashActivity splash = launch(SplashActivity.class, null);
        // The user request must have gone out too, so the failure comes from the keyword reply.
        // Afterwards no screen starts and the splash is not finishing.
        until(() -> !answered.isEmpty() && server.requests.contains("/bo/api/user"));
        until(() -> splash.getFragmentManager().findFragmentById(android.R.id.content) instanceof misavo.music.Error.Error);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void leavingTheErrorScreenEarlyEndsItsTimer() {
        server.stop();
        // Threads are snapshotted before launch, so only a Timer thread created by this start is
        // counted, and exactly one must exist. java.util.Timer names its threads Timer- followed
        // by a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SplashActivity splash = launch(SplashActivity.class, null);
        until(() -> splash.getFragmentManager().findFragmentById(android.R.id.content) instanceof misavo.music.Error.Error);
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) timers.add(thread);
        assertEquals(1, timers.size());

        // Back plus destroy must let that thread end.
        splash.onBackPressed();
        destroy(splash);
        until(() -> !timers.get(0).isAlive());
    }
}
