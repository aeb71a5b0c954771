/*
 * Shows a progress dialog while a browser installer downloads on a background task, then hands the
 * file to the installer and reports the result. show builds the dialog, wires both cancel paths
 * and starts the task. The task asks ChromeUpdateLauncher for version info and a FileDownloadTask,
 * attaches the shared listener and calls run on it from that thread. Progress is pushed to the
 * screen through runOnUi, while success and failure go through TaskDispatcher before any dialog is
 * touched. The cancelled flag, set by either cancel path, keeps errors from a user-stopped
 * download from opening the failure dialog.
 */
package unnamed;

import java.io.File;

public class AppDownloadProcessView extends BaseViewController {

    public ConfirmDialogView2 dialog;
    public final DownloadListener downloadListener;
    /**
     * Set to true by the dismiss handler and by the cancel button, and read by the listener's
     * onError and onMessage.
     */
    public boolean cancelled = false;
    /**
     * Last progress value reported, in tenths of a percent: the label shows progress / 10.0, so
     * 1000 reads as 100.0%. The ring painter also reads it.
     */
    public int progress;
    /**
     * Assigned on the download thread in createDownloadTask and stopped from UI callbacks through
     * stopDownloadTask; it is null until the installer returns a task.
     */
    public FileDownloadTask downloader;
    public PanelBuilder progressBar;
    public final ChromeUpdateLauncher installer;

    public AppDownloadProcessView(ModuleRegistry2 registry, ChromeUpdateLauncher installer) {
        super(registry);
        this.installer = installer;
        this.downloadListener = new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onSuccess(FileDownloadTask task, File file) {
                PayChannels2.mcChannel4.send();
                super.onSuccess(task, file);
                // Installing closes this dialog, so installFile first routes the work to the
                // handler.
                installFile(file);
            }

            @Override
            public void onError(FileDownloadTask task, Throwable e) {
                // Stopping the download at the user's request can surface here as an error; the
                // cancelled check keeps that from opening the failure dialog.
                super.onError(task, e);
                if (!cancelled) {
                    onDownloadFailed();
                }
            }

            @Override
            public void onMessage(FileDownloadTask task, String str) {
                // A message from the task is treated as a failure too, under the same cancelled
                // check.
                super.onMessage(task, str);
                if (!cancelled) {
                    onDownloadFailed();
                }
            }
        };

