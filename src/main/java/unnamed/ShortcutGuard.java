package unnamed;

import com.chen.hwnd.Hwnd;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Windows desktop install only: when the running server executable is not the expected build
 * (size and CRC32), the bundled one is written next to it under tempFileName, and the start is
 * stopped if a desktop shortcut of the given names exists, so the next start from that shortcut
 * runs the new executable. Elsewhere it never stops the start.
 */
public class ShortcutGuard {
    public final int expectedSize;
    public final int expectedCrc;
    public final String resourceName;
    public final String tempFileName;

    public ShortcutGuard(int expectedSize, int expectedCrc, String resourceName, String tempFileName) {
        this.expectedSize = expectedSize;
        this.expectedCrc = expectedCrc;
        this.resourceName = resourceName;
        this.tempFileName = tempFileName;
    }

    public boolean hasShortcut(String... shortcutNames) {
        if (!System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            return false;
        }
        String modulePath = Hwnd.getModuleFileName();
        if (TextUtils2.isNullOrEmpty(modulePath)) {
            return false;
        }
        File exe = new File(modulePath);
        // A Java launcher is never replaced.
        if (!exe.isFile() || exe.getName().endsWith("java.exe") || isExpected(readFile(exe))) {
            return false;
        }
        File desktop = new File(System.getProperty("user.home"), "Desktop");
        for (String name : shortcutNames) {
            if (new File(desktop, name).isFile()) {
                AppLog.infoFormat("ShortcutGuard", "shortcut %s found, exe %s is outdated", name, exe);
                return writeResource(new File(exe.getParentFile(), this.tempFileName));
            }
        }
        return false;
    }

    public final boolean isExpected(byte[] data) {
        if (data == null || data.length != this.expectedSize) {
            return false;
        }
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return (int) crc.getValue() == this.expectedCrc;
    }

    public final boolean writeResource(File target) {
        InputStream stream = AndroidUtils.openAssetStream(this.resourceName);
        if (stream == null) {
            AppLog.error("ShortcutGuard", "not found resource " + this.resourceName);
            return false;
        }
        byte[] bytes = IoUtils.readAllAndClose(stream);
        // Only the expected build is written.
        if (!isExpected(bytes)) {
            AppLog.warnFormat("ShortcutGuard", "resource %s is not the expected build", this.resourceName);
            return false;
        }
        try {
            Files.write(target.toPath(), bytes);
            return isExpected(readFile(target));
        } catch (Exception error) {
            AppLog.error("ShortcutGuard", error);
            return false;
        }
    }

    public static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception error) {
            return null;
        }
    }
}
