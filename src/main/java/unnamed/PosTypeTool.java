/*
 * Locates and reads files directly under the app's data directory, and derives a POS type from the
 * first byte of one of them. getPosType never throws. A missing or empty file, or any error, gives
 * 0.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class PosTypeTool {
    public static File getDataFile(Context context, String name) {
        // The name is appended with no separator, so it must begin with "/", as "/pos_type" does.
        return new File(context.getApplicationInfo().dataDir + name);
    }

    public static byte[] readDataFile(Context context, String name) throws IOException {
        return FileTool.readFileBytes(getDataFile(context, name));
    }

    public static int getPosType(Context context) {
        int posType;
        try {
            byte[] data = readDataFile(context, "/pos_type");
            if (data == null || data.length <= 0) {
                posType = 0;
            } else {
                // Masking makes the byte unsigned, so the type is in the range 0 to 255. For
                // example, a stored byte of -1 gives 255.
                posType = 255 & data[0];
            }
        } catch (Throwable th) {
            AppLog.error("ActivityTool", th);
            posType = 0;
        }
        AppLog.debugFormat("ActivityTool", "getPosType = %d", Integer.valueOf(posType));
        return posType;
    }
}
