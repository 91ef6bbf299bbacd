package misavo.music.Utils.Models;

import java.util.Objects;

/**
 * Model of a track element. It implements the default methods
 *
 * Class Track
 */

public class Track {
    private int id;
    /**
     * FloatingPlayer uses this as the seek bar maximum, so it must be in the same unit as the
     * playback progress passed to setProgress.
     */
    private int duration;
    private String title;
    private User user;
    private boolean commentable;
    private String description;
    private String uri;
    private String stream_url;
    private String artwork_url;

    /**
     * Argument order is id, commentable, duration, title, user, description, uri, stream_url,
     * artwork_url. The four adjacent String arguments are easy to swap.
     */
    public Track(int id, boolean commentable, int duration, String title, User user, String description, String uri, String stream_url, String artwork_url) {
        this.id = id;
        this.commentable = commentable;
        this.duration = duration;
        this.title = title;
        this.description = description;
        this.uri = uri;
        this.stream_url = stream_url;
        this.artwork_url = artwork_url;
        this.user = user;
    }

    /**
     * Returns the title of the track
     * @return String track title
     */
    public String getTitle() {
        return  this.title;
    }

    /**
     * Returns the uri of the track
     * @return String track uri
     */
    public String getUri() {
        return  this.uri;
    }

    /**
     * Returns the id of the track
     * @return int track id
     */
    public int getId() {
        return  this.id;
    }

    /**
     * Returns the User object of the track
     * @return User track user
     */
    public User getUser() {
        return  this.user;
    }

    /**
     * Returns true if the track is commentable
     * @return boolean true = is commentable,
     *                 false = is not commentable
     */
    public boolean isCommentable() {
        return  this.commentable;
    }

    /**
     * Returns the duration of the track
     * @return int duration of the track
     */
    public int getDuration() {
        return this.duration;
    }

    /**
     * Returns the description of the track
     * @return String track description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the stream url of the track for streaming
     * @return String track stream url
     */
    public String getStreamUrl() {
        return this.stream_url;
    }

    /**
     * Returns the image url of the track
     * @return String track image url
     */
    public String getImageUrl() {
        // May be null or empty; FloatingPlayer and PlayerBall check both cases before loading it.
        return this.artwork_url;
    }

    /**
     * Compares a track object with another one
     * @param track another instance of Track class
     * @return boolean true = are equal; else = not
     */
    public boolean equals(Track track){
       // The argument must be non-null. user and commentable are not compared. String fields use
       // Objects.equals, so two nulls count as equal; PlayList.equals depends on this.
       return Objects.equals(this.stream_url, track.getStreamUrl()) &&
              this.duration == track.getDuration() &&
              this.id == track.getId() &&
              Objects.equals(this.description, track.getDescription()) &&
              Objects.equals(this.uri, track.getUri()) &&
              Objects.equals(this.title, track.getTitle()) &&
              Objects.equals(this.artwork_url, track.artwork_url);
    }
}
