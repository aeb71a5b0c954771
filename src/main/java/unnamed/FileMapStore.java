/*
 * Keeps string key/value pairs in memory and saves them to one local file, optionally gzipped and
 * encrypted. The constructor loads the file. apply then serialises every entry, compresses and
 * encrypts it, and hands it to the DbSwitch for writing. load reverses those steps in the opposite
 * order: it decrypts, decompresses, then reads pairs. Typed getters and setters store everything
 * as text, with booleans as "1" or "0" and string arrays as Base64.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 保存KV数据的文件，一个本地文件存储多条KV数据
 */
public class FileMapStore implements PreferenceStore {

    /**
     * Key/value pairs in insertion-independent order. Keys must be non-empty, because an empty key
     * marks the end of the saved list.
     */
    public final HashMap<String, String> data = new HashMap<String, String>();
    public final DbSwitch file;
    /**
     * When true, apply gzips the data before encrypting it, and load gunzips it after decrypting.
     */
    public boolean compressed;
    /**
     * Null means the file is neither encrypted on save nor decrypted on load.
     */
    public CryptoHelper cipher;
    /**
     * Guards data. keys, isEmpty, copyTo and getStringArray do not take it.
     */
    public final ReadWriteLock lock;

    public FileMapStore(String path) {
        // Compression on, no cipher.
        this(path, true, null);
    }

    public FileMapStore(String path, boolean compressed, CryptoHelper cipher) {
        file = new DbSwitch(path);
        this.compressed = compressed;
        this.cipher = cipher;
        lock = new ReentrantReadWriteLock();
        // A null path skips loading and starts with an empty map.
        if (path != null) load();
    }

