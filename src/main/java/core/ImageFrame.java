/*
 * Empty marker interface for an image passed through capture results.
 */
package core;

public interface ImageFrame {
}
