package unnamed;

import java.io.File;

/**
 * A FileDownloadTask's listener that reports the progress in tenths of a percent (455 is 45.5%):
 * onStart gives the total size, onFinish the bytes downloaded so far, and onProgress gets the
 * value when it changes, at most once per interval (and always at 1000, on success). The other
 * callbacks are logged; subclasses add their own handling.
 */
public abstract class DownloadListener implements ExportCallback {

    public long totalSize;
    public int lastProgress = -1;
    public long lastNotifyTime;
    public int interval;

    public abstract void onProgress(int progress);

    /** The least time in milliseconds between two onProgress calls. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public void onStart(long size) {
        this.totalSize = size;
    }

    @Override
    public void onFinish(long size) {
        if (this.totalSize <= 0) {
            return;
        }
        int progress = (int) Math.min(1000L, size * 1000L / this.totalSize);
        long now = Clock.now();
        if (progress != this.lastProgress && (progress == 1000 || now - this.lastNotifyTime >= this.interval)) {
            this.lastProgress = progress;
            this.lastNotifyTime = now;
            onProgress(progress);
        }
    }

    @Override
    public void onStatus(String stateName) {
        AppLog.debugFormat("DownloadListener", "status %s", stateName);
    }

    @Override
    public void onSuccess(FileDownloadTask task, File file) {
        AppLog.infoFormat("DownloadListener", "downloaded %s", file);
        if (this.lastProgress != 1000) {
            this.lastProgress = 1000;
            onProgress(1000);
        }
    }

    @Override
    public void onMessage(FileDownloadTask task, String msg) {
        AppLog.warnFormat("DownloadListener", "download ended: %s", msg);
    }

    @Override
    public void onError(FileDownloadTask task, Throwable t) {
        AppLog.error("DownloadListener", t);
    }
}
