/*
 * Downloads an embedded browser library jar on Windows and shows its progress in a dialog. Most
 * state is static, so a dialog reopened during a download shares the counters, label and retry
 * flag with the background task. The download helper reports through the listener methods: setMode
 * sets the total, and isEnabledAt adds each chunk and refreshes the bar and percentage. On failure
 * retryMode turns the button into a retry that calls startDownload again. On success the jar is
 * written to disk, the dialog closes and a help center view is shown.
 */
package unnamed;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 下载jcef库的弹框.
 */
public class JcefDownloadDialog implements ClickCallback, StateListener {

    public final ModuleRegistry2 context;
    public static ProgressSlider progressBar;
    public static ControllerView statusLabel;
    public static PanelBuilder contentPanel;
    public static ModeView rootView;
    public static ConfirmDialogView2 dialog;
    public static boolean retryMode;
    public static int totalSteps;
    public static int progress;
    public int padding;
    public static boolean downloading;
    public MainTopView callback;

    public JcefDownloadDialog(ModuleRegistry2 context) {
        this.context = context;
    }

    public JcefDownloadDialog(ModuleRegistry2 context, MainTopView callback) {
        this.context = context;
        this.callback = callback;
    }


    public void show() {
        ViewFactory viewFactory = context.getHost();
        contentPanel = viewFactory.createColumnPanel();

        rootView = viewFactory.createModeView();
        // While a download runs, the existing label is reused, so its percentage text survives
        // reopening the dialog.
        if (!downloading || statusLabel == null) {
            statusLabel = viewFactory.createLabel("", viewFactory.getTextStyle(18));
        }
        rootView.insertChild(statusLabel, new LayoutParams(-1, -2));
        progressBar = new ProgressSlider(Color.LIGHT_GRAY, new Color(0xffff8a09));
        PanelBuilder pg=viewFactory.createColumnPanel();

        pg.setTheme(progressBar);
        progressBar.setView(pg);
        // Restores progress already counted under an earlier dialog instance.
        if (totalSteps > 0) {
            progressBar.setMaxValue(totalSteps);
        }
        if (progress > 0) {
            progressBar.setProgress(progress);
        }
        pg.pack();
        rootView.insertChild(pg,new LayoutParams(-1, 12));

        padding = viewFactory.getDimension(10);
        LayoutParams rootParams = new LayoutParams(-1, -1);
        rootParams.setMargins(padding, padding, padding, padding);
        contentPanel.insertChild(rootView, rootParams);


        ActivityHost mainView = context.getMainView();
        String helpTitle = getHelpTitle();
        contentPanel.pack();
        dialog = new ConfirmDialogView2(mainView, helpTitle, contentPanel);
        dialog.setSpacing( padding);
        dialog.setPositiveOnly(retryMode ? "重试" : "隐藏弹框");
        dialog.setShowCloseButton(true);
        dialog.showWithHeight(260,this);

    }

    public final String getHelpTitle() {
        // The title depends only on the platform; on other systems startDownload does nothing.
        return PlatformUtils2.isWindows() ? "初始化帮助中心" : "非Windows，无法使用JCEF内嵌浏览器";
    }

    @Override
    public boolean isBusy() {
        return progress >= totalSteps;
    }

    @Override
    public void setLevel(int level) {
        // Sets the absolute progress, unlike isEnabledAt, which adds to it.
        progress = level;
    }

    @Override
    public boolean isEnabledAt(int level) {
        progress += level;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        retryMode = false;
        // The percentage is rounded down: 250 of 1000 gives 25. setMode must have set a nonzero
        // total first, since BigDecimal division by zero throws ArithmeticException.
        BigDecimal decimal = BigDecimal.valueOf(progress).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(totalSteps), RoundingMode.FLOOR);