        this.downloadListener.setInterval(300);
    }

    public final void showInstallProgress(File file) {
        // The dialog closes before the loading indicator appears. The Runnable returned by
        // showLoading is passed on, so performInstall can run it once the check ends.
        this.dialog.close();
        this.installFileWithCallback(file, this.context.getMainView().showLoading(null,
                "浏览器安装中...", 0L, 3 * 60 * 1000L));
    }

    public final void stopDownloadTask() {
        // The field is read once into a local, so a write from the download thread cannot change
        // the reference between the null check and stop.
        BaseRunTask downloadTask = this.downloader;
        if (downloadTask != null) {
            downloadTask.stop();
        }
    }

    @Override
    public void show() {
        // No left button text is given, and the right button text is the cancel label.
        this.dialog = createDialog(this.context, "浏览器下载中",
                getView(), null, "取消安装");
        this.dialog.setOnDismiss(new Runnable() {
            @Override
            public void run() {
                AppLog.info("AppDownloadProcessView", "download process dialog close");
                cancelled = true;
                stopDownloadTask();
                PayChannels2.pdChannel.send();
            }
        });
        // bindCancelAction is what displays the dialog through showSized, so it must come after
        // the dialog and its dismiss handler exist.
        this.bindCancelAction();
        // The download starts only after the dialog is set up, so callbacks that close it find it
        // non-null.
        this.context.getRuntime().newThread(createDownloadTask());
        PayChannels2.pvChannel.send();
    }

    @Override
    public void initData() {
        // The panel is looked up by its layout id and may be null; in that case progress updates
        // only the text label.
        this.progressBar = this.viewTool.getContentView(0x28fb);
        if (this.progressBar != null) {
            // The ring takes the colour the layout file gave the panel as its background.
            int ringColor = this.progressBar instanceof LayoutWrapper ? ((LayoutWrapper) this.progressBar).getBackgroundAlpha() : 0;
            this.progressBar.setTheme(createProgressPainter(
                    new Color(ringColor,
                            true), this.getUiBuilder().dpToPx(3)));
            // The panel background is made transparent so only what the painter draws is visible.
            this.progressBar.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    public String getUiPath() {
        return "/more/third_party_download_process.ui";
    }

    public final StoppableTask createDownloadTask() {
        return new BaseRunTask() {
            @Override
            public String getTaskName() {
                return "浏览器下载线程";
            }

            @Override
            public void execute() {
                try {
                    // A null answer means there is nothing to download, and it is reported as a
                    // failure at once.
                    AppVersionInfo versionInfo = installer.queryCheckInfo();
                    if (versionInfo == null) {
                        onDownloadFailed();
                        return;
                    }
                    downloader = installer.getOrCreateTask(versionInfo);
                    if (downloader != null) {
                        downloader.setListener(downloadListener);
                        // run is called directly on this task's thread rather than being handed to
                        // another one.
                        downloader.run();
                    }
                } catch (Exception e) {
                    // Any exception from querying, creating or running the task ends in the
                    // failure dialog.
                    AppLog.error("AppDownloadProcessView", e);
                    onDownloadFailed();
                }
            }

            @Override
            public void onStop() {
                // Stopping this task also stops the file download it started.
                stopDownloadTask();
            }
        };
    }

    public final void onDownloadFailed() {
        // When isHandlerReady reports true the error is shown at once; otherwise it is posted
        // through TaskDispatcher.
        if (TaskDispatcher.isHandlerReady()) {
            showDownloadError();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    showDownloadError();
                }
            });
        }
    }

    public final void showDownloadError() {
        this.dialog.close();
        this.context.getMainView().showDialogFull("浏览器下载失败",
                "网络异常下载失败，请重试",
                this.context.getHost().scale(500),
                this.context.getHost().scale(300), new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean ok) {
                        // Either button stops the old task. When ok is true, a new view is built
                        // with the same registry and installer, so its cancelled flag and progress
                        // start fresh.
                        stopDownloadTask();
                        if (ok) {
                            new AppDownloadProcessView(context, installer).show();
                        }
                        return true;
                    }
                }, "取消", "重试");
        PayChannels2.mcChannel5.send();
    }

    public final void updateProgress(final int progress) {
        // Equal values are dropped, so repeated reports do not post redundant UI updates.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        this.context.getHost().runOnUi(new Runnable() {
            @Override
            public void run() {
                AppDownloadProcessView.this.viewTool.setText(0x28fc,
                        progress / 10.0d + "%");
                if (progressBar != null) {
                    progressBar.repaint();
                }
            }
        });
    }

    public final ChildPainter createProgressPainter(final Color color, final int stroke) {
        return new ChildPainter() {
            @Override
            public void paintChildren(CanvasPainter canvas, int width, int height) {
                // A zero-sized panel has nothing to draw.
                if (width <= 0 || height <= 0) {
                    return;
                }
                canvas.setAntiAlias(true);
                canvas.setColor(color);
                // The arc starts at the top (-90) and sweeps -progress * 36 / 100 degrees in
                // integer maths. For example, 500 gives -180 (half a ring), 1000 gives -360, and
                // any value below 3 gives 0.
                canvas.drawArc(0, 0, width, height, -90, -progress * 36 / 100);
                canvas.setColor(Color.WHITE);
                // A white disc inset by stroke on every side covers the middle of the arc, leaving
                // a ring stroke pixels wide.
                canvas.drawArc(stroke, stroke, width - 2 * stroke, height - 2 * stroke, 0, 360);
            }
        };
    }

    public final void installFile(final File file) {
        if (TaskDispatcher.isHandlerReady()) {
            showInstallProgress(file);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    showInstallProgress(file);
                }
            });
        }
    }

    public final void installFileWithCallback(final File file, final Runnable runnable) {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                performInstall(file, runnable);
            }
        });
    }

    public final void performInstall(File file, Runnable runnable) {
        try {
            // The launched-installer message is shown only when isValidFile accepts the file; any
            // other result shows the failure message.
            if (installer.isValidFile(file)) {
                showMessage("已启动安装程序，请在安装完成后重新点击后台管理");
                PayChannels2.mcChannel3.send();
            } else {
                showMessage("安装失败");
                PayChannels2.mcChannel2.send();
            }
        } finally {
            // The Runnable runs whatever the outcome, even if isValidFile throws.
            runnable.run();
        }
    }

    public final void bindCancelAction() {
        this.dialog.showSized(600, 300, new ClickCallback() {
            @Override
            public boolean onClicked(boolean ok) {
                AppLog.debug("AppDownloadProcessView", "用户点击取消安装");
                // This follows the same steps as the dismiss handler. The flag is set before the
                // stop, so an error caused by stopping is ignored.
                cancelled = true;
                stopDownloadTask();
                PayChannels2.mcChannel6.report();
                return true;
            }
        });
    }

    public static ConfirmDialogView2 createDialog(ModuleRegistry2 registry,
                                                  String title, View2 contentView, String leftText, String rightText) {

        // The dialog is hosted by the registry's main view, with its close button shown and its
        // divider hidden. A null button text is passed through unchanged.
        ConfirmDialogView2 dialog = new ConfirmDialogView2(registry.getMainView(), title, contentView);
        dialog.setShowCloseButton(true);
        dialog.setButtonTexts(leftText, rightText);
        dialog.setShowDivider(false);
        return dialog;
    }
}
