/*
 * Robolectric tests of how the main screen reacts when a backend call fails. Losing the connection
 * must put an error fragment over the content. The refresh helper waits for that fragment, starts
 * a new backend and taps the fragment's button, and the failed call must then complete without
 * further input. Any other failure, here a 404 from the search path, must show an alert dialog
 * instead and leave no fragment in place.
 */
package misavo.music;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContextWrapper;

import misavo.music.Utils.Contexts;
import misavo.music.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorTest extends AppCase {

    private MainActivity main;

    @Test
    public void noConnectionShowsErrorScreenWhoseRefreshRetriesTheCall() throws Exception {
        main = main();
        main.balls_included.get(0).performClick();
        // With the server stopped before GO, the search request has no connection to reach, which
        // is the case that brings up the error screen.
        server.stop();
        main.findViewById(R.id.go_btn).performClick();
        refresh();
        // Two player balls appearing after refresh show that the search itself was sent again, not
        // just that the screen was dismissed.
        until(() -> main.players.size() == 2);
        // No profile is loaded at this point, so the second half can check that a profile request
        // made while the server is down is retried the same way.
        assertNull(Contexts.getInstance().getProfile());

        server.stop();
        main.findViewById(R.id.profile_image).performClick();
        refresh();
        until(() -> Contexts.getInstance().getProfile() != null);
    }

    @Test
    public void otherErrorShowsDialog() throws Exception {
        main = main();
        // The handler answers the search path with a 404 and no body (length -1), an HTTP error
        // rather than a lost connection.
        server.server.createContext("/bo/api/rssearch", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        main.balls_included.get(0).performClick();
        main.findViewById(R.id.go_btn).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Volley Error"));
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // No error fragment: this failure is shown only through the dialog.
        assertNull(main.getFragmentManager().findFragmentById(android.R.id.content));
    }

    /**
     * Waits for the error screen, starts the backend again and taps refresh
     */
    private void refresh() throws Exception {
        until(() -> main.getFragmentManager().findFragmentById(android.R.id.content) instanceof misavo.music.Error.Error);
        Fragment error = main.getFragmentManager().findFragmentById(android.R.id.content);
        // The new server replaces the field before the tap so that the retried request can reach
        // it, and so that the next server.stop() in a test stops this instance.
        server = BackendServer.start();
        error.getView().findViewById(R.id.button_container).performClick();
    }
}
