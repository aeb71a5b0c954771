/*
 * Shows the running client's version beside the latest version the print data service reports,
 * with the update notes and two buttons that start an online or a forced update. The constructor
 * builds the panel, shows a fetching placeholder and posts itself to the task runner, whose doTask
 * call reaches queryVersion. queryVersion stores its result in updateInfo, latestVersion and
 * description, then schedules run through invokeLater, and run copies those two strings into the
 * labels. Button clicks read updateInfo, so an update starts only after a query has stored a
 * version that differs from the running one.
 */
package unnamed;

public class ClientUpdateView2 implements ResultListener2, UpgradeTaskCallback, ClickListener3, Runnable {

    public final ModeView contentPanel;
    public final MoreView context;

    /**
     * 服务端获取到的版本，有更新则updateInfo不为null
     */
    public FileEntry updateInfo;

    public String description = "";
    public ControllerView descriptionView;
    public String latestVersion = "";
    public ControllerView latestVersionLabel;
    public ControllerView versionLabel;

    public ClientUpdateView2(MoreView context) {
        this.contentPanel = context.getApp().getViewFactory().createModeView();
        this.context = context;
        initView();
        // Placeholder text meaning "fetching" stays until a query finishes; the description stays
        // empty.
        showVersion("获取中...", "");
        context.getApp().getTaskRunner().post(this, 1);
    }

    @Override
    public int doTask(ElementFactory outer, int sendState) {
        return queryVersion(outer);
    }

    /**
     * 获取服务端版本
     * @return 成功返回0
     */
    public final int queryVersion(ElementFactory outer) {
        // The current version number and root path from the update cache form the query, and
        // updateInfo is overwritten even when the call then reports an error.
        CacheModule appCache = this.context.getApp().getUpdate();
        int version = appCache.getVersion();
        String rootPath = appCache.getRootPath();
        this.updateInfo = outer.getPrintDataService().queryPrintJob(version, 1, rootPath);
        AppLog.infoFormat("ClientUpdateView", "netVersionInfo=%s", updateInfo);

        // The error code is read from the factory after the query; codes that isSupportedCode
        // accepts return at once and leave the labels unchanged, so the placeholder stays visible.
        int errCode = outer.getCount();
        if (outer.isSupportedCode(errCode)) {
            return errCode;
        }
        // Any other non-zero code shows its error message in place of a version number and clears
        // the notes.
        if (errCode != 0) {
            this.latestVersion = ErrorMessages.getErrorMessage(errCode);
            this.description = "";
            this.context.getApp().getViewFactory().invokeLater(this);
            return errCode;
        }

        // With code 0, a null updateInfo means no newer version, shown as "无更新版本" (no update
        // version); an empty description is shown as "无" (none).
        if (this.updateInfo != null) {
            this.latestVersion = this.updateInfo.getVersion();
            this.description = this.updateInfo.getDesc();
            if (!TextUtils2.isNotEmpty(this.description)) {
                this.description = "无";
            }
        } else {
            this.latestVersion = "无更新版本";
            this.description = "";
        }
        // Labels are set only in run, which invokeLater schedules, so this method never writes
        // widget text itself.
        this.context.getApp().getViewFactory().invokeLater(this);
        return 0;
    }

