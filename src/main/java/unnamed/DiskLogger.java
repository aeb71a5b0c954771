/*
 * Writes log entries to files on a dedicated background thread. dispatch wraps each entry in a
 * message for a handler bound to the "disk-logger" thread, and that handler calls writeEntry one
 * message at a time. Only entries at INFO priority or above pass isLoggable. getConfig supplies a
 * cache-based directory when the configured one is empty.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.print.log.event.Level;

import java.io.File;

public class DiskLogger extends BaseFileLogger {
    public final Handler handler;

    public DiskLogger() {
        HandlerThread logRecorder = new HandlerThread("disk-logger");
        logRecorder.start();
        // The thread must be started before its looper is fetched, which is why start comes first.
        handler = new LogHandler(logRecorder.getLooper());
    }

    @Override
    public boolean isLoggable(String clipData, Level typeTag) {
        return LogLevelConverter.toPriority(typeTag) >= Log.INFO;
    }

    @Override
    public LogConfig getConfig() {
        LogConfig logConfig = AndroidPrinterEnvironment.getDriverConfig();
        Context context = AndroidPrinterEnvironment.getAppContext();
        if (TextUtils.isEmpty(logConfig.getDirectory())) {
            logConfig.setDirectory(getLogFile(context, "printSdk").getAbsolutePath());
        }
        return logConfig;
    }

    @Override
    public void dispatch(Level level, BaseFileLogger.LogEntry entry) {
        // The level's int becomes the message's what field and the entry becomes its obj;
        // handleMessage reads only obj.
        handler.sendMessage(handler.obtainMessage(level.toInt(), entry));
    }

    public class LogHandler extends Handler {
        public LogHandler(Looper looper) {
            super(java.util.Objects.requireNonNull(looper));
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                writeEntry((BaseFileLogger.LogEntry) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static File getLogFile(Context context, String logPath) {
        final String path;
        // The internal cache is used when external storage is not mounted and is removable.
        // Otherwise the external cache dir is used, falling back to the internal cache when it is
        // null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            path = context.getCacheDir().getPath();
        } else {
            File externalCacheDir = context.getExternalCacheDir();
            path = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        }
        return new File(path + File.separator + logPath);
    }
}
