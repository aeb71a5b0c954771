/*
 * Restores the CMM profile files that a bundled JRE may lack by copying them from the classpath
 * into a jre7/lib/cmm directory placed relative to the application path. fixJreCmmLack works out
 * the target directory and calls copyFileUsingFileStreams for each file that is not already there.
 * Errors are logged through PrintLog rather than thrown.
 */
package com.px.print.util;

import com.px.print.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ModuleRegistry2;

public class PrintFixHelper {
    public static final String TAG = "PrintFixHelper";

    /**
     * Copies in 1 KB chunks until read returns no more bytes. Errors are logged, not thrown, so a
     * copy that fails midway leaves whatever was already written. The source is closed in every
     * case, and the output only if it was opened.
     */
    public static void copyFileUsingFileStreams(InputStream source, File dest) {
        if (source == null) {
            return;
        }
        OutputStream output = null;
        try {
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = source.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
            PrintLog.e(TAG, e);
        } finally {
            try {
                source.close();
            } catch (IOException e) {
                PrintLog.e(TAG, e);
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    PrintLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * 修复JRE中的CMM包不全
     */
    public static void fixJreCmmLack(final ModuleRegistry2 moduleRegistry) {
        String[] files = new String[] {"CIEXYZ.pf", "GRAY.pf", "LINEAR_RGB.pf", "PYCC.pf", "sRGB.pf"};
        final String path = moduleRegistry.getRuntime().getAppPath();
        // Goes three directories up from the application path: for /opt/x/a/b/app.jar this gives
        // /opt/x, so files land in /opt/x/jre7/lib/cmm/.
        File destDir = new File(path).getParentFile().getParentFile().getParentFile().getAbsoluteFile();
        final String dirPath = destDir + "/jre7/lib/cmm/";
        try {
            new File(dirPath).mkdirs();
            File destFile;
            for (int i = 0; i < files.length; ++i) {
                destFile = new File(dirPath + files[i]);
                // Files that already exist are left untouched. A resource that is missing from the
                // classpath gives a null stream, which the copy method ignores without creating
                // the file.
                if (!destFile.exists()) {
                    copyFileUsingFileStreams(PrintFixHelper.class.getResourceAsStream("/cmm/" + files[i]),
                            destFile);
                }
            }
        } catch (Exception e) {
            PrintLog.e(TAG, e);
        }
    }
}
