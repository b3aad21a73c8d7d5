// Stand-in for the cn.woblog.android.downloader library, which no registry serves: starts downloads; onDestroy
// cancels the running ones (they report nothing more).
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.domain.DownloadInfo;

public interface DownloadManager {
    void download(DownloadInfo info);

    void onDestroy();
}
