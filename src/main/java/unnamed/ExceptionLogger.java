/*
 * Writes log entries as text lines appended to a file, acting as a PacketSink. The constructor
 * creates missing parent directories and opens the file in append mode. send passes only entries
 * whose flag is set to writeEntry, which reuses one StringBuilder and one date format for every
 * line.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExceptionLogger implements PacketSink {

    public final StringBuilder buffer = new StringBuilder();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public FileOutputStream outputStream;


    public ExceptionLogger(String fileName) {
        File file = new File(fileName);

        boolean mkdirRet;
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            mkdirRet = parent.mkdirs();
            AppLog.infoFormat("ExceptionLogger", "mkdirRet=%s", mkdirRet);
        }
        try {
            // If opening fails, the stream stays null; later writes then throw inside writeEntry
            // and are silently ignored.
            this.outputStream = new FileOutputStream(file, true);
            // Timestamps are always rendered at UTC+8, whatever the device's time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        } catch (Exception e) {
            AppLog.error("ExceptionLogger", e);
        }
    }

    @Override
    public boolean send(LogEntry entry, byte[] buff, int offset) {
        if (entry.flag) {
            writeEntry(entry.timestamp, entry.threadName, entry.threadId, entry.code, entry.message, entry.tag);
        }
        // Returns true even for skipped entries.
        return true;
    }

    @Override
    public void close() {
        AppLog.closeQuietly(outputStream);
        // Nulling the stream makes any later write fail inside writeEntry, where the error is
        // swallowed.
        outputStream = null;
    }

    public void writeEntry(long timestamp, String threadName, long threadId, int code, String message, String tag) {
        buffer.setLength(0);
        // Each line reads time|LEVEL|message:threadId(threadName) tag; for example, code 3 from
        // thread 7 named main gives ...|WARN|msg:7(main) tag.
        buffer.append(dateFormat.format(new Date(timestamp))).append("|").append(levelName(code)).append("|")
                .append(message).append(":").append(threadId).append('(').append(threadName).append(") ").append(tag)
                .append('\n');
        try {
            outputStream.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            ;
        }
    }

    public static String levelName(int code) {
        switch (code) {
            case 1:
                return "DEBUG";
            case 2:
                return "INFO";
            case 3:
                return "WARN";
            case 4:
                return "ERROR";
            case 5:
                return "A_ERROR";
            default:
                // Codes 1 to 5 map to named levels; every other code, including 0, reports TRACE.
                return "TRACE";
        }
    }
}
