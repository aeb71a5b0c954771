/*
 * Polls for a newer client patch and stores it on disk. run keeps one active poller in the static
 * instance field: a later runner closes the old client, hands its own client and context to the
 * running poller, and exits. The running loop calls checkPatchVersion, which gets JSON through
 * fetchPatchInfo, checks the version, size and optional CRC, downloads the data and writes it with
 * savePatch. It then waits about three hours and stops once the runtime reports isRunning.
 */
package unnamed;

import java.io.File;

/** 检查客户端补丁更新。*/
public class CheckPatchUpdate implements Runnable {

    private static final String TAG = "CheckPatchUpdate";

    public static CheckPatchUpdate instance;

    public ModuleRegistry2 context;

    public ElementFactory client;

    public CheckPatchUpdate(ModuleRegistry2 context, ElementFactory client) {
        this.context = context;
        this.client = client;
    }

    /**
     * Returns patchVersion only when every check passes and the save succeeds; otherwise it
     * returns ver unchanged, so the loop's version advances only when a patch is stored.
     */
    public final String checkPatchVersion(String pid, String ver) {
        final String type = context.getRuntime().isPaused() ? "androidPatch" : "clientPatch";
        final String os = context.getRuntime().isPaused() ? "android" : "j2se";
        JsonObject2 patchInfo = fetchPatchInfo(type, os, pid, ver);
        if (patchInfo == null) {
            return ver;
        }

        AppLog.debugFormat(TAG, "json=%s", patchInfo.toJsonString());

        boolean success = patchInfo.getBooleanOrFalse("success");
        if (!success) {
            return ver;
        }
        String patchVersion = patchInfo.getStringOrEmpty("version");
        // Only the leading integers are compared: for example, "12b" against "11" gives 12 > 11,
        // so the check goes on, while an equal or lower number stops it.
        if (!TextUtils2.isNotEmpty(patchVersion) || NumericUtils.parseLeadingInt(patchVersion) <= NumericUtils.parseLeadingInt(ver)) {
            return ver;
        }

        String downLoadUrl = patchInfo.getStringOrEmpty("downloadUrl");
        if (TextUtils2.isNullOrEmpty(downLoadUrl)) {
            return ver;
        }

        int fileSize = patchInfo.getIntOrZero("fileSize");
        int cksum = patchInfo.getIntOrZero("crc");
        byte[] patchData = IoUtils.downloadUrl(downLoadUrl);

        // The downloaded length must match the advertised fileSize exactly.
        if (patchData == null || patchData.length != fileSize) {
            AppLog.debug(TAG, "downLoad patchData fail");
            return ver;
        }

        // A crc of zero skips the checksum, so the CRC is computed only when one is given.
        int crc = (cksum != 0 ? IoUtils.crc32(patchData) : 0);
        if (cksum != 0 && cksum != crc) {
            AppLog.warn(TAG, "patchData crc missMatch");
            return ver;
        }

        return savePatch(pid, patchVersion, patchData) ? patchVersion : ver;
    }

    @Override
    public void run() {

        // A second run starts no new loop; its client and context replace the running poller's,
        // and later checks use them.
        if (instance != null) {
            if (instance.client != null) {
                instance.client.close();
            }
            instance.client = client;
            instance.context = context;

            AppLog.debug(TAG, "old is running skip");
            return;
        }
        instance = this;
        Thread.currentThread().setName("补丁更新线程");

        final ModuleController runtime = context.getRuntime();
        String patchVersion = runtime.getLabel();
        String patchId = runtime.getTag();

        // runtime is read once, so a swapped context does not change the stop condition.
        while (!runtime.isRunning()) {
            try {
                patchVersion = checkPatchVersion(patchId, patchVersion);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
            // 2160 sleeps of 5000 ms make 3 hours; testing between sleeps lets a stop take effect
            // within about 5 seconds.
            for (int i = 0; i < 12 * 60 * 3; ++i) { // 3h
                IoUtils.sleepQuietly(5000);

                if (runtime.isRunning()) { //stop
                    // Clearing instance lets a later run start a fresh loop.
                    instance = null;
                    return;
                }
            }
        }
        instance = null;
    }

    public final boolean savePatch(String patchId, String patchVersion, byte[] data) {
        try {
            String dir = context.getDataDirectory().resolvePath("clientPatch");
            File homedir = new File(dir);
            homedir.mkdirs();

            // For example, patchId "p1" and version "7" give client_p1_7.patch inside the
            // clientPatch directory.
            String patchPath = dir + File.separatorChar + "client_" + patchId + "_" + patchVersion + ".patch";
            AppLog.debugFormat(TAG, "save patchPath = %s", patchPath);
            File file = new File(patchPath);
            return FileTool.writeBytes(file, data, 0, data.length);
        } catch (Throwable e) {
            // Any throwable is logged and reported as false rather than propagated.
            AppLog.error(TAG, e);
            return false;
        }
    }

    public JsonObject2 fetchPatchInfo(String patchDir, String os, String patchId, String patchVer) {
        final ElementFactory pc = this.client;
        AppLog.debugFormat(TAG, "start getPatchInfo pc=%s", pc);
        String ret = pc.getPrintDataService().buildPrintCode(patchDir, os, patchId, patchVer);
        // The error message is only logged; the response is parsed and returned either way.
        final String errorMessage = ErrorMessages.getErrorMessage(pc.getCount());
        AppLog.debugFormat(TAG, "err=%s response=\n%s", errorMessage, ret);
        return JsonObject2.parse(ret);
    }
}
