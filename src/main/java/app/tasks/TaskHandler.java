/*
 * One object implements many callback interfaces, and the int kind fixed at construction picks
 * which branch each interface method runs. The payload is the object that branch casts and acts
 * on, so a caller must pair each kind with the matching payload type; an unlisted kind falls to
 * the default branch and casts to that branch's type. The branches cover several jobs: attaching
 * future completers, sending player and stats events to listeners, collecting subtitle cues,
 * posting a gzip JSON batch over HTTP and matching views by class. Others run event-store database
 * transactions, fail or retry a pending camera capture when no image arrives, and start an APK
 * download for a method-channel call.
 */
package app.tasks;

import analytics.EventTime;
import analytics.StatsBuilder;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import async.CompletionListener;
import async.Task;

import cameraimpl.CameraRepository;
import cameraimpl.CursorHandler;
import cameraimpl.ImageAvailableListener;
import cameraimpl.ImageReaderProxy;

import capture.CaptureCallback;
import capture.CaptureRequest;
import capture.PictureRequest;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.Result;

import collect.ListBuilder;

import com.example.navalgo.MainActivity;

import common.Triple;

import config.EncoderConfig;

import contexts.TransportContext;

import core.CameraExecutors;
import core.CaptureException;
import core.ImageFrame;

import cues.CueGroup;

import encoders.EncodingException;

import encoding.CueEncoder;

import eventstore.SqliteEventStore;

import functions.IndexedFunction;

import futures.Completer;
import futures.FutureResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonEncoding;
import json.JsonObjectWriter;

import loading.LoadData;

import logs.LogBatch;
import logs.LogResponse;

import media.DeviceInfo;
import media.PlaybackSettings;
import media.PlayerListener;
import media.PlayerMetadata;
import media.TrackFormat;

import mediautil.ListenerEvent;
import mediautil.ValueConsumer;

import messaging.MetricsBuilder;
import messaging.PendingReply;
import messaging.WakefulIntents;

import metrics.ClientMetrics;
import metrics.DropReason;

import pipeline.ImagePipeline;

import player.FrameCounters;
import player.PlayerImpl;

import plugin.ChannelReply;

import scheduling.Uploader;
import scheduling.WorkInitializer;

import source.LoadInfo;

import subtitles.EncodedSample;
import subtitles.SubtitleExtractor;
import subtitles.TimedCues;

import surface.SettableResult;
import surface.SurfaceOutput;

import sync.CriticalSection;

import text.TextUtil;

import threads.Threads;

import transport.HttpResponse;
import transport.HttpTransport;
import transport.Logging;

import viewmatch.ViewPredicate;

public final class TaskHandler implements MethodCallHandler, ImageAvailableListener, FutureResolver, ViewPredicate, ValueConsumer, CriticalSection, ListenerEvent, CompletionListener {
    // Selects which behaviour each callback method runs.
    public final int kind;
    /**
     * The branch selected by kind casts this object to its own type, so its type must agree with
     * kind.
     */
    public final Object payload;

