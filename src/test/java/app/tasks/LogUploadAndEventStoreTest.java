/*
 * Tests TaskHandler in two roles: posting a gzip-compressed JSON log batch through HttpTransport
 * to a local HttpServer, and running guarded event-store jobs on a Robolectric SQLite database.
 * The server handlers save the last request's headers and body into the test's fields, which the
 * assertions read after each send. In the store test, the integer passed to TaskHandler picks the
 * job: 11 deletes old rows, 10 returns metrics, and 12 with an Uploader or 0 with a
 * WorkInitializer runs those objects. A clock held in a one-element array lets the test move time
 * between jobs.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import common.Triple;
import config.EncoderConfig;
import encoders.EncodingException;
import eventstore.SqliteEventStore;
import eventstore.StoreConfig;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import json.JsonEncoding;
import json.ObjectEncoder;
import logs.LogBatch;
import metrics.ClientMetrics;
import metrics.DropReason;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import scheduling.Uploader;
import scheduling.WorkInitializer;
import transport.HttpResponse;
import transport.HttpTransport;

@RunWith(RobolectricTestRunner.class)
public class LogUploadAndEventStoreTest {
    private Headers headers;
    private String body;

    /**
     * A new transport is built on every call. With withEncoder false, LogBatch has no encoder, so
     * the fallback throws EncodingException, and the test expects that to come back as code 400.
     */
    private HttpResponse send(boolean withEncoder, String url, String apiKey) throws Exception {
        Map objectEncoders = new HashMap();
        if (withEncoder) {
            objectEncoders.put(LogBatch.class, (ObjectEncoder) (batch, writer) -> writer.add("logRequests", ((LogBatch) batch).logRequests));
        }
        ObjectEncoder fallback = (value, writer) -> {
            throw new EncodingException("No encoder for " + value.getClass());
        };
        HttpTransport transport = new HttpTransport(5000, new EncoderConfig(new JsonEncoding(objectEncoders, Map.of(), fallback, true)));
        // With the LogBatch encoder this serializes as {"logRequests":["a",1,true]}, the JSON the
        // /log handler checks.
        LogBatch batch = new LogBatch(List.of("a", 1, true));
        return new TaskHandler(0, transport).send(new Triple(new URL(url), batch, apiKey));
    }

    @Test
    public void sendUploadsTheBatch() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            this.headers = exchange.getRequestHeaders();
            // The HTTP method is prepended to the decompressed body, so one assertion checks both
            // POST and the JSON.
            this.body = exchange.getRequestMethod() + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                // The wait time is sent as the string "1500" next to an unrelated field. The test
                // expects 1500L, so the string must be parsed and unknown fields skipped.
                out.write("{\"other\": [1, {}], \"nextRequestWaitMillis\": \"1500\"}".getBytes());
            }
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            // A length of -1 sends the 302 with no body. Only the Location header matters here.
            exchange.sendResponseHeaders(302, -1);
        });
        server.createContext("/busy", exchange -> exchange.sendResponseHeaders(503, -1));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        HttpResponse response = send(true, base + "/log", "key-1");
        assertEquals(200, response.code);
        assertEquals(1500L, response.nextRequestWaitMillis);
        assertEquals("POST{\"logRequests\":[\"a\",1,true]}", this.body);
        assertEquals("key-1", this.headers.getFirst("X-Goog-Api-Key"));
        assertEquals("gzip", this.headers.getFirst("Content-Encoding"));
        // A null key must leave the header out entirely, not send an empty one.
        send(true, base + "/log", null);
        assertNull(this.headers.getFirst("X-Goog-Api-Key"));

        assertEquals(new URL("http://127.0.0.1/next"), send(true, base + "/moved", null).redirectUrl);
        assertEquals(503, send(true, base + "/busy", null).code);
        assertEquals(400, send(false, base + "/log", null).code);
        server.stop(0);
        // Once the server is stopped the connection fails, and that is expected to give 500 rather
        // than an exception.
        assertEquals(500, send(true, base + "/log", null).code);
    }

    @Test
    public void runGuardedKeepsTheEventStore() {
        // Kept in an array so the supplier lambda sees later writes to now[0].
        long[] now = {10000L};
        SqliteEventStore store = new SqliteEventStore(RuntimeEnvironment.getApplication(), () -> now[0], new StoreConfig(1000L));
        SQLiteDatabase database = store.getDatabase();
        for (Object[] event : new Object[][] {{"a", 8000}, {"a", 8500}, {"b", 8800}, {"b", 9500}, {"c", 20000}}) {
            database.execSQL("INSERT INTO events VALUES (?, ?)", event);
        }
        // With limit 1000 and now at 10000, rows older than 9000 go: a 8000, a 8500 and b 8800,
        // giving 3.
        assertEquals(3, new TaskHandler(11, store).runGuarded());
        database.execSQL("INSERT INTO events VALUES ('a', 9100)");
        now[0] = 10500L;
        // At now 10500 the cutoff is 9500. Only a 9100 goes, and b 9500 stays, so the comparison
        // is strict.
        assertEquals(1, new TaskHandler(11, store).runGuarded());

        ClientMetrics metrics = (ClientMetrics) new TaskHandler(10, store).runGuarded();
        // Drops are counted per source across passes: a is 2 from the first pass plus 1 from the
        // second.
        List drops = List.of(new Pair("a", List.of(new Pair(DropReason.MESSAGE_TOO_OLD, 3L))), new Pair("b", List.of(new Pair(DropReason.MESSAGE_TOO_OLD, 1L))));
        assertEquals(drops, metrics.sources);
        assertEquals(new Pair(10000L, 10500L), metrics.window);
        long size = (Long) metrics.globalMetrics;
        // globalMetrics is the database size, which is a whole number of pages.
        assertTrue(size > 0 && size % database.getPageSize() == 0);

        now[0] = 11000L;
        // The upload job resets the counters, so the next window starts and ends at 11000 with no
        // sources.
        new TaskHandler(12, new Uploader(store)).runGuarded();
        metrics = (ClientMetrics) new TaskHandler(10, store).runGuarded();
        assertEquals(List.of(), metrics.sources);
        assertEquals(new Pair(11000L, 11000L), metrics.window);

        List scheduled = new ArrayList();
        new TaskHandler(0, new WorkInitializer(store, (context, attempt, force) -> scheduled.add(context.name + attempt + force))).runGuarded();
        // Only sources that still have rows are scheduled: b 9500 and c 20000. Every a row was
        // deleted.
        assertEquals(List.of("b1false", "c1false"), scheduled);
        store.close();
    }
}
