/*
 * Holds track formats and dropped and rendered frame counts in mutable public fields.
 */
package analytics;

import media.TrackFormat;

public final class StatsBuilder {
    public TrackFormat format;
    public TrackFormat loadFormat;
    public int droppedFrames;
    public int renderedFrames;
}
