/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package misavo.music;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "misavo.music.permission.C2D_MESSAGE";
    }
}