    public TaskHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        // Each branch stores the completer where the payload can later complete the future, then
        // returns a string that only labels that future.
        switch (this.kind) {
            case 5: {
                CameraRepository repository = (CameraRepository) this.payload;
                // Assigning under repository.lock keeps this write ordered with any other access
                // that holds the same lock.
                synchronized (repository.lock) {
                    repository.deinitCompleter = completer;
                    return "CameraRepository-deinit";
                }
            }
            case 6: {
                Triple request = (Triple) this.payload;
                // The completer is not stored here; it travels with the request to a TaskRunnable
                // of kind 13 that runs on the main executor.
                CameraExecutors.mainExecutor().execute(new TaskRunnable(13, request, completer));
                // With an uptime of 12345 ms the label reads as the request's text followed by "
                // [fetch@12345]".
                return request + " [fetch@" + SystemClock.uptimeMillis() + "]";
            }
            case 15: {
                SettableResult result = (SettableResult) this.payload;
                result.completer = completer;
                return "SettableFuture hashCode: " + result.hashCode();
            }
            default:
                ((SurfaceOutput) this.payload).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
        }
    }

    @Override
    public final void onComplete(Task task) {
        // The finished task itself is ignored; only the payload chosen by kind is acted on.
        switch (this.kind) {
            case 24:
                WakefulIntents.complete((Intent) this.payload);
                return;
            case 25:
                ((PendingReply) this.payload).completion.setResult(null);
                return;
            default:
                ((ScheduledFuture) this.payload).cancel(false);
                return;
        }
    }

    @Override
    public void execute(Object listener) {
        // Kinds 17 to 22 expect a PlayerListener and the remaining kinds expect a StatsBuilder, so
        // the listener passed in must match kind.
        switch (this.kind) {
            case 17:
                ((PlayerListener) listener).onPlaybackSettingsChanged((PlaybackSettings) this.payload);
                return;
            case 18:
                ((PlayerListener) listener).onDeviceInfoChanged((DeviceInfo) this.payload);
                return;
            case 19:
                ((PlayerListener) listener).onCueGroupChanged((CueGroup) this.payload);
                return;
            case 20:
                ((PlayerListener) listener).onPlaybackSettingsChanged(((PlayerImpl) this.payload).playbackInfo.playbackSettings);
                return;
            case 21:
                ((PlayerListener) listener).onPlayerMetadataChanged((PlayerMetadata) this.payload);
                return;
            case 22:
                ((PlayerListener) listener).onCueListChanged((List) this.payload);
                return;
            case 27:
                ((StatsBuilder) listener).format = (TrackFormat) this.payload;
                return;
            case 28: {
                FrameCounters counters = (FrameCounters) this.payload;
                StatsBuilder stats = (StatsBuilder) listener;
                // Counts are added, not assigned, so the builder totals frames across every event
                // it receives.
                stats.droppedFrames += counters.droppedFrames;
                stats.renderedFrames += counters.renderedFrames;
                return;
            }
            // Kind 29, set by the load-event constructor below, reaches this branch.
            default: {
                LoadData loadData = (LoadData) this.payload;
                StatsBuilder stats = (StatsBuilder) listener;
                stats.loadFormat = loadData.format;
                return;
            }
        }
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 8:
                SubtitleExtractor extractor = (SubtitleExtractor) this.payload;
                TimedCues timedCues = (TimedCues) obj;
                // Every cue group is encoded and kept in the extractor's samples, whether or not
                // it is written now.
                EncodedSample sample = new EncodedSample(timedCues.startTimeUs, CueEncoder.encode(timedCues.durationUs, timedCues.cues));
                extractor.samples.add(sample);
                long seekTimeUs = extractor.seekTimeUs;
                // The value Long.MIN_VALUE + 1 means no seek time is set, and then every sample is
                // written at once. Otherwise a sample is written only if its cues end at or after
                // the seek time: with seekTimeUs 5000000, an end of 4000000 is only stored and an
                // end of 6000000 is also written.
                if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
                    extractor.writeSample(sample);
                    return;
                }
                return;
            default:
                ((ListBuilder) this.payload).add((TimedCues) obj);
                return;
        }
    }

    /**
     * Posts the batch in request.second to the URL in request.first, adding the optional key in
     * request.third. The response carries the status code, a redirect URL for 301, 302 and 307,
     * and the server's next wait time, which is parsed only for 200.
     */
    public final HttpResponse send(Triple request) throws IOException {
        HttpTransport transport = (HttpTransport) this.payload;
        URL url = (URL) request.first;
        String requestTag = Logging.getTag("CctTransportBackend");
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // transport.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(transport.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here, so 301, 302 and 307 reach the redirect branch below and
        // the caller receives the Location URL.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        // This header matches the GZIPOutputStream that wraps the body below.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.third;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order: the gzip stream closes first and finishes the
        // compressed body, and only then does the connection stream close.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            // The writer uses the encoders, fallback encoder and null handling from the
            // transport's JSON settings to serialise the LogBatch.
            EncoderConfig encoder = transport.encoder;
            LogBatch batch = (LogBatch) request.second;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            JsonEncoding encoding = (JsonEncoding) encoder.settings;
            JsonObjectWriter jsonWriter = new JsonObjectWriter(writer, encoding.objectEncoders, encoding.valueEncoders, encoding.fallbackEncoder, encoding.ignoreNulls);
            jsonWriter.add(batch);
            jsonWriter.finish();
            // The BufferedWriter is never closed, so without this flush its buffered characters
            // would never reach the gzip stream.
            jsonWriter.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
        } catch (EncodingException | IOException e) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        }
        // Errors raised from here on are not caught and leave the method as IOException.
        int responseCode = connection.getResponseCode();
        String statusTag = Logging.getTag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
            return new HttpResponse(responseCode, new URL(connection.getHeaderField("Location")), 0L);
        }
        // Any status other than 200 or a redirect is returned with no URL and a wait of zero.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return new HttpResponse(responseCode, null, 0L);
        }
        try (InputStream inputStream = connection.getInputStream();
             InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            long nextRequestWaitMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestWaitMillis;
            return new HttpResponse(responseCode, null, nextRequestWaitMillis);
        }
    }

    @Override
    public final boolean matches(View view) {
        // Returns true for the first class the view is an instance of, and false for an empty
        // array.
        for (Class cls : (Class[]) this.payload) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object runGuarded() {
        // Each database branch runs in its own transaction and marks it successful just before
        // returning. An exception skips that mark, so endTransaction in the finally block rolls
        // all of the branch's writes back.
        switch (this.kind) {
            case 10: {
                SqliteEventStore store = (SqliteEventStore) this.payload;
                MetricsBuilder metricsBuilder = new MetricsBuilder(4, false);
                metricsBuilder.window = null;
                metricsBuilder.sources = new ArrayList();
                metricsBuilder.globalMetrics = null;
                metricsBuilder.namespace = "";
                HashMap dropsBySource = new HashMap();
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    // Runs the query over every dropped-event row and hands the store, the empty
                    // map and the builder to a CursorHandler of kind 4. The ClientMetrics it
                    // yields is returned only after the transaction is marked successful.
                    ClientMetrics metrics = (ClientMetrics) SqliteEventStore.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CursorHandler(store, dropsBySource, metricsBuilder, 4));
                    database.setTransactionSuccessful();
                    return metrics;
                } finally {
                    database.endTransaction();
                }
            }
            case 11: {
                SqliteEventStore store = (SqliteEventStore) this.payload;
                // Example: a clock time of 10000000 and a maxAgeMs of 3600000 give a cutoff of
                // 6400000, so events with earlier timestamps expire.
                long cutoff = store.clock.getTime() - store.config.maxAgeMs;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            // Expired events are counted per transport and recorded as dropped
                            // before they are deleted, inside the same transaction, so a failure
                            // undoes both.
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The same cutoff argument is reused, so the delete removes exactly the rows
                    // that were counted, and the method returns how many were removed.
                    int deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                    return deleted;
                } finally {
                    database.endTransaction();
                }
            }
            case 12: {
                SqliteEventStore store = (SqliteEventStore) ((Uploader) this.payload).store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    // Clearing the dropped counters and stamping the upload time share one
                    // transaction, so neither change persists without the other.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) this.payload;
                // The contexts are loaded inside a store transaction through IndexedFunction(18),
                // and every one is then scheduled with the same arguments 1 and false.
                for (TransportContext context : (Iterable<TransportContext>) ((SqliteEventStore) initializer.store).inTransaction(new IndexedFunction(18))) {
                    initializer.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public final void onImageAvailable(ImageReaderProxy reader) {
        ImagePipeline pipeline = (ImagePipeline) this.payload;
        try {
            ImageFrame image = reader.acquireLatestImage();
            // A non-null image is passed to the pipeline. A null image or an IllegalStateException
            // instead fails the pending capture with a CaptureException of code 2.
            if (image != null) {
                pipeline.onImage(image);
                return;
            }
            CaptureRequest request = pipeline.pendingRequest;
            if (request != null) {
                // The id is captured first, and the failure is applied only if the pending
                // request, read again, still has that id.
                int requestId = request.id;
                CaptureException exception = new CaptureException(2, "Failed to acquire latest image", null);
                Threads.checkMainThread();
                CaptureRequest current = pipeline.pendingRequest;
                if (current != null && current.id == requestId) {
                    CaptureCallback callback = current.callback;
                    PictureRequest pictureRequest = callback.request;
                    Threads.checkMainThread();
                    // An aborted capture receives no error and no retry.
                    if (callback.aborted) {
                        return;
                    }
                    Threads.checkMainThread();
                    // With a retriesLeft of 2 the value drops to 1 and the capture is retried.
                    // With 0, no retry happens and the error is posted to the request's executor
                    // instead.
                    boolean retried = pictureRequest.retriesLeft > 0;
                    if (retried) {
                        pictureRequest.retriesLeft = pictureRequest.retriesLeft - 1;
                    }
                    if (!retried) {
                        Threads.checkMainThread();
                        pictureRequest.executor.execute(new TaskRunnable(6, pictureRequest, exception));
                    }
                    // The capture is finished and its result failed before any retry starts, so a
                    // retry always follows a completed failure.
                    callback.finishCapture();
                    callback.result.setException(exception);
                    if (retried) {
                        callback.retryControl.retry(pictureRequest);
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Handles the failure the same way as the null-image path, but keeps the caught
            // exception as the cause.
            CaptureRequest request = pipeline.pendingRequest;
            if (request != null) {
                int requestId = request.id;
                CaptureException exception = new CaptureException(2, "Failed to acquire latest image", e);
                Threads.checkMainThread();
                CaptureRequest current = pipeline.pendingRequest;
                if (current != null && current.id == requestId) {
                    CaptureCallback callback = current.callback;
                    PictureRequest pictureRequest = callback.request;
                    Threads.checkMainThread();
                    if (callback.aborted) {
                        return;
                    }
                    Threads.checkMainThread();
                    boolean retried = pictureRequest.retriesLeft > 0;
                    if (retried) {
                        pictureRequest.retriesLeft = pictureRequest.retriesLeft - 1;
                    }
                    if (!retried) {
                        Threads.checkMainThread();
                        pictureRequest.executor.execute(new TaskRunnable(6, pictureRequest, exception));
                    }
                    callback.finishCapture();
                    callback.result.setException(exception);
                    if (retried) {
                        callback.retryControl.retry(pictureRequest);
                    }
                }
            }
        }
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        MainActivity activity = (MainActivity) this.payload;
        // Only "downloadApk" is handled; every other method is answered with notImplemented.
        if ("downloadApk".equals(call.method)) {
            String url = (String) call.argument("url");
            String fileName = (String) call.argument("fileName");
            String safeFileName = "navalgo-android.apk";
            if (fileName == null) {
                fileName = "navalgo-android.apk";
            }
            String title = (String) call.argument("title");
            if (title == null) {
                title = "NavalGO";
            }
            // A null or blank URL skips the download and is answered with an invalid_url error.
            if (url != null && !TextUtil.isBlank(url)) {
                try {
                    // Replace every character that is unsafe in a file name.
                    String sanitized = Pattern.compile("[^A-Za-z0-9._-]").matcher(fileName).replaceAll("_");
                    if (!TextUtil.isBlank(sanitized)) {
                        safeFileName = sanitized;
                    }
                    // A null directory means the app's external downloads folder cannot be
                    // reached, so the call fails without starting anything.
                    File externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (externalFilesDir == null) {
                        MainActivity.notifyDownloadStatus(activity, "failed", "No se pudo acceder a la carpeta de descargas");
                        ((ChannelReply) result).error("download_failed", "No se pudo acceder a la carpeta de descargas", null);
                        return;
                    }
                    File file = new File(externalFilesDir, safeFileName);
                    // Any earlier file with the same name is removed before the new download
                    // begins.
                    if (file.exists()) {
                        file.delete();
                    }
                    MainActivity.notifyDownloadStatus(activity, "queued", "Preparando descarga de NavalGO");
                    // The download runs on its own thread, so the success reply below means only
                    // that it started, not that it finished.
                    new Thread(new ApkDownloadTask(activity, url, file, title)).start();
                    Toast.makeText(activity, "Descargando actualizacion de NavalGO", Toast.LENGTH_LONG).show();
                    ((ChannelReply) result).success(Collections.singletonMap("started", Boolean.TRUE));
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    MainActivity.notifyDownloadStatus(activity, "failed", message == null ? "No se pudo iniciar la descarga" : message);
                    ((ChannelReply) result).error("download_failed", message != null ? message : "No se pudo iniciar la descarga", null);
                    return;
                }
            }
            MainActivity.notifyDownloadStatus(activity, "failed", "La URL de descarga de la actualizacion no es valida");
            ((ChannelReply) result).error("invalid_url", "La URL de descarga no es valida", null);
            return;
        }
        ((ChannelReply) result).notImplemented();
    }

    // Only the load data is kept; the other arguments are ignored.
    public TaskHandler(EventTime eventTime, LoadInfo loadInfo, LoadData loadData, IOException error, boolean canceled) {
        // Execute has no case for 29, so these events fall to its default branch, which copies
        // loadData.format into the stats.
        this.kind = 29;
        this.payload = loadData;
    }

    /**
     * The event time is ignored; only the object and kind are kept.
     */
    public TaskHandler(EventTime eventTime, Object obj, int kind) {
        this.kind = kind;
        this.payload = obj;
    }
}
