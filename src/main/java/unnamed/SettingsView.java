/*
 * Settings page with a path row (input field plus a folder-picker button) and an enable/disable
 * pair of select buttons. The constructor builds the views and queues this object on the task
 * queue with action 3. doTask then runs handleTask, which loads config from the device factory and
 * posts this object, whose run calls refreshSwitches to mirror config in the buttons and path
 * field. Picking a folder goes through updatePath to savePath and reconnect. Changing the
 * selection goes through saveEnable, saveConfig and saveConfigData. Both save paths queue their
 * writes on the task queue.
 */
package unnamed;

import java.io.File;

public class SettingsView implements ResultListener2, SelectChangeListener, Runnable, UpgradeTaskCallback, ClickListener3 {

    public MoreView host;

    /**
     * Stays null until handleTask loads it, and updatePath, saveEnable and refreshSwitches all
     * return early while it is null.
     */
    public CxtSet config = null;

    public InputField pathInput;

    public SelectButton2 enableButton;

    public SelectButton2 disableButton;

    public PanelBuilder contentLayout;

    public final UpgradePreCheckTask taskListener;

    public final ModeView rootView;

    /**
     * Filled lazily by getManager.
     */
    public FileStore menuManager;

    /**
     * rootView must exist before initView, because initView adds its rows to it. Queuing with
     * action 3 is what later triggers handleTask and the first refresh.
     */
    public SettingsView(MoreView host, UpgradePreCheckTask taskListener) {
        this.host = host;
        this.taskListener = taskListener;
        this.rootView = host.getApp().getHost().newColumnPanel();
        this.host = host;
        initView();
        host.getApp().getTaskQueue().insertItem(this, 3);
    }

    @Override
    public void deliver(LayoutHolder holder) {
        ViewFactory factory = this.host.getApp().getHost();
        View2 header = createHeader();
        PanelBuilder contentPanel = factory.newColumnPanel();
        contentPanel.insertChild(header,new LayoutParams(factory, -1, 84));
        contentPanel.insertChild(this.rootView, new LayoutParams(factory, -1, -2));

        holder.addChild(contentPanel, new LayoutParams(-1, -1));
    }

    /**
     * createRadioGroup assigns enableButton, disableButton and contentLayout. refreshSwitches
     * dereferences those fields, so this must run before any refresh. The same params object p is
     * used for both rows.
     */
    public final void initView() {
        ViewFactory factory = this.host.getApp().getHost();
        int rowH = factory.scale(40);
        LayoutParams p = new LayoutParams(-2, rowH);
        p.setMarginsFrom(factory, 0, 20, 0, 0);
        p.setGravity(1);
        int labelWidth = factory.scale(160);

        TextStyle contentStyle = factory.newTextStyle(16);
        this.rootView.addChild(createPathRow(factory, contentStyle), p);
        // The actions 1 and 2 passed here match the two cases that onSelectChange handles.
        this.rootView.addChild(createRadioGroup(factory, "点菜时是否启用厨信通",
                "启用", "停用", labelWidth, 1, 2), p);
        this.rootView.relayout();
    }

    public final View2 createHeader() {
        ViewFactory factory = this.host.getApp().getHost();
        PanelBuilder header = factory.newPanel();

        header.setBackgroundColor(new Color(-729918));

        ControllerView title = factory.newLabel("厨信通", factory.newTextStyle(16));

        LayoutParams tp = new LayoutParams();
        tp.setMarginsFrom(factory, 20, 0, 0, 0);
        tp.setGravity(16);
        header.insertChild(title, tp);
        header.pack();
        return header;
    }

    public final View2 createPathRow(ViewFactory factory, TextStyle contentStyle) {
        PanelBuilder pathLayout = factory.newRowPanel();

        ControllerView pathTitle = factory.newLabel("厨信通路径", contentStyle);
        LayoutParams tp = new LayoutParams(factory, 82, -2);
        tp.setGravity(16);
        pathLayout.insertChild(pathTitle, tp);

        PanelBuilder inputBorder = factory.newPanel();
        inputBorder.setBackgroundColor(new Color(-855638017, true));

        // Written later by updatePath and refreshSwitches to show the current path.
        this.pathInput = factory.newInputField("");
        this.pathInput.setSingleLine(true);
        this.pathInput.setTextStyle(contentStyle);
        LayoutParams ip = new LayoutParams(-1, -1);
        ip.setMarginsFrom(factory, 3, 1, 0, 1);
        inputBorder.insertChild(this.pathInput, ip);
        inputBorder.pack();

        pathLayout.insertChild(inputBorder, new LayoutParams(factory
                .scale(200), -1));

        SelectableButton selectPath = new SelectableButton(factory,
                new Color(-1209085),
                "选择文件夹", 6,
                15);
        selectPath.setListener(this);
        pathLayout.insertChild(selectPath.getPanel(), new LayoutParams(
                factory.scale(120), -1));

        return pathLayout;
    }

