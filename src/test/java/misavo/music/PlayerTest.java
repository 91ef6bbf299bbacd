/*
 * Tests playback through the shared Player: the playlist balls in the drawer, the floating mini
 * player, the sliding panel, likes, track favourites and sharing. Each test begins with play(),
 * which picks the keywords with ids 1 and 9, presses GO, waits for three player balls and for the
 * first track to play; main and screen keep that activity and its decor view for the helpers.
 * playing() advances the main looper in 20 ms steps until the player is in PLAYING state on the
 * expected title, so every track change is awaited through it. The other helpers read texts and
 * icon resource ids, count recorded backend requests, open the share dialog or a track's menu, and
 * set private model fields by reflection to mimic backend data.
 */
package misavo.music;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import misavo.music.Player.Player;
import misavo.music.Player.PlayerStates;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Views.BorderBall;
import misavo.music.Utils.Views.PlayerBall;
import misavo.music.Utils.Views.ShareDialogs.SharePlaylistDialog;
import misavo.music.Utils.Views.ShareDialogs.ShareTrackDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppCase {

    private MainActivity main;
    private View screen;

    @Test
    public void ballPlaysItsPlaylistAndMovesThroughTracksAndPlaylists() throws Exception {
        play();
        PlayerBall first = main.players.get(0), second = main.players.get(1);
        // The first ball starts big, and a big ball keeps its artwork image hidden.
        assertTrue(big(first));
        assertEquals(21, DataCollector.getInstance().getCurrentPlaylist().getId());
        assertEquals(View.GONE, first.findViewById(R.id.image).getVisibility());

        // Back to a small ball, the first shows its playlist's artwork
        field(first.getPlayList(), "artwork_url", "https://admin.music-backend.example/art/21.png");
        // The first playlist gets an artwork URL before the click, so its image view can turn
        // visible when it shrinks back to a small ball.
        second.performClick();
        playing("Summer Run 1");
        assertTrue(big(second));
        assertFalse(big(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
        assertEquals(24, DataCollector.getInstance().getCurrentPlaylist().getId());
        // ball() reads position, title and track count: track 1 of 3.
        assertEquals("1 Summer Run 1 3", ball(second));

        second.findViewById(R.id.back).performClick();
        playing("Summer Run 3");
        // Back from the first track wraps round to the last, shown as 3 of 3.
        assertEquals("3 Summer Run 3 3", ball(second));
        second.findViewById(R.id.next).performClick();
        // Next from the last track wraps round to the first.
        playing("Summer Run 1");
        second.findViewById(R.id.next).performClick();
        playing("Summer Run 2");
        assertEquals("2 Summer Run 2 3", ball(second));

        // A completed track moves to the next one, as the next button does.
        shadowOf(mediaPlayer()).invokeCompletionListener();
        playing("Summer Run 3");
        shadowOf(mediaPlayer()).invokeCompletionListener();
        // Completion of the playlist's last track starts the next playlist ball, playlist 26,
        // which becomes the big ball while the second shrinks.
        playing("Quiet Hours 1");
        assertEquals(26, DataCollector.getInstance().getCurrentPlaylist().getId());
        assertTrue(big(main.players.get(2)));
        assertFalse(big(second));
    }

    @Test
    public void floatingPlayerAndPanelShowAndDriveThePlayer() throws Exception {
        play();
        View floating = main.findViewById(R.id.floating_player);
        assertEquals(View.VISIBLE, floating.getVisibility());
        // The total duration is shown as minutes and seconds, for example 180 s as 3:00.
        assertEquals("Happy Morning 1 3:00", text(floating, R.id.track_title) + " " + text(floating, R.id.duration_total));
        Player.getInstance().onBufferingUpdate(mediaPlayer(), 3);
        Player.getInstance().onBufferingUpdate(mediaPlayer(), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // After 65 s of main-looper time the label reads 1:05.
        until(() -> text(floating, R.id.current_time).equals("1:05"));
        // The seek bar counts milliseconds, so 65 000 or a little more divided by 1000 gives 65.
        assertEquals(65, ((SeekBar) floating.findViewById(R.id.seek_bar)).getProgress() / 1000);

        floating.performClick();
        panel(true);
        ListView list = main.findViewById(R.id.playlist);
        // Each of the playlist's three tracks has a row; clicking the third row plays that track.
        assertEquals(3, list.getChildCount());
        assertEquals("Happy Morning 3", text(list.getChildAt(2), R.id.track_title));
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Buffering reported while the track prepares neither starts it nor ends its warm-up
        Player.getInstance().onBufferingUpdate(mediaPlayer(), 50);
        playing("Happy Morning 3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        idle(1200);
        // After another 65 s plus 1200 ms the clock still reads 0:00, so this track's elapsed time
        // has not started counting.
        assertEquals("0:00", text(floating, R.id.current_time));
        assertEquals("Happy Morning 3 4:00", text(floating, R.id.track_title) + " " + text(floating, R.id.duration_total));
        // The floating player and the panel toolbar both name the new track.
        assertEquals("Happy Morning 3", text(screen, R.id.toolbar_track_title));

        main.findViewById(R.id.player_next_button).performClick();
        // Next from the last track wraps to the first, and back returns to the third.
        playing("Happy Morning 1");
        main.findViewById(R.id.player_back_button).performClick();
        playing("Happy Morning 3");
        main.findViewById(R.id.player_play_button).performClick();
        // The panel's play button pauses, and both the panel and the floating button switch to
        // their play icons.
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(R.drawable.play_btn, icon(screen, R.id.player_play_button));
        assertEquals(R.drawable.play_footer, icon(floating, R.id.play_button));
        floating.findViewById(R.id.play_button).performClick();
        // The floating button resumes playback, and the panel's icon goes back to pause, so both
        // buttons drive one player and stay in step.
        assertTrue(Player.getInstance().isPlaying());
        assertEquals(R.drawable.pause_btn, icon(screen, R.id.player_play_button));

        main.findViewById(R.id.toolbar_close_sliding_button).performClick();
        // The panel closes by its toolbar button and again by the back key; each time the floating
        // player reopens it.
        panel(false);
        floating.performClick();
        panel(true);
        main.onBackPressed();
        panel(false);
    }

    @Test
    public void likeAndDislikeThePlayingPlaylist() {
        play();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PlayerBall ball = main.players.get(0);
        ball.findViewById(R.id.like).performClick();
        liked(uid, true, R.string.toast_like_success);
        // A like shows on the ball and in the panel, where the like icon turns on and the dislike
        // icon stays off.
        assertEquals(R.drawable.like_on_btn, icon(ball, R.id.like));
        assertEquals(R.drawable.ic_like_on, icon(screen, R.id.btn_like_on));
        assertEquals(R.drawable.delike_off_ico, icon(screen, R.id.btn_like_off));

        // The panel's like icon keeps a liked playlist, its dislike icon an unliked one
        long calls = requests("/dislikeresult/");
        main.findViewById(R.id.btn_like_on).performClick();
        idle(300);
        // Tapping the like icon on a liked playlist sends no dislike request; the 300 ms wait
        // gives a request time to be recorded if one were sent.
        assertEquals(calls, requests("/dislikeresult/"));
        main.findViewById(R.id.btn_like_off).performClick();
        liked(uid, false, R.string.toast_dislike_success);
        assertEquals(R.drawable.like_off_btn, icon(ball, R.id.like));
        assertEquals(R.drawable.ic_like_off, icon(screen, R.id.btn_like_on));
        assertEquals(R.drawable.delike_on_ico, icon(screen, R.id.btn_like_off));
        calls = requests("/likeresult/");
        main.findViewById(R.id.btn_like_off).performClick();
        idle(300);
        // Likewise the dislike icon on an unliked playlist sends no like request.
        assertEquals(calls, requests("/likeresult/"));

        Dialog dialog = shareDialog();
        dialog.findViewById(R.id.share_playlist_like).performClick();
        // The dialog's like option closes the dialog and likes the playlist again.
        assertFalse(dialog.isShowing());
        liked(uid, true, R.string.toast_like_success);
        // Without the leading slash this pattern also matches the dislike path, so the count
        // checks that neither request is sent.
        calls = requests("likeresult/");
        dialog = shareDialog();
        dialog.findViewById(R.id.share_playlist_like).performClick();
        assertFalse(dialog.isShowing());
        idle(300);
        assertEquals(calls, requests("likeresult/"));
        shareDialog().findViewById(R.id.share_playlist_unlike).performClick();
        // The unlike option in the same dialog removes the like.
        liked(uid, false, R.string.toast_dislike_success);

        long likes = requests("/likeresult/");
        main.players.get(1).performClick();
        playing("Summer Run 1");
        main.players.get(1).findViewById(R.id.like).performClick();
        idle(300);
        // Tapping like on the second ball while its playlist plays adds no like request.
        assertEquals(likes, requests("/likeresult/"));
    }

    @Test
    public void rowRecycledForATrackWithoutImageKeepsTheDefaultCover() throws Exception {
        // asked opens once the image request arrives; slow holds the reply back until the test
        // releases it, for at most 20 s.
        CountDownLatch asked = new CountDownLatch(1), slow = new CountDownLatch(1);
        // An image that arrives once the test lets it
        server.server.createContext("/art/", exchange -> new Thread(() -> {
            asked.countDown();
            try {
                // The reply body is a real PNG from the app's drawables.
                byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/cover_play.png"));
                slow.await(20, TimeUnit.SECONDS);
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            } catch (Exception ignored) {
                // the test has ended
            }
            exchange.close();
        }).start());
        play();
        Track track = DataCollector.getInstance().getCurrentPlaylist().getTrack(1);
        field(track, "artwork_url", "https://admin.music-backend.example/art/212.png");
        main.findViewById(R.id.floating_player).performClick();
        panel(true);
        ListView list = main.findViewById(R.id.playlist);
        View row = list.getChildAt(1);
        // Binding row 1 for the track with artwork starts the slow image load for that row.
        list.getAdapter().getView(1, row, list);
        until(() -> asked.getCount() == 0);

        field(track, "artwork_url", "");
        // The same row is bound again, this time for the track without artwork; the image from the
        // first bind must not replace the default cover.
        list.getAdapter().getView(1, row, list);
        slow.countDown();
        // A second, the clock moving, for the image to land
        long end = System.currentTimeMillis() + 1000;
        // The image thread runs in real time, so a real second must pass while the looper is
        // advanced and any delivered image can be applied.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return System.currentTimeMillis() > end;
        });
        assertEquals(R.drawable.default_cover, icon(row, R.id.track_image));
    }

    @Test
    public void trackMenuFavouritesAndUnfavouritesTheTrack() {
        play();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        main.findViewById(R.id.floating_player).performClick();
        panel(true);
        ListView list = main.findViewById(R.id.playlist);
        // Row 1 is track 212, and the menu label shows whether that track is a favourite.
        Dialog menu = trackMenu(list.getChildAt(1), "Add to favourites");
        menu.findViewById(R.id.share_track_add_in_favourites).performClick();
        assertFalse(menu.isShowing());
        // Both the server's record and the local favourite state must change; getOrDefault covers
        // a user with no entry yet.
        until(() -> server.likedTracks.getOrDefault(uid, Collections.emptySet()).contains(212) && DataCollector.getInstance().isFavourite(212));
        assertEquals(app().getString(R.string.track_favourite_success), ShadowToast.getTextOfLatestToast());

        trackMenu(list.getChildAt(1), "Remove from favourites").findViewById(R.id.share_track_add_in_favourites).performClick();
        until(() -> !server.likedTracks.getOrDefault(uid, Collections.emptySet()).contains(212) && !DataCollector.getInstance().isFavourite(212));
        assertEquals(app().getString(R.string.track_disliked_success), ShadowToast.getTextOfLatestToast());
        // After removal the label offers adding again.
        trackMenu(list.getChildAt(1), "Add to favourites");
    }

    @Test
    public void shareSendsThePlaylistNameOrTheKeywordTags() {
        play();
        // The first playlist shares its name followed by the keyword tags.
        assertEquals("I am listening to Happy Morning on MisaVo Music #Happy #Morning ", shared());
        main.players.get(1).performClick();
        playing("Summer Run 1");
        // The second playlist shares the keyword tags where the first had its name.
        assertEquals("I am listening to #Happy #Morning on MisaVo Music", shared());
    }

    /**
     * Main screen, keywords Happy and Morning picked, GO: the first playlist plays
     */
    private void play() {
        main = main();
        screen = main.getWindow().getDecorView();
        for (BorderBall ball : main.balls_included)
            if (ball.getKeyword().getId() == 1 || ball.getKeyword().getId() == 9) ball.performClick();
        main.findViewById(R.id.go_btn).performClick();
        // Three playlists come back for this pair of keywords.
        until(() -> main.players.size() == 3);
        playing("Happy Morning 1");
    }

    private static void playing(String title) {
        until(() -> {
            // Each check advances the main looper 20 ms, so time moves on until the state is
            // reached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return Player.getInstance().getState() == PlayerStates.PLAYING
                    && title.equals(DataCollector.getInstance().getCurrentTrack().getTitle());
        });
    }

    /**
     * The ball shows the player controls: it is the big ball
     */
    private static boolean big(PlayerBall ball) {
        // Only the big ball shows its player controls.
        return ball.findViewById(R.id.player).getVisibility() == View.VISIBLE;
    }

    private static String ball(PlayerBall ball) {
        // Position, title and track count in one string, for example "1 Summer Run 1 3".
        return text(ball, R.id.count) + " " + text(ball, R.id.song_title) + " " + text(ball, R.id.totalcount);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Draws the screen until the panel has slid open, or down out of sight
     */
    private void panel(boolean open) {
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        until(() -> {
            frames(screen, 1);
            // Open means EXPANDED; closed means the drag view's top has reached the panel's bottom
            // edge, so it has slid fully out of sight.
            return open ? panel.getPanelState() == PanelState.EXPANDED : main.findViewById(R.id.dragView).getTop() >= panel.getHeight();
        });
    }

    private static int icon(View root, int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void liked(String uid, boolean liked, int toast) {
        // Both the server's set for the user and the local state must agree on playlist 21, the
        // one play() starts; a user with no set counts as liking nothing.
        until(() -> server.likedPlaylists.getOrDefault(uid, Collections.emptySet()).contains(21) == liked
                && DataCollector.getInstance().isFavourite(DataCollector.getInstance().getCurrentPlaylist()) == liked);
        assertEquals(app().getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private long requests(String part) {
        // Counts every recorded path containing the fragment, earlier ones included, so tests
        // compare counts taken before and after an action.
        return server.requests.stream().filter(path -> path.contains(part)).count();
    }

    private Dialog shareDialog() {
        main.findViewById(R.id.toolbar_share_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be a SharePlaylistDialog and already showing.
        assertTrue(dialog instanceof SharePlaylistDialog && dialog.isShowing());
        return dialog;
    }

    private Dialog trackMenu(View row, String label) {
        row.findViewById(R.id.more_icon).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ShareTrackDialog && menu.isShowing());
        // The option's label must match the expected wording.
        assertEquals(label, ((TextView) menu.findViewById(R.id.share_track_add_in_favourites)).getText().toString());
        int[] at = new int[2];
        row.findViewById(R.id.more_icon).getLocationInWindow(at);
        // The menu window's y must equal the more icon's vertical position in the window, so the
        // menu opens level with its row.
        assertEquals(at[1], menu.getWindow().getAttributes().y);
        return menu;
    }

    private String shared() {
        shareDialog().findViewById(R.id.share_playlist_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share goes through a chooser, and the shared text is EXTRA_TEXT of the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Sets a model's field, as data from the backend would have it
     */
    private static void field(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared on
        // the model class itself; setAccessible lets a private field be written.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
