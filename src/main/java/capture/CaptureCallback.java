/*
 * Tracks one capture: its PictureRequest, the retry hook, an aborted flag, whether the capture
 * finished, and a Completer for the result.
 */
package capture;

import futures.Completer;

import threads.Threads;

public final class CaptureCallback {
    public final PictureRequest request;
    public final RetryControl retryControl;
    public boolean aborted;
    public boolean captureFinished;
    public final Completer result = new Completer();

    public CaptureCallback(PictureRequest request, RetryControl retryControl) {
        this.request = request;
        this.retryControl = retryControl;
    }

    /**
     * Main thread only; Threads.checkMainThread throws IllegalStateException anywhere else.
     */
    public void finishCapture() {
        Threads.checkMainThread();
        this.captureFinished = true;
    }
}
