/*
 * Runs a foreground service with a custom media notification whose buttons send action intents
 * back to this same service. onCreate builds the collapsed and expanded RemoteViews, wires
 * previous, play, next, like, dislike and close to PendingIntents, registers as MainActivity's
 * reload callback and enters the foreground as notification 101. onStartCommand sends each action
 * to Player, DataCollector or MainActivity. Both action.startforeground and reload call
 * showNotification, which redraws play and like state, title, duration and artwork and restarts
 * the one-second progress timer. action.stopforeground clears the running flag, cancels the timer,
 * unregisters and stops the service.
 */
package misavo.music.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.Pair;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import misavo.music.MainActivity;
import misavo.music.Player.Player;
import misavo.music.R;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Models.Track;

/**
 * onBind returns null, so the service is driven only by started intents and the reload callback.
 */
public class PlayerService extends Service implements MainActivity.ReloadService {


    /**
     * Drives the progress refresh; each showNotification replaces it and cancelTimer ends it, so
     * at most one runs per service.
     */
    private Timer timer;
    private NotificationCompat.Builder mBuilder;
    /**
     * Built once in initViews and reused; the timer swaps its expanded view and Picasso re-posts
     * it when artwork arrives.
     */
    private Notification notification;
    /**
     * Expanded layout, edited in place by showNotification and cloned on every timer tick.
     */
    private RemoteViews bigViews;
    private RemoteViews views;

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        // Makes this service the target of MainActivity's reload calls until action.stopforeground
        // passes null.
        MainActivity.setServiceInterface(this);
        mBuilder = new NotificationCompat.Builder(this);
        bigViews = new RemoteViews(getPackageName(), R.layout.notification_expanded);
        bigViews.setImageViewBitmap(R.id.notification_album_art, FunctionsAux.getDefaultAlbumArt(this));
        views = new RemoteViews(getPackageName(), R.layout.notification_collapsed);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("action.main");
        notificationIntent.putExtra(getString(R.string.from_notifications), true);
        // Every PendingIntent uses request code 0 and flags 0; they stay distinct because each
        // Intent carries its own action.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent previousIntent = new Intent(this, PlayerService.class);
        previousIntent.setAction("action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, PlayerService.class);
        playIntent.setAction("action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, PlayerService.class);
        nextIntent.setAction("action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent likeIntent = new Intent(this, PlayerService.class);
        likeIntent.setAction("action.like");
        PendingIntent plikeIntent = PendingIntent.getService(this, 0,
                likeIntent, 0);

        Intent dislikeIntent = new Intent(this, PlayerService.class);
        dislikeIntent.setAction("action.dislike");
        PendingIntent pdislikeIntent = PendingIntent.getService(this, 0,
                dislikeIntent, 0);

        Intent stopIntent = new Intent(this, PlayerService.class);
        stopIntent.setAction("action.stopforeground");
        PendingIntent pstopIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        // The "off" button sends the dislike action and the "on" button the like action.
        bigViews.setOnClickPendingIntent(R.id.notification_btn_like_off, pdislikeIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_btn_like_on, plikeIntent);

        views.setOnClickPendingIntent(R.id.notification_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.notification_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.notification_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_prev, ppreviousIntent);

        bigViews.setOnClickPendingIntent(R.id.notification_close_btn, pstopIntent);

        // The first build shows the views as set so far, with the default album art and no title,
        // until showNotification fills them in.
        mBuilder.setCustomContentView(views);
        mBuilder.setCustomBigContentView(bigViews);
        mBuilder.setSmallIcon(R.drawable.ic_soundrapp_white_24dp);
        mBuilder.setContentIntent(pendingIntent);

        notification = mBuilder.build();

        // Id 101 is the same one the timer and Picasso use, so their updates replace this
        // notification.
        startForeground(101, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // Redraws the notification and stores service_running as true; action.stopforeground
            // sets it back to false.
            if (intent.getAction().equals("action.startforeground")) {
                showNotification();
                SharedPreferences sharedPref = getSharedPreferences(
                        getString(R.string.share_preferences), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(getString(R.string.service_running), true);
                editor.apply();
            } else if (intent.getAction().equals("action.prev")) {
                DataCollector.getInstance().backTrack();
            } else if (intent.getAction().equals("action.play")) {
                Player.getInstance().play_pause();
            } else if (intent.getAction().equals("action.next")) {
                DataCollector.getInstance().nextTrack();
            } else if (intent.getAction().equals("action.like") || intent.getAction().equals("action.dislike")) {
                MainActivity main = Contexts.getInstance().getMainActivity();
                // Like only likes and dislike only unlikes, through the same toggle.
                DataCollector collector = DataCollector.getInstance();
                // For example, if the current playlist is a favourite and like is tapped, both
                // sides are true and nothing happens; a tapped dislike gives true against false
                // and runs the toggle. Nothing happens when the activity is gone.
                if (main != null && collector.isFavourite(collector.getCurrentPlaylist()) != intent.getAction().equals("action.like")) {
                    main.likeDislikePlaylist();
                }
            } else if (intent.getAction().equals("action.stopforeground")) {
                Log.i("SERVICE", "Received Stop Foreground Intent");
                SharedPreferences sharedPref = getSharedPreferences(
                        getString(R.string.share_preferences), Context.MODE_PRIVATE);
                sharedPref.edit().putBoolean(getString(R.string.service_running), false).apply();

                // The player is released only when the activity recorded that it was destroyed;
                // otherwise it is left as it is.
                if (sharedPref.getBoolean(getString(R.string.activity_destroyed), false)) {
                    Player.getInstance().stopAndRelease();
                }
                cancelTimer();
                MainActivity.setServiceInterface(null);
                stopForeground(true);
                stopSelf();
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above ignores.
        return START_STICKY;
    }

    /**
     * Cancels the previous timer first, so repeated calls leave a single one. Without a current
     * track it still sets the play and like icons, but it neither re-posts the notification nor
     * starts a timer.
     */
    private void showNotification() {
        cancelTimer();
        timer = new Timer();
        if (Player.getInstance().isPlaying()) {
            views.setImageViewResource(R.id.notification_play, R.drawable.pause_footer);
            bigViews.setImageViewResource(R.id.notification_play, R.drawable.pause_btn);
        } else {
            views.setImageViewResource(R.id.notification_play, R.drawable.play_footer);
            bigViews.setImageViewResource(R.id.notification_play, R.drawable.play_btn);
        }
        DataCollector collector = DataCollector.getInstance();
        // A favourite shows like on and dislike off; any other playlist shows the reverse.
        if (collector.isFavourite(collector.getCurrentPlaylist())) {
            bigViews.setImageViewResource(R.id.notification_btn_like_off, R.drawable.delike_off_ico);
            bigViews.setImageViewResource(R.id.notification_btn_like_on, R.drawable.ic_like_on);
        } else {
            bigViews.setImageViewResource(R.id.notification_btn_like_off, R.drawable.delike_on_ico);
            bigViews.setImageViewResource(R.id.notification_btn_like_on, R.drawable.ic_like_off);
        }

        Track track = DataCollector.getInstance().getCurrentTrack();

        if (track != null) {
            if (track.getTitle() != null) {
                String track_title = track.getTitle();
                views.setTextViewText(R.id.notification_track_name, track_title);
                bigViews.setTextViewText(R.id.notification_track_name, track_title);
            }

            // parseDuration returns two strings, shown after " - " joined by a colon.
            Pair<String, String> duration = FunctionsAux.parseDuration(track.getDuration());
            bigViews.setTextViewText(R.id.notification_duration_total, " - " + duration.first + ":" + duration.second);

            // Starting 1 s from now and then every second, writes the player's progress into a
            // copy of the expanded view and re-posts notification 101. The copy keeps the shared
            // views from gaining an action each second, and the main thread, where the views are
            // edited, does the work. This runs only when there is a current track.
            final Handler handler = new Handler(Looper.getMainLooper());
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Pair<String, String> duration = FunctionsAux.parseDuration(Player.getInstance().getProgress());
                            RemoteViews progress = bigViews.clone();
                            progress.setTextViewText(R.id.notification_current_time, duration.first + ":" + duration.second);
                            notification.bigContentView = progress;
                            NotificationManager notificationManager =
                                    (NotificationManager) PlayerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(101, notification);
                            Log.e("timer", "timer");
                        }
                    });
                }
            }, 1000, 1000);


            if (track != null) {
                String url_image = track.getImageUrl();
                if (url_image != null && url_image.length() > 0) {
                    // Artwork loads only for a non-empty URL, at 128 px for the expanded view and
                    // 64 px for the collapsed one; Picasso sets each image and re-posts
                    // notification 101 when it arrives.
                    Picasso.with(this).load(url_image).resize(128, 128).
                            into(bigViews, R.id.notification_album_art, 101, notification);
                    Picasso.with(this).load(url_image).resize(64, 64).
                            into(views, R.id.notification_album_art, 101, notification);
                }
            }

        }
    }

    /**
     * Does nothing when no timer exists; clearing the field makes later calls skip as well.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void reload() {
        showNotification();
    }
}
