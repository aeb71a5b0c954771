package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class AppRunner {
    public final ModuleRegistry2 context;
    public final String versionId;
    public AtomicInteger status;

    public AppRunner(ModuleRegistry2 context, String link, AtomicInteger status) {
        this.context = context;
        this.versionId = link;
        this.status = status;
    }

    public static ModuleRegistry2 getContext(AppRunner runner) {
        return runner.context;
    }

    /**
     * Looping follows the launch result, so it is false when no apk was found or the launch
     * failed. Status 2 marks the missing apk.
     */
    public final void launchApp() {
        boolean started = false;
        ModuleController runtime = this.context.getRuntime();
        File file = this.findApkFile();
        if (file != null) {
            ProcessLauncher runner = new ProcessLauncher("pos-dex-list", file.getAbsolutePath(), this.versionId, this.status);
            started = runner.launch(this.context.getClass().getClassLoader().getParent(), this.context.getHost(), "com.px.client.AndroidMain", runtime);
        } else {
            AppLog.error("AppRunner", "not find apkFile");
            this.status.set(2);
        }

        runtime.setLooping(started);
    }

    /**
     * Exceptions are logged here, so they do not escape the worker thread.
     */
    public void startFallbackServer() {
        try {
            WinAppRunner winRunner = new WinAppRunner("cjars", "JAR_KEY_00000000", "com.px.java.client.PxClientMain", "startServer", this.versionId, this.status);
            winRunner.run();
        } catch (Exception e) {
            AppLog.error("AppRunner", e);
        }

    }

    public static void launchAppStatic(AppRunner runner){
        runner.launchApp();
    }

    /**
     * Accepts 1 MiB to 64 MiB inclusive (1048576 to 67108864 bytes). A missing file has length 0
     * and fails.
     */
    public static boolean isValidApkSize(File file) {
        try {
            if (file.length() <= 67108864L && file.length() >= 1048576L) {
                return true;
            } else {
                AppLog.debugFormat("AppRunner", "%s not android apk size check fail size = %d", new Object[]{file, file.length()});
                return false;
            }
        } catch (Exception e) {
            AppLog.error("AppRunner", e);
            return false;
        }
    }

    /**
     * The container must pass the same size bounds. Its first UTF string, read from the first 1024
     * bytes, must equal expectedVersion exactly; a null expectedVersion ends in the catch and
     * returns false.
     */
    public static boolean isVersionMatch(File file, String expectedVersion) {
        try {
            if (file.length() > 67108864L || file.length() < 1048576L) {
                AppLog.debugFormat("AppRunner", "%s not android app size check fail size = %d", new Object[]{file, file.length()});
                return false;
            }

            byte[] fileContent = FileTool.readRange(file, 0L, 1024);
            if (fileContent == null) {
                return false;
            }

            try (ByteBuffer2 buffer = new ByteBuffer2(fileContent)) {
                String version = buffer.readUTF();
                if (!expectedVersion.equals(version)) {
                    AppLog.infoFormat("AppRunner", "%s app version check fail need=%s real=%s", new Object[]{file, expectedVersion, version});
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            AppLog.error("AppRunner", e);
            return false;
        }
    }

    /**
     * Search order is a ready apk in client_apk_list, then a .app container, then an update zip. A
     * container that unpacks leaves an apk in client_apk_list, which the next call finds directly.
     * Returns null when all three fail.
     */
    public File findApkFile() {
        DataDirectory storage = this.context.getStorage();
        String rootDir = storage.getRootDir();
        File apkFile = new File(rootDir + File.separatorChar + "client_apk_list" + File.separatorChar + this.versionId + ".apk");
        if (isValidApkSize(apkFile)) {
            return apkFile;
        } else {
            File appFile = new File(rootDir + File.separatorChar + "client_app_list" + File.separatorChar + this.versionId + ".app");
            apkFile = extractApk(rootDir, appFile, this.versionId);
            if (apkFile != null) {
                return apkFile;
            } else {
                File zipFile = new File(rootDir + "/updates/" + ClientTypes.TYPE_NAMES[7] + "_android_" + this.versionId + ".zip");
                return extractApk(rootDir, zipFile, this.versionId);
            }
        }

    }

    /**
     * Container layout is a UTF version, a UTF timestamp, then the apk bytes. Everything after the
     * two headers is written to both apks and client_apk_list. The target is returned only if it
     * passes the size check; otherwise the result is null.
     */
    public static File extractApk(String rootDir, File sourceFile, String targetVersion) {
        if (isVersionMatch(sourceFile, targetVersion)) {
            try {
                byte[] sourceData = FileTool.readFileBytes(sourceFile);

                try (ByteBuffer2 buffer = new ByteBuffer2(sourceData)) {
                    String version = buffer.readUTF();
                    String timestamp = buffer.readUTF();
                    AppLog.debugFormat("AppRunner", "mVersion=%s mTime=%s", new Object[]{version, timestamp});
                    File tempFile = new File(rootDir + "/apks/PxPos_" + targetVersion + ".apk");
                    FileTool.ensureDirectory(tempFile.getParentFile());
                    FileTool.writeFileIfChanged(tempFile, sourceData, buffer.getPos(), sourceData.length - buffer.getPos());
                    File targetFile = new File(rootDir + File.separatorChar + "client_apk_list" + File.separatorChar + targetVersion + ".apk");
                    FileTool.ensureDirectory(targetFile.getParentFile());
                    FileTool.writeFileIfChanged(targetFile, sourceData, buffer.getPos(), sourceData.length - buffer.getPos());
                    boolean isValid = isValidApkSize(targetFile);
                    if (isValid) {
                        return targetFile;
                    }
                }
            } catch (Exception e) {
                AppLog.error("AppRunner", e);
            }

            return null;
        } else {
            return null;
        }
    }

    public static void saveCurrentVersion(ModuleRegistry2 context, String versionLink) {
        String verFileName = "current_ver.dat";
        String verFilePath;
        // With the host enabled, the file goes under storage; otherwise it goes to the relative
        // cjars path.
        if (context.getHost().isEnabled()) {
            verFilePath = context.getStorage().resolvePath(verFileName);
        } else {
            verFilePath = "cjars" + File.separatorChar + verFileName;
        }

        FileTool.writeText(verFilePath, versionLink);
    }

    public void start() {
        // The version is recorded before the launch thread starts.
        saveCurrentVersion(this.context, this.versionId);
        final ModuleController runtime = this.context.getRuntime();
        // The worker switches this back off in finally, so it stays on for the whole launch even
        // if the launch throws.
        runtime.setAutoFlush(true);
        AppLog.info("AppRunner-excute", "runApp - 运行新版本线程");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("运行新版本线程");
                    // With the host enabled this runs the Android launch; otherwise it takes the
                    // jar server path.
                    if ( !getContext(   AppRunner.this).getHost().isEnabled()) {
                        AppRunner.this.startFallbackServer();
                    } else {
                        launchAppStatic(AppRunner.this);
                    }
                } finally {
                    runtime.setAutoFlush(false);
                }

            }
        });
    }
}
