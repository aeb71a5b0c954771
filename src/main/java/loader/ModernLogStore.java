package loader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The same file and line format as LegacyLogStore, written and read with java.nio.file, which
 * Android has from 8.0 (API 26) on.
 */
public class ModernLogStore extends LegacyLogStore {

    @Override
    public synchronized void append(String entry) {
        if (entry == null) {
            return;
        }
        try {
            Files.write(file.toPath(), Collections.singletonList(encode(entry)), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LogUtil.logError("LogStore", "append failed", e);
        }
    }

    @Override
    public synchronized List<String> readAll() {
        List<String> entries = new ArrayList<String>();
        Path path = file.toPath();
        if (!Files.exists(path)) {
            return entries;
        }
        try {
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                if (line.length() > 0) {
                    entries.add(decode(line));
                }
            }
        } catch (IOException e) {
            LogUtil.logError("LogStore", "read failed", e);
        }
        return entries;
    }

    @Override
    public synchronized void clear() {
        try {
            Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            LogUtil.logError("LogStore", "clear failed", e);
        }
    }
}
