/*
 * Drives an application self-update. It picks a release channel from the platform: the device
 * model when the checker is ready, otherwise Windows XP or plain Windows. It then asks the app
 * status service for version info, shows a download dialog on the handler thread, and reuses or
 * creates a download task keyed by the update URL. The path checker decides the file suffix and
 * validates downloaded files.
 */
package unnamed;

import java.io.File;

public class ChromeUpdateLauncher {
    public final PathChecker platform;
    public final String appName;

    public ChromeUpdateLauncher(PathChecker p, String appName) {
        this.platform = p;
        this.appName = appName;

    }

    public int parseCode(String s) {
        int code = platform.parseCode(s);
        // A parse code of 1 also runs the shared channel runnable before the code is returned
        // unchanged.
        if (code == 1) {
            PayChannels2.mcChannel1.run();
        }
        return code;
    }

    /**
     * 显示下载对话框
     *
     * @param view 父窗口
     */
    public void showDialog(ModuleRegistry2 view) {
        AppDownloadProcessView d = new AppDownloadProcessView(view, this);
        d.show();
    }

    public AppVersionInfo queryCheckInfo() {
        String channel;
        if (platform.isReady()) {
            channel = "chrome_android_" + AndroidUtils.getSystemProperty("ro.product.model");
        } else if (PlatformUtils2.isWindowsXp()) {
            channel = "chrome_windows_xp";
        } else {
            channel = "chrome_windows";
        }
        VersionErrorInfo resp = AppStatusClient.checkAppStatusWithChannel("windows",
                "ExampleCashier_ThirdParty", 0, channel);
        AppLog.debugFormat("BrowserService", "channel=%s evaResponse = %s", channel, resp);

        // A missing response, a nonzero error code or absent version info all yield null, so
        // callers get either usable info or nothing.
        boolean errEvaluation = resp == null || resp.getErrCode() != 0 || resp.getVersionInfo() == null;
        return errEvaluation ? null : resp.getVersionInfo();
    }

    /**
     * 显示下载对话框，处理线程未就绪时投递到处理线程执行
     */
    public void checkAndRun(final ModuleRegistry2 view) {
        if (TaskDispatcher.isHandlerReady()) {
            showDialog(view);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    showDialog(view);
                }
            });
        }
    }

    /**
     * 根据升级{@link AppVersionInfo}获取{@link FileDownloadTask}
     */
    public FileDownloadTask getOrCreateTask(AppVersionInfo sv) {
        DownloadTaskManager mgr = DownloadTaskManager.getInstance();
        FileDownloadTask task = mgr.findTaskByUrl(sv.getAppUrl());
        if (task == null) {

            // A new task is made only when none exists for this URL. The file name is the version
            // name plus .apk under the same readiness check that picks the Android channel, else
            // .exe; for example, version 2.1.0 becomes 2.1.0.apk.
            return mgr.createTask(this.appName, sv.getVersionName() + (platform.isReady() ? ".apk" : ".exe"),
                    sv.getAppUrl(), sv.getMd5());
        }
        return task;
    }

    public boolean isValidFile(File file) {
        return platform.isValidFile(file);
    }

}
