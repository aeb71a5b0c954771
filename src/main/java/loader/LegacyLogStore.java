package loader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entries in a file of the app's files directory, one line each, with java.io streams
 * (all Android versions).
 */
public class LegacyLogStore implements LogStore {
    public static final String FILE_NAME = "log_store.txt";
    public final File file;

    public LegacyLogStore() {
        Context context = Metrics.getInstance().getContext();
        File dir = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        file = new File(dir, FILE_NAME);
    }

    /**
     * Line breaks inside an entry are written as \n and \r, and a backslash as two.
     */
    public static String encode(String entry) {
        return entry.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static String decode(String line) {
        StringBuilder sb = new StringBuilder(line.length());
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                char next = line.charAt(++i);
                sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public synchronized void append(String entry) {
        if (entry == null) {
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(encode(entry));
            writer.write('\n');
        } catch (IOException e) {
            LogUtil.logError("LogStore", "append failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtil.logError("LogStore", "close failed", e);
                }
            }
        }
    }

    @Override
    public synchronized List<String> readAll() {
        List<String> entries = new ArrayList<String>();
        if (!file.exists()) {
            return entries;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    entries.add(decode(line));
                }
            }
        } catch (IOException e) {
            LogUtil.logError("LogStore", "read failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.logError("LogStore", "close failed", e);
                }
            }
        }
        return entries;
    }

    @Override
    public synchronized void clear() {
        file.delete();
    }
}
