/*
 * Launches SplashActivity through splash() and checks that it opens LoginActivity with twelve
 * keywords loaded. The backend must also get the Firebase user and a session whose id the app
 * stores in preferences, before three keyword types arrive.
 */
package misavo.music;

import android.content.Intent;

import misavo.music.Login.LoginActivity;
import misavo.music.Utils.DataCollector;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppCase {

    @Test
    public void startSignsInRegistersLoadsKeywordsAndOpensLogin() {
        Intent next = splash();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, DataCollector.getInstance().getKeywords().size());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        until(() -> server.users.containsKey(uid) && preferences().contains(app().getString(R.string.id_session)));
        // The stored session id must be a key in the server's sessions.
        assertTrue(server.sessions.containsKey(preferences().getString(app().getString(R.string.id_session), "")));
        until(() -> DataCollector.getInstance().getTypesOfKeywords() != null);
        assertEquals(3, DataCollector.getInstance().getTypesOfKeywords().size());
    }
}
