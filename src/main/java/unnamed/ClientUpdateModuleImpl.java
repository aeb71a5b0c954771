/*
 * Keeps the client on the version the server announces: event 323 stores the version in
 * pendingVersion and hands it to processServerVersion, which either prompts for an existing
 * package or queues a client task that calls startDownload. downloadVersion keeps one
 * DownloadVersionTask per version in downloadTasks, guarded by that map's lock, and recordEvent
 * removes the task when it finishes. A downloaded file is installed through the registry's update
 * module. Event 319 of type 1 sets showDialogAfterDownload, which lets a prompt follow a completed
 * or already present download. Prompts go through showUpdateDialog, and a "later" click re-posts
 * the dialog after the same delay.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ClientUpdateModuleImpl implements CacheModule {
    /**
     * Assigned only in init, so every other method assumes init has run before it is called.
     */
    public ModuleRegistry2 context;
    /**
     * Keyed by version string. An entry stays after pause or cancel and is removed only by
     * recordEvent, so lookups must also check isSuccess.
     */
    public final Map<String, DownloadVersionTask> downloadTasks = new HashMap<>();
    /**
     * Last version received through event 323. It is kept even when processing skips it, so the
     * shutdown listener can still prompt for it.
     */
    public String pendingVersion = null;
    /**
     * Set only by the shutdown listener and never cleared here, so every later local or downloaded
     * package triggers a prompt attempt.
     */
    public boolean showDialogAfterDownload = false;
    /**
     * Set through setEnabled. While true, showUpdateDialog refuses to prompt.
     */
    public boolean updateEnabled = false;
    /**
     * Written under the showUpdateDialog monitor, but cleared by the dialog's dismiss callback
     * outside it.
     */
    public boolean updateDialogShowing = false; // 是否正在显示更新提示框

    @Override
    public String getName() {
        return "更新";
    }

    @Override
    public String getType() {
        return "Update";
    }

    @Override
    public int getVersion() {
        // startDownload passes this value as the download policy: 7 on Android, otherwise 5.
        return context.getHost().isAndroid() ? 7 : 5;
    }

    @Override
    public int init(ModuleContext moduleContext) {
        // The cast requires the host to supply a ModuleRegistry2, or init throws
        // ClassCastException.
        context = (ModuleRegistry2) moduleContext;
        return 0;
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public void onAllModuleAdded() {
        // Listener registration happens here, not in init, presumably so the other modules exist;
        // the temp cleanup at the end removes files that getFile left from earlier runs.
        context.getServer().saveRecord(new UpdateCommandHandler(context));
        context.getEvent().register(323, new DataChangeListener() {
            @Override
            public void dataChanged(int flag, int code, int m, Saveable2<? extends Saveable2<?>> data) {
                // A null payload is ignored, so pendingVersion only changes on a real VersionInfo.
                VersionInfo info = (VersionInfo) data;
                if (info != null) {
                    AppLog.infoFormat("ClientUpdateModuleImpl", "receive serverUpdateEvent %s", info);
                    pendingVersion = info.getUpdateVersion();
                    processServerVersion(info);
                }
            }
        });

        registerShutdownListener();

        copyOldApks();
        clearUpdateTemp();
    }

    public final void registerShutdownListener() {
        context.getEvent().register(319, new DataChangeListener() {
            @Override
            public void dataChanged(int id, int flag, int id2, Saveable2<? extends Saveable2<?>> data) {
                ErrorInfo2 info = (ErrorInfo2) data;
                AppLog.infoFormat("ClientUpdateModuleImpl", "receive shutdownEvent %s", info);
                // Both a type 1 event and an earlier version event are needed; the flag is raised
                // even when no package is local yet, so startDownload prompts once the download
                // completes.
                if (info != null && info.getType() == 1 && pendingVersion != null) {
                    showDialogAfterDownload = true;
                    if (hasFile(pendingVersion)) {
                        // The version is saved before the prompt, and only when its package is
                        // already present.
                        AppRunner.saveCurrentVersion(context, pendingVersion);
                        showUpdateDialog(pendingVersion);
                    }
                }
            }
        });
    }

    public final void clearUpdateTemp() {
        String dataDir = context.getPathProvider().getDataDir();
        // Removes the directory that getFile writes into, so temp files never survive a restart.
        FileTool.deletePath(new File(dataDir, "update_temp").getAbsolutePath());
    }

    @Override
    public boolean hasFile(String version) {
        // Null or empty versions never count as present.
        if (TextUtils2.isNullOrEmpty(version)) {
            return false;
        }
        if (context.getHost().isAndroid()) {
            String parentDir = context.getPathProvider().getDataDir();
            // Paths are checked in order: client_apk_list/<v>.apk, then apks/PxPos_<v>.apk, then
            // client_app_list/<v>.app, then the updates zip; the first hit wins.
            File apk = new File(parentDir + File.separatorChar + "client_apk_list" + File.separatorChar + version + ".apk");
            if (AppRunner.isValidApkSize(apk)) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "find apk %s %s", version, apk);
                return true;
            }
            File oldApk = new File(parentDir + File.separatorChar + "apks" + File.separatorChar + "PxPos_" + version + ".apk");
            if (AppRunner.isValidApkSize(oldApk)) {
                // A valid old-style apk is copied to the new location so the first check succeeds
                // next time; if the copy throws, the search goes on to the .app and zip checks.
                try {
                    FileTool.copyFile(oldApk.getAbsolutePath(), apk.getAbsolutePath());
                    return true;
                } catch (Exception e) {
                    AppLog.error("ClientUpdateModuleImpl", e);
                }
            }
            File oldExe = new File(parentDir + File.separatorChar + "client_app_list" + File.separatorChar + version + ".app");
            if (AppRunner.isVersionMatch(oldExe, version)) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "find app %s %s", version, oldExe);
                return true;
            }
            File zip = new File(parentDir + "/updates/" + ClientTypes.TYPE_NAMES[7] + "_android_" + version + ".zip");
            return AppRunner.isVersionMatch(zip, version);
        } else {
            // On non-Android hosts the lookup is left entirely to ClientUpdater.
            return ClientUpdater.hasLocalApp(version);
        }
    }

    @Override
    public File getFile(String version) {
        String parent = context.getPathProvider().getDataDir();
        File dir = new File(parent, "update_temp");
        // mkdir creates only the last level, so the data directory must already exist. The
        // Clock.now() suffix keeps repeated downloads of one version from sharing a file, e.g.
        // 2.1.0_<now>.tmp.
        dir.mkdir();
        return new File(dir, version + "_" + Clock.now() + ".tmp");
    }

    @Override
    public File saveFileInDir(String type, String version, byte[] data) {
        String path = context.getPathProvider().getDataDir();
        new File(path + File.separatorChar + "updates").mkdir();
        // Example: type "pos" and version "2.1" give updates/pos_2.1.zip under the data dir.
        File file = new File(path + File.separatorChar + "updates" + File.separatorChar + type + "_" + version + ".zip");
        try {
            // A null data array throws inside the try, so it ends in the log and a null return, as
            // does any write failure.
            FileTool.writeFileIfChanged(file, data, 0, data.length);
            return file;
        } catch (Throwable e) {
            AppLog.error("ClientUpdateModuleImpl", e);
        }
        return null;
    }

    @Override
    public File saveFile(String version, byte[] data) {
        String path = context.getPathProvider().getDataDir();
        // A paused runtime hands saving to AppUpdater; otherwise the bytes go to
        // cjars/PxClient_<v>.app, created with mkdirs.
        if (context.getRuntime().isPaused()) {
            return AppUpdater.saveAppData(path, version, data);
        } else {
            new File(path + File.separatorChar + "cjars").mkdirs();
            File file = new File(path + File.separatorChar + "cjars" + File.separatorChar + "PxClient_" + version + ".app");
            try {
                FileTool.writeFileIfChanged(file, data, 0, data.length);
                return file;
            } catch (Throwable e) {
                AppLog.error("ClientUpdateModuleImpl", e);
            }
            return null;
        }
    }

    @Override
    public void installUpdate(String version, final File file) {
        if (context.getHost().isAndroid()) {
            // On Android the result from AppUpdater is only logged; nothing here acts on it.
            AppLog.debugFormat("ClientUpdateModuleImpl", "client updateErr=%s",
                    AppUpdater.installUpdate(context.getPathProvider().getDataDir(), version, file));
        } else {
            ClientUpdater.installUpdate(version, file, true);
        }
    }

    @Override
    public void putCounter(String version, AtomicInteger flag) {
        // Each call creates and starts a new AppRunner; nothing here keeps a reference to it.
        new AppRunner(context, version, flag).start();
    }

    /**
     * Shows the upgrade prompt. It is skipped for the running version, when
     * not logged in, while setEnabled(true) is in effect, or while a prompt is already showing.
     * Being synchronized makes the check-and-set of updateDialogShowing atomic across callers.
     */
    @Override
    public synchronized void showUpdateDialog(String version) {
        if (TextUtils2.equalsNullSafe(version, context.getRuntime().getTag())) {
            AppLog.infoFormat("ClientUpdateModuleImpl", "skip showUpdateDialog version=%s version==currentVersion", version);
            return;
        }
        if (context.getSet().isLoggedOut()
                || updateEnabled
                || updateDialogShowing) {
            AppLog.infoFormat("ClientUpdateModuleImpl", "skip showUpdateDialog version=%s update=%s updateDialogShowing=%s isLogin=%s",
                    version, updateEnabled, updateDialogShowing, !context.getSet().isLoggedOut());
            return;
        }

        // The flag is set before the dialog is posted, so a second call that arrives before the
        // dialog appears is refused.
        updateDialogShowing = true;
        if (context.getHost().isMainThread()) {
            // The 120000 ms passed on is the delay before a "later" click brings the prompt back.
            doShowUpdateDialog(120000);
        } else {
            context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    doShowUpdateDialog(120000);
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        updateEnabled = enable;
        AppLog.debugFormat("ClientUpdateModuleImpl", "setUpdate(%s)", enable);
    }

    @Override
    public void setStatus(int type, String content) {
        // The status is not applied here but queued as an AutoUpdateTask on the client task list.
        context.getClientTask().addListener(new AutoUpdateTask(context, type, content));
    }

    @Override
    public void reportUpdateProgress(String key, String value) {
        JsonObject2 map = new JsonObject2();
        // key is reported as pos_version and value as ls_version; the two report methods share
        // this layout.
        map.put("pos_version", key);
        map.put("ls_version", value);
        addCommonReportParams(map);
        AppEventReporter.UPDATE_PROGRESS.report(map);
    }

    @Override
    public void reportUpdateError(String key, String value, final String id) {
        JsonObject2 map = new JsonObject2();
        map.put("pos_version", key);
        map.put("ls_version", value);
        map.put("err_reason", id);
        addCommonReportParams(map);
        AppEventReporter.ABNORMAL.report(map);
    }

    /**
     * The task is removed first, so a later downloadVersion for this version starts a fresh task instead
     * of reusing the finished one.
     */
    @Override
    public void recordEvent(FileEntry entry, long getPackageTime, String action) {
        synchronized (downloadTasks) {
            AppLog.debugFormat("ClientUpdateModuleImpl", "VersionSync downloadVersionTask finish remove version = %s", entry.getVersion());
            downloadTasks.remove(entry.getVersion());
        }
        // The report carries the entry's own fields plus action, getPackageTime and an empty desc.
        JsonObject2 map = new JsonObject2();
        entry.write(map);
        map.put("desc", "");
        map.put("getPackageTime", getPackageTime);
        map.put("action", action);
        addCommonReportParams(map);
        AppEventReporter.COMMON_MR.report(map);
    }

    @Override
    public void downloadVersion(ElementFactory task, String version, int policy, TransferListener listener, boolean showProgress) {
        synchronized (downloadTasks) {
            // The nested lock inside findDownloadTask is the same monitor and is reentrant, so
            // this lookup and the put below form one atomic step.
            DownloadVersionTask downListener = findDownloadTask(version);
            if (downListener != null && !downListener.isSuccess()) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "VersionSync task exist version = %s", version);
                // An unfinished task is reused: it only takes the new showProgress and listener,
                // and policy and task are ignored.
                if (showProgress != downListener.isShowProgress()) {
                    downListener.setShowProgress(showProgress);
                }
                downListener.setListener(listener);
            } else {
                AppLog.debugFormat("ClientUpdateModuleImpl", "VersionSync new downloadVersionTask version = %s", version);
                // A finished task, or none, is replaced by a new one under the same key. A null or
                // empty version also ends up here, because findDownloadTask returns null for it.
                downListener = new DownloadVersionTask(context, task, version, policy, listener, showProgress);
                downloadTasks.put(version, downListener);
                ThreadTool.executeRunnable(downListener);
            }
        }
    }

    @Override
    public void pauseDownload(String version) {
        synchronized (downloadTasks) {
            DownloadVersionTask downloadListener = findDownloadTask(version);
            // Only unfinished tasks are paused; a missing or finished task makes this a no-op, as
            // in cancelDownload.
            if (downloadListener != null && !downloadListener.isSuccess()) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "VersionSync showDownloadSlowHint version = %s", version);
                downloadListener.pause();
            }
        }
    }

    @Override
    public void cancelDownload(String version) {
        synchronized (downloadTasks) {
            DownloadVersionTask downloadListener = findDownloadTask(version);
            if (downloadListener != null && !downloadListener.isSuccess()) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "VersionSync showDownloadFailHint  version = %s", version);
                downloadListener.cancel();
            }
        }
    }

    @Override
    public String getRootPath() {
        return context.getHost().isAndroid() ? "android" : "j2se";
    }

    @Override
    public void copyFile(String version, File from) {
        if (context.getHost().isAndroid()) {
            AppUpdater.copyAppFile(context.getPathProvider().getDataDir(), version, from);
        } else {
            ClientUpdater.saveUpdateFile(version, from);
        }
    }

    public final void copyOldApks() {
        if (context.getHost().isAndroid()) {
            // The running version's apk is expected under client_apk_list; if it is missing or too
            // small, the old apks/PxPos_ file is copied over.
            final String version = context.getRuntime().getTag();
            final String dataDir = context.getPathProvider().getDataDir();
            final File file = new File(dataDir + File.separatorChar + "client_apk_list" + File.separatorChar + version + ".apk");

            if (!AppRunner.isValidApkSize(file)) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "copy apk %s %s", version, file);
                AppLog.info("ClientUpdateModuleImpl-excute", "copyOldApk");
                // The copy runs in the background, so onAllModuleAdded goes on to clearUpdateTemp
                // without waiting for it.
                ThreadTool.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            file.getParentFile().mkdirs();
                            File oldApk = new File(dataDir + "/apks/PxPos_" + version + ".apk");
                            if (oldApk.isFile()) {
                                FileTool.copyFile(oldApk.getAbsolutePath(), file.getAbsolutePath());
                            } else {
                                AppLog.error("ClientUpdateModuleImpl", "copy fail not found source apk %s", oldApk);
                            }
                        } catch (Exception e) {
                            AppLog.error("ClientUpdateModuleImpl", "copy apk fail %s", file.getAbsolutePath());
                            AppLog.error("ClientUpdateModuleImpl", e);
                        }
                    }
                });
            }
        }
    }

    public final DownloadVersionTask findDownloadTask(String version) {
        DownloadVersionTask out = null;
        // Null or empty versions are never looked up and give null.
        if (!TextUtils2.isNullOrEmpty(version)) {
            synchronized (downloadTasks) {
                out = downloadTasks.get(version);
            }
        }
        return out;
    }

    public final void addCommonReportParams(JsonObject2 map) {
        // Every report gets the hotel id and the server IP.
        map.put("hotelId", context.getSet().getShopConfig().getHotelId());
        map.put("ls_ip", context.getSet().getServerIp());
    }

    /**
     * Returns early for an empty version, the running version, a package that is already local, or
     * an unfinished download. This check is not atomic with downloadVersion, which rechecks under the
     * lock.
     */
    public final void processServerVersion(VersionInfo info) {
        final String name = context.getRuntime().getTag();
        final String version = info.getUpdateVersion();
        if (TextUtils2.isNullOrEmpty(version)) {
            AppLog.info("ClientUpdateModuleImpl", "server version isEmpty skip process");
            return;
        }
        if (TextUtils2.equalsNullSafe(name, version)) {
            AppLog.info("ClientUpdateModuleImpl", "server will update to pos version, skip process");
            return;
        }
        if (hasFile(version)) {
            AppLog.infoFormat("ClientUpdateModuleImpl", "exist app  skip getApp version=%s", version);
            // An existing package is prompted for only after a type 1 shutdown event.
            if (showDialogAfterDownload) {
                showUpdateDialog(version);
            }
            return;
        }
        DownloadVersionTask downListener = findDownloadTask(version);
        if (downListener != null && !downListener.isSuccess()) {
            AppLog.infoFormat("ClientUpdateModuleImpl", "have download task skip getApp version=%s", version);
            return;
        }
        // The download is deferred to a client task so it runs with the ElementFactory that task
        // provides.
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory task) {
                startDownload(task, version);
            }
        });
    }

    public final void startDownload(final ElementFactory task, final String version) {
        // Downloads started this way never show progress.
        downloadVersion(task, version, getVersion(), new TransferListener() {
            @Override
            public void onFileTransfer(File src, String version, long getPackageTime) {
                AppLog.infoFormat("ClientUpdateModuleImpl", "getAppDataSuccess version=%s size=%d useTime=%d",
                        version, src.length(), getPackageTime);
                // Installation goes through the registry's update module, and the prompt follows
                // only once the shutdown event has set the flag.
                context.getUpdate().installUpdate(version, src);
                if (showDialogAfterDownload) {
                    showUpdateDialog(version);
                }
            }

            @Override
            public void onPathTransfer(String path, String msg, long getPackageTime) {
                // A failed transfer is only logged; the next version event can start a new
                // download.
                AppLog.error("ClientUpdateModuleImpl", "getAppDataFail %s", path);
            }
        }, false);
    }

    /**
     * Calls doShowUpdateDialog directly, so the checks in showUpdateDialog are not reapplied on re-prompt.
     */
    public final void postShowUpdateDialog(final int delayMillis) {
        context.getHost().postDelayed(delayMillis, new Runnable() {
            @Override
            public void run() {
                doShowUpdateDialog(delayMillis);
            }
        });
    }

    public final void doShowUpdateDialog(int delayMillis) {
        AppLog.info("ClientUpdateModuleImpl", "doShowUpdateDialog");
        final ViewFactory host = context.getHost();
        // The dialog body is a text view with the prompt message as its hint, font size 18.
        ControllerView content = host.createTextView(3);
        content.setFont(host.getFont(18));
        content.setHint("其他收银点位已升级，为了避免系统出现异常，推荐您尽快升级\n确认升级将会重启收银程序，为了避免数据丢失请先完成当前工作");
        content.setGravity(0);
        final ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "提示", content);
        dialog.setPositiveText("确认升级");
        dialog.setNegativeText("稍后提醒");
        dialog.setOnDismiss(new Runnable() {
            @Override
            public void run() {
                AppLog.info("ClientUpdateModuleImpl", "UpdateDialog closed");
                // Clearing this lets showUpdateDialog show the prompt again.
                updateDialogShowing = false;
            }
        });
        // Each click closes the dialog. Confirming switches the runtime to looping and silent;
        // "later" schedules the same dialog again after delayMillis, which stays 120000 ms on
        // every round.
        dialog.showWithHeight(300, new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                AppLog.debugFormat("ClientUpdateModuleImpl", "UpdateDialog onClicked ok=%s", ok);
                dialog.close();
                if (ok) {
                    context.getRuntime().setLooping(true);
                    context.getRuntime().setSilent(true);
                } else {
                    postShowUpdateDialog(delayMillis);
                }
                return false;
            }
        });
    }
}
