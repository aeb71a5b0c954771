package unnamed;

/**
 * A download's StateListener that reports progress in percent: setMode gives the total size
 * (onTotalSize), each isEnabledAt adds the bytes read, and onProgress gets the percentage when it
 * changes, at most once per update interval (and always at 100). Cancelled by cancel().
 */
public abstract class ProgressListenerBase implements StateListener {
    public int totalSize;
    public int readSize;
    public int lastPercent = -1;
    public long lastNotifyTime;
    public int updateInterval;
    public volatile boolean cancelled;
    public String title = "";
    public int step;

    public abstract void onProgress(int percent);

    public void onTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /** The least time in milliseconds between two onProgress calls. */
    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isBusy() {
        return cancelled;
    }

    @Override
    public boolean isEnabledAt(int size) {
        setLevel(readSize + size);
        return !cancelled;
    }

    @Override
    public void setCount(int step) {
        this.step = step;
    }

    @Override
    public void setLevel(int level) {
        readSize = level;
        if (totalSize <= 0) {
            return;
        }
        int percent = (int) Math.min(100L, readSize * 100L / totalSize);
        long now = Clock.now();
        if (percent != lastPercent && (percent == 100 || now - lastNotifyTime >= updateInterval)) {
            lastPercent = percent;
            lastNotifyTime = now;
            onProgress(percent);
        }
    }

    @Override
    public void setMode(int totalSize) {
        onTotalSize(totalSize);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
