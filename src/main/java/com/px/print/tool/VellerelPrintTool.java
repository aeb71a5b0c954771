/*
 * Prints tasks on a device printer through VellerelPrinter's native library and opens a cash box
 * through VellerelCashBox. doPrintTask checks that the library is loaded and hands the cash drawer
 * to DrivePrintTool.openBox. It then renders the task to an image outside any lock. Under the
 * shared VellerelPrinter.LOCK it reads the status, prints the image, prints and cuts with the skip
 * bytes, and maps the final status to an error code for PrintThread. The connection hooks do
 * nothing.
 */
package com.px.print.tool;

import android.content.Context;

import com.chen.awt.image.BufferedImage;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.aidl.VellerelPrinter;
import com.px.print.vellerel.VellerelCashBox;
import com.px.print.module.DrivePrint;

import java.io.File;

public class VellerelPrintTool extends BasePrintTool {
    private static final String TAG = "VellerelPrintTool";

    public VellerelPrintTool(PrintThread printThread) {
        this.printThread = printThread;
    }

    private final PrintThread printThread;

    private VellerelCashBox vellerelCashBox;
    private VellerelPrinter vellerelPrinter;

    /**
     * The VellerelPrinter is created once per tool. The result is whether the native library is
     * loaded; the directory choice matches JniNetPrintTool.
     */
    private boolean initName(Print print) {
        if (vellerelPrinter == null) vellerelPrinter = new VellerelPrinter();
        Context androidcontext = printThread.getAndroidContext();
        String libDir;
        if (androidcontext == null) {
            libDir = new File("jars").getAbsolutePath();
        } else {
            libDir = "/data/data/" + androidcontext.getPackageName() + "/jni";
        }
        return vellerelPrinter != null && VellerelPrinter.isJniOK(libDir);
    }

    @Override
    public String getPrintType() {
        return "联迪安卓打印";
    }

    @Override
    public boolean doPrintTask(Print print, PrintTask task) {
        // Without the library the task fails after a 5 s wait, and the printer state is left
        // unchanged.
        if (!initName(print)) {
            IOTool.safeSleep(5000L);
            return false;
        }
        DrivePrintTool.openBox(print, this, task);

        Object lock = VellerelPrinter.LOCK;
        int err = 1;
        Log.d(TAG, "%s %s lock=%s task=%s", print.getIp(), print.getName(), lock, task);

        PrintData pd = task.getPd();
        // Rendering happens before taking the lock, so only device calls and the state update are
        // serialized.
        BufferedImage img = toImage(DrivePrint.printScale(task.getData(), pd.getOption(), true, pd.getType(), 2));
        // LOCK is static, so every tool instance sharing the device waits on the same monitor.
        synchronized (lock) {
            try {
                int status = vellerelPrinter.getStatus();
                Log.d(TAG, "status=%d", status);
                if (status == 0) {
                    err = vellerelPrinter.printImage(0, img, 0);
                    Log.d(TAG, "print img err=%d", err);
                    if (err == 0) {
                        err = vellerelPrinter.printAndCutPaper(skip);
                        if (err != 0) {
                            Log.d(TAG, "cutPage err=%d", err);
                        }
                    }
                    // After a successful print the status is read again. After a failure a nonzero
                    // device status is kept; otherwise 64 is used, which no case below maps, so
                    // err keeps the failing print or cut code.
                    if (err == 0) {
                        status = vellerelPrinter.getStatus();
                    } else {
                        int st = vellerelPrinter.getStatus();
                        if (st != 0) {
                            status = st;
                        } else {
                            status = 64;
                        }
                    }
                } else {
                    err = status;
                }
                // Known statuses are translated and unknown ones pass through unchanged. A status
                // of 177 before printing yields err 4, while an unmapped 200 stays 200.
                switch (status) {
                    case 0:
                        err = 0;
                        break;
                    case 176:
                    case 179:
                        err = 16;
                        break;
                    case 177:
                    case 178:
                        err = 4;
                        break;
                    case 240:
                        err = 8;
                        break;
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }

            // The state update and the 5 s or 200 ms wait happen while LOCK is still held.
            if (err != 0) {
                printThread.updateState(err);
                Log.i(TAG, "%d.%s 打印机无法打印 %s", print.getId(), print.getName(), task.getName());
                IOTool.safeSleep(5000L);
            } else {
                printThread.updateState(0);
                IOTool.safeSleep(200L);// 等待打印
            }
        }
        return err == 0;
    }

    @Override
    public void closeConn() {
    }

    @Override
    public void onTaskEmpty(Print print) {
    }

    @Override
    public boolean openBox(Print print) {
        // The cash box is created on first use and reused afterwards. Without an Android context,
        // or on any error, the result is false.
        try {
            Context context = printThread.getAndroidContext();
            if (context != null) {
                if (vellerelCashBox == null) {
                    Log.d(TAG, "openBox new vellerelCashBox");
                    vellerelCashBox = new VellerelCashBox(context);
                }
                if (vellerelCashBox != null) return vellerelCashBox.open();
            }
        } catch (Throwable e) {
            Log.e(TAG, "打开钱箱失败", e);
        }
        return false;
    }

    /**
     * Builds a new VellerelCashBox on every call.
     */
    public static boolean openBox(Context context) {
        try {
            VellerelCashBox box = new VellerelCashBox(context);
            return box.open();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return false;
    }

    /**
     * These five newline bytes are passed to printAndCutPaper on every successful image print.
     */
    private final byte[] skip = "\n\n\n\n\n".getBytes();
}
