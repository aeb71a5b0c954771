/*
 * Prunes, then compresses, the log directory two levels above the host's path. run() deletes all
 * but the last keepCount entries in name order, then passes the directory to Gzip.gzipDirectory
 * with this object as its String comparator. host.isReady() gates both steps: a true result skips
 * or stops the deletion and makes compare answer -1.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ClearHistoryLogTask implements Runnable, Comparator<String> {
    public final File logDir;
    public final AppModule host;

    public ClearHistoryLogTask(AppModule context) {
        // Two getParentFile calls, so for a path a/b/c/d.log the directory is a/b.
        this.logDir = new File(context.getPath()).getParentFile().getParentFile();
        this.host = context;
    }

    public final void clearLogs(String logType, int keepCount) {
        try {
            // Nothing is listed or deleted while isReady() returns true, and the completion
            // message is logged only when this branch ran.
            if (!this.host.isReady()) {
                AppLog.debugFormat("ClearHistoryLogTask", "开始清理%s日志 %s %d", logType, this.logDir.getAbsolutePath(), Integer.valueOf(keepCount));
                File[] files = this.logDir.listFiles();
                // A null listing, such as a missing directory, or 30 entries with keepCount 30,
                // leaves everything in place.
                if (files == null || files.length <= keepCount) {
                    AppLog.debugFormat("ClearHistoryLogTask", "%s日志少于%d个，无需清理", logType, Integer.valueOf(keepCount));
                } else {
                    deleteOldFiles(files, logType, keepCount);
                }
                AppLog.debugFormat("ClearHistoryLogTask", "清理%s日志完毕", logType);
            }
        } catch (Throwable t) {
            AppLog.error("ClearHistoryLogTask", t);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        Thread.currentThread().setName("日志清理线程");
        clearLogs("服务器", 30);
        Thread.currentThread().setName("日志压缩线程");
        Gzip.gzipDirectory(this.logDir.getAbsolutePath(), new byte[4096], 1024, true, true, this);
    }

    public final void deleteOldFiles(File[] files, String logType, int keepCount) {
        try {
            Arrays.sort(files, new Comparator<File>() {
                @Override // java.util.Comparator
                public int compare(File file, File file2) {
                    return file.getName().compareTo(file2.getName());
                }
            });
            // The sort is ascending by name, so with 35 entries and keepCount 30 the five smallest
            // names are removed; directories go with their contents.
            int limit = files.length - keepCount;
            for (int i = 0; i < limit; i++) {
                File oldest = files[i];
                AppLog.debugFormat("ClearHistoryLogTask", "清理%s日志 %s", logType, oldest.getName());
                if (oldest.isDirectory()) {
                    FileTool.deleteRecursively(oldest);
                } else {
                    oldest.delete();
                }
                if (this.host.isReady()) {
                    return;
                }
            }
        } catch (Throwable t) {
            AppLog.error("ClearHistoryLogTask", t);
        }
    }

    @Override // java.util.Comparator
    public int compare(String logType, String s2) {
        if (this.host.isReady()) {
            return -1;
        }
        // Returns 1 only when the first string equals host.getPath(); other pairs wait 80 ms and
        // return 0.
        if (s2 == null || logType == null || !logType.equals(this.host.getPath())) {
            IoUtils.sleepQuietly(80L);
            return 0;
        }
        AppLog.debugFormat("ClearHistoryLogTask", "跳过压缩 %s", logType);
        return 1;
    }
}
