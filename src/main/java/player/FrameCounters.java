/*
 * Holds mutable counts of dropped and rendered frames.
 */
package player;

public final class FrameCounters {
    public int droppedFrames;
    public int renderedFrames;
}
