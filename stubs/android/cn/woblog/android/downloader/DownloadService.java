// Stand-in for the cn.woblog.android.downloader library, which no registry serves. Really downloads: each
// DownloadInfo is fetched with an HTTP GET on its own worker thread into a ".part" file beside its
// path (parent directories created), renamed to the path when complete. Listener calls
// (onStart, onDownloading(progress, size), onDownloadSuccess or onDownloadFailed) go to the main looper.
package cn.woblog.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadService {
    private static Manager instance;

    private DownloadService() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (instance == null) instance = new Manager();
        return instance;
    }

    private static final class Manager implements DownloadManager {
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean destroyed;

        @Override
        public void download(final DownloadInfo info) {
            // In this stub each download starts at once on its own thread, and post only ever
            // calls onStart, onDownloading, onDownloadSuccess or onDownloadFailed. The library's
            // listener also has onWaited, onPaused and onRemoved for downloads it queues, pauses
            // or removes, and these are never called here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(info);
                }
            }, "download " + info.getUri()).start();
        }

        @Override
        public void onDestroy() {
            destroyed = true;
            synchronized (DownloadService.class) {
                if (instance == this) instance = null;
            }
        }

        private void fetch(DownloadInfo info) {
            final DownloadListener l = info.getDownloadListener();
            post(l, -1, 0, 0, null);
            File out = new File(String.valueOf(info.getPath()));
            File part = new File(out.getPath() + ".part");
            HttpURLConnection c = null;
            try {
                if (info.getUri() == null || info.getPath() == null) throw new IOException("url or path not set");
                File dir = out.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                c = (HttpURLConnection) new URL(info.getUri()).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                int code = c.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + info.getUri());
                long size = c.getContentLength(), done = 0, last = 0;
                InputStream in = c.getInputStream();
                OutputStream os = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[16384];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (destroyed) return;
                        os.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 100) {
                            last = now;
                            post(l, 0, done, size, null);
                        }
                    }
                } finally {
                    os.close();
                    in.close();
                }
                if (destroyed) return;
                if (out.exists() && !out.delete() || !part.renameTo(out)) throw new IOException("cannot write " + out);
                post(l, 0, done, size < 0 ? done : size, null);
                post(l, 1, 0, 0, null);
            } catch (IOException e) {
                post(l, 2, 0, 0, new DownloadException("download failed: " + e.getMessage(), e));
            } finally {
                if (c != null) c.disconnect();
                if (part.exists()) part.delete();
            }
        }

        /** what: -1 start, 0 progress, 1 success, 2 failure. */
        private void post(final DownloadListener l, final int what, final long done, final long size,
                          final DownloadException e) {
            if (l == null || destroyed) return;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    if (what == -1) l.onStart();
                    else if (what == 0) l.onDownloading(done, size);
                    else if (what == 1) l.onDownloadSuccess();
                    else l.onDownloadFailed(e);
                }
            });
        }
    }
}
