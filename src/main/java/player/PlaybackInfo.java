/*
 * Immutable holder of the playback settings in effect.
 */
package player;

import media.PlaybackSettings;

public final class PlaybackInfo {
    public final PlaybackSettings playbackSettings;

    public PlaybackInfo(PlaybackSettings playbackSettings) {
        this.playbackSettings = playbackSettings;
    }
}
