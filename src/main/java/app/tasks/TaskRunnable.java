/*
 * Runnable that dispatches on kind. Kind 6 passes b to the error callback of the PictureRequest
 * held in a, and every other kind completes the Completer held in b with a.
 */
package app.tasks;

import capture.PictureRequest;

import futures.Completer;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public TaskRunnable(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 6:
                ((PictureRequest) this.a).errorCallback.accept(this.b);
                return;
            default:
                ((Completer) this.b).setResult(this.a);
                return;
        }
    }
}
