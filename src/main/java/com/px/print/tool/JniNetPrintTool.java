/*
 * Sends print tasks to network printers through a native socket library that is copied out of the
 * classpath and loaded at most once per process. checkOpen first makes sure that library is
 * loaded, using a "jni" folder under the app data directory on Android or a local "jars" folder
 * otherwise. It then binds this tool to a NetPrinter taken from a static map keyed by IP, data
 * port and command port, so every tool using the same address shares one NetPrinter. doPrintTask
 * and openBox both pass through checkOpen before delegating to that NetPrinter, and closeConn
 * detaches this tool from it again.
 */
package com.px.print.tool;

import android.content.Context;

import com.chen.android.AndroidWrap;
import com.chen.util.FileTool;
import com.chen.util.Log;
import unnamed.PlatformUtils2;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class JniNetPrintTool extends BasePrintTool {
    private static final String TAG = "JniNetPrintTool";
    public static final boolean CLOSE_END_PRINT = false;

    private final PrintThread printThread;
    private NetPrinter netPrinter;
    /**
     * Shared by all instances and guarded by synchronizing on the map itself; entries are added
     * but never removed here, so each address keeps one NetPrinter for the life of the process.
     */
    private static final Map<String, NetPrinter> NET_PRINTERS = new HashMap<String, NetPrinter>();

    /**
     * Both flags are volatile because checkOpen reads them outside the synchronized isJniOK.
     */
    private static volatile boolean jniLoaded = false;
    private static volatile boolean jniOk = false;

    /**
     * Loads at most once per process: jniLoaded is set once the attempt finishes, so a failed load
     * is never retried and later calls return the cached result.
     */
    public static synchronized boolean isJniOK(String libDir, boolean isAndroid) {
        if (!jniLoaded) {
            jniOk = loadJni(libDir, isAndroid);
            jniLoaded = true;
            if (!jniOk) Log.e(TAG, "load jni socket fail");
        }
        return jniOk;
    }

    private String ip;

    public JniNetPrintTool(PrintThread printThread) {
        this.printThread = printThread;
    }

    @Override
    public String getPrintType() {
        return "jni网络打印机";
    }

    @Override
    public boolean checkPrintOk(Print print) {
        return checkOpen(print);
    }

    @Override
    public boolean isSupportCheck() {
        return true;
    }

    @Override
    public boolean doPrintTask(Print print, PrintTask task) {
        boolean ok = false;
        if (checkOpen(print)) {
            // Registers this tool with the shared printer before every task; closeConn(this)
            // undoes it.
            netPrinter.addConn(this);
            ok = netPrinter.doPrintTask(printThread, task, print, getPrintType());
        }
        return ok;
    }

    /**
     * Returns true only when the library is loaded and netPrinter has been assigned; any Throwable
     * is logged and yields false.
     */
    private boolean checkOpen(Print print) {
        boolean ok = false;
        try {
            // Unlocked fast path; isJniOK repeats the check under the class lock, so concurrent
            // first callers still load only once.
            if (!jniLoaded) {
                Context androidcontext = printThread.getAndroidContext();
                boolean isAndroid = false;
                String libDir;
                if (androidcontext == null) {
                    libDir = new File("jars").getAbsolutePath();
                } else {
                    libDir = "/data/data/" + androidcontext.getPackageName() + "/jni";
                    isAndroid = true;
                }
                isJniOK(libDir, isAndroid);
            }
            if (jniOk) {
                // For IP "A", data port 9100 and command port 4000, the key is "A_9100_4000".
                String key = print.getIp() + "_" + print.getDataPort() + "_" + print.getCmdPort();
                // The cached printer is reused without locking while the key is unchanged; a
                // changed address looks up or creates another shared entry.
                if (netPrinter == null || !netPrinter.getKey().equals(key)) {
                    synchronized (NET_PRINTERS) {
                        netPrinter = NET_PRINTERS.get(key);
                        if (netPrinter == null) {
                            netPrinter = new NetPrinter(key, print.getIp(), print.getDataPort(), print.getCmdPort());
                            NET_PRINTERS.put(key, netPrinter);
                        }
                    }
                }
                ok = true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "连接打印机失败 IP=%s port=%d,%d", print.getIp(), print
                    .getDataPort(), print.getCmdPort());
        }
        return ok;
    }

    @Override
    public void closeConn() {
        if (netPrinter != null) netPrinter.closeConn(this);
    }

    @Override
    public void onTaskEmpty(Print print) {
        if (netPrinter != null) {
            Log.d(TAG, "no Task close Print %s %s", print.getName(), print.getIp());
            closeConn();
        }
    }

    @Override
    public boolean openBox(Print print) {
        // Short-circuit evaluation guarantees netPrinter is non-null before openBox is called on
        // it.
        return checkOpen(print) && netPrinter.openBox(print, printThread);
    }

    /**
     * Copies the library to a new file named with the current milliseconds, after initDllDir has
     * removed older .so files, then loads it. The result is false when the resource is missing or
     * any step throws.
     */
    private static boolean loadJni(String path, boolean isAndroid) {
        try {
            initDllDir(path);
            long time = System.currentTimeMillis();
            File comDll = new File(path, "socket_" + time + ".so");
            try {
                final String libPath;
                // The x86 build is chosen only on Android; every other case uses the default
                // library.
                if (isAndroid && PlatformUtils2.isX86Arch()) {
                    libPath = "/libjni_socket86.so";
                } else {
                    libPath = "/libjni_socket.so";
                }
                InputStream in = AndroidWrap.getResourceAsStream(libPath);
                if (in == null) {
                    Log.e(TAG, "not found jni lib libjni_socket.so libPath=%s", libPath);
                    return false;
                } else {
                    FileTool.writeFile(comDll, in);
                }
                System.load(comDll.getAbsolutePath());
                Log.d(TAG, "load socket so ok path = %s", comDll.getAbsoluteFile());
                return true;
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    /**
     * A plain file sitting at the path is deleted so mkdir can create the directory; every .so
     * already inside it is then removed.
     */
    private static void initDllDir(String path) {
        File f = new File(path);
        if (f.isFile()) f.delete();
        f.mkdir();
        File[] fs = f.listFiles();
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                File ff = fs[i];
                if (ff.getName().endsWith(".so")) ff.delete();
            }
        }
    }
}
