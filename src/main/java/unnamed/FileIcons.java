package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The icon name of a file browser entry (FileData shows /icon/&lt;name&gt;.png): "folder" for a
 * directory or the ".." entry, the lower-case extension of the shown name for a file, and "file"
 * for a file without one.
 */
public class FileIcons {

    public static String getIconName(File file, String name) {
        if (file == null || file.isDirectory()) {
            return "folder";
        }
        String shown = name != null ? name : file.getName();
        int dot = shown.lastIndexOf('.');
        if (dot < 0 || dot == shown.length() - 1) {
            return "file";
        }
        return shown.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
