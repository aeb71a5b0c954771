/*
 * Downloads the update package for a target version into the file the update module supplies for
 * it. It first streams the package straight from the service; if the service answers 10158, it
 * asks the upgrade platform for that version, polls its state and then streams again. The task is
 * itself the progress listener handed to exportToStream, so setMode, setLevel and isEnabledAt feed
 * total and progress into updateProgress, which drives an optional VersionSyncView. Failures
 * reported to the TransferListener go through fail, whose done flag allows one report per run,
 * while a written file goes to onFileTransfer. UI work runs directly when the dispatcher's handler
 * is ready and is posted to it otherwise.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadVersionTask extends BaseRunTask implements StateListener {
    private static final String TAG="DownloadVersionTask";
    public final ModuleRegistry2 app;
    public final ElementFactory client;
    public final String version;
    public final int updateType;
    public TransferListener listener;
    public boolean showProgress;
    public VersionSyncView syncView;
    /**
     * Started in execute; its elapsed milliseconds go to both listener callbacks and throttle
     * progress logging.
     */
    public final TimeCounter timer = new TimeCounter();
    /**
     * Set only when handleState sees state 4; it decides whether downloadFromUpgrade goes on to
     * the second stream.
     */
    public boolean upgradeDownloaded = false;
    /**
     * Set true both by a written download and by fail; failed tells them apart, being true after a
     * download and false after fail.
     */
    public boolean finished = false;
    public boolean failed = false;
    public String currentVersion;
    /**
     * True when compareVersions of the running version against the target is positive; it picks
     * the action label and which metric keys are sent.
     */
    public boolean syncMode;
    public String actionName;
    /**
     * Size of the current stream as given through setMode; updateProgress does nothing while it is
     * zero.
     */
    public int total;
    public int progress;
    /**
     * Elapsed time of the last progress log line, used to space those lines out.
     */
    public long lastReportTime = 0;
    /**
     * Makes fail a one-shot: once set, later calls return at once until setListener clears it.
     */
    public boolean done = false;
    /**
     * 0 during the direct stream and 50 during the stream after the upgrade platform, so each path
     * fills the bar up to 100.
     */
    public int baseProgress = 0;

    public DownloadVersionTask(ModuleRegistry2 app, ElementFactory client, String version, int updateType, TransferListener listener, boolean showProgress) {
        super();
        this.app = app;
        this.client = client;
        this.version = version;
        this.updateType = updateType;
        this.listener = listener;
        this.showProgress = showProgress;
        this.currentVersion = app.getRuntime().getType();
        // Worked example: a positive comparison gives syncMode true and the sync label; zero or
        // negative gives the upgrade label.
        this.syncMode = FileEntry.compareVersions(currentVersion, version) > 0;
        this.actionName = syncMode ? "同步" : "升级";
    }

    // 设置是否在前台更新
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Synchronized with the done check, so the polling thread and the view's close callback cannot
     * both notify the listener.
     */
    public final synchronized void fail(String failReason) {
        if ( done) {
            return;
        }
        AppLog.debugFormat(TAG, "VersionSync fail failReason = %s", failReason);
        if (isViewShowing()) {
            // A close click from the view leaves finished and failed as they were; any other
            // reason marks the task ended through fail.
            if (!TextUtils2.equalsNullSafe(failReason, "点击关闭")) {
                finished = true;
                failed = false;
            }
            // The dialog is queued before the progress view is dismissed and dropped.
            showFailOnUi();
            syncView.dismiss();
            syncView = null;
        } else {
            finished = true;
            failed = false;
        }
        done = true;
        listener.onPathTransfer(failReason, version, this.timer.elapsedMillis());
    }

    @Override
    public void setCount(int total) {

    }

    @Override
    public void setLevel(int i) {
        // The transfer reports an absolute level here, unlike isEnabledAt, which adds a chunk
        // size.
        progress = i;
        updateProgress();
    }

    @Override
    public void setMode(int total) {
        this.total = total;
    }

    @Override
    public boolean isEnabledAt(int size) {
        progress += size;
        updateProgress();
        // Returns false once the inherited stopped flag is set.
        return !stopped;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void execute() {
        timer.start();
        if (showProgress) {
            showViewOnUi();
        }
        String platForm = app.getHost().isAndroidPlatform() ? "android" : "j2se";
        AppLog.infoFormat(TAG, "VersionSync start download appData updateType=%d platForm=%s version=%s",updateType, platForm, version);
        // Runs on a forked client, closed in the finally block whatever the outcome, so each call
        // gets a separate connection state.
        ElementFactory subFactory = client.fork();
        try {
            File localFile = app.getUpdate().getFile(version);
            int ret;
            try (FileOutputStream outputStream = new FileOutputStream(localFile)) {
                // Passes this task as the progress callback, so the view fills from 0 to 100
                // during this stream.
                ret = subFactory.getPrintDataService().exportToStream(updateType, version, platForm, this, outputStream);
            } catch (Exception e) {
                AppLog.error(TAG, e);
                // An exception while opening, writing or closing the file is turned into error
                // code 10003 and handled like a service error.
                ret = 10003;
            }

            if (ret != 0) {
                AppLog.error(TAG, "VersionSync getAppData fail err = %s", ErrorMessages.getErrorMessage(ret));
                // Only this code leads to the upgrade-platform path; any other nonzero result ends
                // the task.
                if (ret == 10158) {
                    if(isViewShowing()){
                        syncView.postMessage("主收银无对应"+actionName+"包，"+actionName+"平台获取中......");
                    }
                    queryAndDownload(subFactory,platForm);
                } else {
                    // The reason text comes from the forked client's getCount value, not from ret.
                    fail(ErrorMessages.getErrorMessage(subFactory.getCount()));
                }
            } else {
                finished = true;
                failed = true;
                // The forked client is closed before the listener runs and is closed again by the
                // finally block.
                subFactory.close();
                listener.onFileTransfer(localFile, version, this.timer.elapsedMillis());
            }
        } finally {
            subFactory.close();
        }
    }

    public final void reportStart() {
        if (syncMode) {
            fillParams(MetricKeys3.MV_ONE);
        } else {
            fillParams(MetricKeys3.MV_FOUR);
        }
    }

    public final void showViewOnUi() {
        // Runs the view setup inline when the handler is ready; otherwise it is posted, so
        // syncView may still be null just after this returns.
        if (TaskDispatcher.isHandlerReady()) {
            showView();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    showView();
                }
            });
        }
    }

    public final void showView() {
        AppLog.info(TAG, "VersionSync showVersionSyncView");
        // The view's failure callback calls fail with the view's reason, so closing the view ends
        // the task.
        syncView = new VersionSyncView(app, actionName, syncMode, new TransferListener() {
            @Override
            public void onPathTransfer(String reason, String version, long time) {
                fail(reason);
            }

            @Override
            public void onFileTransfer(File file, String version, long time) {

            }
        });
        syncView.show();
    }

    public final void fillParams(TrackingEvent track) {
        JsonObject2 param = new JsonObject2();
        DeviceInfo posInfo = app.getSet().getCurrentDev();
        // Reported as false when no current device exists or it is unavailable.
        param.putBoolean("mainPos", posInfo != null && posInfo.isAvailable());
        track.sendWithParams(param);
    }

    @Override
    public String getTaskName() {
        return "获取升级包-" + version;
    }

    public final void showFailOnUi() {
        if (TaskDispatcher.isHandlerReady()) {
            showFailDialog();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    showFailDialog();
                }
            });
        }
    }

    public final void showFailDialog() {
        // A target version that compares below "0" gets the incompatibility wording and sends no
        // start metric.
        boolean isF = FileEntry.compareVersions(version, "0") < 0;
        ViewFactory factory = app.getHost();
        PanelBuilder panelBuilder = factory.createColumn();
        TextStyle textStyle = factory.getTextStyle(22);

        if (!isF) {
            reportStart();
            ControllerView label1 = factory.createLabel("收银版本与服务器版本不一致会引起打印和算价等各种问题", textStyle);
            ControllerView label2 = factory.createLabel("请为本机安装" + version + "版本软件", textStyle);
            LayoutParams firstParams = new LayoutParams(17);
            firstParams.setMarginsFrom(factory, 0, 0, 0, 10);
            panelBuilder.insertChild(label1, firstParams);
            panelBuilder.insertChild(label2, new LayoutParams(17));
        } else {
            ControllerView label1 = factory.createLabel("系统检测到收银版本与服务器版本不兼容", textStyle);
            ControllerView label2 = factory.createLabel("无法登陆，请您为本机安装" + version + "版本软件", textStyle);
            LayoutParams firstParams = new LayoutParams(17);
            firstParams.setMarginsFrom(factory, 0, 0, 0, 10);
            panelBuilder.insertChild(label1, firstParams);
            panelBuilder.insertChild(label2, new LayoutParams(17));
        }
        String title = actionName + "失败";
        ActivityHost mainView = app.getMainView();
        panelBuilder.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, title, panelBuilder);
        dialog.setPositiveText("我知道了");
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        dialog.setNegativeText("");
        dialog.setSpacing(40);
        dialog.showWithHeight(300, new AcceptingClickHandler());

    }

    public final void queryAndDownload(final ElementFactory subFactory, final String platForm) {
        // A version found here is used only when it equals the requested version exactly.
        FileEntry versionInfo = subFactory.getPrintDataService().queryPrintJob(updateType, 1, platForm);
        AppLog.infoFormat(TAG, "VersionSync version=%s versionInfo=%s", version, versionInfo);

        if (versionInfo != null && TextUtils2.equalsNullSafe(version, versionInfo.getVersion())) {
            // Only a zero result from this request starts the polling loop.
            int ret = subFactory.getPrintDataService().submitPrint(updateType, 17,
                    0, false, platForm);
            if (ret == 0) {
                downloadFromUpgrade(subFactory, updateType, platForm);
            } else {
                fail(ErrorMessages.getErrorMessage(ret));
            }
        } else {
            // fail dismisses the view when it is up
            fail("无法获取对应版本");
            AppLog.debugFormat(TAG, "VersionSync not found data and update version not equal");
        }
    }

    public final void downloadFromUpgrade(ElementFactory subFactory, int updateType, String platForm) {
        PrintDataService dataService = subFactory.getPrintDataService();
        upgradeDownloaded = false;
        int counter = 0;
        // Polls the upgrade platform every 200 ms until handleState stops the loop or the task is
        // stopped. If the task stops first and the package is not ready, the method returns
        // without calling fail or the listener.
        while (!stopped) {
            counter++;
            PatchInfo downloadVersion = dataService.queryPrinter(updateType, platForm);
            AppLog.debugFormat(TAG, "VersionSync state=%s", downloadVersion);
            // Any nonzero client error or a missing state ends the task, even if the package was
            // already being fetched.
            int err = subFactory.getCount();
            if (err != 0 || downloadVersion == null) {
                AppLog.error(TAG, "VersionSync get downloadVersion state fail, %s", ErrorMessages.getErrorMessage(err));
                fail("获取更新状态失败, " + ErrorMessages.getErrorMessage(err));
                return;
            } else {
                if (handleState(downloadVersion, counter)) {
                    IoUtils.sleepQuietly(200L);
                } else if (!upgradeDownloaded) {
                    fail("下载出错");
                    return;
                } else {
                    // Reached only after state 4, once the platform holds the package.
                    break;
                }
            }
        }

        if (upgradeDownloaded) {
            AppLog.info(TAG, "VersionSync download from Upgrade platform success, start download from localServer");
            // Rescales updateProgress so this second stream fills the bar from 50 to 100.
            baseProgress = 50;
            File localFile = app.getUpdate().getFile(version);
            int ret = 0;
            try (FileOutputStream outputStream = new FileOutputStream(localFile)) {
                ret = subFactory.getPrintDataService().exportToStream(updateType, version, platForm, this, outputStream);
            } catch (Exception e) {
                AppLog.error(TAG, e);
                ret = 10003;
            }
            if (ret != 0) {
                AppLog.error(TAG, "VersionSync getAppData fail err = %s", ErrorMessages.getErrorMessage(ret));
                // The reason text comes from the forked client's getCount value, not from ret.
                fail(ErrorMessages.getErrorMessage(subFactory.getCount()));
            } else {
                finished = true;
                failed = true;
                subFactory.close();
                listener.onFileTransfer(localFile, version, this.timer.elapsedMillis());
            }
            AppLog.info(TAG, "VersionSync lsDownloadOk start");
        }
    }

    /**
     * Returns true to keep polling and false to stop. Stopping after state 4 leads to the local
     * download, while stopping for any other reason makes the caller fail.
     */
    public final boolean handleState(PatchInfo downloadVersion, int counter) {
        int errCode = downloadVersion.getErrCode();
        if (errCode != 0) {
            AppLog.error(TAG, "VersionSync download from Upgrade platform fail, errCode = %s", errCode);
            return false;
        } else {
            switch (downloadVersion.getState()) {
                case 0:
                    // State 0 is allowed for the first four polls only; on the fifth poll counter
                    // is 5, the method returns false, and the caller fails.
                    return counter <= 4;
                case 2:
                case 3:
                    // After posting progress, states 2 and 3 fall through to the state 1 case and
                    // keep polling.
                    if (isViewShowing()) {
                        syncView.postProgress(getPercent(downloadVersion), "主收银无对应"+actionName + "包，" +actionName + "平台获取中......");
                    }
                case 1:
                    return true;
                case 4:
                    // Falls through to return false, which stops the loop so the caller can break
                    // and start the second stream.
                    upgradeDownloaded = true;
                default:
                    return false;
            }
        }
    }


    public final int getPercent(PatchInfo downloadVersion) {
        // Maps the platform's percent into the first half of the bar, for example 80 percent
        // becomes 40.
        return downloadVersion.getProgressPercent() / 2;
    }

    public final void updateProgress() {
        if (total > 0) {
            long reportTime = this.timer.elapsedMillis();
            long reportInterval = reportTime - lastReportTime;
            long factor = baseProgress > 0 ? 2L : 1L;
            // Computed in long so the multiplication by 100 cannot overflow int. For example, 300
            // of 600 gives 50 on the direct path, while on the second path it gives 50 / 2 + 50 =
            // 75, and a full second stream gives 100.
            long process = progress * 100L / total / factor + baseProgress;

            // On Android, 100 percent is shown as 99 with a preparing message instead of the plain
            // progress text.
            boolean change=app.getHost().isAndroidPlatform() && process==100;
            if (isViewShowing() && !change) {
                syncView.postProgress((int) process, "从主收银获取"+actionName + "包中......");
            }
            if (isViewShowing() && change) {
                syncView.postProgress(99, "从主收银获取"+actionName + "包中完成, 准备"+actionName + "中......");
            }
            // At 100 the panel is hidden in the background, on every platform.
            if (isViewShowing() && process == 100) {
                syncView.hidePanelAsync();
            }
            // 不要频繁打印百分比
            if (total == progress || reportInterval > 10) {
                AppLog.debugFormat(TAG, "getData total=%d value=%d process=%d%s useTime=%d", total, progress, process, "%", reportTime);
                lastReportTime = reportTime;
            }
        }
    }

    public void pause() {
        if (syncMode) {
            fillParams(MetricKeys3.MV_THREE);
        } else {
            fillParams(MetricKeys3.MV_SIX);
        }
        // Expects syncView to be set; a call while no view exists would hit a null reference.
        syncView.hideTipAsync();
    }

    public void cancel() {
        if (syncMode) {
            fillParams(MetricKeys3.MV_TWO);
        } else {
            fillParams(MetricKeys3.MV_FIVE);
        }
        // Dismisses the view without calling fail, so done and the listener are left untouched.
        syncView.dismiss();
        syncView = null;
        // The timeout dialog is built inside a task handed to the host's execute method.
        app.getHost().execute(new Runnable() {
            @Override
            public void run() {

                ViewFactory factory = app.getHost();
                PanelBuilder panelBuilder = factory.newPanel();
                TextStyle textStyle = factory.getTextStyle(22);

                ControllerView label1 = factory.createLabel("收银版本与服务器版本不一致会引起打印和算价等各种问题", textStyle);
                ControllerView label2 = factory.createLabel("请为本机安装" + version + "版本软件", textStyle);
                LayoutParams firstParams = new LayoutParams(17);
                firstParams.setMarginsFrom(factory, 0, 0, 0, 10);
                panelBuilder.insertChild(label1, firstParams);
                panelBuilder.insertChild(label2, new LayoutParams(17));

                ActivityHost mainView = app.getMainView();
                String title = actionName + "超时";
                panelBuilder.pack();
                ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, title, panelBuilder);
                dialog.setPositiveText("我知道了");
                dialog.setShowCloseButton(true);
                dialog.setShowDivider(false);
                dialog.setNegativeText("");
                dialog.setSpacing(40);
                dialog.showWithHeight(300, new AcceptingClickHandler());
            }
        });
    }

    /**
     * True once fail has ended the task (fail leaves failed false), so ClientUpdateModuleImpl starts a
     * new task for the version; a running task and a finished download (failed set) are kept.
     */
    public boolean isSuccess() {
        return finished && !failed;
    }

    public boolean isShowProgress() {
        return this.showProgress;
    }

    public void setListener(TransferListener mListener) {
        // Must before show progress dialog
        this.listener = mListener;
        // Clearing done and finished lets fail report again to the new listener, and the view is
        // shown again for it.
        if (showProgress) {
            done = false;
            finished = false;
            showViewOnUi();
        }
    }

    public final boolean isViewShowing() {
        // False once fail or cancel has dropped the view, and also while showProgress is off, even
        // if a view object exists.
        return syncView != null && showProgress;
    }
}