    @Override
    public void apply() {
        // A read lock is enough because apply only reads the map. Writers wait until the snapshot
        // is written, while other readers can continue.
        lock.readLock().lock();
        try {
            ByteBuffer2 buffer = ByteBuffer2.allocate();
            ByteBuffer2 gz = null;
            try {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    buffer.writeUTF(entry.getKey());
                    buffer.writeUTF(entry.getValue());
                }
                // The empty string ends the list that load reads back.
                buffer.writeUTF("");

                ByteBuffer2 source;
                if (compressed) {
                    gz = ByteBuffer2.allocate();
                    // Compression happens before encryption, so load must decrypt first and gunzip
                    // second.
                    source = Gzip.gzipCompressIntoRange(gz, buffer.getBytes(), 0, buffer.size());
                } else {
                    source = buffer;
                }
                byte[] b = source.getBytes();
                int len = source.size();
                if (cipher != null) {
                    b = cipher.encrypt(b, 0, len);
                    // The encrypted array replaces b, and its full length is written.
                    len = b.length;
                }
                String path = file.nextDbPath();
                AppLog.debugFormat("FileMapDB", "%s saveMapDB path=%s", this, path);
                file.writeFile(b, len, path, buffer);
            } finally {
                IoUtils.closeQuietly((Closeable) buffer);
                IoUtils.closeQuietly((Closeable) gz);
            }
        } catch (Throwable e) {
            // Save failures are logged and swallowed; callers get no signal that nothing was
            // written.
            AppLog.error("FileMapDB", e);
        } finally {
            lock.readLock().unlock();
        }
    }

    public final void load() {
        // load takes no lock, so it suits the constructor rather than concurrent use.
        String path = file.resolvePath();
        try {
            byte[] b = FileTool.readPathBytes(path);
            if (b != null && b.length > 0) {
                ByteBuffer2 buffer = null;
                try {
                    if (cipher != null) {
                        if (file.isUsingDefault()) {
                            b = cipher.decrypt(b);
                        } else {
                            // 非默认文件末尾的10个字节不参与解密
                            b = cipher.decrypt(b, 0, b.length - 10);
                        }
                    }

                    if (b != null) {
                        if (compressed) {
                            buffer = Gzip.gunzipToBuffer(b);
                            if (buffer == null) {
                                // If decompression fails and the file can be deleted, load runs
                                // again from the start. If the delete fails, no entries are read.
                                AppLog.infoFormat("FileMapDB", "\u89e3\u538b\u5931\u8d25 %s old = %s", path, Boolean.toString(file.isUsingDefault()));
                                if (new File(path).delete()) {
                                    load();
                                    return;
                                }
                            }
                        } else {
                            buffer = new ByteBuffer2(b);
                        }
                    } else {
                        // If decryption yields null, the file is deleted and loading restarts in
                        // the same way.
                        AppLog.infoFormat("FileMapDB", "\u89e3\u5bc6\u5931\u8d25 %s old = %s", path, Boolean.toString(file.isUsingDefault()));
                        if (new File(path).delete()) {
                            load();
                            return;
                        }
                    }

                    if (buffer != null) {
                        try {
                            while (true) {
                                String k = buffer.readUTF();
                                // Pairs are read until the empty-key terminator that apply writes.
                                // A read error keeps the pairs read so far.
                                if (k.length() < 1) break;
                                data.put(k, buffer.readUTF());
                            }
                        } catch (Throwable e) {
                            AppLog.error("FileMapDB", e);
                        }
                        buffer.close();
                    }
                } finally {
                    IoUtils.closeQuietly((Closeable) buffer);
                }
            } else if (new File(path).delete()) {
                load();
            }
        } catch (Throwable e) {
            AppLog.error("FileMapDB", e);
        }
    }

    @Override
    public void clear() {
        lock.writeLock().lock();
        try {
            data.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String putString(String key, String string) {
        lock.writeLock().lock();
        try {
            // Returns the previous value for the key, or null if there was none.
            return data.put(key, string);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String getString(String key, String string) {
        lock.readLock().lock();
        try {
            String s = data.get(key);
            return s != null ? s : string;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String getString(String key) {
        // Despite its name, this overload takes the write lock, removes the key and returns the
        // removed value.
        lock.writeLock().lock();
        try {
            return data.remove(key);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        lock.readLock().lock();
        try {
            String value = data.get(key);
            // A stored value is parsed by NumericUtils.parseLeadingInt; the default is used only
            // when the key is absent.
            return (value != null) ? NumericUtils.parseLeadingInt(value) : defaultValue;
        } finally {
            lock.readLock().unlock();
        }
    }

    public Set<String> keys() {
        return data.keySet();
    }

    @Override
    public int putInt(String key, int defaultValue) {
        lock.writeLock().lock();
        try {
            // Stores the int as text and returns the previous text parsed as an int.
            return NumericUtils.parseLeadingInt(data.put(key, String.valueOf(defaultValue)));
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        lock.writeLock().lock();
        try {
            // Stores "1" or "0" and returns true only if the previous value was exactly "1".
            return "1".equals(data.put(key, value ? "1" : "0"));
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public boolean getBoolean(String key, boolean d) {
        lock.readLock().lock();
        try {
            String s = data.get(key);
            // Any stored text other than "1" reads as false.
            return s != null ? "1".equals(s) : d;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String[] getStringArray(String key, String... stringArray) {
        // This method does not take the lock. The value is Base64 of an array written by
        // IoUtils.writeStringArray. Any decode failure, or an absent or empty value, returns the
        // caller's default array.
        try {
            String raw = data.get(key);
            if (TextUtils2.isNotEmpty(raw)) {
                byte[] b = Base642.decodeToBytes(raw);
                if (b != null) {
                    ByteBuffer2 bb = new ByteBuffer2(b);
                    return IoUtils.readStringArray(bb);
                }
            }
        } catch (Throwable ignored) {
        }
        return stringArray;
    }

    @Override
    public String[] putStringArray(String key, String... stringArray) {
        try {
            ByteBuffer2 bb = new ByteBuffer2(512);
            IoUtils.writeStringArray(bb, stringArray);
            // putString takes the write lock for the store itself. The returned previous value is
            // decoded back into an array, or null if there was none or decoding failed.
            String raw = putString(key, Base642.encodeBuffer(bb));
            if (TextUtils2.isNotEmpty(raw)) {
                byte[] b = Base642.decodeToBytes(raw);
                if (b != null) {
                    return IoUtils.readStringArray(new ByteBuffer2(b));
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public long putLong(String key, long defaultValue) {
        lock.writeLock().lock();
        try {
            // Same as putInt, with longs.
            return NumericUtils.parseLeadingLong(data.put(key, String.valueOf(defaultValue)));
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        lock.readLock().lock();
        try {
            String value = data.get(key);
            return (value != null) ? NumericUtils.parseLeadingLong(value) : defaultValue;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void copyTo(FileMapStore dest) {
        // Overwrites dest entries that share a key and leaves its other keys alone; nothing is
        // saved until dest.apply is called.
        dest.data.putAll(this.data);
    }
}
