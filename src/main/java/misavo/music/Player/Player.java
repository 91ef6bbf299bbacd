/*
 * Wraps one MediaPlayer in a replaceable singleton that streams tracks and keeps its own state, so
 * each MediaPlayer call is made only from a state that allows it. prepare(Track) runs reset,
 * loadTrack and prepareAsync, moving IDLE to INITIALIZED to PREPARING; the prepared listener then
 * starts playback muted and registers the buffering and completion listeners. Sound returns once
 * buffering passes 5 percent and playback rewinds, or once getProgress reports a position. On
 * completion the track stops and DataCollector advances to the next track or playlist;
 * stopAndRelease retires the instance for a fresh one.
 */
package misavo.music.Player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

import misavo.music.MainActivity;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Models.Track;

import static misavo.music.Player.PlayerStates.*;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    private final String LOGTAG = "MediaPlayer";
    private PlayerStates state;
    private final MediaPlayer player; // The Player
    /**
     * Replaced by stopAndRelease, so a reference kept from before then points at a FINISHED player
     * whose prepare does nothing.
     */
    private static Player ourInstance = new Player();
    /**
     * Set by pause to whether audio was really playing, so play resumes only what pause
     * interrupted.
     */
    private boolean playing_when_lose_focus;
    /**
     * Armed by prepare and by early buffering reports; the next report above 5 percent then
     * triggers the rewind in onBufferingUpdate.
     */
    private boolean start_buffering;
    /**
     * False until that rewind happens; while false, getProgress returns 0 and buffering reports
     * are still handled.
     */
    private boolean block_buffering;

    private Player() {
        state = IDLE;
        this.player = new MediaPlayer();
        playing_when_lose_focus = false;
    }

    public static Player getInstance() {
        return ourInstance;
    }

    public void prepare(Track track){
        MainActivity activity = Contexts.getInstance().getMainActivity();

        if(activity != null){
            // Without a connection nothing loads and MainActivity shows its error screen.
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = false;
            if (activeNetwork != null) {
                isConnected = activeNetwork.isConnectedOrConnecting();
            }
            if(isConnected) {
                if(!state.equals(FINISHED)) {
                    this.block_buffering = false;
                    this.start_buffering = true;
                    // reset returns the state to IDLE, which loadTrack requires before setting the
                    // data source.
                    this.reset();
                    this.updateView();
                    this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            // If the state changed meanwhile, such as a reset to IDLE, the
                            // callback does nothing.
                            if (state.equals(PREPARING)) {
                                state = PREPARED;

                                MainActivity activity = Contexts.getInstance().getMainActivity();
                                if(activity != null){
                                    activity.loadPlayer();
                                }
                                start();
                                // Playback starts muted; the volume returns to 1 in
                                // onBufferingUpdate, getProgress or play_pause.
                                player.setVolume(0, 0);
                                player.setOnBufferingUpdateListener(Player.this);
                                player.setOnCompletionListener(Player.this);
                            }
                        }
                    });

                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.e(LOGTAG, "ERROR Listener");
                            return false;
                        }
                    });
                    player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            Log.e(LOGTAG, "INFO Listener");
                            return false;
                        }
                    });

                    this.loadTrack(track);
                    this.prepareAsync();
                }
            }
            else {
                activity.showErrorScreen();
            }
        }
    }

    public void reset(){
        this.player.reset();
        this.state=IDLE;
    }

    public void loadTrack(Track track){
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        String dataString = track.getStreamUrl() + "?client_id=YOUR_SOUNDCLOUD_CLIENT_ID";
        try {
            // The source is set only from IDLE; a failing source is logged and leaves IDLE, so
            // prepareAsync then does nothing.
            if(this.state.equals(IDLE)) {
                this.player.setDataSource(dataString);
                this.state=INITIALIZED;
            }
        } catch (IOException e) {
            Log.e("SoundCloudClient", "Couldn't parse URI.", e);
        }
    }

    private void prepareAsync(){
        if(this.state.equals(INITIALIZED)) {
            this.player.prepareAsync();
            this.state=PREPARING;
        }
    }

    /**
     * Blocking variant that goes straight to PREPARED without the listener setup of the
     * asynchronous path.
     */
    public void prepare() throws IOException {
        if(this.state.equals(INITIALIZED)) {
            this.player.prepare();
            this.state=PREPARED;
        }
    }

    public void start() {
        if(this.state.equals(PREPARED)) {
            this.player.start();
            this.state = PLAYING;
            updateView();
        }
    }

    public void play_pause(){
        // PLAYING also covers paused playback; resuming here also unmutes.
        if(this.state.equals(PLAYING)){
            if(this.player.isPlaying()){
                this.player.pause();
            }
            else {
                this.player.start();
                this.player.setVolume(1,1);
            }
            updateView();
        }
    }

    private void loadNext(){
        if(this.state.equals(STOPPED)){
            int pos_current = DataCollector.getInstance().getCurrentTrackPosition();
            // A negative position means no current track, so nothing advances.
            if(pos_current >= 0){
                PlayList playList= DataCollector.getInstance().getCurrentPlaylist();
                if(playList != null && playList.getTracks() != null) {
                    // (pos+1) % size is 0 only on the last track: with 5 tracks, position 4 gives
                    // 0 and moves to the next playlist, while position 2 gives 3 and moves to the
                    // next track.
                    if ((pos_current+1) % playList.getTracks().size() == 0) {
                        DataCollector.getInstance().nextPlaylist();
                    } else {
                        DataCollector.getInstance().nextTrack();
                    }
                }
            }
        }
    }

    public void play(){
        // The state stays PLAYING while paused, so the flag is what tells play whether to resume.
        if(PLAYING.equals(this.state) && this.playing_when_lose_focus){
            this.player.start();
        }
    }

    public void pause(){
        if(PLAYING.equals(this.state)){
            this.playing_when_lose_focus=this.player.isPlaying();
            this.player.pause();
        }
    }

    public boolean isPlaying(){
        return (PLAYING.equals(this.state) && this.player.isPlaying());
    }

    public void seekTo(int time){
        if(PLAYING.equals(this.state)) {
            this.player.seekTo(time);
        }
    }

    public int getProgress(){
        int progress = 0;
        if(PLAYING.equals(this.state)){
            Log.e("CURRENTTIME", Integer.toString(this.player.getCurrentPosition()));
            // Until the buffering rewind sets block_buffering, progress reads 0; the first nonzero
            // position also unmutes.
            if(this.block_buffering) {
                progress = this.player.getCurrentPosition();
            }
            if(progress != 0) {
                this.player.setVolume(1, 1);
            }
        }
        return progress;
    }

    public void stop(){
        // Only a PLAYING player moves to STOPPED, which loadNext requires.
        if(PLAYING.equals(this.state)) {
            this.player.stop();
            this.state = STOPPED;
        }
    }

    public void stopAndRelease(){
        this.stop();
        // Releases the MediaPlayer from any state but FINISHED, then hands later callers a new
        // player, since a released one never prepares again.
        if(!FINISHED.equals(this.state)) {
            this.player.release();
            this.state = FINISHED;
            ourInstance = new Player();
        }
    }

    public PlayerStates getState(){
        return this.state;
    }

    private void updateView(){
        MainActivity activity = Contexts.getInstance().getMainActivity();
        if(activity != null){
            activity.updateView();
        }
    }


    //////////////// LISTENER ////////////////

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.e("BUFFERING", Integer.toString(percent));

        // Reports that arrive before the track plays, as while the next one prepares, are skipped.
        if(PLAYING.equals(this.state) && !this.block_buffering) {
            // Percent 1 to 4 arms the rewind; 0, exactly 5, or above 5 while unarmed do nothing.
            // With reports 3 then 12, 3 arms it and 12 starts playback if needed, seeks to 0,
            // unmutes and blocks later reports.
            if(percent>0 && percent<5){
                this.start_buffering=true;
            }
            else if(percent>5 && this.start_buffering){
                if(!this.player.isPlaying()){
                    this.player.start();
                }
                this.player.seekTo(0);
                this.start_buffering = false;
                this.block_buffering = true;
                updateView();
                this.player.setVolume(1, 1);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // stop must come first, since loadNext only advances from STOPPED.
        this.stop();
        this.loadNext();
    }
  }
