/*
 * Card reader whose address lives in block 4. Reads run on the caller's thread, while
 * isAddressValid writes the address on the reader's own thread pool and waits at most one second
 * for the native result. loadDll initialises the native library and only then creates that pool,
 * so before a successful loadDll, or after close, writes return false without touching the card.
 * close shuts the pool down and asks the native layer to unload.
 */
package com.px.comm.vc;

import unnamed.AppLog;
import unnamed.BaseDllCardReader;
import unnamed.TextUtils2;
import unnamed.ThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class URF_R330 extends BaseDllCardReader {
    /**
     * Set only by a successful loadDll and cleared by close; while it is null, writes are refused.
     */
    public ThreadPool readerThread = null;
    @Override
    public String getAddress() {
        return readText(4);
    }

    @Override
    public boolean isAddressValid(final String address) {
        boolean success = false;

        if (null != readerThread) {
            // 写卡在读卡线程中执行，最多等待1秒
            FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() {
                    try {
                        return writeBlock(4, toFixedLengthBytes(address, 16), 16);
                    } catch (Throwable e) {
                        AppLog.error("URF_R330", e);
                    }
                    // Null stands for an exception in the write, which the waiting caller treats
                    // as failure.
                    return null;
                }
            });
            readerThread.execute(task);

            Integer ret = null;
            try {
                // A timeout, interruption or task error leaves ret null and success false; a
                // timed-out write may still finish later on the pool thread.
                ret = task.get(1000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                AppLog.error("URF_R330", e);
            }
            if (null != ret) {
                // The native write reports success as 0, so any other code gives false.
                success = ret == 0;
            }
        }

        return success;
    }

    @Override
    public String getDllName() {
        return null;
    }

    @Override
    public String getDllResourceName() {
        return "mwrf32";
    }


    @Override
    public void close() {
        try {
            if (null != this.readerThread) {
                this.readerThread.setShutdown(true);
                this.readerThread = null;
            }
            // init with unload=true runs even when there is no pool, so close also unloads after a
            // failed loadDll.
            init(null, true);
        } catch (Throwable t) {
            AppLog.error("URF_R330", t);
        }
    }

    public static native int init(String dllPath, boolean unload);

    public static native int readCard(int blockNum, byte[] bytes, int keyMode);

    public static native int writeCard(int blockNum, byte[] bytes, int keyMode);

    public static int writeBlock(int block, byte[] bytes, int keyMode) {
        return writeCard(block, bytes, keyMode);
    }

    @Override
    public boolean loadDll(String dllPath) {
        int code = init(dllPath, false);
        if (code != 0) {
            AppLog.error("URF_R330", "init URF_R330 fail %d %s", code, dllPath);
            return false;
        }

        // Created only after init returns 0, so a failed init leaves writes disabled.
        readerThread = new ThreadPool(4, 60000L, "R330读卡线程");

        return true;
    }

    public static String readText(int blockNum) {
        try {
            byte[] bytes = readBlock(blockNum);
            if (null != bytes && bytes.length > 0) {
                return new String(bytes, TextUtils2.UTF8).trim();
            }
        } catch (Throwable e) {
            AppLog.error("URF_R330", e);
        }
        return null;
    }

    public static byte[] readBlock(int blockNum) {
        byte[] bytes = new byte[16];
        try {
            int code2 = readCard(blockNum, bytes, 16);
            if (code2 == 0) {
                return (bytes);
            } else {
                // Non-zero codes are logged with their value and give null, which readText passes
                // on as null.
                AppLog.error("URF_R330", " readCardData errorCode %d", code2);
            }
        } catch (Throwable t) {
            AppLog.error("URF_R330", t);
        }
        return null;
    }
}
