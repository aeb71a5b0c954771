/*
 * Limits file existence checks: within five seconds of the last disk check, or of markChecked, it
 * answers true without touching disk, and when disabled it always answers true.
 */
package unnamed;

import java.io.File;

public class FileExistenceThrottle {
    public long lastCheckNanos = 0;
    public boolean enabled = true;

    public void markChecked() {
        lastCheckNanos = System.nanoTime();
    }

    public boolean isFileAvailable(File existFile) {
        if (!enabled) {
            return true;
        }
        long now = System.nanoTime();
        long elapsed = now - lastCheckNanos;
        if (elapsed < 5_000_000_000L) {
            return true;
        }
        lastCheckNanos = now;
        return existFile.isFile();
    }
}
