/*
 * Tests MainActivity's method-channel downloadApk handler against a local server serving fixed
 * bytes. The call helper runs one channel call, then polls downloadStatus until it leaves queued
 * or downloading. The statuses helper reads the status sequence back from the NavalGO log tag.
 */
package com.example.navalgo;

import static org.junit.Assert.*;

import android.os.Environment;
import channel.MethodCall;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import plugin.ChannelReply;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final byte[] apk = {80, 75, 3, 4, 1, 2, 3};
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private ChannelReply call(String method, String path, String fileName) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, this.apk.length);
            exchange.getResponseBody().write(this.apk);
            exchange.close();
        });
        server.start();
        ChannelReply reply = new ChannelReply();
        // A null path sends a blank URL, which the handler must reject as invalid_url.
        String url = path == null ? " " : "http://127.0.0.1:" + server.getAddress().getPort() + path;
        this.activity.channelHandler.onMethodCall(new MethodCall(method, Map.of("url", url, "fileName", fileName)), reply);
        // Waits at most 500 × 20 ms, about 10 seconds, for the download to settle.
        for (int i = 0; i < 500 && (this.activity.downloadStatus.equals("queued") || this.activity.downloadStatus.equals("downloading")); i++) {
            Thread.sleep(20);
        }
        server.stop(0);
        return reply;
    }

    private List<String> statuses() {
        // Keeps only the part of each log message before the first colon, which is the status
        // word.
        return ShadowLog.getLogsForTag("NavalGO").stream().map(item -> item.msg.split(":")[0]).collect(Collectors.toList());
    }

    @Test
    public void downloadApkSavesTheServedFile() throws Exception {
        assertEquals(Map.of("started", true), call("downloadApk", "/app.apk", "my app?.apk").result);
        assertEquals("Descargando actualizacion de NavalGO", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("queued", "downloading", "completed"), statuses());
        // Unsafe filename characters, here the space and the "?", are replaced with underscores.
        File file = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "my_app_.apk");
        assertEquals(file.getAbsolutePath(), this.activity.downloadMessage);
        assertArrayEquals(this.apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void badCallsAndFailedDownloads() throws Exception {
        assertEquals("invalid_url", call("downloadApk", null, "app.apk").errorCode);
        assertEquals("failed", this.activity.downloadStatus);
        call("downloadApk", "/missing.apk", "app.apk");
        // The leading "failed" comes from the invalid URL, which never queues. The server has no
        // handler for /missing.apk, so that download fails after starting.
        assertEquals(List.of("failed", "queued", "downloading", "failed"), statuses());
        assertFalse(new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk").exists());
        // A method the handler does not know gets notImplemented.
        assertTrue(call("getVersion", "/app.apk", "app.apk").notImplemented);
    }
}
