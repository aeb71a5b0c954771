/*
 * Writes log lines to a rolling file in a configured directory and keeps that directory in check.
 * log filters by isLoggable, fills a pooled LogEntry and hands it to the subclass's dispatch.
 * writeEntry formats the entry, optionally passes it through the config's TextMapper, returns the
 * entry to the pool and appends the line. getLogFile runs cleanup at most every 20 minutes, then
 * compresses the current file into a per-day folder once it grows past the configured size. The
 * date formats, the Date and the cleanup timestamp are shared by every call on an instance.
 */
package unnamed;

import com.sankuai.print.log.event.Level;
import com.sankuai.print.log.impl.Compressor;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseFileLogger implements PrintLogger {
    public static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.CHINA);
    public static final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Pool of reusable entries built through DefaultingHolder with argument 30; createDefault
     * supplies a fresh LogEntry. writeEntry is where an entry goes back.
     */
    public final DefaultingHolder<LogEntry> entryPool = new DefaultingHolder<LogEntry>(30) {
        @Override
        public LogEntry createDefault() {
            return new LogEntry();
        }
    };
    /**
     * One Date is reset to each entry's time before formatting, so no new Date is made per line.
     */
    public final Date reusableDate = new Date();

    /**
     * Milliseconds of the last cleanup pass; set at construction, so cleanup first runs 20 minutes
     * later unless the value is 0.
     */
    public long lastCleanupTime;

    public BaseFileLogger() {
        lastCleanupTime = System.currentTimeMillis();
    }

    @Override
    public void log(Level level, String tag, String message) {
        // The message is checked before filtering, so a null message is rejected even when the
        // level would be dropped.
        CommonUtils2.requireNonNull(message);
        if (!isLoggable(tag, level)) return;
        LogEntry entry = entryPool.acquire();
        entry.setLevel(level.toInt());
        entry.setMessage(message);
        entry.setTag(tag);
        entry.setThreadName(Thread.currentThread()
                                  .getName());
        entry.setTimeMillis(System.currentTimeMillis());
        // The subclass chooses whether and when writeEntry runs for this entry.
        dispatch(level, entry);
    }

    public abstract void dispatch(Level level, LogEntry entry);

    /**
     * Builds "timestamp LEVEL[ thread ] tag : message\n". The timestamp pattern ends in a space,
     * and the level name comes from CommonUtils2.levelName. Errors are printed, not thrown, and
     * the writer is closed in every case.
     */
    public void writeEntry(LogEntry entry) {
        FileWriter writer = null;
        try {
            final LogConfig config = getConfig();
            final File logFile = getLogFile(config);
            reusableDate.setTime(LogEntry.getTimeMillis(entry));
            String logMessage = timestampFormat.format(reusableDate) +
                                CommonUtils2.levelName(LogEntry.getLevel(entry)) +
                                "[ " +
                                entry.getThreadName() +
                                " ] " +
                                entry.getTag() +
                                " : " +
                                entry.getMessage() +
                                "\n";
            if (config.isEnabled()) {
                TextMapper sink = config.getSink();
                if (null != sink) {
                    logMessage = sink.convert(logMessage);
                }
            }
            // The entry is released only after all its fields are read into logMessage; reading it
            // after this point could see another log call's data.
            entryPool.release(entry);
            writer = new FileWriter(logFile, true);
            CommonUtils2.requireNonNull(writer);
            CommonUtils2.requireNonNull(logMessage);
            writer.append(logMessage);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils2.closeQuietly(writer);
        }
    }

    /**
     * The file name is "print.sdk" plus the prefix plus ".log", for example "print.sdkA.log" for
     * prefix "A". The prefix is used only when the config is enabled.
     */
    public final File getLogFile(LogConfig config) {
        final File dir = new File(config.getDirectory());
        CommonUtils2.ensureDir(dir);
        cleanExpiredLogs(config);
        final String namePrefix = config.isEnabled() ? config.getNamePrefix() : "";
        final File logFile = new File(dir, "print.sdk" + namePrefix + ".log");
        if (logFile.exists() && logFile.length() > config.getFileSize()) {
            compressOldLog(dir, logFile, config.getCompression(), namePrefix);
        }
        return logFile;
    }

    /**
     * Picks the first free index in today's folder. With "print.sdk0A" already taken, the archive
     * becomes "print.sdk1A" followed by ".log" and the mode suffix.
     */
    public final void compressOldLog(File dir, File logFile, Compressor.CompressionMode mode, String namePrefix) {
        final File dayDir = new File(dir, dayFormat.format(new Date()));
        CommonUtils2.ensureDir(dayDir);
        int count = 0;
        final String suffix = ".log" + mode.getSuffix();
        File zippedFile = new File(dayDir, "print.sdk" + count + namePrefix + suffix);
        while (zippedFile.exists()) {
            ++count;
            zippedFile = new File(dayDir, "print.sdk" + count + namePrefix + suffix);
        }
        new Compressor(mode).compress(logFile.getAbsolutePath(), zippedFile.getAbsolutePath(), zippedFile.getName());
    }

    public final void cleanExpiredLogs(LogConfig config) {
        // Runs when never cleaned (0) or when 20 minutes (1,200,000 ms) have passed in either
        // direction of the clock.
        if (lastCleanupTime == 0 || Math.abs(System.currentTimeMillis() - lastCleanupTime) >= 20 * 60 * 1000) {
            final File dir = new File(config.getDirectory());
            if (!dir.isDirectory()) return;
            final String[] children = dir.list();
            for (final String child : children) {
                final File file = new File(dir, child);
                if (!file.isDirectory()) continue;
                // Directory name is formatted date.
                try {
                    // Subfolders whose names are not yyyy-MM-dd dates throw ParseException, which
                    // is printed, and the folder is skipped.
                    final Date fileDate = dayFormat.parse(file.getName());
                    final long dMill = Math.abs(fileDate.getTime() - lastCleanupTime);
                    // Age is measured from the previous cleanup time. With fileCount 7, a folder
                    // more than 604,800,000 ms (7 days) away is deleted.
                    if (dMill > config.getFileCount() * 86400000L /* 86400 * 1000 */) {
                        CommonUtils2.deleteRecursively(file); // delete
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lastCleanupTime = System.currentTimeMillis();
        }
    }

    public abstract LogConfig getConfig();

    /**
     * Mutable record that the pool reuses. Time and level are read through static accessors, and
     * the other fields through instance getters.
     */
    public static class LogEntry {
        public int level;
        public long timeMillis;
        public String tag;
        public String threadName;
        public String message;

        public static long getTimeMillis(LogEntry entry) {
            return entry.timeMillis;
        }

        public static int getLevel(LogEntry entry) {
            return entry.level;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getThreadName() {
            return threadName;
        }

        public void setThreadName(String threadName) {
            this.threadName = threadName;
        }

        public void setTimeMillis(long timeMillis) {
            this.timeMillis = timeMillis;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