    public final View2 createRadioGroup(ViewFactory factory, String title,
                                    String enableLabel, String disableLabel, int labelWidth,
                                    int enableAction, int disableAction) {
        PanelBuilder radioRow = factory.newRowPanel();

        this.contentLayout = factory.newRowPanel();

        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        this.enableButton = new SelectButton2(factory, new Color(-1209085),
                enableLabel, enableAction, -2171160,
                factory.getDefaultTextStyle());
        // Neither button is selected when built; refreshSwitches selects exactly one once config
        // is loaded.
        this.enableButton.setSelected(false);
        group.addButton(this.enableButton);
        this.disableButton = new SelectButton2(factory, new Color(-1209085),
                disableLabel, disableAction, -2171160,
                factory.getDefaultTextStyle());
        group.addButton(this.disableButton);

        LayoutParams cp = new LayoutParams(labelWidth, -1);
        cp.setMarginsFrom(factory, 0, 0, 30, 0);
        this.contentLayout.insertChild(this.enableButton.getView(), cp);
        this.contentLayout.insertChild(this.disableButton.getView(), new LayoutParams(labelWidth, -1));

        ControllerView titleView = factory.newLabel(title, factory.newTextStyle(16));
        LayoutParams titleParams = new LayoutParams(factory, 180, -2);
        titleParams.setMarginsFrom(factory, 0, 20, 0, 0);
        titleParams.setGravity(16);
        radioRow.insertChild(titleView, titleParams);
        radioRow.insertChild(this.contentLayout, new LayoutParams(-2, -1));

        return radioRow;
    }

    @Override
    public void onClick(View2 view) {
        // Only a view with id 6 starts the path update; any other click is ignored.
        if (view.getId() == 6) {
            this.updatePath();
        }
    }

    /**
     * Gets the directory from getDataFile(false) and stops if it is null, is not a directory, or
     * config is not yet loaded. It acts only when the path changed. For example, with a stored
     * path of /a, choosing /b updates config, the field, saves and reconnects, while choosing /a
     * again does nothing.
     */
    public final void updatePath() {
        FileStore manager = this.getManager();
        File dataDir = manager.getDataFile(false);
        if ((dataDir == null) || (!dataDir.isDirectory())) {
            return;
        }
        String newPath = dataDir.getAbsolutePath();
        CxtSet setting = this.getConfig();
        if (setting == null) {
            return;
        }
        if ((setting != null) && (!newPath.equals(setting.getExePath()))) {
            setting.setExePath(newPath);
            this.pathInput.setText(newPath);
            // savePath and reconnect each queue their own task, so both run later on the task
            // queue, not inline.
            this.savePath(setting);
            this.reconnect();
        }
    }

    @Override
    public String getKey() {
        return "厨信通";
    }

