package unnamed;

/**
 * 执行类
 * 
 */
public class WaitOpTimeoutTask implements Runnable, IntCallback {

    public final WaitView host;

    public final ModuleRegistry2 context;
    /**
     * Set by run() and read under this object's lock in onTimeout, so the check and the posting of
     * the dialog removal cannot interleave with run().
     */
    public volatile boolean finished;
    public final String tag;
    public final long timeoutMillis;
    public final View2 dialog;
    public final long startTime;

    public WaitOpTimeoutTask(WaitView host, String tag, long timeoutMillis, View2 dialog, long startTime) {
        super();

        this.finished = false;
        this.host = host;
        this.context = host.getApp();
        this.tag = tag;
        this.timeoutMillis = timeoutMillis;
        this.dialog = dialog;

        this.startTime = startTime;
    }

    /**
     * Blocks the calling thread for timeoutMillis. If run() has not marked the task finished by
     * then, tag 2 is posted, which shows the waiting view (logo and messages) through host.
     */
    public final void onTimeout() {
        Thread.currentThread().setName("等待操作超时显示等待界面");

        IoUtils.sleepQuietly(this.timeoutMillis);

        synchronized (this) {
            if (!this.finished) {
                this.context.getHost().post(this, 0x2);
            }
        }
    }

    /**
     * 获取Tag标识
     * 
     * @return
     */
    public String getTag() {
        return this.tag;
    }

    @Override
    public void onSelect(int tag) {
        // Tag 0 is ignored. Tag 1 blocks the thread for the whole timeout.
        switch (tag) {
            case 0:
                return;
            case 1:
                onTimeout();
                break;
            case 2:

                this.host.updateWaiting(this);
                break;
        }

    }

    /**
     * 关闭提示信息
     */
    @Override
    public synchronized void run() {
        AppLog.error("WaitOpTimeOut", "closeWaiting %s ... %s", this.finished, this.tag);
        // Once finished is set, a pending timeout will not post its dialog removal.
        this.finished = true;
        this.context.getMainView().closePopup(this.dialog);
    }

    /**
     * @return the finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @param finished the finished to set
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

}
