package misavo.music.Utils;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import misavo.music.Player.Player;
import misavo.music.R;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Models.PlayList;
import misavo.music.Utils.Models.Track;
import misavo.music.Utils.Models.TypeKeyword;

/**
 * Contains all information about actual playlist, actual track, etc
 */
public class DataCollector {

    /**
     * Self
     */
    @SuppressLint("StaticFieldLeak")
    private static DataCollector ourInstance = new DataCollector();

    /**
     * All keywords that app store
     */
    private List<Keyword> keywords;

    /**
     * Types of keywords that app store
     */
    private List<TypeKeyword> types_of_keywords;

    /**
     * All playlist that APP is managing
     */
    private List<PlayList> playlists;

    /**
     * All playlists favourites
     */
    private List<PlayList> playlists_favourites;

    /**
     * All tracks favourites
     */
    private PlayList tracks_favourites;

    /**
     * Index of current track
     */
    private int currentTrack = -1;

    /**
     * Index of current playlist
     */
    private int currentPlaylist = -1;

    /**
     * Shared random generator with a fixed seed
     */
    private Random rand = new Random(456);

    /**
     * Random colors
     */
    private List<Integer> random_colors;

    /**
     * Boolean to stop physics on keywords
     */
    private boolean stopPhysics = false;

    private FrameLayout login_center;
    private FrameLayout error_center;

    /**
     * Get instance of this class
     * @return DataCollector
     */
    public static DataCollector getInstance() {
        // Created eagerly when the class loads. Every caller shares one list of playlists, one
        // current playlist index and one current track index.
        return ourInstance;
    }

    /**
     * Private constructor
     */
    private DataCollector() {
        this.keywords = new ArrayList<>();
        loadRandomColors();
    }

    /**
     * Set stop physics
     */
    public void setStopPhysics(boolean stop) {
        this.stopPhysics=stop;
    }

    /**
     * Get stop physics
     */
    public boolean getStopPhysics() {
        return this.stopPhysics;
    }

    /**
     * Load all random colors
     */
    private void loadRandomColors() {
        random_colors = new ArrayList<Integer>();
        random_colors.add(R.color.random1);
        random_colors.add(R.color.random2);
        random_colors.add(R.color.random3);
        random_colors.add(R.color.random4);
        random_colors.add(R.color.random5);
        random_colors.add(R.color.random6);

    }

    /**
     * Get a random color
     */
    public Integer getRandomColor() {
        // The random generator is seeded with 456, so the colour order repeats on every run. The
        // result is a colour resource id, not a colour value.
        return random_colors.get(rand.nextInt(random_colors.size()));
    }

    /**
     * Set keywords
     */
    public void setKeywords(List<Keyword> keywords) {
        this.keywords = keywords;
    }

    /**
     * Get all keywords
     */
    public List<Keyword> getKeywords() {
        return this.keywords;
    }

    /**
     * Set types of keywords
     */
    public void setTypesOfKeywords(List<TypeKeyword> types) {
        this.types_of_keywords = types;
    }

    /**
     * Get types of keywords
     */
    public List<TypeKeyword> getTypesOfKeywords() {
        return this.types_of_keywords;
    }

    /**
     * Set playlists
     */
    public void setPlaylists(List<PlayList> playlistList) {
        //Keep the current playlist
        PlayList current = getCurrentPlaylist();
        // Clears the list in place, so anyone holding the list from getPlaylists sees the new
        // contents. The current playlist is read before this line because clearing loses it.
        if(this.playlists!=null){
            this.playlists.clear();
        }
        else{
            this.playlists=new ArrayList<>();
        }
        //Put the current playlist first
        if(current!=null){
            // The current playlist moves to index 0. The track index is kept. If there is no
            // current playlist, the index stays -1.
            this.playlists.add(current);
            this.currentPlaylist = 0;
        }
        for(PlayList playlist : playlistList){
            // Uses equals, so a playlist already in the list, including the current one, is not
            // added twice.
            if(!this.playlists.contains(playlist)){
                this.playlists.add(playlist);
            }
        }
    }

    /**
     * Getter of playlist
     */
    public List<PlayList> getPlaylists() {
        return this.playlists;
    }

    /**
     * Retrieve actual playlist
     */
    public PlayList getCurrentPlaylist() {
        // -1 means no playlist is selected; in that case null is returned.
        return this.currentPlaylist!=-1 ? this.playlists.get(this.currentPlaylist):null;
    }

    /**
     * Retrieve actual track position in the playlist
     */
    public Integer getCurrentTrackPosition() {
        return this.currentTrack;
    }

    /**
     * Retrieve actual track
     */
    public Track getCurrentTrack() {
        // Returns null when either index is -1.
        return this.currentTrack!= -1 && this.currentPlaylist !=-1 ? this.playlists.get(this.currentPlaylist).getTrack(this.currentTrack): null;
    }

    /**
     * Pass to the next track
     */
    public void nextTrack() {
        if(playlists!=null && currentPlaylist!=-1 && playlists.get(currentPlaylist)!=null){
            // Wraps after the last track, e.g. with 5 tracks index 4 becomes 0. Needs a non-empty
            // track list, because % 0 throws ArithmeticException.
            this.currentTrack = (this.currentTrack + 1) % playlists.get(currentPlaylist).getTracks().size();
            Player.getInstance().prepare(getCurrentTrack());
        }
    }

