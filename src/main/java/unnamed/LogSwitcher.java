package unnamed;

import java.io.File;

/**
 * Tracks the current log file path under logDir and rotates it; directories and the file logger
 * exist only when enabled was true at construction.
 */
public class LogSwitcher {

    public final String logDir;

    public final boolean enabled;

    public final long logTime;

    public final TimeCounter clock;

    public String currentPath;

    public String firstPath;

    public HotelSession fileLogger;

    public TripleStringListener listener;

    public LogSwitcher(String logDir, boolean enabled, boolean isMemmap, long logTime) {
        this.logDir = logDir;
        this.enabled = enabled;
        this.logTime = logTime;

        // firstPath starts equal to the first file's path; moveLogFile keeps it in step,
        // switchLogFile does not.
        currentPath = buildPath(logTime);
        firstPath = currentPath;
        clock = new TimeCounter();
        clock.start();

        if (enabled) {
            fileLogger = isMemmap ? new MappedFileLogger(currentPath) : new FileLogger(currentPath);
            AppLog.infoFormat("LogSwitcher", "fileLogger=%s", fileLogger);
        }
    }

    public long getElapsed() {
        return clock.elapsedMillis();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getLogTime() {
        return logTime;
    }

    /**
     * The folder of the current log file; null when it does not exist, unless create asks for it
     * to be made.
     */
    public File getLogDirectory(boolean create) {
        File dir = new File(currentPath).getParentFile();
        if (dir != null && !dir.isDirectory() && !(create && dir.mkdirs())) {
            return null;
        }
        return dir;
    }

    public void setListener(TripleStringListener listener) {
        this.listener = listener;
    }

    /**
     * Path is logDir/formatDir(nowMs)/formatFile(nowMs).log; a failed mkdirs is only logged, so
     * the returned path may point into a missing directory.
     */
    public final String buildPath(long nowMs) {
        File file = new File(new File(logDir), Clock.formatDir(nowMs));
        if (enabled && !file.isDirectory()) {
            boolean isMkdir = file.mkdirs();
            if (!isMkdir) {
                AppLog.debugFormat("mkdir logDir %s fail", file.getAbsolutePath());
            }
        }
        file = new File(file, Clock.formatFile(nowMs) + ".log");
        return file.getAbsolutePath();
    }

    public final void scheduleZip(final String path) {
        TaskDispatcher.runAsyncWithTag(5000L, new SafeRunnable3() {
            @Override
            public void execute() {
                LogSwitcher.zipLogFile(LogSwitcher.this, path);
            }
        });
    }

    public final void zipFile(String path) {
        String outPath = path + ".gz";
        Gzip.gzipFile(outPath, path, null, 256, true, true);
    }

    public PacketSink getFileLogger() {
        return fileLogger;
    }

    public void moveLogFile(long nowMs) {
        String prePath = currentPath;
        String path = buildPath(nowMs);
        clock.start();
        AppLog.debugFormat("LogSwitcher", "moveLogFile prePath=%s newPath=%s", prePath, path);
        // If the file being moved was the first one, firstPath follows it to the new path.
        if (firstPath.equals(prePath)) {
            firstPath = path;
        }

        // Taken from currentPath before it is replaced, so the old directory can be removed if it
        // is now empty.
        File preLogFile = new File(currentPath);
        File preLogDir = preLogFile.getParentFile();

        currentPath = path;
        if (fileLogger != null) {
            fileLogger.setClientId(path);
            deleteEmptyDir(preLogDir);
        }

        if (listener != null) {
            listener.accept("moveLogFile", prePath, path);
        }
    }

    public void switchLogFile(long nowMs) {
        String prePath = currentPath;
        String path = buildPath(nowMs);
        clock.start();

        if (fileLogger != null) {
            IoUtils.sleepQuietly(100L);
        }

        currentPath = path;
        if (fileLogger != null) {
            fileLogger.setToken(path);
            AppLog.info("LogSwitcher", "start switchLogFile");
            IoUtils.sleepQuietly(100L);

            // The previous file is written to prePath + ".gz" by a task handed to TaskDispatcher;
            // this happens only when a file logger exists.
            scheduleZip(prePath);
        }

        AppLog.debugFormat("LogSwitcher", "firstLogPath=%s preLogPath=%s", firstPath, prePath);
        if (listener != null) {
            listener.accept("switchLogFile", prePath, path);
        }
    }

    public static void zipLogFile(LogSwitcher logSwitcher, String path) {
        logSwitcher.zipFile(path);
    }

    public long getFileLogSize() {
        // Returns 0 when logging was disabled at construction.
        return fileLogger == null ? 0L : fileLogger.getHotelId();
    }

    public final void deleteEmptyDir(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            int fileCount = ArrayUtils3.sizeOfObjects(files);
            AppLog.infoFormat("LogSwitcher", "%s fileCount=%d", dir, fileCount);
            // Only an empty directory is deleted; a failed delete is only logged.
            if (fileCount == 0) {
                boolean isDel = dir.delete();
                AppLog.infoFormat("LogSwitcher", "del dir %s result=%s", dir, isDel);
            }
        }
    }
}
