package unnamed;

import java.io.File;

public class ThirdAppInstaller {
    public final ModuleRegistry2 host;

    public ThirdAppInstaller(ModuleRegistry2 host) {
        this.host = host;
    }

    public final void runExeFile(String appName, File exeFile) {
        AppLog.infoFormat("ThirdAppManager", "run exe %s size=%d", exeFile, exeFile.length());

        if (PlatformUtils2.isWindows()) {
            try {
                String exePath = exeFile.getAbsolutePath();
                String cmd = "cmd.exe /c start \"\" \"" + exePath + "\"";
                Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                AppLog.error("ThirdAppManager", e);
                host.getMainView().showToast("运行" + appName + "失败，请重试！");
            }
        }
    }

    public void onDownloadOk(final String appName, final AppVersionInfo version, final byte[] body) {
        AppLog.info("ThirdAppManager-excute", "onDownloadOk- runExe");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String hex = Md5Util.md5Hex(body);
                    if (!TextUtils2.equalsNullSafe(hex, version.getMd5())) {
                        AppLog.infoFormat("ThirdAppManager", "md5 mismatch %s expected=%s actual=%s", appName, version.getMd5(), hex);
                        host.getMainView().showToast("运行" + appName + "失败，请重试！");
                        return;
                    }
                    File exeFile = exeFileFor(appName, version.getCurrentVersion());
                    FileTool.writeBytes(exeFile, body, 0, body.length);
                    runExeFile(appName, exeFile);
                } catch (Exception e) {
                    AppLog.error("ThirdAppManager", e);
                    host.getMainView().showToast(appName + "保存到文件失败，请重试！");
                }

            }
        });

    }

    public final File exeFileFor(String appName, int version) {
        File runnable = new File(host.getDataDirectory().getRootPath(), "third");
        if (!runnable.isDirectory()) {
            runnable.mkdirs();
        }
        File exeFile = new File(runnable, appName + "_" + version + ".exe");
        return exeFile;
    }

    public boolean tryRunCachedExe(String appKey, AppVersionInfo version) {
        File exeFile = exeFileFor(appKey, version.getCurrentVersion());
        if (!exeFile.isFile()) {
            return false;
        }

        try {
            byte[] fileBytes = FileTool.readFileBytes(exeFile);
            if (fileBytes == null) {
                return false;
            }
            String hex = Md5Util.md5Hex(fileBytes);
            if (!TextUtils2.equalsNullSafe(hex, version.getMd5())) {
                return false;
            }

            runExeFile(appKey, exeFile);
            return true;
        } catch (Exception e) {
            AppLog.error("ThirdAppManager", e);
        }
        return false;
    }
}
