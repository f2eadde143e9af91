/*
 * Callbacks for player changes: playback settings, device info, cues as a group or as a list, and
 * metadata.
 */
package media;

import cues.CueGroup;

import java.util.List;

public interface PlayerListener {
    void onPlaybackSettingsChanged(PlaybackSettings settings);

    void onDeviceInfoChanged(DeviceInfo deviceInfo);

    void onCueGroupChanged(CueGroup cueGroup);

    void onPlayerMetadataChanged(PlayerMetadata metadata);

    void onCueListChanged(List cues);
}