        if (statusLabel != null) {
            statusLabel.setText("正在初始化 " + decimal + "%");
        }
        return isBusy();
    }

    @Override
    public boolean onClicked(boolean apply) {
        if (retryMode) {
            startDownload();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setMode(int count) {
        totalSteps = count;
        if (progressBar != null) {
            progressBar.setMaxValue(totalSteps);
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setCount(int label) {

    }


    /**
     * 执行下载操作
     */
    public void startDownload() {
        // Nothing happens off Windows, when an accepted jar already exists, or while another
        // download is in progress.
        if (!PlatformUtils2.isWindows() || isJcefInstalled()) {
            return;
        }
        if (downloading) {
            return;
        }
        synchronized (JcefDownloadDialog.class) {
            // downloading stays true until the background task ends, which blocks new starts from
            // any instance.
            downloading = true;
            AppLog.info("JcefDownloadDialog-excute", "download");

            ThreadTool.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    // The counters are reset so that a retry starts its percentage from zero.
                    progress = 0;
                    totalSteps = 0;
                    retryMode = false;
                    // initJcef does nothing without a dialog, so a hidden dialog gets no refresh.
                    initJcef();
                    byte[] bytes = HttpTool.downloadBytesWithProgress("https://cdn.example/mobile/app/Windows/PRO_PX_WINPOS_JCEF-1_0.jar", JcefDownloadDialog.this);
                    if (bytes == null) {
                        AppLog.warnFormat("JcefDownloadDialog", "download jcef null, %d, %d", progress, totalSteps);
                        retryMode = true;
                        initJcef();
                    } else {
                        File file = new File("jre7/lib/java-cef-49.87.win32.2.jar");
                        try {
                            // Creates the parent directories and the file before writing; any
                            // failure switches to retry mode and clears downloading before
                            // returning.
                            File parent = file.getParentFile();
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileTool.writeBytes(file, bytes, 0, bytes.length);
                        } catch (Throwable t) {
                            AppLog.error("JcefDownloadDialog", "error in create jcef file:%s, %s", file.getAbsolutePath() , t);
                            retryMode = true;
                            initJcef();
                            downloading = false;
                            return;
                        }

                        // Only a still-open dialog is closed and replaced by the help center view,
                        // which is added on the UI thread.
                        if (dialog != null) {
                            dialog.close();
                            dialog=null;
                            context.getHost().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    context.getMainView().setOverlayView(new HelpCenterView(context, callback));
                                }
                            });
                        }
                        progressBar = null;
                    }
                    downloading = false;
                }
            });
        }
    }

    /**
     * Rebuilds the dialog body on the UI thread after refresh4: in retry mode it adds a failure
     * tip, otherwise it resets the label and bar and re-adds the root view.
     */
    public final void initJcef() {
        if(dialog==null){
            return;
        }
        final ViewFactory factory = context.getHost();
        factory.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retryMode) {
                    contentPanel.refresh4();
                    ControllerView tips = factory.createLabel("初始化失败，请检查是否联网", factory.getTextStyle(25));
                    contentPanel.insertChild(tips, new LayoutParams(17));
                } else {
                    contentPanel.refresh4();
                    statusLabel.setText("正在初始化");
                    progressBar.setProgress(0);
                    LayoutParams rootParams = new LayoutParams(-1, -1);
                    rootParams.setMargins(padding, padding, padding, padding);
                    contentPanel.insertChild(rootView, rootParams);
                }
                contentPanel.update();
                contentPanel.repaint();
            }
        });
        // Runs on the calling thread, not inside the UI runnable.
        dialog.setSecondaryText(retryMode ? "重试" : "隐藏弹框");
    }

    /**
     * 根据现有jar包大小简单判断是否已经下载.
     */
    public static boolean isJcefInstalled() {
        // File.length() is 0 for a missing file, so only an existing jar of one of two exact byte
        // sizes counts as installed.
        File file = new File("jre7/lib/java-cef-49.87.win32.2.jar");
        long length = file.length();
        AppLog.debugFormat("JcefDownloadDialog", "cef jar size=%d", length);
        return file.exists() && (length == 37164617L || length == 85148790L);
    }
}
