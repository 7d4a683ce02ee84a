/*
 * Runs the download on a new thread: fetch writes the HTTP body to name.dat, then unpack extracts
 * that archive, and download posts the result to the main looper. onStart runs at once on the
 * calling thread, before the worker starts. fetch and unpack are static, throw IOException on
 * failure, and must run in that order because unpack reads the file fetch wrote. When either
 * throws, download deletes the pack folder and the archive before it reports failure.
 */
package app.editor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a pack's archive to files/folder/name.dat and unpacks it into files/folder/name/,
 * reporting on the main thread: onStart, then onSuccess with the unpacked files or onFailure.
 */
public class Downloader {
    public interface DownloadCallback {
        void onStart();

        void onSuccess(List<String> files);

        void onFailure();
    }

    public final Context context;

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * The context argument, not the context field, is what locates the storage folder.
     */
    public void download(Context context, String url, String fileName, String name, String title, DownloadCallback callback, String folder) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        // Network and zip work stay off the calling thread; only onSuccess and onFailure are sent
        // back through the main-thread Handler.
        new Thread(() -> {
            File root = AppUtils.getStorageFile(context, "/" + folder + "/", "");
            File archive = new File(root, name + ".dat");
            File pack = new File(root, name);
            try {
                fetch(url, archive);
                List<String> files = unpack(archive, pack);
                main.post(() -> callback.onSuccess(files));
            } catch (IOException e) {
                // Removes whatever a half-finished fetch or unpack left, so a later call starts
                // from nothing; on success the .dat archive is kept on disk.
                AppUtils.deleteFolder(pack.getAbsolutePath());
                archive.delete();
                main.post(callback::onFailure);
            }
        }).start();
    }

    /**
     * Opens the connection, checks the status, then streams the body into target, disconnecting in
     * finally once the copy is reached.
     */
    public static void fetch(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200, for example 404, throws before target is opened, so no file is
        // created or truncated on that path.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read signals the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            connection.disconnect();
        }
    }

    /** The archive's files, flattened into the pack folder. */
    public static List<String> unpack(File archive, File pack) throws IOException {
        // Creates the pack folder and any missing parents. An existing folder is reused, so files
        // already there with the same names are overwritten.
        pack.mkdirs();
        List<String> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Directory entries yield no file and no list entry.
                if (entry.isDirectory()) continue;
                // Only the entry's last path segment is kept. So a/x.png and b/x.png both land at
                // pack/x.png: the later one overwrites the earlier, and that path is added to the
                // list twice.
                File file = new File(pack, new File(entry.getName()).getName());
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                files.add(file.getAbsolutePath());
            }
        }
        return files;
    }
}
