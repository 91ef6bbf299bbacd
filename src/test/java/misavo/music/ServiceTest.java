/*
 * Tests PlayerService through its notification. play() gets a playlist playing, takes the
 * startforeground intent the activity sent and starts the service with it, keeping the activity in
 * main and the controller in service. Every test calls play() first; send() then delivers each
 * notification action as another start command to that same controller. The notification's
 * collapsed and big RemoteViews are inflated into throwaway parents to read the track name and
 * check the like buttons.
 */
package misavo.music;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Collections;

import misavo.music.Player.Player;
import misavo.music.Player.PlayerStates;
import misavo.music.Services.PlayerService;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Views.BorderBall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppCase {

    private MainActivity main;
    private ServiceController<PlayerService> service;

    @Test
    public void notificationShowsTrackAndItsActionsDriveThePlayer() {
        Notification notification = play();
        assertEquals("Happy Morning 1", track(notification));
        // The big view carries both like buttons, one per state, and each must have a click
        // listener.
        View big = notification.bigContentView.apply(app(), new FrameLayout(app()));
        assertTrue(big.findViewById(R.id.notification_btn_like_on).hasOnClickListeners()
                && big.findViewById(R.id.notification_btn_like_off).hasOnClickListeners());
        // Each second's progress leaves the notification as large as it was
        idle(1500);
        // RemoteViews records each setter call as an action, so a view kept and updated every
        // second would grow. Equal parcel sizes 2 s apart show the progress updates do not pile
        // up.
        int size = size(notification.bigContentView);
        idle(2000);
        assertEquals(size, size(notification.bigContentView));

        send("action.next");
        until(() -> "Happy Morning 2".equals(track(notification)));
        // Previous returns to the first track. Then play twice pauses and resumes, since the same
        // action toggles.
        send("action.prev");
        playing(() -> "Happy Morning 1".equals(track(notification)));
        send("action.play");
        assertFalse(Player.getInstance().isPlaying());
        send("action.play");
        assertTrue(Player.getInstance().isPlaying());

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A dislike on a playlist that is not liked sends no likeresult request. Like then adds
        // playlist 21 on the server and marks it favourite locally, and a second dislike removes
        // it again.
        send("action.dislike");
        idle(300);
        assertFalse(server.requests.stream().anyMatch(path -> path.contains("/likeresult/")));
        send("action.like");
        until(() -> server.likedPlaylists.getOrDefault(uid, Collections.emptySet()).contains(21)
                && DataCollector.getInstance().isFavourite(DataCollector.getInstance().getCurrentPlaylist()));
        send("action.dislike");
        until(() -> !server.likedPlaylists.get(uid).contains(21));

        // Stopping foreground stops the service itself and clears the service_running preference,
        // while playback carries on.
        send("action.stopforeground");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertFalse(preferences().getBoolean(app().getString(R.string.service_running), true));
        assertTrue(Player.getInstance().isPlaying());
    }

    @Test
    public void stopOnceTheScreenIsGoneReleasesThePlayerAndANewScreenPlays() throws Exception {
        play();
        // The media player in use is kept so its final state can be checked after the stop.
        MediaPlayer released = mediaPlayer();
        // The next track's stream never gets ready
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, -1));
        send("action.next");
        // With the next stream never prepared, the player stays in PREPARING, and the stop arrives
        // after the activity is destroyed. The kept media player must end in END.
        assertEquals(PlayerStates.PREPARING, Player.getInstance().getState());
        destroy(main);
        send("action.stopforeground");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());

        // Streams prepare again after 10 ms, so a fresh activity can pick keyword 1, press GO and
        // play the third of its three players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        MainActivity again = main();
        for (BorderBall ball : again.balls_included)
            if (ball.getKeyword().getId() == 1) ball.performClick();
        again.findViewById(R.id.go_btn).performClick();
        until(() -> again.players.size() == 3);
        again.players.get(2).performClick();
        playing(() -> true);
    }

    @Test
    public void notificationTapOpensPanelAndDrawer() throws Exception {
        // The tap intent is saved from the notification's content intent before the service stops,
        // then launched as a new activity. That activity opens with the panel expanded and the
        // right drawer open.
        Intent tap = shadowOf(play().contentIntent).getSavedIntent();
        send("action.stopforeground");

        MainActivity opened = launch(tap);
        SlidingUpPanelLayout panel = opened.findViewById(R.id.sliding_layout);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        DrawerLayout drawer = opened.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(opened.findViewById(R.id.right_drawer)));
    }

    /**
     * Keyword Happy picked, GO, the first playlist playing; starts the service the player asked for
     */
    private Notification play() {
        main = playing();
        Intent start;
        // Services started before the foreground request are skipped; the queue is read until the
        // intent whose action is action.startforeground.
        do start = shadowOf(main).getNextStartedService();
        while (!"action.startforeground".equals(start.getAction()));
        assertEquals(PlayerService.class.getName(), start.getComponent().getClassName());
        // Start id 1 here and 2 in send(); flags stay 0.
        service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
        assertTrue(preferences().getBoolean(app().getString(R.string.service_running), false));
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /**
     * What a notification button sends to the running service
     */
    private void send(String action) {
        service.withIntent(new Intent(app(), PlayerService.class).setAction(action)).startCommand(0, 2);
    }

    private static int size(RemoteViews views) {
        // The parcel is recycled after reading dataSize, which counts every byte writeToParcel
        // wrote.
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /**
     * The track name the notification's collapsed view shows
     */
    private static String track(Notification notification) {
        FrameLayout parent = new FrameLayout(app());
        TextView name = notification.contentView.apply(app(), parent).findViewById(R.id.notification_track_name);
        return name.getText().toString();
    }
}
