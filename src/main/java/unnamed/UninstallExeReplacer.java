/*
 * Replaces a file next to the running Windows executable with a bundled asset when the file's size
 * differs from an expected byte count. replaceIfNeeded finds the target beside the module file,
 * isReplaceable filters it, and writeResource copies the asset only when the asset itself has
 * exactly expectedSize bytes, checking the written length afterwards.
 */
package unnamed;

import com.chen.hwnd.Hwnd;

import java.io.File;
import java.io.InputStream;

public class UninstallExeReplacer {

    /**
     * Used three times: to decide whether the target needs replacing, to validate the asset, and
     * to confirm the write.
     */
    public final int expectedSize;
    public final String resourceName;
    public final String targetFileName;

    public UninstallExeReplacer(int expectedSize, String resourceName, String targetFileName) {
        this.expectedSize = expectedSize;
        this.resourceName = resourceName;
        this.targetFileName = targetFileName;
    }

    /**
     * Returns false off Windows, with an empty module path or resource name, or when the target
     * needs no replacement; true only after a verified write.
     */
    public boolean replaceIfNeeded() {
        if (!PlatformUtils2.isWindows()) {
            return false;
        }
        String modulePath = Hwnd.getModuleFileName();
        if (TextUtils2.isNotEmpty(modulePath)) {
            String targetPath = new File(modulePath).getParent() + "\\" + targetFileName;
            if (TextUtils2.isNotEmpty(targetPath) && TextUtils2.isNotEmpty(resourceName)) {
                if (isReplaceable(new File(targetPath))) {
                    return writeResource(new File(targetPath), resourceName);
                }
                AppLog.debug("UninstallExeReplacer", "The uninstall exe file is does not need to be replaced");
            }
        }
        return false;
    }

    /**
     * A missing path or a directory returns false, so no new file is ever created; names ending in
     * java.exe are excluded, and an equal size counts as already current.
     */
    public final boolean isReplaceable(File file) {
        if (!file.isFile()) {
            return false;
        }
        if (file.getName().endsWith("java.exe")) {
            return false;
        }
        return file.length() != expectedSize;
    }

    /**
     * With expectedSize 2048, an asset of 2000 bytes is logged with its size and false is returned
     * without touching the target.
     */
    public final boolean writeResource(File file, String resource) {
        final InputStream stream = AndroidUtils.openAssetStream(resource);
        if (stream == null) {
            AppLog.error("UninstallExeReplacer", "not found resource " + resource);
            return false;
        }
        byte[] bytes = IoUtils.readAllAndClose(stream);
        if (bytes == null || bytes.length != expectedSize) {
            AppLog.infoFormat("UninstallExeReplacer", "resource " + resource + " size=%d", Integer.valueOf(ArrayUtils3.sizeOfBytes(bytes)));
            return false;
        }
        try {
            FileTool.writeBytes(file, bytes, 0, bytes.length);
            if (file.length() == expectedSize) {
                AppLog.error("UninstallExeReplacer", "write file success path=%s", file);
                return true;
            } else {
                AppLog.warnFormat("UninstallExeReplacer", "write file fail path=%s", file);
            }
        } catch (Exception e) {
            AppLog.error("UninstallExeReplacer", e);
        }
        return false;
    }
}
