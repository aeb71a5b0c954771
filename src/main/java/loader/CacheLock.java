package loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Guards the log cache against other threads and other processes of the app. A thread may take it
 * again while it holds it; each acquire needs its own release.
 */
public class CacheLock {
    private static final ReentrantLock threadLock = new ReentrantLock();
    private static RandomAccessFile lockFile;
    private static FileLock fileLock;

    private CacheLock() {
    }

    public static CacheLock acquire(Context context) throws IOException {
        threadLock.lock();
        if (threadLock.getHoldCount() == 1) {
            try {
                File file = new File(context.getCacheDir(), "kitefly/cache.lock");
                file.getParentFile().mkdirs();
                lockFile = new RandomAccessFile(file, "rw");
                fileLock = lockFile.getChannel().lock();
            } catch (IOException | RuntimeException e) {
                closeFile();
                threadLock.unlock();
                throw e;
            }
        }
        return new CacheLock();
    }

    public void release() throws IOException {
        if (!threadLock.isHeldByCurrentThread()) {
            return;
        }
        try {
            if (threadLock.getHoldCount() == 1) {
                closeFile();
            }
        } finally {
            threadLock.unlock();
        }
    }

    private static void closeFile() throws IOException {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
        } finally {
            fileLock = null;
            if (lockFile != null) {
                lockFile.close();
            }
            lockFile = null;
        }
    }
}
