package misavo.music.Utils.Models;

/**
 * Model of a user element. It implements the default methods
 *
 * Class User
 */

public class User {

    private int id;
    private String username;
    private String avatar_url;
    private String uri;

    /**
     * Argument order is id, username, uri, avatar_url, which differs from the field order; the
     * three String arguments are easy to swap.
     */
    public User(int id, String username, String uri, String avatar_url) {
        this.id = id;
        this.username = username;
        this.avatar_url = avatar_url;
        this.uri = uri;
    }

    /**
     * Returns the id of the user
     * @return int user id
     */
    public int getId() {
        return  this.id;
    }

    /**
     * Returns the username of the user
     * @return String user username
     */
    public String getUsername(){
        return  this.username;
    }

    /**
     * Returns the uri of the user
     * @return String user uri
     */
    public String getUri() {
        return this.uri;
    }

    /**
     * Returns the avatar url of the user
     * @return String user avatar url
     */
    public String getAvatarUrl() {
        return this.avatar_url;
    }


}
