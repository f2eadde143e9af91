/*
 * Pairs a numeric request id with the CaptureCallback that receives its outcome.
 */
package capture;

public final class CaptureRequest {
    public final int id;
    public final CaptureCallback callback;

    public CaptureRequest(int id, CaptureCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
