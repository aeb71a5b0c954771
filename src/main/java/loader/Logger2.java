/*
 * Logs messages to logcat. The single-argument debug, warn and error calls also post each message
 * to a Handler on BackgroundLooper, which batches the lines into a daily file under the app's
 * external files directory. Each level check compares a fixed priority (3 for debug, 5 for warn, 6
 * for error) with the shared level. The level starts at Integer.MAX_VALUE, so nothing is logged
 * until it is lowered. The pendingLogs queue is shared by the handler and writeLogs, and both lock
 * on the queue itself while using it.
 */
package loader;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class Logger2 {

    public static final LinkedList<String> pendingLogs = new LinkedList<String>();
    public static final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * For example, level 4 lets warn (5) and error (6) through and blocks debug (3).
     */
    public static int level = Integer.MAX_VALUE;
    public static String tag = "nvnetwork";
    // Collects log lines on a background looper and writes them to disk once 8 are pending.
    public static Handler handler = new Handler(BackgroundLooper.getLooper()) {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                String line = (String) message.obj;
                synchronized (pendingLogs) {
                    // add appends at the tail and poll takes from the head, so each batch is
                    // written oldest line first.
                    pendingLogs.add(line);
                }
                // A batch is written once eight or more lines are queued, so up to seven lines can
                // wait in memory until a later message arrives.
                if (pendingLogs.size() >= 8) {
                    flush();
                }
            }
        }
    };

    public static String getLogDirectory() {
        File file = AppGlobals.getContext().getExternalFilesDir(null);
        if (file != null) {
            return file.getAbsolutePath();
        }
        // Null when external storage is unavailable; writeLogs then writes nothing and the queued
        // lines stay pending.
        return null;
    }

    public static void flush() {
        writeLogs();
    }

    public static void debug(String message) {
        if (3 >= level) {
            Log.d(tag, message);
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    }

    /**
     * The two-argument forms write only to logcat and never reach the file queue.
     */
    public static void debug(String logTag, String message) {
        if (3 >= level) {
            Log.d(logTag, message);
        }
    }

    public static void warn(String logTag, String message, Throwable throwable) {
        if (5 >= level) {
            Log.w(logTag, message, throwable);
        }
    }

    /**
     * True when the given priority meets the threshold; for example, isLoggable(6) is true with
     * level 5.
     */
    public static boolean isLoggable(int priority) {
        return priority >= level;
    }

    public static void writeLogs() {
        String directory = getLogDirectory();
        if (directory != null) {
            try {
                // One Date supplies both the folder name and every line's timestamp, so all lines
                // in a batch carry the time of the write, not the time each was logged.
                Date date = new Date();
                File logDir = new File(directory + "/nvnetwork/" + dayFormat.format(date));
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                // The file is opened in append mode, so each flush adds to the day's file instead
                // of replacing it.
                FileWriter writer = new FileWriter(logDir.getAbsolutePath() + "/android-nvnetwork.log", true);
                try {
                    synchronized (pendingLogs) {
                        while (!pendingLogs.isEmpty()) {
                            String line = (String) pendingLogs.poll();
                            writer.write(timeFormat.format(date) + ":" + line + "\n");
                            writer.flush();
                        }
                    }
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(String message) {
        if (6 >= level) {
            Log.e(tag, message);
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    }

    public static void error(String logTag, String message) {
        if (6 >= level) {
            Log.e(logTag, message);
        }
    }

    public static void warn(String message) {
        if (5 >= level) {
            Log.w(tag, message);
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    }
}
