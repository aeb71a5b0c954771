package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class VersionSyncTask implements TransferListener {
    public static long waitMillis = 3000;

    public boolean syncSkipped = false;
    public Thread syncThread = null;
    public AtomicBoolean appDataDone = new AtomicBoolean();
    public ModuleRegistry2 app = null;
    public AtomicBoolean appDataFailed = new AtomicBoolean();
    public AtomicBoolean timedOut = new AtomicBoolean();
    public AtomicBoolean forceFullUpdate = new AtomicBoolean();
    public String serverVersion = null;

    public VersionSyncTask() {
    }

    public final void finishSync() {
        if (!appDataFailed.get()) {
            syncSkipped = true;
        } else {
            timedOut.set(true);
        }
    }

    public boolean isSyncSkipped() {
        return syncSkipped;
    }

    public AtomicBoolean getForceFullUpdate() {
        return forceFullUpdate;
    }

    public void startSync(ModuleRegistry2 app, ElementFactory client, UiHost uiHost) {
        TimeCounter counter = new TimeCounter();
        counter.start();

        String posVersion = app.getRuntime().getTag();
        String serverVersion = client.getFileIndex().getLabel();
        AppLog.infoFormat("VersionSyncTask", "VersionSync serverVersion=%s posVersion=%s", serverVersion, posVersion);
        if (TextUtils2.equalsNullSafe(serverVersion, posVersion) || TextUtils2.isNullOrEmpty(serverVersion) || FileEntry.compareVersions(serverVersion, "2.38.08") < 0) {
            syncSkipped = false;
            return;
        }

        AppLog.debug("VersionSyncTask", "VersionSync need Sync");
        forceFullUpdate.set(FileEntry.compareVersions(serverVersion, "0") < 0);
        this.app = app;
        this.serverVersion = serverVersion;

        CacheModule update = app.getUpdate();
        update.reportUpdateProgress(posVersion, serverVersion);

        syncThread = Thread.currentThread();

        boolean havePackage = update.hasFile(serverVersion);

        if (app.getHost().isReady()) {
            showUpgradeDialog(uiHost);
        }

        if (havePackage) {
            AppLog.info("VersionSyncTask", "VersionSync havePackage skip getAppData");
            syncSkipped = true;
        } else {
            AppLog.debugFormat("VersionSyncTask", "VersionSync start getAppData version = %s", serverVersion);
            update.downloadVersion(client, serverVersion, update.getVersion(), this, true);

            long waitTime = 60000 - counter.elapsedMillis();
            IoUtils.sleepQuietly(waitTime);

            if (appDataDone.get()) {
                AppLog.debug("VersionSyncTask", "VersionSync getAppFinish");
                finishSync();
            } else {
                update.pauseDownload(this.serverVersion);

                waitTime = 600000 - counter.elapsedMillis();
                IoUtils.sleepQuietly(waitTime);

                if (appDataDone.get()) {
                    AppLog.debug("VersionSyncTask", "VersionSync getAppFinish");
                    finishSync();
                } else {//超时
                    AppLog.debug("VersionSyncTask", "VersionSync overTime");
                    timedOut.set(true);
                    update.cancelDownload(this.serverVersion);
                }
            }
        }
    }

    public static void saveAutoLoginInfo(ModuleRegistry2 app, String ip, String userCode, String password, boolean autoLogin) {
        SavedLogin saved = new SavedLogin();
        saved.setIp(ip);
        saved.setName(userCode);
        saved.setPassword(password);
        saved.setSave(autoLogin);
        saved.setTime(Clock.now());

        PreferenceStore editor = app.getSet().getSettingsStore();
        editor.putString("auto_login_info", saved.toBase64WithVersion(1));
    }

    public static SavedLogin loadAutoLoginInfo(ModuleRegistry2 app) {
        String info = app.getSet().getSettingsStore().getString("auto_login_info");
        return SavedLogin.PROTOTYPE.readObjectWithVersion(info);
    }

    public static void clearAutoLoginInfo(ModuleRegistry2 app) {
        AppLog.debug("VersionSyncTask", "clearAutoLoginInfo");
        PreferenceStore editor = app.getSet().getSettingsStore();
        editor.putString("auto_login_info", "");
        editor.apply();
    }

    public boolean runNewClient(String ip, String userCode, String password, boolean autoLogin) {
        saveAutoLoginInfo(app, ip, userCode, password, autoLogin);
        AtomicInteger state = new AtomicInteger(0);
        TimeCounter counter = new TimeCounter();
        counter.start();

        app.getUpdate().putCounter(serverVersion, state);

        int loopCount = 0;
        while (state.get() == 0) {
            IoUtils.sleepQuietly(50L);
            loopCount++;
            if (loopCount % 20 == 0) {
                counter.logElapsed("wait new version run " + state + " " + state.get());
            }
        }

        long duration = counter.elapsedMillis();
        AppLog.infoFormat("VersionSyncTask", "runNewClient useTime=%d state=%d", duration, state.get());

        if (state.get() == 1) {
            app.getServer().close();

            IoUtils.sleepQuietly(waitMillis);

            app.getHost().post(new Runnable() {
                @Override
                public void run() {
                    app.getMainView().hideCurrentFrame();
                    app.getRuntime().setAutoFlush(true);
                }
            });
            return true;
        }

        AppLog.error("VersionSyncTask", "runNewVersion fail");
        app.getRuntime().setAutoFlush(false);

        return false;
    }

    @Override
    public void onFileTransfer(File savePath, String newVersion, long duration) {
        AppLog.infoFormat("VersionSyncTask", "VersionSync onGetAppDataSuccess useTime=%s version=%s", duration, newVersion);

        FileEntry info = new FileEntry();
        info.setVersion(newVersion);
        info.setSize((int) savePath.length());
        info.setCrc(FileTool.checksumFrom(savePath, 0));

        CacheModule update = app.getUpdate();
        final String msg = "版本不一致自动升级";
        update.recordEvent(info, duration, msg);
        update.copyFile(newVersion, savePath);
        FileTool.deletePath(savePath.getAbsolutePath());

        if (!update.hasFile(newVersion)) {
            AppLog.infoFormat("VersionSyncTask", "VersionSync get update package ok, check version exist fail version=%s", newVersion);
            appDataFailed.set(true);
            notifyAppDataDone();
        } else {
            notifyAppDataDone();

            boolean loginFinished = timedOut.get();
            AppLog.infoFormat("VersionSyncTask", "loginFinish=%s", loginFinished);

            if (loginFinished) {
                long waitTime = 60000;
                AppLog.debugFormat("VersionSyncTask", "show dialog waitTime = %d", waitTime);
                IoUtils.sleepQuietly(waitTime);
                update.showUpdateDialog(newVersion);
            }
        }
    }

    @Override
    public void onPathTransfer(String errorMsg, String newVersion, long duration) {
        AppLog.infoFormat("VersionSyncTask", "VersionSync onGetAppDataFail %s", errorMsg);
        appDataFailed.set(true);
        notifyAppDataDone();
        CacheModule update = app.getUpdate();
        update.reportUpdateError(app.getRuntime().getTag(), newVersion, errorMsg + " useTime=" + duration);
    }

    public final void notifyAppDataDone() {
        appDataDone.set(true);

        if (!timedOut.get() && syncThread != null) {
            syncThread.interrupt();
        }
    }

    public final void showUpgradeDialog(final UiHost uiHost) {
        final String displayMsg = "升级中请稍等...";
        app.getHost().post(new Runnable() {

            @Override
            public void run() {
                uiHost.post(app.getMainView().showLoading(null, displayMsg, 0L));
            }
        });

    }
}
