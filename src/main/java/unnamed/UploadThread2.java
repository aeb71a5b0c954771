package unnamed;

/**
 * 实时上传线程。
 * 执行数据实时上传。
 */
public class UploadThread2 extends BaseRunTask {

    public final ModuleRegistry host;
    /**
     * Read once per pass in execute, so each pass uses one snapshot even if setPendingData
     * replaces it.
     */
    public volatile CardService pendingData;
    public final UploadTask[] uploaders;

    public UploadThread2(ModuleRegistry host, UploadTask[] uploadTasks) {
        this.host = host;
        this.uploaders = uploadTasks;
    }

    @Override
    public void execute() {
        // Catching Throwable keeps the thread alive. It waits 500 ms whenever nothing was
        // uploaded.
        while (!this.host.getRuntimeModule().isReady() && !this.stopped) {
            boolean success = false;
            try {
                CardService data = pendingData;
                if (data != null) {
                    success = this.uploadData(data);
                }
            } catch (Throwable t) {
                AppLog.error("RealTimeUploadDataThread", t);
            }

            if (!success) {
                IoUtils.sleepQuietly(500L);
            }
        }
    }

    public final boolean uploadData(CardService data) {
        if (!this.host.getSetModule().getSet().getUploadData()) {
            return false;
        }

        if (this.host.getCloudModule().hasChanges()) {
            return false;
        }

        // True if any task from index 6 on succeeds. With six tasks or fewer, nothing runs and the
        // result is false.
        boolean result = false;
        // 从第 6 个上传任务开始
        for (int i = 6; i < this.uploaders.length; i++) {
            // Exit is checked around each task, so shutdown stops between uploads. A task that
            // throws does not stop the rest.
            if (this.host.getRuntimeModule().isReady()) {
                return false;
            }

            try {
                boolean isOk = uploaders[i].uploadAll(data);
                if (this.host.getRuntimeModule().isReady()) {
                    return false;
                }
                if (isOk) {
                    result = true;
                }
            } catch (Throwable t) {
                AppLog.error("RealTimeUploadDataThread", "upload i=" + i, t);
            }
        }

        return result;
    }

    @Override
    public String getTaskName() {
        return "数据实时上传线程";
    }

    public void setPendingData(CardService data) {
        if (data == null) {
            this.pendingData = null;
        } else {
            // Stores the result of copy() rather than the caller's object, marked as unchanged.
            this.pendingData = data.duplicate();
            this.pendingData.setEnabled(false);
        }
    }
}