    @Override
    public void onSelectChange(int oldAction, int newAction) {
        // Action 1 enables and action 2 disables, always with save true; any other value is
        // ignored.
        switch (newAction) {
            case 1:
                AppLog.debugFormat("CxtConfigView","onSelectChange selectAction =%s", 1);
                this.saveEnable(true,true);
                break;
            case 2:
                AppLog.debugFormat("CxtConfigView","onSelectChange selectAction =%s", 2);
                this.saveEnable(false,true);
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        refreshSwitches();
    }

    public void show() {
        this.host.pushPage(this);
    }

    /**
     * Keeps exactly one of the two buttons selected, matching config.isEnable(), then shows the
     * stored path and relays out the button row.
     */
    public final void refreshSwitches() {
        CxtSet setting = this.config;
        if (setting == null) {
            return;
        }

        if (setting.isEnable()) {
            this.enableButton.setSelected(true);
            this.disableButton.setSelected(false);
        } else {
            this.enableButton.setSelected(false);
            this.disableButton.setSelected(true);
        }

        this.pathInput.setText(this.config.getExePath());
        this.contentLayout.relayout();
    }

    @Override
    public int doTask(ElementFactory devFactory, int actionType) {
        switch (actionType) {
            case 3:
                return handleTask(devFactory);
            default:
                break;
        }

        return 0;
    }

    /**
     * 重新连接厨信通
     */
    public void reconnect() {
        this.host.getApp().getTaskQueue().execute(new TaskHandler() {

            @Override
            public void doTask(ElementFactory dev) {
                AppLog.debug("CxtConfigView", "厨信通 重新连接");
                if (dev != null) {
                    // The getCount7 result is treated as a result code. A code that
                    // isSupportedCode accepts is logged with its error message; otherwise success
                    // is logged.
                    int connectId = dev.getSelectableList().getCount7();
                    if (dev.isSupportedCode(connectId)) {
                        AppLog.info("CxtConfigView", "厨信通 重新连接" + ErrorMessages.getErrorMessage(connectId));
                    } else {
                        AppLog.info("CxtConfigView", "厨信通 重新连接 成功。");
                    }
                }
            }

        });
    }

    /**
     * 保存路径
     *
     * @param cxtSet 厨信通配置信息
     */
    public void savePath(CxtSet cxtSet) {
        this.host.getApp().getTaskQueue().execute(new UpgradeTaskCallback() {

            @Override
            public int doTask(ElementFactory dev, int data) {
                try {
                    // indexOf(cxtSet) serves as the save result code. A supported code is returned
                    // to the queue. Otherwise 0 is logged as success and any other value as
                    // failure. Exceptions are logged and the task returns 0.
                    int updateRet = dev.getSelectableList().indexOf(cxtSet);
                    if (dev.isSupportedCode(updateRet)) {
                        return updateRet;
                    }

                    if (updateRet != 0) {
                        AppLog.info("CxtConfigView", "保存路径数据失败！" + ErrorMessages.getErrorMessage(updateRet));
                    }

                    if (updateRet == 0) {
                        AppLog.info("CxtConfigView", "保存路径数据成功！" + ErrorMessages.getErrorMessage(updateRet));
                    }
                } catch (Exception e) {
                    AppLog.info("CxtConfigView", "保存数据失败！");
                    AppLog.error("CxtConfigView", e);
                }

                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int errorCode) {

            }

        });
    }

    /**
     * 停用启用保存
     *
     * @param enable 停用启用
     * @param save   保存
     */
    public void saveEnable(boolean enable, boolean save) {
        CxtSet cxtSet = this.getConfig();

        if (cxtSet == null) {
            return;
        }

        AppLog.infoFormat("CxtConfigView","saveCxtSet enable new =%s,enable old = %s,save = %s", enable, cxtSet.isEnable(), save);
        // Writes only when the state actually changes. For example, with config already enabled,
        // selecting enable again saves nothing.
        if (cxtSet.isEnable() != enable) {
            saveConfig(cxtSet, enable, save);
        }
    }

    /**
     * 保存配置数据
     *
     * @param cxtSet 厨信通配置信息
     * @param enable 停用启用
     * @param save   保存
     */
    public void saveConfig(CxtSet cxtSet, boolean enable, boolean save) {
        // Every enable change also clears the state text.
        cxtSet.setEnable(enable);
        cxtSet.setStateInfo("");
        saveConfigData(cxtSet, save);
    }

    /**
     * 保存配置数据
     *
     * @param cxtSet 厨信通配置信息
     * @param save   保存
     */
    public void saveConfigData(CxtSet cxtSet,  boolean save) {
        // With save false, the in-memory changes made by saveConfig stay, but nothing is queued.
        if(!save)return;
        this.host.getApp().getTaskQueue().execute(new UpgradeTaskCallback() {

            @Override
            public int doTask(ElementFactory dev, int data) {
                try {
                    int updateRet = dev.getSelectableList().indexOf(cxtSet);
                    if (dev.isSupportedCode(updateRet)) {
                        return updateRet;
                    }
                    if (updateRet != 0) {
                        AppLog.info("CxtConfigView", "保存数据失败！" + ErrorMessages.getErrorMessage(updateRet));
                    }
                } catch (Exception e) {
                    AppLog.info("CxtConfigView", "保存数据失败！");
                    AppLog.error("CxtConfigView", e);
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int errorCode) {

            }

        });
    }

    public final CxtSet getConfig() {
        return this.config;
    }

    public final int handleTask(ElementFactory devFactory) {
        if (devFactory != null) {
            // upgradePermission runs before config is read.
            this.taskListener.upgradePermission(devFactory);
            // config is assigned before the result is checked, so after a failure it holds
            // whatever getItemData returned, but no refresh is posted.
            this.config = devFactory.getSelectableList().getItemData();
            int ret = devFactory.getCount();
            if (devFactory.isSupportedCode(ret)) {
                return ret;
            }
            // Posting this object leads to run, and so to refreshSwitches, which shows the freshly
            // loaded config.
            this.host.getApp().getHost().post(this);
            return devFactory.getCount();
        }

        return 0;
    }

    public FileStore getManager() {
        // Fetched from the host on first use and reused after that.
        if (this.menuManager == null) {
            this.menuManager = this.host.getApp().getHost().getFileStore();
        }
        return this.menuManager;
    }

    @Override
    public void onCancelUpgradePermission(int errorCode) {

    }

    @Override
    public void onClose() {

    }



}
