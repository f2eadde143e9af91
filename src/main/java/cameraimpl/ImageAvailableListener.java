/*
 * Callback invoked with an ImageReaderProxy when an image can be read.
 */
package cameraimpl;

public interface ImageAvailableListener {
    void onImageAvailable(ImageReaderProxy reader);
}
