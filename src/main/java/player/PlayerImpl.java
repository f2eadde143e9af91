/*
 * Holds the player's current PlaybackInfo in a mutable field.
 */
package player;

public final class PlayerImpl {
    public PlaybackInfo playbackInfo;
}
