package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * File helpers. Failures are logged and give null or false, except where a caller copies,
 * deletes or writes a file it does not own, where the result tells it whether the job was done.
 */
public class FileTool {

    /** The path with '/' as its only separator and no trailing separator, e.g. C:\a\b\ gives C:/a/b. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String result = path.replace('\\', '/');
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** The whole file, or null when it is missing or cannot be read. */
    public static byte[] readFileBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtils.readAll(in);
        } catch (IOException e) {
            AppLog.error("FileTool", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static byte[] readPathBytes(String path) {
        return readFileBytes(new File(path));
    }

    public static byte[] readBytes(String path) {
        return readPathBytes(path);
    }

    /** At most size bytes from offset start; fewer at the end of the file, null when it fails. */
    public static byte[] readRange(File file, long start, int size) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long left = raf.length() - start;
            if (left < 0 || size < 0) {
                return null;
            }
            byte[] data = new byte[(int) Math.min(left, size)];
            raf.seek(start);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            AppLog.error("FileTool", e);
            return null;
        } finally {
            IoUtils.closeQuietly(raf);
        }
    }

    public static byte[] readHead(File file, int size) {
        return readRange(file, 0L, size);
    }

    public static String readText(File file, String charset) {
        byte[] data = readFileBytes(file);
        return data == null ? null : new String(data, Charset.forName(charset));
    }

    public static String readTextUtf8(File file) {
        return readText(file, "UTF-8");
    }

    /** Creates the directory with its parents; true when it exists afterwards. */
    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Writes len bytes of data from off, replacing the file. */
    public static boolean writeBytes(File file, byte[] data, int off, int len) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data, off, len);
            return true;
        } catch (IOException e) {
            AppLog.error("FileTool", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** Like writeBytes, but a file that already holds exactly these bytes is left untouched. */
    public static boolean writeFileIfChanged(File file, byte[] data, int off, int len) {
        if (file.isFile() && file.length() == len) {
            byte[] old = readFileBytes(file);
            if (old != null && Arrays.equals(old, Arrays.copyOfRange(data, off, off + len))) {
                return true;
            }
        }
        return writeBytes(file, data, off, len);
    }

    public static boolean writeString(String path, String text, String charset) {
        byte[] data = text.getBytes(Charset.forName(charset));
        return writeBytes(new File(path), data, 0, data.length);
    }

    public static boolean writeText(String path, String text) {
        return writeString(path, text, "UTF-8");
    }

    /** Saves the whole stream into the file and closes the stream. */
    public static boolean saveStream(File file, InputStream in) {
        if (in == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            AppLog.error("FileTool", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean copyFile(String source, String target) {
        byte[] data = readPathBytes(source);
        return data != null && writeBytes(new File(target), data, 0, data.length);
    }

    /** Copies the source file from offset on into the target, replacing it. */
    public static boolean copyFileFrom(String source, int offset, String target) {
        byte[] data = readPathBytes(source);
        if (data == null || offset > data.length) {
            return false;
        }
        return writeBytes(new File(target), data, offset, data.length - offset);
    }

    /**
     * Copies the source from offset on into the target. A target that already holds the same
     * bytes is kept as it is; true when the target holds them afterwards.
     */
    public static boolean copyFileSkipSame(File source, int offset, File target) {
        byte[] data = readFileBytes(source);
        if (data == null || offset > data.length) {
            return false;
        }
        return writeFileIfChanged(target, data, offset, data.length - offset);
    }

    /** CRC32 of the file from offset on, 0 when it cannot be read. */
    public static int checksumFrom(File file, int offset) {
        byte[] data = readFileBytes(file);
        if (data == null || offset > data.length) {
            return 0;
        }
        CRC32 crc = new CRC32();
        crc.update(data, offset, data.length - offset);
        return (int) crc.getValue();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return deleteRecursively(new File(path));
    }

    /** Deletes what the directory holds and keeps the directory. */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }
}
