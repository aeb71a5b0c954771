/*
 * Stores a client update package as dataDir/client_app_list/<appVersion>.app, then copies its body
 * to dataDir/apks/PxPos_<appVersion>.apk. copyAppFile copies an existing file into that folder,
 * and saveAppData writes raw bytes there and calls AppRunner.extractApk. installUpdate first
 * reuses copyAppFile, then reads a header of two UTF strings from the package and copies
 * everything after the header into apks. Each path logs its failures under one tag. The two static
 * helpers return null on failure, while installUpdate returns null on success and a message string
 * otherwise.
 */
package unnamed;

import java.io.File;

public class AppUpdater {
    private static final String TAG = "AndroidClientUpdater";

    /**
     * Rejects null or files under 10 bytes. Otherwise it copies the whole file from offset 0 and
     * returns the destination, or null if the copy fails.
     */
    public static File copyAppFile(String dataDir, String appVersion, File fileFromClient) {
        File copiedApkFile;

        if (fileFromClient == null || fileFromClient.length() < 10) {
            AppLog.errorFormat(TAG, "updateFile too small size=%d", (fileFromClient == null ? 0L : fileFromClient.length()));
            return null;
        } else {
            File destAppFile = new File(dataDir + File.separatorChar + "client_app_list" + File.separatorChar + appVersion + ".app");
            FileTool.ensureDirectory(destAppFile.getParentFile());
            if (FileTool.copyFileSkipSame(fileFromClient, 0, destAppFile)) {
                copiedApkFile = destAppFile;
            } else {
                AppLog.errorFormat(TAG, "saveUpdateFile fail %s", destAppFile.getAbsolutePath());
                copiedApkFile = null;
            }
        }
        return copiedApkFile;
    }

    /**
     * Needs at least 10 bytes of data. If a file already exists with exactly the data's length,
     * its contents are not compared and neither writing nor extraction runs. For example, 2048
     * bytes of data and an existing 2048-byte file return the old file at once.
     */
    public static File saveAppData(String dataDir, String appVersion, byte[] appData) {
        if (appData == null || appData.length < 10) {
            AppLog.error(TAG, "clientData too small");
            return null;
        }
        File appFile = new File(dataDir + File.separatorChar + "client_app_list" + File.separatorChar + appVersion + ".app");
        if (appFile.isFile() && appFile.length() == (long) appData.length) {
            AppLog.warnFormat(TAG, "appFile exits skip process %s", appFile);
        } else {
            FileTool.ensureDirectory(appFile.getParentFile());
            try {
                // If writing fails or extraction throws, the error is logged, the partial file is
                // removed and null is returned.
                if (!FileTool.writeFileIfChanged(appFile, appData, 0, appData.length)) {
                    throw new java.io.IOException("write " + appFile + " failed");
                }
                AppRunner.extractApk(dataDir, appFile, appVersion);
            } catch (Exception e) {
                AppLog.error(TAG, "save updateApp fail");
                AppLog.error(TAG, e);
                // Removes the partial file so a leftover of matching length cannot trigger the
                // skip at the length check on a later call.
                appFile.delete();
                return null;
            }
        }
        return appFile;
    }

    /**
     * Returns null on success, or an error message meant for display.
     */
    public static String installUpdate(String dataDir, String appVersion, File appFile) {
        if (appFile == null || appFile.length() < 10) {
            AppLog.error(TAG, "clientData too small");
            return "无效更新包！";
        }

        File localAppCopy = copyAppFile(dataDir, appVersion, appFile);
        // A failed local copy is only logged; the method goes on with the caller's file.
        if (localAppCopy == null) {
            AppLog.error(TAG, "保存更新包失败！");
        } else {
            appFile = localAppCopy;
        }

        byte[] head;
        try {
            // Reads at most the first 1024 bytes, so the two header strings must fit within them.
            head = FileTool.readHead(appFile, 1024);
            if (head == null) {
                AppLog.error(TAG, "read appFile ret==null");
                return "保存更新包失败！";
            }
        } catch (Exception e) {
            AppLog.exception(TAG, "read appFile fail", e);
            return "保存更新包失败！";
        }

        ByteBuffer2 bb;
        try {
            bb = new ByteBuffer2(head);
        } catch (Exception e) {
            AppLog.error(TAG, "save updateApp fail");
            AppLog.error(TAG, e);
            return "保存更新包到apks失败！";
        }
        try {
            boolean copied;
            try {
                // The two readUTF calls advance bb's position past the header, so getPos then
                // gives the offset where the apk body starts. If the strings take 40 bytes, the
                // copy begins at byte 40.
                AppLog.debugFormat(TAG, "mVersion=%s mTime=%s", new Object[]{bb.readUTF(), bb.readUTF()});
                File apkFile = new File(dataDir + "/apks/PxPos_" + appVersion + ".apk");
                copied = FileTool.copyFileSkipSame(appFile, bb.getPos(), apkFile);
            } catch (Throwable e2) {
                // Closes bb before rethrowing and attaches any close failure as suppressed, so the
                // first error is kept. On the normal path bb is closed just below.
                try {
                    bb.close();
                } catch (Throwable e3) {
                    e2.addSuppressed(e3);
                }
                throw e2;
            }
            bb.close();
            if (!copied) {
                AppLog.errorFormat(TAG, "saveUpdateFile fail %s", dataDir + "/apks/PxPos_" + appVersion + ".apk");
                return "保存更新包到apks失败！";
            }
            return null;
        } catch (Exception e4) {
            AppLog.error(TAG, "save updateApp fail");
            AppLog.error(TAG, e4);
            return "保存更新包到apks失败！";
        }
    }
}