    public final void initView() {
        ViewFactory uiFactory = this.context.getApp().getViewFactory();
        TextStyle labelStyle = uiFactory.getTextStyle(18);
        // The running version comes from the runtime tag; startUpdate compares the fetched version
        // with this same tag.
        this.versionLabel = uiFactory.createLabel("当前版本号：" + this.context.getApp().getRuntime().getTag(), labelStyle);
        this.latestVersionLabel = uiFactory.createLabel(" ", labelStyle);

        PanelBuilder contentPanel = this.contentPanel;
        contentPanel.add(versionLabel, new LayoutParams(-1, -2));
        LayoutParams latestParams = new LayoutParams(-1, -2);
        latestParams.setMargins(uiFactory, 0, 20, 0, 20);
        contentPanel.add(latestVersionLabel, latestParams);

        PanelBuilder descPanel = uiFactory.createRow();
        descPanel.add(uiFactory.createLabel("更 新 内 容：", labelStyle));
        // A multi-line text area is used on Android, whose factory builds one; otherwise a text
        // box is used.
        this.descriptionView = uiFactory.isAndroid() ? uiFactory.createTextArea(32) : uiFactory.createTextBox();
        this.descriptionView.setTextStyle(labelStyle);
        this.descriptionView.setTextColor(uiFactory.getTextColor());
        this.descriptionView.setAlignment(1);
        LayoutParams descParams = new LayoutParams(-2, -1);
        descParams.setWeight(1);
        descPanel.add(this.descriptionView, descParams);
        LayoutParams descPanelParams = new LayoutParams(-1, -2);
        descPanelParams.setWeight(1);
        contentPanel.add(descPanel, descPanelParams);

        PanelBuilder btPanel = uiFactory.createRow();
        TextStyle titleStyle = uiFactory.getTextStyle(20);
        ColorPanel onlineButton = new ColorPanel(uiFactory, "在线更新", titleStyle,
                new Color(0xff655b67), new Color(0xffff8c00), Color.WHITE, Color.WHITE);
        TextStyle forceTitleStyle = uiFactory.getTextStyle(20);
        ColorPanel forceButton = new ColorPanel(uiFactory, "强制更新", forceTitleStyle,
                new Color(0xff655b67), new Color(0xffff8c00), Color.WHITE, Color.WHITE);
        onlineButton.setClickListener(this);
        forceButton.setClickListener(this);
        View2 contoller1 = onlineButton.getViewAt(2);
        LayoutParams onlineParams = new LayoutParams(0, -1);
        onlineParams.setWeight(1);
        onlineParams.setMargins(uiFactory, 0, 0, 60, 0);
        btPanel.add(contoller1, onlineParams);
        View2 controller2 = forceButton.getViewAt(3);
        LayoutParams forceParams = new LayoutParams(0, -1);
        forceParams.setWeight(1);
        btPanel.add(controller2, forceParams);
        LayoutParams btPanelParams = new LayoutParams(uiFactory, 500, 55);
        btPanelParams.setMargins(uiFactory, 0, 20, 0, 10);
        btPanelParams.setGravity(1);
        contentPanel.add(btPanel, btPanelParams);
    }

    @Override
    public void onClick(View2 uiController) {
        // Id 1 queues another version query, ids 2 and 3 record a statistic and call startUpdate
        // with force off or on, and other ids are ignored.
        switch (uiController.getId()) {
            case 1:
                // 重新获取版本信息
                this.context.getApp().getTaskRunner().addItem(this);
                break;
            case 2: {
                // 在线更新
                ViewIdTable.onlineUpdateStat.record();
                startUpdate(false);
                break;
            }
            case 3: {
                // 强制更新
                ViewIdTable.forceUpdateStat.record();
                startUpdate(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCancelUpgradePermission(int sendState) {

    }

    @Override
    public void run() {
        // Shows whatever values the latest queryVersion left in the shared fields.
        showVersion(this.latestVersion, this.description);
    }

    @Override
    public void onClose() {

    }

    public void show() {
        this.context.pushPage(this);
    }

    @Override
    public String getKey() {
        // Page key, meaning "program update".
        return "程序更新";
    }

    @Override
    public void deliver(LayoutHolder mode) {
        // The panel gets a fixed 700 by 600 size passed through the view factory.
        LayoutParams params = new LayoutParams(this.context.getApp().getViewFactory(), 700, 600);
        params.setGravity(17);
        mode.add(this.contentPanel, params);
    }

    public final void showVersion(String latestVersion, String description) {
        this.latestVersionLabel.setText("最新版本号：" + latestVersion);
        AppLog.debugFormat("ClientUpdateView", "version=%s desc=%s", latestVersion, description);
        this.descriptionView.setText(description);
    }

    public final void startUpdate(boolean forceUpdate) {
        // An update starts only when a version was fetched and differs from the running tag; for
        // example a fetched "2.1" with tag "2.0" builds a ClientUpdateView, while a null result or
        // an equal version shows a toast saying it is already the latest.
        if (this.updateInfo != null
                && !TextUtils2.equalsNullSafe(this.updateInfo.getVersion(), this.context.getApp().getRuntime().getTag())) {
            ClientUpdateView update = new ClientUpdateView(this.context.getApp(), forceUpdate);
            update.buildView();
            return;
        }
        this.context.getApp().getToaster().showToast("已是最新版本，无需重复更新");
    }
}
