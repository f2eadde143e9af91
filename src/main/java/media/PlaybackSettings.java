/*
 * Declares an empty final class with no fields or behavior.
 */
package media;

public final class PlaybackSettings {
}
