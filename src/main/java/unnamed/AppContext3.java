/*
 * Holds one shared crash-report context. init stores the app config, builds the static reporter
 * and hands a CrashDumpCleaner to ThreadTool. reportCrashFile then reads the head of a crash log
 * and keeps it only when its server marker matches the requested kind. It sends the Java-frame
 * section plus a gzip-and-Base64 copy of the bytes read through uploadCrash. Call init first,
 * because uploadCrash passes the static reporter, which stays null until then.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * Metrics
 */
public class AppContext3 {

    /**
     * INSTANCE is built during class initialization, so every call returns the same object;
     * building it already creates a CrashDumpCleaner.
     */
    public static AppContext3 getInstance() {
        return INSTANCE;
    }

    public static ReportCommonInfo getReporter() {
        return reporter;
    }

    /**
     * Static and public, so a call to init on any instance replaces it for all callers.
     */
    public static ReportCommonInfo reporter;
    public static final AppContext3 INSTANCE = new AppContext3();

    public BaseAppInfo crashConfig;

    public AppContext3() {
        // 创建的实例未被保留
        new CrashDumpCleaner();
    }

    public void init(Context context, BaseAppInfo taConfig) {
        crashConfig = taConfig;
        reporter = new ReportCommonInfo(context, crashConfig);
        AppLog.info("Metrics-excute", "init - WinCrashReport");
        ThreadTool.executeRunnable(new CrashDumpCleaner());
    }

    /**
     * 获取崩溃上报配置，未初始化时返回空配置
     */
    public BaseAppInfo getCrashConfig() {
        // Before init, a placeholder whose getters all return empty strings is stored here. Later
        // calls return that same object until init overwrites crashConfig.
        if (crashConfig == null) {
            crashConfig = new BaseAppInfo("") {
                @Override
                public String getChannel() {
                    return "";
                }

                @Override
                public String getKey() {
                    return "";
                }

                @Override
                public String getDeviceId() {
                    return "";
                }

                @Override
                public String getModel() {
                    return "";
                }

                @Override
                public String getOsVersion() {
                    return "";
                }

                @Override
                public String getAppVersion() {
                    return "";
                }

                @Override
                public String getUserId() {
                    return "";
                }
            };
        }
        return crashConfig;
    }

    /**
     * 提取java层堆栈
     */
    public final String extractJavaFrames(String log) {
        int startIndex = log.indexOf("Java frames:");
        // The test is > 0, so a log that starts with the header is treated like one without it and
        // gives an empty string.
        if (startIndex > 0) {
            int endIndex = log.indexOf("-------------", startIndex);
            if (endIndex > 0) {
                // Keeps the header and everything up to, but not including, the next dashed line.
                // For a log of "x", a newline, "Java frames:", a newline, " at a", a newline and
                // dashes, the result runs from "Java frames:" through " at a" and its newline.
                return log.substring(startIndex, endIndex);
            }
        }
        return "";
    }

    public static boolean isServerCrash(File crashFile) {
        try {
            // Only the first 1024 * 100 = 102400 bytes are read, so a marker past that point is
            // not seen and the file counts as not a server crash.
            byte[] bytes = FileTool.readHead(crashFile, 1024 * 100);
            if (bytes == null) {
                return false;
            }
            String str = new String(bytes, TextUtils2.GBK);
            if (str.contains("服务器.exe")) {
                return true;
            }
        } catch (Exception e) {
            AppLog.error("Metrics", e);
        }
        return false;
    }

    /**
     * 根据日志文件路径提取java堆栈，进行上报
     */
    public boolean reportCrashFile(String crashFilePath, boolean isServer) {
        try {
            File crashFile = new File(crashFilePath);
            AppLog.debugFormat("Metrics", "reportCrashFile server=%s size=%d path=%s", isServer,
                    crashFile.length(), crashFilePath);
            byte[] bytes = FileTool.readHead(crashFile, 1024 * 100);
            if (bytes == null) {
                return false;
            }
            String log = new String(bytes, TextUtils2.GBK);
            // Returns false when the log's server marker does not agree with isServer, so a server
            // log is skipped on a client call and the reverse.
            if (!(log.contains("服务器.exe") == isServer)) {
                return false;
            }
            String javaFrames = extractJavaFrames(log);
            AppLog.debugFormat("Metrics", "stackTrace = %s", javaFrames);
            // The upload text is the Java frames, an underscore, then the Base64 of the gzipped
            // head bytes; with no frames section it starts with the underscore.
            String fullExceptionInfo = javaFrames + "_" + Base642.encodeBytes(Gzip.gzipCompressBytes(bytes));// 压缩后的崩溃Log

            boolean result = uploadCrash(fullExceptionInfo);
            if (result) {
                // The file is made writable before the delete. A failed delete is only logged and
                // the result stays true, leaving the file on disk.
                crashFile.setWritable(true);
                if (!crashFile.delete()) {
                    AppLog.infoFormat("Metrics", "delete crash log fail path = %s", crashFilePath);
                }
            }
            return result;
        } catch (Throwable ex) {
            AppLog.error("Metrics", ex);
        }
        return false;
    }

    /**
     * 上报至后台
     */
    public boolean uploadCrash(String log) {
        // Each upload gets a fresh random UUID string and whatever the static reporter holds at
        // that moment.
        return MetricsReporter.reportCrashEvent(log, reporter, "", UUID.randomUUID().toString());
    }

    /**
     * Ignores logTag and returns this, so it only serves call chaining.
     */
    public AppContext3 withLogTag(String logTag) {
        return this;
    }
}
