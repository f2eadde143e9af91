/*
 * Holds one pending capture request and completes it when an image arrives; a request must be
 * pending.
 */
package pipeline;

import capture.CaptureRequest;

import core.ImageFrame;

import threads.Threads;

public final class ImagePipeline {
    public CaptureRequest pendingRequest;

    public void onImage(ImageFrame image) {
        Threads.checkMainThread();
        CaptureRequest request = this.pendingRequest;
        // Clears the slot before completing, so work triggered by completion can queue a new
        // request.
        this.pendingRequest = null;
        request.callback.finishCapture();
        request.callback.result.setResult(image);
    }
}
