/*
 * Robolectric tests for TaskHandler's roles. The first test drives captures through ImagePipeline
 * and checks four cases: success, retry on a null image, error reporting when the reader throws,
 * and an aborted capture being left untouched. The second checks that attachCompleter stores the
 * completer in each target and returns its tag, and that the Triple case completes only after the
 * main looper runs. The third checks that onComplete releases a wake lock, completes a reply with
 * null and cancels a scheduled timeout.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import async.Task;
import cameraimpl.CameraRepository;
import capture.*;
import common.Triple;
import core.CaptureException;
import core.ImageFrame;
import futures.Completer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;
import messaging.PendingReply;
import messaging.WakefulIntents;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import pipeline.ImagePipeline;
import surface.SettableResult;
import surface.SurfaceOutput;

@RunWith(RobolectricTestRunner.class)
public class CaptureAndCompletionTest {
    private final List retried = new ArrayList();
    private final List errors = new ArrayList();

    /**
     * Builds a capture whose executor runs inline and whose retries and errors land in the test's
     * lists, then makes it the pipeline's pending request.
     */
    private CaptureCallback capture(ImagePipeline pipeline, int retries) {
        CaptureCallback callback = new CaptureCallback(new PictureRequest(retries, Runnable::run, this.errors::add), this.retried::add);
        pipeline.pendingRequest = new CaptureRequest(7, callback);
        return callback;
    }

    /**
     * Shared failure checks: the capture is marked finished and its future failed with a
     * CaptureException of error code 2, which join wraps in CompletionException.
     */
    private CaptureException failure(CaptureCallback callback) {
        assertTrue(callback.captureFinished);
        CaptureException exception = (CaptureException) assertThrows(CompletionException.class, callback.result.future::join).getCause();
        assertEquals(2, exception.imageCaptureError);
        return exception;
    }

    @Test
    public void onImageAvailableCompletesOrFailsTheCapture() {
        ImagePipeline pipeline = new ImagePipeline();
        TaskHandler handler = new TaskHandler(0, pipeline);
        ImageFrame image = new ImageFrame() {
        };
        CaptureCallback callback = capture(pipeline, 0);
        // The lambda acts as the ImageReaderProxy; returning the frame completes the capture and
        // clears the pending slot.
        handler.onImageAvailable(() -> image);
        assertSame(image, callback.result.future.join());
        assertTrue(callback.captureFinished);
        assertNull(pipeline.pendingRequest);

        // A null image with one retry left counts as a failure that is retried, which uses up the
        // retry without reaching the error callback.
        callback = capture(pipeline, 1);
        handler.onImageAvailable(() -> null);
        failure(callback);
        assertEquals(List.of(callback.request), this.retried);
        assertEquals(0, callback.request.retriesLeft);
        assertEquals(List.of(), this.errors);

        // With no retries left, the reader's exception becomes the cause of the CaptureException,
        // which also reaches the error callback, while the retry list stays at one entry.
        callback = capture(pipeline, 0);
        IllegalStateException closed = new IllegalStateException("closed");
        handler.onImageAvailable(() -> {
            throw closed;
        });
        CaptureException exception = failure(callback);
        assertSame(closed, exception.getCause());
        assertEquals(List.of(exception), this.errors);
        assertEquals(1, this.retried.size());

        // An aborted capture is ignored entirely: it is not completed, not marked finished, and
        // keeps its retry.
        callback = capture(pipeline, 1);
        callback.aborted = true;
        handler.onImageAvailable(() -> null);
        assertFalse(callback.result.future.isDone() || callback.captureFinished);
        assertEquals(1, callback.request.retriesLeft);
    }

    @Test
    public void attachCompleterWiresTheCompleter() {
        Completer completer = new Completer();
        CameraRepository repository = new CameraRepository();
        SettableResult result = new SettableResult();
        SurfaceOutput output = new SurfaceOutput();
        List tags = List.of(new TaskHandler(5, repository).attachCompleter(completer), new TaskHandler(15, result).attachCompleter(completer), new TaskHandler(0, output).attachCompleter(completer));
        assertEquals(List.of("CameraRepository-deinit", "SettableFuture hashCode: " + result.hashCode(), "SurfaceOutputImpl close future complete"), tags);
        assertEquals(List.of(completer, completer, completer), List.of(repository.deinitCompleter, result.completer, output.closeCompleter));

        Triple request = new Triple("photo", 1, 2);
        // The tag starts with the Triple's text, and completion is posted to the main looper, so
        // the future is not done until the looper idles.
        assertTrue(((String) new TaskHandler(6, request).attachCompleter(completer)).startsWith("(photo, 1, 2) [fetch@"));
        assertFalse(completer.future.isDone());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(request, completer.future.join());
    }

    @Test
    public void onCompleteFinishesTheWork() {
        Intent intent = new Intent("sync");
        WakefulIntents.start(RuntimeEnvironment.getApplication(), intent);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Kind 24 releases the wake lock stored under the intent's id.
        new TaskHandler(24, intent).onComplete(new Task());
        assertFalse(wakeLock.isHeld());

        PendingReply reply = new PendingReply();
        new TaskHandler(25, reply).onComplete(new Task());
        // getNow returns the reply itself only when the future is not yet complete, so null proves
        // it completed with a null value.
        assertNull(reply.completion.future.getNow(reply));

        // A timeout set an hour out, which onComplete must cancel.
        ScheduledFuture timeout = Executors.newSingleThreadScheduledExecutor().schedule(() -> { }, 1, TimeUnit.HOURS);
        new TaskHandler(0, timeout).onComplete(new Task());
        assertTrue(timeout.isCancelled());
    }
}
