/*
 * Finds the current process name and whether it is the main process, meaning its name equals the
 * package name, caching both in static fields. getProcessName tries ActivityThread reflection,
 * then ActivityManager's running processes matched by pid, then /proc/<pid>/cmdline. It keeps the
 * first non-empty result. The fields are read and written without locking, so two threads may both
 * compute the name.
 */
package loader;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 进程相关工具类
 */
public class ProcessUtils {
    /**
     * Null or empty means not yet found, so a failed lookup is retried on the next call.
     */
    public static String processName;
    // -1 未判断, 1 主进程, 0 非主进程
    public static int mainProcessState = -1;

    // 从 /proc/<pid>/cmdline 读取进程名
    public static String readCmdlineName() {
        String cmdlineName;
        BufferedReader cmdlineReader = null;
        try {
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(cmdlineFile));
            // cmdline ends with NUL bytes and has no newline, so this reads the whole content, or
            // null if empty, which then throws and returns null.
            cmdlineName = cmdlineReader.readLine();

            String cleanTerminal = "[^0-9a-zA-Z._+:-]+";
            // Deletes NULs and other characters outside the set. Example: "com.app:push\0\0"
            // becomes "com.app:push".
            cmdlineName = cmdlineName.replaceAll(cleanTerminal, "");
            cmdlineName = cmdlineName.replace("\n", "");
        } catch (final Throwable error) {
            error.printStackTrace();
            cmdlineName = null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
        }

        return cmdlineName;
    }

    /**
     * 获取当前进程名，依次尝试 ActivityThread、ActivityManager 与 cmdline，结果会被缓存。
     *
     * @param context 为null时不通过 ActivityManager 查找
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = currentProcessNameFromActivityThread();
            // A null context skips the ActivityManager lookup.
            if (context != null && TextUtils.isEmpty(processName)) {
                processName = processNameFromActivityManager(context);
            }
            if (TextUtils.isEmpty(processName)) {
                processName = readCmdlineName();
            }
            return processName;
        } else {
            return processName;
        }
    }

    /**
     * The current process's name, looked up with the context that Metrics holds (none before
     * Metrics is set up, so ActivityManager is then skipped).
     */
    public static String getCurrentProcess() {
        return getProcessName(Metrics.getInstance().getContext());
    }

    public static boolean isMainProcess(Context context) {
        // 这里只判断是否为主进程,即进程名和包名相同
        if (mainProcessState != -1) {
            return mainProcessState == 1;
        }
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessName(context);
        }
        String packageName = context != null ? context.getPackageName() : null;
        String currentProcess = processName;
        if (currentProcess != null && packageName != null) {
            // The comparison ignores case, and a name such as "pkg:remote" gives 0.
            mainProcessState = currentProcess.equalsIgnoreCase(packageName) ? 1 : 0;
            return mainProcessState == 1;
        }
        // With the name or package unknown, true is returned without caching, so the next call
        // decides again.
        return true;
    }

    /**
     * 如果在主线程
     * 通过反射得到当前进程名
     */
    public static String currentProcessNameFromActivityThread() {
        Looper mainLooper = Looper.getMainLooper();
        // Off the main thread this returns null, and getProcessName falls back to the other
        // lookups.
        if (mainLooper != Looper.myLooper())
            return null;
        try {
            // Reads the hidden ActivityThread by reflection, and any failure, such as a missing
            // method, ends in null.
            Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClz.getDeclaredMethod(
                    "currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Method getProcessName = activityThreadClz.getDeclaredMethod("getProcessName");
            getProcessName.setAccessible(true);
            Object result = getProcessName.invoke(activityThread);
            String processName = (String) result;
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过pid获取进程名称
     */
    public static String processNameFromActivityManager(Context context) {
        try {
            int pid = android.os.Process.myPid();
            int i = 0;
            ActivityManager manager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses =
                    manager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo processInfo;
            // A null list of running processes gives null.
            if (runningProcesses == null)
                return null;
            for (; i < runningProcesses.size(); i++) {
                processInfo = runningProcesses.get(i);
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
