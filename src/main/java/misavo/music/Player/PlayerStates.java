/*
 * States Player checks before each MediaPlayer call it makes.
 */
package misavo.music.Player;

public enum PlayerStates {
    PREPARED,
    PREPARING,
    STOPPED,
    PLAYING,
    FINISHED,
    INITIALIZED,
    IDLE
}
