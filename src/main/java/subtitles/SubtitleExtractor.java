/*
 * Collects samples and forwards each written sample to an output consumer.
 */
package subtitles;

import java.util.ArrayList;
import java.util.List;

import mediautil.ValueConsumer;

public final class SubtitleExtractor {
    public final List samples = new ArrayList();
    /**
     * The initial value equals Long.MIN_VALUE + 1 until a seek time is assigned.
     */
    public long seekTimeUs = -9223372036854775807L;
    public final ValueConsumer output;

    public SubtitleExtractor(ValueConsumer output) {
        this.output = output;
    }

    public void writeSample(EncodedSample sample) {
        this.output.accept(sample);
    }
}
