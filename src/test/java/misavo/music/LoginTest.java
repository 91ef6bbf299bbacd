/*
 * Tests the login screen and the path from a Facebook token to a Firebase user and then to the
 * main screen. The static helpers build a current token and a login result the way the SDK would,
 * read which activity the login screen started, and measure how tightly its animated balls cluster
 * around the centre view. The tests cover starting with a token already set, the ball animation,
 * leaving by close or cancel, sign-in from a login result including linking to an anonymous user,
 * the text shown when the host name cannot be resolved, and closing when opened from settings.
 */
package misavo.music;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;

import misavo.music.Login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {

    /**
     * A Facebook token, made current as the SDK does on a login
     */
    private static AccessToken token(String value) {
        // The application id comes from the SDK so the token belongs to this app; the user id is
        // "1" and the remaining fields stay null, which is all these tests need.
        AccessToken token = new AccessToken(value, FacebookSdk.getApplicationId(), "1", null, null, null, null, null, null);
        AccessToken.setCurrentAccessToken(token);
        return token;
    }

    private static LoginResult result(AccessToken token) {
        // Both permission sets are empty, so no permission is granted or declined by the result.
        return new LoginResult(token, Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    private static String next(LoginActivity login) {
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that the screen started no
        // activity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Sum of the balls' distances from the centre, child 0
     */
    private static float spread(ViewGroup layout) {
        View centre = layout.getChildAt(0);
        float sum = 0;
        for (int i = 1; i < layout.getChildCount(); i++) {
            View ball = layout.getChildAt(i);
            // Distance between centres, each centre being the top-left position plus half the
            // size; for example a 40-wide ball at x 100 has its centre at x 120.
            sum += Math.hypot(ball.getX() + ball.getWidth() / 2f - centre.getX() - centre.getWidth() / 2f,
                    ball.getY() + ball.getHeight() / 2f - centre.getY() - centre.getHeight() / 2f);
        }
        return sum;
    }

    @Test
    public void startWithFacebookTokenSignsInWithCredentialAndOpensMain() {
        token("start-token");
        Profile.setCurrentProfile(new Profile("1", "Ana", null, "Sol", "Ana Sol", Uri.parse("https://example.com/ana")));

        Intent next = splash();

        // With a token already current, the splash goes straight to the main screen, with no login
        // screen in between.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Signing out and back in with a credential from the same token must give the same uid,
        // which shows that the first sign-in used that Facebook credential rather than creating an
        // anonymous account.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("start-token"));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void ballsGatherAndCloseOrCancelOpensMain() {
        LoginActivity login = launch(LoginActivity.class, null);
        ViewGroup layout = login.findViewById(R.id.login_physic_layout);
        // 51 children: the centre view at index 0 plus 50 balls, the layout spread() relies on.
        until(() -> layout.getChildCount() == 51);
        idle(100);
        // After a further 100 ms the count is still 51, so no more balls are added once the set is
        // complete.
        assertEquals(51, layout.getChildCount());
        frames(layout, 10); // overlapping newcomers push apart first
        float before = spread(layout);
        frames(layout, 40);
        // The message shows both sums if the balls fail to draw closer.
        assertTrue(before + " -> " + spread(layout), spread(layout) < before);

        login.findViewById(R.id.close_button).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());

        LoginActivity again = launch(LoginActivity.class, null);
        // Cancelling the Facebook login leaves the same way as the close button.
        again.onCancel();
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void facebookResultSignsInRegistersAndOpensMain() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.onSuccess(result(token("login-token")));
        idle(0);

        assertEquals(MainActivity.class.getName(), next(login));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Registration with the backend may land after the screen change, so it is awaited rather
        // than asserted at once.
        until(() -> server.users.containsKey(uid));
    }

    @Test
    public void facebookResultLinksOrSignsInAsTheTokenHolder() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // An anonymous user signs in first; the Facebook credential is linked to this account, so
        // its uid must survive the login.
        auth.signInAnonymously();
        String holder = auth.getCurrentUser().getUid();
        LoginActivity login = launch(LoginActivity.class, null);
        AccessToken token = token("shared-token");
        login.onSuccess(result(token));
        idle(0);
        assertEquals(holder, auth.getCurrentUser().getUid());
        assertEquals(MainActivity.class.getName(), next(login));

        // Another anonymous user: the link fails as the token is in use, so the holder signs in again
        auth.signInAnonymously();
        LoginActivity second = launch(LoginActivity.class, null);
        second.onSuccess(result(token));
        idle(0);
        // The current user is the token holder again, not the second anonymous account.
        assertEquals(holder, auth.getCurrentUser().getUid());
        assertEquals(MainActivity.class.getName(), next(second));
        // The holder must end up registered on the backend under its uid.
        until(() -> server.users.containsKey(holder));
    }

    @Test
    public void nameNotResolvedShowsTheErrorText() {
        LoginActivity login = launch(LoginActivity.class, null);
        TextView description = login.findViewById(R.id.login_description);
        String text = description.getText().toString();

        login.onError(new FacebookException("other"));
        // A generic error leaves the description text and the Facebook button as they were.
        assertEquals(text, description.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.facebook_image_button).getVisibility());

        // A message naming an unresolved host swaps in the error text and hides the Facebook
        // button.
        login.onError(new FacebookException("net::ERR_NAME_NOT_RESOLVED"));
        assertEquals(login.getString(R.string.login_description_error), description.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.facebook_image_button).getVisibility());
    }

    @Test
    public void closeFromSettingsRefreshesMainPictureWithoutStartingMain() {
        MainActivity main = main();
        // cover_profile starts visible on the running main screen; closing the login screen with a
        // current token must hide it there.
        assertEquals(View.VISIBLE, main.cover_profile.getVisibility());
        LoginActivity login = launch(LoginActivity.class,
                new Intent(app(), LoginActivity.class).putExtra(app().getString(R.string.from_settings), true));
        // The token is set after launch, so it is the close click that picks it up.
        token("settings-token");

        login.findViewById(R.id.close_button).performClick();

        assertEquals(View.GONE, main.cover_profile.getVisibility());
        // When opened from settings the login screen only finishes, returning to the main screen
        // already open instead of starting another one.
        assertNull(next(login));
        assertTrue(login.isFinishing());
    }
}
