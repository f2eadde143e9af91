/*
 * Minimal reader abstraction exposing only acquireLatestImage, which returns an ImageFrame.
 */
package cameraimpl;

import core.ImageFrame;

public interface ImageReaderProxy {
    ImageFrame acquireLatestImage();
}
