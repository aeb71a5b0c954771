/*
 * Shows a version-sync dialog with a close button, a status line with a percentage, a progress bar
 * and a hidden slowness tip, and updates it as the transfer goes on. show builds the whole view
 * tree, keeps the labels and panels in fields and sends a page-view event; the other methods need
 * show to have run first. Each public updater has an async twin that runs at once when
 * TaskDispatcher reports the handler ready and otherwise posts itself there. Clicking close sends
 * a close event, reports it to the transfer listener and removes the dialog.
 */
package unnamed;

public class VersionSyncView implements ClickListener3 {
    public final ModuleRegistry2 context;
    public View2 dialogView;
    public ProgressSlider headerPanel;
    /**
     * Selects the FIRST or SECOND tracking keys in show and onClick.
     */
    public boolean forceUpdate;
    public PanelBuilder contentPanel;
    public LayoutHolder panel;
    public ControllerView progressLabel;
    /**
     * Told about the close click; the progress methods do not use it.
     */
    public TransferListener eventLogger;
    public ControllerView messageLabel;
    public ControllerView tipLabel;
    public String version;
    public ControllerView statusLabel;

    /**
     * This view is the click listener for both the close button and the panel around it, so a
     * click on either closes the dialog.
     */
    @Override
    public void onClick(View2 iView) {
        AppLog.debug("VersionSyncView", "VersionSync click Close");
        if (this.forceUpdate) {
            fillClientInfo(MetricKeys3.PD_FIRST);
        } else {
            fillClientInfo(MetricKeys3.PD_SECOND);
        }
        // Reported before close, which may only post the removal for later.
        this.eventLogger.onPathTransfer("点击关闭", "0", 0L);
        close();
    }

    public VersionSyncView(ModuleRegistry2 context, String version, boolean forceUpdate, TransferListener eventLogger) {
        this.context = context;
        this.eventLogger = eventLogger;
        this.version = version;
        this.forceUpdate = forceUpdate;
    }

    public final void buildTitle(ViewFactory viewFactory, PanelBuilder parent) {
        SelectableView closeButton = ConfirmDialogView2.createCloseButton(viewFactory);
        this.panel = viewFactory.createPanel();
        this.panel.setAlpha((byte) 1);
        this.panel.setClickListener(this);
        closeButton.setState(1);
        closeButton.setClickListener(this);
        View2 closeView = closeButton.getView();
        LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(viewFactory);
        closeParams.setGravity(17);
        this.panel.insertChild(closeView, closeParams);
        LayoutParams layoutParams = new LayoutParams(viewFactory, 80, 60);
        layoutParams.setGravity(5);
        parent.insertChild(this.panel, layoutParams);
    }

    public final void buildSpinner(ViewFactory viewFactory, PanelBuilder parent) {
        // The slider is the spinner panel's theme and also produces the percent text that
        // updateProgress shows.
        this.headerPanel = new ProgressSlider(Color.WHITE, new Color(-30199));
        PanelBuilder spinnerPanel = viewFactory.createPanel();
        spinnerPanel.setTheme(this.headerPanel);
        spinnerPanel.setSpacing(0);
        this.headerPanel.setView(spinnerPanel);
        spinnerPanel.pack();
        // Full width and 14 converted to pixels high, with margins 0, 8, 0, 15.
        LayoutParams layoutParams = new LayoutParams(-1, viewFactory.toPixels(14));
        layoutParams.setMarginsFrom(viewFactory, 0, 8, 0, 15);
        parent.insertChild(spinnerPanel, layoutParams);
    }

