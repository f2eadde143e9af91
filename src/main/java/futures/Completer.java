/*
 * Thin wrapper over a CompletableFuture: setResult completes it normally and setException
 * completes it exceptionally. Only the first completion takes effect.
 */
package futures;

import java.util.concurrent.CompletableFuture;

public final class Completer {
    public final CompletableFuture future = new CompletableFuture();

    public void setResult(Object result) {
        this.future.complete(result);
    }

    public void setException(Throwable e) {
        this.future.completeExceptionally(e);
    }
}
