/*
 * Gathers host checks, a thread dump and a queue of deferred tasks. The OS and architecture checks
 * match lowercase substrings of system properties and return false when the property is missing.
 * captureThreadSnapshot writes every thread of the root group into a binary buffer. dumpThreads
 * logs that buffer in Base64, reads it back record by record through ThreadInfo and logs one text
 * block per thread. Tasks queued with addPendingTask run once each in runPendingTasks, under the
 * same list lock.
 */
package unnamed;

import java.io.DataOutputStream;
import java.util.ArrayList;

public class PlatformUtils2 {

    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>(32);


    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        return os != null && os.toLowerCase().contains("windows");
    }


    public static boolean isMac() {
        String os = getOsName();
        // startsWith matches values such as "Mac OS X".
        return os != null && os.toLowerCase().startsWith("mac");
    }


    public static boolean isLinux() {
        String os = getOsName();
        return os != null && os.toLowerCase().contains("linux");
    }


    public static boolean isWindowsXp() {
        String os = System.getProperty("os.name");
        if (os != null) {
            os = os.toLowerCase();
            return os.contains("windows") && os.contains("xp");
        }
        return false;
    }

    public static boolean isX86Arch() {
        String arch = System.getProperty("os.arch");
        // Matches values ending in 86, such as "x86" or "i386", but not "amd64" or "x86_64".
        return arch != null && arch.toLowerCase().endsWith("86");
    }

    public static void dumpThreads() {
        ByteBuffer2 data = captureThreadSnapshot();
        AppLog.debugFormat("Platform", "dumpThreadInfo=%s", Base642.encodeBytes(data.toByteArray()));
        if (data.size() > 0) {
            try {
                int l = data.readInt();
                ThreadInfo info = new ThreadInfo();
                StringBuilder sb = new StringBuilder(1024);
                String[] tags;
                // Stops at the written count or at the first record ThreadInfo fails to read,
                // whichever comes first.
                for (int i = 0; i < l && info.readFrom(data); i++) {
                    sb.setLength(0);
                    sb.append("\n");
                    sb.append(i);
                    // The labels are group name, thread name, thread ID and priority; stack lines
                    // follow, one per line.
                    sb.append(". 组名：");
                    sb.append(info.getThreadKey());
                    sb.append(" 线程名：");
                    sb.append(info.getThreadName());
                    sb.append("线程ID：");
                    sb.append(info.getThreadId());
                    sb.append(" 优先级：");
                    sb.append(info.getPriority());
                    sb.append("\n");
                    tags = info.getTags();
                    if (tags != null) {
                        for (int j = 0; j < tags.length; j++) {
                            sb.append(tags[j]);
                            sb.append("\n");
                        }
                    }
                    AppLog.debugFormat("Platform", "%s", sb.toString());
                }
            } catch (Throwable e) {
                AppLog.error("Platform", e);
            }
        }
    }

    public static ByteBuffer2 captureThreadSnapshot() {
        ByteBuffer2 stream = new ByteBuffer2(10240);
        DataOutputStream dout = new DataOutputStream(stream);
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // Climbing to the root group lets the recursive enumerate below reach threads in every
        // group.
        while (true) {
            ThreadGroup tmp = group.getParent();
            if (tmp == null) {
                break;
            }
            group = tmp;
        }
        AppLog.info("Platform-new Thread", "listThread - count = " + (group.activeCount() + 32));
        // 32 spare slots absorb threads started between activeCount and enumerate, since enumerate
        // drops threads that do not fit.
        Thread[] list = new Thread[group.activeCount() + 32];
        group.enumerate(list, true);

        // 只统计到最后一个非空的线程槽位
        int l = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                l = i;
            }
        }
        l += 1;

        try {
            // If even the count cannot be written, the buffer is returned as is.
            dout.writeInt(l);
        } catch (Throwable ignored) {
            return stream;
        }
        Thread thread;
        for (int i = 0; i < l; i++) {
            try {
                thread = list[i];
                dout.writeUTF(thread.getThreadGroup().getName());
                dout.writeUTF(thread.getName());
                dout.writeLong(thread.getId());
                dout.writeInt(thread.getPriority());
                // Each record is group name, thread name, id, priority, then the number of stack
                // frames and one string per frame. ThreadInfo.readFrom must read this same layout.
                StackTraceElement[] elements = list[i].getStackTrace();
                if (elements != null) {
                    dout.writeInt(elements.length);
                    for (int j = 0; j < elements.length; j++) {
                        dout.writeUTF(elements[j].toString());
                    }
                } else {
                    dout.writeInt(0);
                }
            } catch (Throwable ignored) {
                // 单个线程写入失败时跳过，继续下一个
            }
        }
        return stream;
    }

    public static void addPendingTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    public static void runPendingTasks() {
        // The lock is held while tasks run, so addPendingTask calls from other threads wait until
        // the whole batch ends.
        synchronized (pendingTasks) {
            int i = pendingTasks.size();
            // Tasks run newest first, and each is removed after running even if it threw, so a
            // failing task is not retried.
            while (--i >= 0) {
                try {
                    pendingTasks.get(i).run();
                } catch (Throwable e) {
                    AppLog.error("Platform", e);
                }
                pendingTasks.remove(i);
            }
        }
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }
}
