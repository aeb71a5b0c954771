package unnamed;

import java.io.File;

/**
 * Each method forwards straight to java.io.File with no checks of its own.
 */
public class FileHelper {
    public boolean exists(File file) {
        return file.exists();
    }

    public long length(File file) {
        return file.length();
    }

    public File newFile(String path) {
        return new File(path);
    }
}
