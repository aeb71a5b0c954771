package unnamed;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A list of records kept in one file: the version int, the subclass header, then the records in
 * the prototype's versioned binary form, gzipped when compressed is set and encrypted when a
 * cipher is given. Readers and writers of dataList take the read or write lock; markSave writes
 * the file.
 */
public abstract class AbstractSaveManager<T extends Saveable2<T>> {
    public final T prototype;
    public final String path;
    public final boolean compressed;
    public final CryptoHelper cipher;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public ArrayList<T> dataList = new ArrayList<>();
    /**
     * The most records kept; markSave drops the oldest beyond it.
     */
    public int capacity = Integer.MAX_VALUE;
    /**
     * Set by the daemon thread once the runtime asks to exit and the loop ends: from then on no
     * periodic work runs, and every markSave writes at once, as it always does here.
     */
    public static volatile boolean debugMode;

    public AbstractSaveManager(T prototype, String path, boolean compressed, CryptoHelper cipher) {
        this.prototype = prototype;
        this.path = path;
        this.compressed = compressed;
        this.cipher = cipher;
    }

    public abstract int getVersion();

    /**
     * Writes the subclass's own fields after the version; read back by readHeader.
     */
    public void writeHeader(DataWriter2 out) {
    }

    public void readHeader(DataReader in) {
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public final void lockRead() {
        lock.readLock().lock();
    }

    public final void unLockRead() {
        lock.readLock().unlock();
    }

    public final void lockWrite() {
        lock.writeLock().lock();
    }

    public final void unLockWrite() {
        lock.writeLock().unlock();
    }

    public int size() {
        lockRead();
        try {
            return dataList.size();
        } finally {
            unLockRead();
        }
    }

    /**
     * Empties the list and the file; answers 0.
     */
    public int clear() {
        lockWrite();
        try {
            dataList.clear();
        } finally {
            unLockWrite();
        }
        markSave();
        return 0;
    }

    /**
     * Reads the file into dataList. A missing, undecryptable or unreadable file leaves the list
     * empty.
     */
    public void loadDB() {
        byte[] b = FileTool.readPathBytes(path);
        if (b == null || b.length == 0) {
            return;
        }
        if (cipher != null) {
            b = cipher.decrypt(b);
        }
        ByteBuffer2 buffer = b == null ? null : compressed ? Gzip.gunzipToBuffer(b) : new ByteBuffer2(b);
        if (buffer == null) {
            AppLog.infoFormat("SaveManager", "cannot read %s", path);
            return;
        }
        lockWrite();
        try {
            int version = buffer.readInt();
            readHeader(buffer);
            T[] items = prototype.readArray(buffer, version);
            dataList.clear();
            if (items != null) {
                for (T item : items) {
                    if (item != null) {
                        dataList.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.error("SaveManager", e);
        } finally {
            unLockWrite();
            IoUtils.closeQuietly((Closeable) buffer);
        }
    }

    /**
     * Writes the list to the file now.
     */
    public void markSave() {
        ByteBuffer2 buffer = ByteBuffer2.allocate();
        ByteBuffer2 gz = null;
        lockWrite();
        try {
            while (dataList.size() > capacity) {
                dataList.remove(0);
            }
            int version = getVersion();
            buffer.writeInt(version);
            writeHeader(buffer);
            Saveable2.writeSaveableArray(buffer, dataList.toArray(), version);
            ByteBuffer2 source = buffer;
            if (compressed) {
                gz = ByteBuffer2.allocate();
                source = Gzip.gzipCompressIntoRange(gz, buffer.getBytes(), 0, buffer.size());
            }
            byte[] b = source.getBytes();
            int len = source.size();
            if (cipher != null) {
                b = cipher.encrypt(b, 0, len);
                len = b.length;
            }
            FileTool.writeBytes(new File(path), b, 0, len);
        } catch (Throwable e) {
            AppLog.error("SaveManager", e);
        } finally {
            unLockWrite();
            IoUtils.closeQuietly((Closeable) buffer);
            IoUtils.closeQuietly((Closeable) gz);
        }
    }
}