    // Runs on the handler thread, posting there when called from elsewhere
    public void close() {
        if (TaskDispatcher.isHandlerReady()) {
            dismiss();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.dismiss();
                }
            });
        }
    }

    public final void buildProgressRow(ViewFactory viewFactory, PanelBuilder parent) {
        this.contentPanel = viewFactory.createPanel();
        TextStyle textStyle = viewFactory.createTextStyle(14);
        // The status line starts as the fetch message with the version inserted; updateState and
        // setMessage later replace its text.
        this.statusLabel = viewFactory.createLabel("主收银获取" + this.version + "包中......", textStyle);
        this.contentPanel.add(this.statusLabel);
        this.progressLabel = viewFactory.createLabel("0%", textStyle);
        // The percent label has a fixed width of 100 converted to pixels and sits at gravity 5 in
        // the row.
        LayoutParams progressParams = new LayoutParams(viewFactory.toPixels(100), -2);
        progressParams.setGravity(5);
        this.contentPanel.insertChild(this.progressLabel, progressParams);
        this.progressLabel.setGravity(4);
        parent.insertChild(this.contentPanel, new LayoutParams(-1, -2));
    }

    public void showTip() {
        ControllerView tip = this.tipLabel;
        // tipLabel is created by buildTips during show; before that this does nothing.
        if (tip != null) {
            tip.getIView().setVisibility(0);
            this.contentPanel.invalidate();
        }
    }

    public void show() {
        // The page-view event goes out before the view is built, carrying mainPos from the current
        // device.
        if (this.forceUpdate) {
            fillClientInfo(MetricKeys3.PV_FIRST);
        } else {
            fillClientInfo(MetricKeys3.PV_SECOND);
        }
        ViewFactory host = this.context.getHost();
        PanelBuilder dialogPanel = host.createPanel();
        dialogPanel.setAlpha((byte) 1);
        dialogPanel.setTitle("/img/more/gengxin/VersionSyncBackground.png");
        buildTitle(host, dialogPanel);
        ModeView bodyPanel = host.createVerticalPanel();
        buildProgressRow(host, bodyPanel);
        buildSpinner(host, bodyPanel);
        buildTips(host, bodyPanel);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(host, 30, 270, 30, 0);
        dialogPanel.insertChild(bodyPanel, layoutParams);
        ActivityHost mainView = this.context.getMainView();
        dialogPanel.pack();
        // Kept so dismiss can later remove this same view.
        this.dialogView = dialogPanel;
        // Shown at 600 by 400, each converted to pixels by the host.
        mainView.showView(dialogPanel, host.toPixels(600), host.toPixels(400));
    }

    public final void buildTips(ViewFactory viewFactory, PanelBuilder parent) {
        this.messageLabel = viewFactory.createLabel("系统检测到收银版本与本地服务器版本不一致，" + this.version + "成功后才能正常使用", viewFactory.createTextStyle(14));
        this.tipLabel = viewFactory.createColoredLabel(this.version + "速度过慢，请确保网络畅通", Color.RED, 14);
        // The tip starts at visibility 4, the value hideTip sets; showTip switches it to 0.
        this.tipLabel.getIView().setVisibility(4);
        ControllerView tip = this.tipLabel;
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(viewFactory, 0, 0, 0, 10);
        // The tip is inserted before the message label, so it comes first in the column.
        parent.insertChild(tip, layoutParams);
        parent.insertChild(this.messageLabel, new LayoutParams(-1, -2));
    }

    public void dismiss() {
        // Requires show to have stored dialogView.
        this.context.getMainView().removeView(this.dialogView);
    }

    /**
     * Used by updateProgress so a status change is applied on the handler thread.
     */
    public final void updateStateOn(final String str) {
        if (TaskDispatcher.isHandlerReady()) {
            updateState(str);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.updateState(str);
                }
            });
        }
    }

    public final void updateState(String str) {
        // Unlike setMessage, this also writes the new state to the info log.
        AppLog.infoFormat("VersionSyncView", "VersionSync updateState state=%s", str);
        this.statusLabel.setText(str);
        this.contentPanel.invalidate();
    }

    public void postMessage(final String str) {
        if (TaskDispatcher.isHandlerReady()) {
            setMessage(str);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.setMessage(str);
                }
            });
        }
    }

    public void hidePanel() {
        // Hides only the close-button panel; it needs show, because buildTitle creates that panel.
        this.panel.setVisibility(4);
        this.panel.invalidate();
    }

    public void postProgress(final int i, final String str) {
        if (TaskDispatcher.isHandlerReady()) {
            updateProgress(i, str);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.updateProgress(i, str);
                }
            });
        }
    }

    public void setMessage(String str) {
        this.statusLabel.setText(str);
        this.contentPanel.invalidate();
    }

    /**
     * mainPos is false when no current device is selected.
     */
    public final void fillClientInfo(TrackingEvent iEvent) {
        JsonObject2 params = new JsonObject2();
        DeviceInfo selectedItem = this.context.getSet().getCurrentDev();
        params.putBoolean("mainPos", selectedItem != null ? selectedItem.isMainPos() : false);
        iEvent.sendWithParams(params);
    }

    public void showTipAsync() {
        if (TaskDispatcher.isHandlerReady()) {
            showTip();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.showTip();
                }
            });
        }
    }

    /**
     * Example: progress 42 moves the bar, the percent label shows the slider's text for 42, and
     * the status line changes only when str differs from the text already shown.
     */
    public void updateProgress(int i, String str) {
        this.headerPanel.setProgress(i);
        this.progressLabel.setText(this.headerPanel.getPercentText());
        // Skipping an equal status avoids an extra log line and invalidate on every progress tick.
        if (!this.statusLabel.getText().equals(str)) {
            updateStateOn(str);
        }
    }

    public void hidePanelAsync() {
        if (TaskDispatcher.isHandlerReady()) {
            hidePanel();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.hidePanel();
                }
            });
        }
    }

    /**
     * Uses the same null guard as showTip.
     */
    public void hideTip() {
        ControllerView tip = this.tipLabel;
        if (tip != null) {
            tip.getIView().setVisibility(4);
            this.contentPanel.invalidate();
        }
    }

    public void hideTipAsync() {
        if (TaskDispatcher.isHandlerReady()) {
            hideTip();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() { 
                @Override
                public void execute() {
                    VersionSyncView.this.hideTip();
                }
            });
        }
    }
}
