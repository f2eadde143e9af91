/*
 * Wraps the TrackFormat of a single load.
 */
package loading;

import media.TrackFormat;

public final class LoadData {
    public final TrackFormat format;

    public LoadData(TrackFormat format) {
        this.format = format;
    }
}
