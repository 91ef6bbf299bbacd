package misavo.music.Utils.Models;

import android.graphics.Color;

import java.util.List;
import java.util.Objects;

/**
 * Model of a playlist element. It implements the default methods
 *
 * Class PlayList
 */

public class PlayList {
    private String title;
    private int id;
    private String link;
    /**
     * May be null; equals skips the track comparison when either list is null, while getTrack and
     * hasTracks use the list directly.
     */
    private List<Track> tracks;
    private String source;
    private String category_name;
    private int category_id;
    /**
     * Scale of the small ball: PlayerBall makes it 100 * dimension dp, e.g. 1.5 gives 150 dp, and
     * keeps 100 dp when the value is 0 or less.
     */
    private float dimension;
    /**
     * May be null; getColor returns 0 for null, and PlayerBall treats 0 as "keep the current
     * border colour".
     */
    private String colour;
    private String artwork_url;

    public PlayList(int id, String link, String source, String category_name, int category_id, String title, List<Track> tracks, float dimension, String colour, String artwork_url){
        this.title = title;
        this.id = id;
        this.link = link;
        this.tracks = tracks;
        this.source = source;
        this.category_name = category_name;
        this.category_id = category_id;
        this.dimension = dimension;
        this.colour = colour;
        this.artwork_url = artwork_url;
    }

    /**
     * Gets a track at given position on the playlist
     * @param key key of the track in the playlist
     * @return Track track
     */
    public Track getTrack(int key) {
        // key is a zero-based index; List.get throws IndexOutOfBoundsException outside 0..size-1.
        return this.tracks.get(key);
    }

    /**
     * Gets all the tracks in the playlist
     * @return List<Track> all the tracks
     */
    public List<Track> getTracks() {
        return this.tracks;
    }

    /**
     * Gets the title of the playlist
     * @return String title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Gets the id of the playlist
     * @return int id
     */
    public int getId() {
        return this.id;
    }

    /**
     * Gets the category id of the playlist
     * @return int category id
     */
    public int getCategoryId() { return this.category_id; }

    /**
     * Gets the category name of the playlist
     * @return String category name
     */
    public String getCategoryName() { return this.category_name; }

    /**
     * Gets the link of the playlist
     * @return String link
     */
    public String getLink() {
        return this.link;
    }

    /**
     * Gets the source of the playlist
     * @return String source
     */
    public String getSource(){ return this.source; }

    /**
     * Returns true if the playlist has tracks
     * @return boolean true = has tracks; else = false
     */
    public boolean hasTracks() {
        // An empty list gives false.
        return (this.tracks.size() > 0);
    }

    /**
     * Gets the dimension ball corresponding to the playlist
     * @return float dimension
     */
    public float getDimension() { return this.dimension; }

    /**
     * Gets the color of the ball in the client-side application
     * @return int color
     */
    public int getColor() { return (this.colour != null) ? Color.parseColor(this.colour) : 0; }

    /**
     * Gets the artwork url of the playlist
     * @return String artwork url
     */
    public String getArtworkUrl() { return this.artwork_url; }


    /**
     * Compares a playlist object with another one
     * @param playlist another instance of PlayList class
     * @return boolean true = are equal; else = not
     */
    public boolean equals(PlayList playlist){
        // A null argument gives false. Tracks match when each track here equals some track in the
        // other list, in any order. Tracks found only in the other list are not checked, and
        // colour is not compared.
        boolean tracksEquals = true;

        if (playlist != null){
            if (this.tracks != null && playlist.getTracks() != null) {
                // Stops at the first track that has no match.
                for (int i = 0; i < this.getTracks().size() && tracksEquals; i++) {
                    Track track = this.getTracks().get(i);
                    boolean trackEquals = false;

                    // Stops at the first matching track.
                    for (int j = 0; j < playlist.getTracks().size() && !trackEquals; j++) {
                        Track otherTrack = playlist.getTrack(j);

                        trackEquals = otherTrack.equals(track);
                    }

                    tracksEquals = trackEquals;
                }
            }

            // dimension is compared with ==, so both values must be exactly the same float.
            if (
               tracksEquals &&
               Objects.equals(this.title, playlist.getTitle()) &&
               this.category_id == playlist.getCategoryId() &&
               Objects.equals(this.link, playlist.getLink()) &&
               Objects.equals(this.artwork_url, playlist.getArtworkUrl()) &&
               Objects.equals(this.category_name, playlist.getCategoryName()) &&
               this.id == playlist.getId() &&
               this.dimension == playlist.getDimension() &&
               Objects.equals(this.source, playlist.getSource())
            ){
                    return true;
            }

        }

        return false;
    }

}
