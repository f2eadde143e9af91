/*
 * Downloads a URL into a file on whichever thread runs it. Progress is reported through
 * MainActivity.notifyDownloadStatus: first a downloading status, then either completed with the
 * file's absolute path or failed with a message.
 */
package app.tasks;

import com.example.navalgo.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public final class ApkDownloadTask implements Runnable {
    public final MainActivity activity;
    public final String url;
    public final File file;
    public final String title;

    public ApkDownloadTask(MainActivity activity, String url, File file, String title) {
        this.activity = activity;
        this.url = url;
        this.file = file;
        this.title = title;
    }

    @Override
    public void run() {
        MainActivity.notifyDownloadStatus(this.activity, "downloading", "Descargando " + this.title);
        try (InputStream input = new URL(this.url).openConnection().getInputStream()) {
            // The target must not exist yet, because Files.copy with no copy options refuses to
            // replace an existing file.
            Files.copy(input, this.file.toPath());
            MainActivity.notifyDownloadStatus(this.activity, "completed", this.file.getAbsolutePath());
        } catch (IOException e) {
            // Removes whatever was written, so a failed download leaves no truncated file behind.
            this.file.delete();
            String message = e.getMessage();
            // When the exception carries no message, a fixed text plus the title is reported
            // instead.
            MainActivity.notifyDownloadStatus(this.activity, "failed", message == null ? "No se pudo descargar " + this.title : message);
        }
    }
}