    /**
     * Back to the previous track
     */
    public void backTrack() {
        // Going back from 0 wraps to the last track. A current playlist must be selected, since
        // nothing here checks for -1.
        if(this.currentTrack==0){
            this.currentTrack = playlists.get(currentPlaylist).getTracks().size() - 1;
        }else{
            this.currentTrack--;
        }
        Player.getInstance().prepare(getCurrentTrack());
    }

    /**
     * Set new actual track within the current playlist
     * @param track Track to set as current
     */
    public void setCurrentTrack(Track track) {
        // pos is -1 when the track is not in the current playlist, which makes getCurrentTrack
        // return null. The player is prepared only when the position changes.
        int pos = this.getCurrentPlaylist().getTracks().indexOf(track);
        if(this.currentTrack!=pos){
            this.currentTrack = pos;
            Player.getInstance().prepare(getCurrentTrack());
        }
    }

    /**
     * Set new actual playlist, if playlist dont exist, will be added to the end
     * @param list Playlist to set as current
     */
    public void setCurrentPlaylist(PlayList list) {
        if(this.playlists!=null){
            // A playlist that is not yet in the list is added at the end.
            if(!FunctionsAux.contain(this.playlists,list)){
                this.playlists.add(list);
            }
        }
        else{
            this.playlists=new ArrayList<>();
            playlists.add(list);
        }
        loadPlaylist(list);
    }

    /**
     * Load the tracks of the playlist selected
     * @param list PlayList
     */
    private void loadPlaylist(PlayList list) {
        int pos = FunctionsAux.indexOf(this.playlists,list);
        // Choosing the playlist that is already current leaves the track and the player as they
        // are; otherwise playback restarts at track 0.
        if(this.currentPlaylist!=pos) {
            this.currentPlaylist = pos;
            this.currentTrack = 0;
            Player.getInstance().prepare(getCurrentTrack());
        }
    }

    /**
     * Pass to the next playlist, back to the first playlist
     */
    public void nextPlaylist() {
        // Wraps to the first playlist after the last one. From -1 it goes to 0. An empty list
        // makes the modulo throw.
        this.currentPlaylist = (this.currentPlaylist + 1) % this.playlists.size();
        this.currentTrack = 0;
        Player.getInstance().prepare(getCurrentTrack());
    }

    /**
     * Set all playlist favourites
     */
    public void setPlaylistsFavourites(List<PlayList> list) {
        this.playlists_favourites=list;
    }

    /**
     * Get all playlist favourites
     */
    public List<PlayList> getPlaylistsFavourites() {
        return this.playlists_favourites;
    }

    /**
     * Set playlist with tracks favourites
     */
    public void setTracksFavourites(PlayList favourites) {
        this.tracks_favourites=favourites;
    }

    /**
     * Get playlist with tracks favourites
     */
    public PlayList getTracksFavourites() {
        return this.tracks_favourites;
    }

    /**
     * Add favourites tracks to playlist favourites
     */
    public void addFavouritesTracksToPlaylist() {
        if(this.getTracksFavourites()!=null){
            if(this.playlists_favourites==null){
                this.playlists_favourites= new ArrayList<>();
            }
            // Prevents the favourite-tracks playlist from being added twice.
            if(!this.playlists_favourites.contains(this.getTracksFavourites())){
                this.playlists_favourites.add(this.getTracksFavourites());
            }
        }
    }

    /**
     * Remove favourites tracks to playlist favourites
     */
    public void removeFavouritesTracksToPlaylist() {
        if(this.playlists_favourites!=null && this.playlists_favourites.contains(this.getTracksFavourites())){
            this.playlists_favourites.remove(this.getTracksFavourites());
        }
    }

    /**
     * Checks if playlist is favourite
     */
    public boolean isFavourite(PlayList playlist) {
        boolean isFavourite = false;
        if(this.playlists_favourites!=null && playlist!=null){
            // Matches by id, not by reference, so a different object with the same id counts as a
            // favourite.
            for(PlayList pl : this.playlists_favourites) {
                if (playlist.getId() == pl.getId()) {
                    isFavourite = true;
                }
            }
        }
        return isFavourite;
    }

    /**
     * Checks if track is favourite
     */
    public boolean isFavourite(int track_id) {
        boolean isFavourite = false;
        if(this.tracks_favourites!=null) {
            // Tracks are matched by id, and the search stops at the first match.
            for (Track track : this.tracks_favourites.getTracks()) {
                if(track.getId()==track_id){
                    isFavourite = true;
                    break;
                }
            }
        }
        return isFavourite;
    }


    public void setLoginCenter(FrameLayout center){
        login_center = center;
    }

    public FrameLayout getLoginCenter(){
        return this.login_center;
    }
    public void setErrorCenter(FrameLayout center){
        error_center = center;
    }

    public FrameLayout getErrorCenter(){
        return this.error_center;
    }
}
