// Stand-in for the org.wlf FileDownloader library, which no registry serves. init(Context) picks the
// download directory the app looks in (<external storage>/thomas). start(url) really downloads: an
// HTTP GET on a worker thread into that directory, named after the url's last path segment, written
// to a ".part" file and renamed when complete. A url already on disk or already running is skipped.
package org.wlf.filedownloader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final Set<String> running = new HashSet<String>();
    private static volatile File dir;

    private FileDownloader() {
    }

    public static void init(Context context) {
        dir = new File(Environment.getExternalStorageDirectory(), "thomas");
    }

    public static void start(final String url) {
        final File d = dir;
        if (d == null) throw new IllegalStateException("FileDownloader.init(Context) has not been called");
        String name = url.replaceFirst("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) name = Integer.toHexString(url.hashCode());
        final File out = new File(d, name);
        synchronized (running) {
            if (out.exists() || !running.add(url)) return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, out);
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + url, e);
                } finally {
                    synchronized (running) {
                        running.remove(url);
                    }
                }
            }
        }, "FileDownloader " + url).start();
    }

    private static void fetch(String url, File out) throws IOException {
        File part = new File(out.getPath() + ".part");
        if (!out.getParentFile().isDirectory() && !out.getParentFile().mkdirs())
            throw new IOException("cannot create " + out.getParent());
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            InputStream in = c.getInputStream();
            OutputStream os = new FileOutputStream(part);
            try {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
            } finally {
                os.close();
                in.close();
            }
            if (!part.renameTo(out)) throw new IOException("cannot write " + out);
        } finally {
            c.disconnect();
            if (part.exists()) part.delete();
        }
    }
}
