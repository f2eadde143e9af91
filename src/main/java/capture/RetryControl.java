/*
 * Hook that is asked to retry a given PictureRequest.
 */
package capture;

public interface RetryControl {
    void retry(PictureRequest request);
}
