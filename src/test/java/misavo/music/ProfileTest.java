/*
 * Drives the profile and settings screens of MainActivity through view clicks and checks what they
 * show, what they start and what the backend recorded. Each test first stores the activity from
 * main() in the main field, which every helper reads, so helpers must only run after that
 * assignment. settings() reaches Settings through the profile, balls() collects the profile's
 * playlist balls, and ids() turns them into playlist ids for comparison. Started activities are
 * read one at a time through next(), and uid() ties backend records to the current Firebase user.
 */
package misavo.music;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import misavo.music.Login.LoginActivity;
import misavo.music.Player.Player;
import misavo.music.Settings.Settings;
import misavo.music.Tutorial.TutorialActivity;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Views.PlayerBall;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppCase {

    private MainActivity main;

    @Test
    public void profileShowsFavouritesPlaysATappedBallAndBackClosesIt() {
        main = main();
        String uid = uid();
        // Liking a track and holding until track favourites exist puts data in place before the
        // profile loads. The check at the end of this test compares against this same
        // track-favourites object.
        main.likeDislikeTrack(211);
        until(() -> DataCollector.getInstance().getTracksFavourites() != null);
        // Seeded before the profile opens, so the getlikeresult request for this uid answers with
        // playlists 21 and 23. The expected ids list, 21, 23 then 0, keeps that order and adds one
        // ball of id 0 after them.
        server.likedPlaylists.put(uid, new HashSet<>(Arrays.asList(21, 23)));

        main.image_profile.performClick();
        List<PlayerBall> balls = balls(3);
        assertTrue(server.requests.contains("/bo/api/getlikeresult/" + uid));
        assertEquals(Arrays.asList(21, 23, 0), ids(balls));
        // With balls present the profile's cover stays hidden; the drawer test below, with zero
        // balls, expects it visible.
        assertEquals(View.GONE, main.findViewById(R.id.layout_cover_profile).getVisibility());

        // The click is followed by two drawn frames of the same ball before playback is awaited.
        // The checks then expect playlist 23, its track 231, and a server click entry written as
        // playlist id, slash, uid.
        balls.get(1).performClick();
        frames(balls.get(1), 2);
        until(() -> Player.getInstance().isPlaying());
        assertEquals(23, DataCollector.getInstance().getCurrentPlaylist().getId());
        assertEquals(231, DataCollector.getInstance().getCurrentTrack().getId());
        assertTrue(server.clicks.contains("23/" + uid));

        // Back removes the physics layout and clears the profile held by Contexts. It also leaves
        // the playlist favourites without the track-favourites object liked above.
        main.findViewById(R.id.profile_back_button).performClick();
        until(() -> main.findViewById(R.id.profile_physic_layout) == null);
        assertNull(Contexts.getInstance().getProfile());
        assertFalse(DataCollector.getInstance().getPlaylistsFavourites().contains(DataCollector.getInstance().getTracksFavourites()));
    }

    @Test
    public void profileFromTheDrawerWithoutFavouritesReopensTheDrawerOnBack() {
        main = main();
        // A keyword ball plus the floating button lock the right drawer open, and 30 drawn frames
        // run before isDrawerOpen is checked.
        main.balls_included.get(0).performClick();
        main.floating_button.performClick();
        until(() -> main.drawer_layout.getDrawerLockMode(main.right_slider) == DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        drawn(30);
        assertTrue(main.drawer_layout.isDrawerOpen(main.right_slider));

        // Opening the profile from the drawer with no liked playlists gives zero balls, so
        // balls(0) expects only the layout's first child. The drawer then closes and the
        // empty-profile cover shows.
        main.slider_profile.performClick();
        balls(0);
        drawn(30);
        assertFalse(main.drawer_layout.isDrawerOpen(main.right_slider));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_cover_profile).getVisibility());

        // Back from a profile opened out of the drawer reopens the drawer, seen once the layout is
        // gone and 30 more frames are drawn.
        main.onBackPressed();
        until(() -> main.findViewById(R.id.profile_physic_layout) == null);
        drawn(30);
        assertTrue(main.drawer_layout.isDrawerOpen(main.right_slider));
    }

    @Test
    public void settingsSignedOutOffersLoginTutorialTermsAndLinks() {
        main = main();
        Settings settings = settings();
        TextView label = settings.getView().findViewById(R.id.settings_login_button_label);
        // Signed out, the button label reads the login string and the first title uses its
        // signed-out text.
        assertEquals(app().getString(R.string.settings_login), label.getText().toString());
        assertEquals(app().getString(R.string.settings_title_1), text(settings, R.id.settings_title_1));

        // next() pops the started-activity queue, so each check reads the intent produced by the
        // click just before it.
        settings.getView().findViewById(R.id.settings_section_2_1).performClick();
        assertEquals(TutorialActivity.class.getName(), next().getComponent().getClassName());

        // The terms page is loaded into the web view up front but kept GONE. Section 3_2 shows it
        // and swaps the toolbar title, and the back button hides it and restores the title.
        WebView web = settings.getView().findViewById(R.id.webview);
        assertEquals("https://musicapp.example/CGU.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        settings.getView().findViewById(R.id.settings_section_3_2).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(app().getString(R.string.settings_cgu_title_toolbar), text(settings, R.id.settings_toolbar_title));
        settings.getView().findViewById(R.id.back_button).performClick();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(app().getString(R.string.settings_toolbar_title), text(settings, R.id.settings_toolbar_title));

        // icons and links are matched by index: tapping icons[i] must start an ACTION_VIEW intent
        // whose data is links[i].
        int[] icons = {R.id.facebook_icon, R.id.twitter_icon, R.id.instagram_icon, R.id.youtube_icon};
        String[] links = {"https://www.facebook.com/examplemusicapp/", "https://twitter.com/examplemusicapp",
                "https://www.instagram.com/examplemusicapp/", "https://www.youtube.com/channel/CHANNEL_ID"};
        for (int i = 0; i < icons.length; i++) {
            settings.getView().findViewById(icons[i]).performClick();
            Intent link = next();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i], link.getDataString());
        }

        // Tapping the label while signed out starts LoginActivity with the from_settings extra set
        // to true, after which the fragment back stack empties.
        label.performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(app().getString(R.string.from_settings), false));
        until(() -> main.getFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void settingsLoggedInInvitesAndLogoutRegistersANewAnonymousUser() {
        main = main();
        // A current Facebook token and profile make Settings show the signed-in texts: the logout
        // label and the logged title.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234567890", "42", null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile("42", "Ada", null, "Lovelace", "Ada Lovelace", null));
        Settings settings = settings();
        String before = uid();
        TextView label = settings.getView().findViewById(R.id.settings_login_button_label);
        assertEquals(app().getString(R.string.settings_logout), label.getText().toString());
        assertEquals(app().getString(R.string.settings_title_1_logged), text(settings, R.id.settings_title_1));

        // While signed in, the Facebook button starts no activity and leaves the current profile
        // in place.
        settings.getView().findViewById(R.id.settings_facebook_button).performClick();
        assertNull(next());
        assertNotNull(Profile.getCurrentProfile());

        // Logout replaces the Firebase user: the condition needs a uid, different from before,
        // that the server has registered. The server stores that user's id_fb as 0.0, and both the
        // Facebook token and profile are cleared.
        label.performClick();
        until(() -> !before.equals(uid()) && server.users.containsKey(uid()));
        assertEquals(0.0, server.users.get(uid()).get("id_fb"));
        assertNull(Profile.getCurrentProfile());
        assertNull(AccessToken.getCurrentAccessToken());
        until(() -> main.getFragmentManager().getBackStackEntryCount() == 0);
    }

    /**
     * Opens the profile from the main screen's picture, then its settings
     */
    private Settings settings() {
        // Each step holds until its view is in the hierarchy, since those views only appear after
        // the clicks.
        main.image_profile.performClick();
        until(() -> main.findViewById(R.id.profile_settings) != null);
        main.findViewById(R.id.profile_settings).performClick();
        until(() -> main.findViewById(R.id.settings_login_button_label) != null);
        // Settings is found among the activity's fragments by type; without one the helper fails
        // the test with an AssertionError rather than returning null.
        for (Fragment fragment : main.getFragmentManager().getFragments())
            if (fragment instanceof Settings) return (Settings) fragment;
        throw new AssertionError("no settings");
    }

    /**
     * Draws the whole window, so the drawer's slide runs
     */
    private void drawn(int count) {
        frames(main.getWindow().getDecorView(), count);
    }

    /**
     * Returns an empty string when no user is signed in, so callers can build request paths and
     * compare uids without null checks.
     */
    private static String uid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? "" : user.getUid();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns and returns null when
     * none was started.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Waits for the profile's playlist balls, this many, and returns them
     */
    private List<PlayerBall> balls(int count) {
        // The profile layout's first child is not a ball, so count balls means count + 1 children.
        // For example, balls(3) holds out for 4 children and returns children 1 to 3.
        until(() -> main.findViewById(R.id.profile_physic_layout) != null
                && ((ViewGroup) main.findViewById(R.id.profile_physic_layout)).getChildCount() == count + 1);
        // After the count is reached, 600 more ms of idling and a repeated assertion make sure no
        // further ball is added late.
        idle(600);
        ViewGroup layout = main.findViewById(R.id.profile_physic_layout);
        assertEquals(count + 1, layout.getChildCount());
        List<PlayerBall> balls = new ArrayList<>();
        for (int i = 1; i < layout.getChildCount(); i++) balls.add((PlayerBall) layout.getChildAt(i));
        return balls;
    }

    /**
     * Keeps layout order, so the result can be compared to an ordered list of expected playlist
     * ids.
     */
    private static List<Integer> ids(List<PlayerBall> balls) {
        List<Integer> ids = new ArrayList<>();
        for (PlayerBall ball : balls) ids.add(ball.getPlayList().getId());
        return ids;
    }
}
