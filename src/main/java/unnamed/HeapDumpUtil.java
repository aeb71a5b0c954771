/*
 * Writes an hprof heap dump to folder/filename, creating the folder if needed and first deleting
 * any earlier file of that name. Any Throwable is logged and returns null; otherwise the returned
 * File refers to the dump path.
 */
package unnamed;

import java.io.File;

public class HeapDumpUtil {

    public static File dumpHeap(String folder, String filename) {
        try {
            File docDir = new File(folder);
            if (!docDir.isDirectory()) {
                docDir.mkdirs();
            }
            String filePath = folder + File.separatorChar + filename;
            File file = new File(filePath);
            file.delete();
            AppLog.debugFormat("HeapDumper", "dumpHeap to %s", filePath);
            AndroidUtils.dumpHprof(filePath);
            return file;
        } catch (Throwable e) {
            AppLog.error("HeapDumper", e);
            return null;
        }
    }

}
