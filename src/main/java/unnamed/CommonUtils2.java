/*
 * Static helpers for logging and files: turning a Throwable into its printed stack trace, deleting
 * or creating directories, naming log levels and closing streams while swallowing errors.
 */
package unnamed;

import com.sankuai.print.log.event.Level;

import java.io.Closeable;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class CommonUtils2 {

    public static final Logger2 LOG = LoggerFactory.getLogger("Utils");

    /**
     * 将一个Throwable对象转换为字符串，用于输出日志;
     * null 或原因链中含 UnknownHostException 时返回空字符串
     */
    public static String stackTraceToString(Throwable ex) {
        if (ex == null) return "";

        Throwable temp = ex;
        // Walks the whole cause chain, so a host-lookup failure nested at any depth silences the
        // trace.
        while (temp != null) {
            if (temp instanceof UnknownHostException) {
                return "";
            }
            temp = temp.getCause();
        }

        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.flush();
        return writer.toString();
    }

    public static boolean deleteRecursively(File dir) {
        LOG.info("delete dir {}", dir.getAbsolutePath());
        if (dir.isDirectory()) {
            // Children go first because File.delete removes a directory only when it is empty; the
            // first failure stops the walk and leaves the rest in place.
            for (String child : dir.list()) {
                boolean success = deleteRecursively(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }

        return obj;
    }

    public static boolean ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
            // mkdirs returns false when the directory already exists, so success is judged by
            // exists() instead; a path with no parent counts as success.
            return parent.exists();
        } else {
            return true;
        }
    }

    public static void ensureDir(File ensuredDir) {
        if (!ensuredDir.exists()) {
            // A failed mkdirs is only printed to standard output; callers get no signal.
            if (!ensuredDir.mkdirs()) {
                System.out.println(String.format("make dir failed %s", ensuredDir.getName()));
            }
        }
    }

    public static String levelName(int level) {
        if (level == Level.DEBUG.toInt()) {
            return "DEBUG";
        } else if (level == Level.INFO.toInt()) {
            return "INFO";
        } else if (level == Level.TRACE.toInt()) {
            return "TRACE";
        } else if (level == Level.WARN.toInt()) {
            return "WARN";
        } else if (level == Level.ERROR.toInt()) {
            return "ERROR";
        }
        // Unknown levels fall back to their number, so 42 becomes "42".
        return level + "";
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try{
                closeable.close();
            } catch (Exception e) {
                // Close errors are printed and swallowed, never rethrown.
                e.printStackTrace();
            }
        }
    }

}
