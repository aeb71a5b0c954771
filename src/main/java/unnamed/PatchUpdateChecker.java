/*
 * Runs a background loop that keeps asking an update service for a newer patch until the runtime
 * module reports ready. Each round, checkUpdate requests the update info and returns a new version
 * only when every check passes. The reply must be successful, name a higher version and give a
 * download URL, and the downloaded bytes must pass the size and CRC checks and then be saved
 * through savePatch. The loop feeds the returned version into the next round, so an unchanged
 * version means nothing was saved.
 */
package unnamed;

import java.io.File;

public class PatchUpdateChecker implements Runnable {

    public final ModuleRegistry registry;

    public PatchUpdateChecker(ModuleRegistry context) {
        this.registry = context;
    }

    /**
     * Writes the bytes to server_<token>_<version>.patch inside the "patch" directory the database
     * manager resolves, creating that directory first; any Throwable is logged and yields false.
     */
    public final boolean savePatch(String token, String version, byte[] data) {
        try {
            String dir = this.registry.getDbManager().resolvePath("patch");
            new File(dir).mkdirs();
            String path = dir + File.separatorChar + "server_" + token + "_" + version + ".patch";
            AppLog.debugFormat("CheckPatchUpdate", "save patchPath = %s", path);
            return FileTool.writeBytes(new File(path), data, 0, data.length);
        } catch (Throwable th) {
            AppLog.error("CheckPatchUpdate", th);
            return false;
        }
    }

    public final String checkUpdate(String token, String version) {
        AppModule runtimeModule = this.registry.getRuntimeModule();
        boolean isEnabled = runtimeModule.isEnabled();
        String response = UpdateHandler.requestUpdateUrl(this.registry, isEnabled ? "androidPatch" : "serverPatch", isEnabled ? "android" : "j2se", token, version);
        JsonObject2 json = JsonObject2.parse(response);
        if (json == null) {
            return version;
        }
        AppLog.debugFormat("CheckPatchUpdate", "json=%s", json.toJsonString());
        if (!json.getBooleanOrFalse("success")) {
            return version;
        }
        String newVersion = json.getStringOrEmpty("version");
        if (TextUtils2.isNotEmpty(newVersion) && NumericUtils.parseLeadingInt(newVersion) > NumericUtils.parseLeadingInt(version)) {
            String downloadUrl = json.getStringOrEmpty("downloadUrl");
            if (TextUtils2.isNullOrEmpty(downloadUrl)) {
                return version;
            }
            int fileSize = json.getIntOrZero("fileSize");
            int crc = json.getIntOrZero("crc");
            byte[] patchData = IoUtils.downloadUrl(downloadUrl);
            // The download must be exactly fileSize bytes long; a null download is rejected before
            // the length is read.
            if (patchData == null || patchData.length != fileSize) {
                AppLog.debug("CheckPatchUpdate", "downLoad patchData fail");
                return version;
            }
            // A crc of 0, which is also what a missing field reads as, skips the checksum
            // comparison.
            if (!(crc == 0 || crc == IoUtils.crc32(patchData))) {
                AppLog.warn("CheckPatchUpdate", "patchData crc missMatch");
                return version;
            }
            return savePatch(token, newVersion, patchData) ? newVersion : version;
        }
        return version;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("补丁更新线程");
        AppModule runtimeModule = this.registry.getRuntimeModule();
        String version = runtimeModule.getCode();
        String token = runtimeModule.getToken();
        while (!runtimeModule.isReady()) {
            version = checkUpdate(token, version);
            // Waits up to 2160 steps of 5 seconds, which is 10800 seconds or three hours, between
            // checks, and returns as soon as the module is ready.
            for (int i = 0; i < 2160; i++) {
                IoUtils.sleepQuietly(5000L);
                if (runtimeModule.isReady()) {
                    return;
                }
            }
        }
    }
}
