/*
 * Gzip-compresses byte ranges, buffers and files, and decompresses byte ranges, using writers and
 * readers borrowed from a shared StreamPool built with 16. The in-memory methods fall back to a
 * private GzipWriter or GzipInputStream when the pool returns none and close only that private
 * object; pooled ones are handed back with setEnabled(false) or release(false) instead. The pool
 * is built when the class loads, together with a pending task registered with PlatformUtils2 that
 * closes it and clears the field, and openPool rebuilds it if it is null. Errors are logged
 * through AppLog and reported as null or false.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Comparator;

public class Gzip {
    public static StreamPool pool;

    /**
     * Returns the pool it stores; the shutdown task passes null here to drop the pool.
     */
    public static StreamPool setPool(StreamPool pool) {
        return (Gzip.pool = pool);
    }

    public static StreamPool getPool() {
        return pool;
    }

    static {
        // Runs once at class load, so a pool and its shutdown task exist before any method calls
        // openPool.
        initPool();
    }

    /**
     * The shared pool; a start after the pending tasks of an earlier one released it (a restart in
     * the same process) builds a new one.
     */
    static synchronized StreamPool openPool() {
        // Synchronized so that two threads which both see null do not each build a pool. Each
        // rebuild registers one more shutdown task.
        if (pool == null) {
            initPool();
        }
        return pool;
    }

    /**
     * Replaces the field without checking it, so this is meant to be called only when no pool is
     * in use.
     */
    public static void initPool() {
        pool = new StreamPool(16);
        PlatformUtils2.addPendingTask(new Runnable() {
            @Override
            public void run() {
                // The null check keeps the task harmless if the pool was already cleared.
                if (getPool() != null) {
                    getPool().close();
                    setPool(null);
                }
            }
        });
    }

    public static ByteBuffer2 gzipCompressInto(ByteBuffer2 buffer, byte[] data) {
        return gzipCompressIntoRange(buffer, data, 0, data.length);
    }

    /**
     * Here `with` is the start offset into data.
     */
    public static ByteBuffer2 gzipCompressRange(byte[] data, int with, int size) {
        return gzipCompress(data, with, size);
    }

    /**
     * The new buffer is constructed with size + 20, e.g. 120 for 100 input bytes.
     */
    public static ByteBuffer2 gzipCompress(byte[] data, int offset, int size) {
        ByteBuffer2 buffer = new ByteBuffer2(size + 20);
        return gzipCompressIntoRange(buffer, data, offset, size);
    }

    /**
     * Compresses the first data.size() bytes of data.getBytes().
     */
    public static ByteBuffer2 gzipCompressBuffer(ByteBuffer2 buffer, ByteBuffer2 data) {
        return gzipCompressIntoRange(buffer, data.getBytes(), 0, data.size());
    }

    public static ByteBuffer2 gzipCompressBytes(byte[] data) {
        return gzipCompressRange(data, 0, data.length);
    }

    /**
     * Returns the caller's buffer itself on success. On any Throwable it returns null, and the
     * buffer may hold partial output by then.
     */
    public static ByteBuffer2 gzipCompressIntoRange(ByteBuffer2 buffer, byte[] data, int offset, int size) {
        GzipWriter writer = openPool().acquireWriter(buffer);
        // Recorded before the fallback assignment, because writer is reassigned and the finally
        // block must still know whether it came from the pool.
        boolean noPool = writer == null;
        try {
            if (writer == null) {
                writer = new GzipWriter(buffer);
            }
            writer.writeData(data, offset, size);
            // Must run after all data is written, so the deflate stream is completed.
            writer.finishDeflate();
        } catch (Throwable e) {
            AppLog.error("Gzip", e);
            return null;
        } finally {
            if (noPool) {
                IoUtils.closeQuietly(writer);
            } else {
                writer.setEnabled(false);
            }
        }

        return buffer;
    }

    /**
     * Returns false without compressing when srcFile is not a regular file, is shorter than
     * minSize, or dstFile is a directory. It also returns false when the pool gives no writer, and
     * by that point dstFile has already been opened for writing.
     */
    public static boolean gzipFile(String dstFile, String srcFile, byte[] buff, int minSize, boolean remove, boolean log) {
        FileOutputStream fos = null;
        GzipWriter gos = null;
        FileInputStream fis = null;
        try {
            final File file = new File(srcFile);
            if (!file.isFile()) {
                return false;
            }
            final long fileLen = file.length();
            if (fileLen < minSize) {//过小的文件不进行压缩
                return false;
            }

            final File outFile = new File(dstFile);
            if (outFile.isDirectory()) {
                return false;
            }

            fos = new FileOutputStream(outFile);

            gos = openPool().acquireWriter(fos);

            if (gos == null) {
                return false;
            }

            fis = new FileInputStream(file);
            long len = fileLen;
            // A missing buffer is sized min(10240, file length), e.g. 4000 bytes for a 4000-byte
            // file. A caller-supplied buffer is reused as is, which gzipDirectory does for every
            // file.
            if (buff == null) {
                buff = new byte[Math.min(10240, (int) len)];
            }
            int read;
            // The count runs down from the length taken at the start, so bytes appended later are
            // not read. A read that returns no data ends the loop with len still above zero, which
            // makes the method return false.
            while (len > 0 && (read = fis.read(buff)) > 0) {
                len -= read;
                gos.writeData(buff, 0, read);
            }

            gos.finishDeflate();

            if (len <= 0) {
                if (log) {
                    final long newSize = outFile.length();
                    final long oldSize = file.length();
                    AppLog.debugFormat("Gzip", "encrypt %s size=%d newSize=%d %d%", srcFile, oldSize, newSize, (newSize * 100 / oldSize));
                }
                // The input is closed before the delete; the finally block then closes it again
                // quietly.
                if (remove) {
                    fis.close();
                    if (!file.delete()) {
                        AppLog.warnFormat("Gzip", "delFile %s fail", srcFile);
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            AppLog.error("Gzip", t);
            return false;
        } finally {
            // A pooled writer is only disabled, not closed; the output file stream is closed
            // separately.
            if (gos != null) {
                gos.setEnabled(false);
            }
            IoUtils.closeQuietly((Closeable) fis);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Walks a directory recursively and writes name.gz beside each file. A comparator result below
     * zero stops this level with false, above zero skips the entry, and zero processes it;
     * directories are compared against a null destination. A false from gzipFile or from a
     * subdirectory does not stop the walk, and a path that is not a directory still returns true.
     */
    public static boolean gzipDirectory(String path, byte[] buff, int minSize, boolean remove, boolean log, Comparator<String> comparator) {
        try {
            final File file = new File(path);
            if (file.isDirectory()) {
                final File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {

                        if (f == null) continue;
                        final String srcFile = f.getAbsolutePath();

                        if (f.isFile()) {
                            // Skips earlier output such as a.txt.gz, so it is not compressed
                            // again.
                            if (srcFile.endsWith(".gz")) continue;
                            final String dstFile = srcFile + ".gz";

                            if (comparator != null) {
                                int ret = comparator.compare(srcFile, dstFile);
                                if (ret < 0) {
                                    return false;
                                }
                                if (ret > 0) {
                                    continue;
                                }
                            }
                            gzipFile(dstFile, srcFile, buff, minSize, remove, log);
                        } else {
                            if (comparator != null) {
                                int ret = comparator.compare(srcFile, null);
                                if (ret < 0) {
                                    return false;
                                }
                                if (ret > 0) {
                                    continue;
                                }
                            }
                            gzipDirectory(srcFile, buff, minSize, remove, log, comparator);
                        }
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            AppLog.error("Gzip", t);
            return false;
        }
    }

    public static byte[] gunzipBytes(byte[] data) {
        return gunzipBytesRange(data, 0, data.length);
    }

    /**
     * The decompressed buffer is copied out and then closed in the finally block, even after a
     * successful copy.
     */
    public static byte[] gunzipBytesRange(byte[] data, int offset, int size) {
        ByteBuffer2 buffer = gunzipToBufferRange(data, offset, size);
        try {
            return buffer == null ? null : buffer.toByteArray();
        } finally {
            IoUtils.closeQuietly((Closeable) buffer);
        }
    }

    public static ByteBuffer2 gunzipToBuffer(byte[] data) {
        return gunzipToBufferRange(data, 0, data.length);
    }

    public static byte[] gunzipBytesSized(byte[] data, int size) {
        return gunzipBytesSizedRange(data, 0, data.length, size);
    }

    /**
     * The caller must supply the decompressed length: the result is an array of exactly outSize
     * bytes, and a negative outSize throws inside the try, so null is returned.
     */
    public static byte[] gunzipBytesSizedRange(byte[] data, int offset, int len, final int outSize) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data, offset, len);
        GzipInputStream stream = openPool().acquireReader(bais);
        boolean noPool = stream == null;
        try {
            byte[] out = new byte[outSize];
            if (stream == null) {
                stream = new GzipInputStream(bais);
            }
            IoUtils.readFully(stream, out);
            return out;
        } catch (Throwable t) {
            AppLog.error("Gzip", t);
            return null;
        } finally {
            if (noPool) {
                IoUtils.closeQuietly((Closeable) stream);
            } else {
                // Pooled readers are released with release(false) instead of being closed.
                stream.release(false);
            }
        }
    }

    /**
     * On success the caller owns the returned buffer and is responsible for closing it, as
     * gunzipBytesRange does.
     */
    public static ByteBuffer2 gunzipToBufferRange(byte[] data, int offset, int len) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data, offset, len);
        GzipInputStream stream = openPool().acquireReader(bais);
        boolean noPool = stream == null;
        ByteBuffer2 buffer = null;
        try {
            if (stream == null) {
                stream = new GzipInputStream(bais);
            }
            buffer = IoUtils.readToBuffer(stream);
            return buffer;
        } catch (Throwable t) {
            IoUtils.closeQuietly((Closeable) buffer);
            AppLog.error("Gzip", t);
            return null;
        } finally {
            if (noPool) {
                IoUtils.closeQuietly((Closeable) stream);
            } else {
                stream.release(false);
            }
        }
    }
}
