package misavo.music.Utils;

import android.app.Activity;

import misavo.music.MainActivity;
import misavo.music.Profile.Profile;

/**
 * All contexts that can be used
 */
public class Contexts {

    /**
     * Instance of this class
     */
    private static Contexts ourInstance = new Contexts();

    /**
     * Main context of APP
     */
    private MainActivity mainActivity;

    /**
     * Profile active
     */
    private Profile profile;

    /**
     * Current activity
     */
    private Activity currentActivity;


    /**
     * Gets the instance of the contexts
     */
    public static Contexts getInstance() {
        // The single instance is created eagerly when the class loads, and every caller shares it.
        return ourInstance;
    }

    /**
     * Constructor
     */
    private Contexts() {
        //Nothing to do
    }

    /**
     * Get Main Activity of APP
     */
    public MainActivity getMainActivity() {
        // Null until setMainActivity has been called.
        return mainActivity;
    }

    /**
     * Set Main Activity of APP
     */
    public void setMainActivity(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Get active profile
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * Set active profile
     * @param profile Profile
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Set Current Activity
     * @param activity Activity
     */
    public void setCurrentActivity(Activity activity) {
        // Keeps a strong reference from a static singleton. The previous activity is held until it
        // is overwritten.
        this.currentActivity = activity;
    }

    /**
     * Get Current Activity
     * @return Activity
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
