/*
 * Background job that trims and then compresses the log directory two levels above the file named
 * by the host's title. run renames its thread and deletes the entries beyond a retention count of
 * 30, picking them by sorted name. It then hands the directory to Gzip with this object as its
 * Comparator<String>. Both phases check host.isRunning(): cleaning stops as soon as it reports
 * true, and compare answers -1 in that case.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class LogCleanupTask implements Runnable, Comparator<String> {
    public final ModuleController host;
    public final File logDir;

    /**
     * Errors of any kind are caught and logged here, so a failed cleanup never reaches run and
     * compression still starts.
     */
    public final void cleanLogs(final String app, final int retention) {
        try {
            if (host.isRunning()) {
                return;
            }

            AppLog.debugFormat("ClearClientHistoryLogTask", "开始清理%s日志 %s %d", app, this.logDir.getAbsolutePath(), retention);
            File[] files = this.logDir.listFiles();
            // Example: 35 entries with retention 30 delete 5; 30 or fewer entries, or a null
            // listing, delete nothing.
            if (files != null && files.length > retention) {
                this.deleteOldFiles(files, app, retention);
            } else {
                AppLog.debugFormat("ClearClientHistoryLogTask", "%s日志少于%d个，无需清理", app, retention);
            }
            AppLog.debugFormat("ClearClientHistoryLogTask", "清理%s日志完毕", app);
        } catch (Throwable ex) {
            AppLog.error("ClearClientHistoryLogTask", ex);
        }
    }

    @Override
    public void run() {
        Thread currentThread = Thread.currentThread();
        currentThread.setName("日志清理线程");

        // 历史日志
        cleanLogs("收银端", 30);

        currentThread.setName("日志压缩线程");

        Gzip.gzipDirectory(this.logDir.getAbsolutePath(), new byte[4096], 1024, true, true, this);
    }

    public final void deleteOldFiles(File[] files, String app, int retention) {
        try {
            Comparator<File> comparator = new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            };
            // Sorts the caller's array in place by plain name order, so the removed entries are
            // those whose names sort first.
            Arrays.sort(files, comparator);
            int all = files.length;
            int end = all - retention;
            for (int i = 0; i < end; i++) {
                File f = files[i];
                AppLog.debugFormat("ClearClientHistoryLogTask", "清理%s日志 %s", app, f.getName());
                if (f.isDirectory()) {
                    FileTool.deleteRecursively(f);
                } else {
                    f.delete();
                }
                // Checked after each deletion, so at most one more entry is removed once the host
                // starts running.
                if (host.isRunning()) {
                    return;
                }
            }
        } catch (Throwable ex) {
            AppLog.error("ClearClientHistoryLogTask", ex);
        }
    }

    @Override
    public int compare(String o1, String o2) {
        if (host.isRunning()) {
            return -1;
        }
        if (o2 != null && o1 != null && o1.equals(host.getTitle())) {
            AppLog.debugFormat("ClearClientHistoryLogTask", "跳过压缩 %s", o1);
            return 1;
        }
        IoUtils.sleepQuietly(80L);
        return 0;
    }

    public LogCleanupTask(ModuleController context) {
        super();
        // The title must have at least two parent levels, or getParentFile returns null and the
        // second call throws; for example a/logs/app/x.log gives a/logs.
        this.logDir = new File(context.getTitle()).getParentFile().getParentFile();
        this.host = context;
    }
}
