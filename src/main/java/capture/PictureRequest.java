/*
 * Describes a picture request: an executor for callbacks, a consumer for errors, and retriesLeft,
 * the only mutable field, which counts down as retries are used.
 */
package capture;

import java.util.concurrent.Executor;

import mediautil.ValueConsumer;

public final class PictureRequest {
    public int retriesLeft;
    public final Executor executor;
    public final ValueConsumer errorCallback;

    public PictureRequest(int retriesLeft, Executor executor, ValueConsumer errorCallback) {
        this.retriesLeft = retriesLeft;
        this.executor = executor;
        this.errorCallback = errorCallback;
    }
}
