/*
 * Settings page for the 点菜宝 docking station. onBind builds a labelled column of combos, text
 * fields, file pickers and yes/no choices, and its two buttons reach onClick. loadSettings reads a
 * LocalWxConfig through Base64ConfigStore inside a client task and passes it to applySettings
 * through applyOnUiThread. saveSettings snapshots the widgets with buildSettings and stores that
 * snapshot in a task. applySettings and buildSettings mirror each other, so a setting added to one
 * needs the matching line in the other, and both rely on the widgets that onBind creates.
 */
package unnamed;

import java.io.File;

/**
 * Description: 点菜宝对接设置
 */

public class DockingSettingsPanel extends ManagedPage implements ClickListener3 {

    /**
     * The index in this array is the value stored as the config type; selectModel and getModelName
     * turn any index outside 0..8 into entry 0.
     */
    private final String[] MODEL_NAMES = {"自动识别", "紫米", "食苑星", "火捷科技", "易点点", "博立6.0", "博立4.0", "盛宴传奇增强1.0", "盛宴传奇增强2.0"};
    /**
     * The index in this array is the stored connect type, so the order of entries must not change
     * without changing stored values too.
     */
    private final String[] CONNECT_MODES = {"串口", "网口", "USB", "自动识别"};
    private ComboBox2<DataItemView<String>, String> modelCombo;
    private YesNoChoice serverIpField;
    private YesNoChoice serverPortField;
    private YesNoChoice stationNameField;
    /**
     * Read-only display of the name for the config's use type; buildSettings never reads it back,
     * so it is not saved.
     */
    private WrapperView modelField;
    private WrapperView programPathField;
    private WrapperView txtDirField;
    private ComboBox2<DataItemView<String>, String> connectModeCombo;
    private WrapperView responseTimeoutField;
    private WrapperView stationPathField;
    private WrapperView stationPortField;
    private WrapperView heartbeatIntervalField;
    /**
     * File store used by both file pickers; it stays null until the first picker click fetches it
     * from the UI context, and later clicks reuse it.
     */
    private FileStore project = null;

    public DockingSettingsPanel(ViewContext context) {
        super(context, "点菜宝对接设置", "/img/service_manager.png", true);
    }

    /**
     * Clamps before selecting so a stored type outside the list still shows a valid entry; for
     * example a type of 12 selects index 0, 自动识别.
     */
    private void selectModel(int modelIndex) {
        if (modelIndex < 0 || modelIndex >= MODEL_NAMES.length) {
            modelIndex = 0;
        }
        modelCombo.setSelectedIndex(modelIndex);
    }


    @Override
    public void onStart() {
        // Settings are reloaded each time the page starts; the widgets built in onBind must
        // already exist by the time applySettings runs.
        super.onStart();
        loadSettings();
    }


    public void loadSettings() {
        getHostContext().getClientTask().runTask(new TaskHandler() {
            @Override
            public void doTask(ElementFactory dispatcher) {
                Base64ConfigStore configStore = new Base64ConfigStore(dispatcher.getRow());
                final LocalWxConfig config = configStore.loadConfig();

                // The dispatcher count serves as the result code: only 0 together with a non-null
                // config applies the values, and any other case shows a toast with the looked-up
                // message and leaves the widgets unchanged.
                int code = dispatcher.getCount();
                if (code == 0 && config != null) {
                    applyOnUiThread(config);
                } else {
                    //失败
                    showToast("获取点菜宝对接设置失败,"
                            + ErrorMessages.getErrorMessage(code));
                }
            }
        });
    }

    private void saveSettings() {
        // The config is built before the task starts, so the task saves a snapshot of the widget
        // values and never touches the widgets itself.
        final LocalWxConfig config = buildSettings();
        getHostContext().getClientTask().runTask(new TaskHandler() {
            @Override
            public void doTask(ElementFactory dispatcher) {
                Base64ConfigStore configStore = new Base64ConfigStore(dispatcher.getRow());
                // A zero code means success; any other code is shown with the text from
                // getErrorMessageWithCode.
                int errcode = configStore.saveConfig(config);
                if (errcode == 0) {
                    showToast("保存设置成功");
                } else {
                    //失败
                    showToast("保存设置失败,"
                            + ErrorMessages.getErrorMessageWithCode(errcode));
                }
            }
        });
    }


    @Override
    public void onClick(View2 clickSrc) {
        // Ids 1 and 2 match the save and refresh buttons created in onBind.
        int id = clickSrc.getId();
        switch (id) {
            case 1:
                saveSettings();
                break;
            case 2:
                loadSettings();
                break;
        }
    }

    /**
     * 应用设置
     */
    private void applySettings(LocalWxConfig config) {
        // The model combo follows getType while the read-only name field follows getUseType, so
        // the two can show different models.
        selectModel(config.getType());
        modelField.setText(getModelName(config.getUseType()));
        programPathField.setText(config.getWxPath());
        txtDirField.setText(config.getTxtPath());
        // The three yes/no choices map, in order, to enableOtherWx, enableLocalWx and localWxMulti
        // whatever their field names say; buildSettings reads them back with the same pairing.
        serverIpField.selectOption(config.isEnableOtherWx());
        serverPortField.selectOption(config.isEnableLocalWx());
        stationNameField.selectOption(config.isLocalWxMulti());
        stationPathField.setText(config.getNetLocalWxIp());
        stationPortField.setText("" + config.getNetLocalWxPort());
        // Stored times are divided by 1000 for display and buildSettings multiplies by 1000 on the
        // way back; a check time of 5000 shows as 5.
        responseTimeoutField.setText("" + config.getLocalWxCheckTime() / 1000);
        int connectMode = config.getLocalWxType();
        // Guards against stored values outside the four entries of CONNECT_MODES; a value of 7
        // selects index 0, 串口.
        if (connectMode < 0 || connectMode > 3) {
            connectMode = 0;
        }
        connectModeCombo.setSelectedIndex(connectMode);
        heartbeatIntervalField.setText("" + config.getHeartBeatWait() / 1000);
    }

    /**
     * The label shows the current choice and hands its events to the combo, so the listener is
     * attached once the combo exists; items are added in array order, keeping combo index equal to
     * array index.
     */
    private ComboBox2<DataItemView<String>, String> createCombo(ViewFactory factory, TextStyle style, String[] items) {
        ControllerView selectedView = factory.createLabel("", style);
        ComboBox2<DataItemView<String>, String> combo= new ComboBox2<>(getHostContext().getMainView(),
                new TextOptionAdapter(factory, style),
                selectedView, 6);
        selectedView.setListener(combo);
        combo.add(items);
        return combo;
    }

    private WrapperView createTextField(ViewFactory factory, final TextStyle style) {
        return new WrapperView(factory, style, 5, factory.measure(5), WrapperView.createEditorView(factory, style));
    }

    /**
     * With backup false the click goes through saveData and a chosen file also fills txtDirField;
     * with backup true it goes through saveBackup and only sets this field.
     */
    private WrapperView createFilePicker(final ViewFactory factory, final TextStyle style, final boolean backup) {
        final WrapperView wrapper = createTextField(factory, style);
        wrapper.setHint("单击选择文件");
        View2 view = wrapper.getView();
        view.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 clickSrc) {
                if (project == null) {
                    project = getUiContext().getFileStore();
                }
                FileChooseListener listener = new FileChooseListener() {
                    @Override
                    public void onFileChooseEnd(File file) {
                        // A null file means nothing was chosen, so the field keeps its previous
                        // text.
                        if (file == null) {
                            return;
                        }
                        wrapper.setText(file.getAbsolutePath());
                        if (!backup) {
                            File parent = file.getParentFile();
                            if (parent != null) {
                                // Choosing C:\station\run.exe, for example, sets the TXT directory
                                // to C:\station\TXT; a file without a parent leaves the TXT field
                                // as it was.
                                File f = new File(parent, "TXT");

                                String fname = f.getAbsolutePath();
                                txtDirField.setText(fname);
                            }
                        }
                    }
                };
                if (backup) {
                    project.saveBackup(false, listener);
                } else {
                    project.saveData(false, listener);
                }
            }
        });
        return wrapper;
    }

    private String getModelName(int modelIndex) {
        if (modelIndex < 0 || modelIndex >= MODEL_NAMES.length) {
            modelIndex = 0;
        }
        return MODEL_NAMES[modelIndex];
    }

    /**
     * Builds a fresh config from the widgets alone; settings with no widget here keep whatever a
     * new LocalWxConfig holds.
     */
    private LocalWxConfig buildSettings() {
        LocalWxConfig config = new LocalWxConfig();
        config.setType(modelCombo.getSelectedIndex());
        config.setWxPath(programPathField.getOwnerText());
        config.setTxtPath(txtDirField.getOwnerText());
        config.setEnableOtherWx(serverIpField.isYes());
        config.setEnableLocalWx(serverPortField.isYes());
        config.setLocalWxMulti(stationNameField.isYes());
        config.setLocalWxType(connectModeCombo.getSelectedIndex());
        config.setNetLocalWxIp(stationPathField.getOwnerText());
        config.setNetLocalWxPort(NumericUtils.parseLeadingInt(stationPortField.getOwnerText()));
        // The numbers come from NumericUtils parsing the field text, then the two time values are
        // multiplied by 1000; 30 in the heartbeat field stores 30000.
        config.setLocalWxCheckTime(NumericUtils.parseLeadingLong(responseTimeoutField.getOwnerText()) * 1000);
        config.setHeartBeatWait(NumericUtils.parseLeadingLong(heartbeatIntervalField.getOwnerText()) * 1000);
        return config;
    }

    /**
     * When isHandlerReady reports true the values are applied at once; otherwise the same call is
     * posted through TaskDispatcher.
     */
    private void applyOnUiThread(final LocalWxConfig config) {
        if (TaskDispatcher.isHandlerReady()) {
            applySettings(config);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    applySettings(config);
                }
            });
        }
    }


    @Override
    public void onBind(PanelBuilder target) {
        ViewFactory factory = getUiContext();
        TextStyle titleStyle = factory.getTextStyle(14);
        modelCombo = createCombo(factory, titleStyle, MODEL_NAMES);
        modelField = createTextField(factory, titleStyle);
        modelField.setEditable(false);
        // The program path picker uses saveData and writes into txtDirField when a file is picked;
        // the TXT directory picker uses saveBackup.
        programPathField = createFilePicker(factory, titleStyle, false);
        txtDirField = createFilePicker(factory, titleStyle, true);
        serverIpField = new YesNoChoice(factory);
        serverPortField = new YesNoChoice(factory);
        stationNameField = new YesNoChoice(factory);
        //connect mode
        connectModeCombo = createCombo(factory, titleStyle, CONNECT_MODES);
        responseTimeoutField = createTextField(factory, titleStyle);
        stationPathField = createTextField(factory, titleStyle);
        stationPortField = createTextField(factory, titleStyle);
        heartbeatIntervalField = createTextField(factory, titleStyle);

        PanelBuilder centerPanel = factory.createPanel();
        // Labels and views are listed in matching order, twelve of each, so a row moved or added
        // must change both arrays at the same index.
        BorderableView view = factory.createLabelColumn(new String[]{
                "对接类型：",

                "使用的对接类型：",
                "对接基站程序路径：",
                "TXT目录路径：",
                "启用对接基站：",
                "启用自带基站：",
                "自带基站类型：",
                "自带基站响应超时时间(秒)：",
                "网络基站IP：",
                "网络基站端口：",
                "发送基站心跳间隔[0不发](秒)：",
                "自带基站启用多规格做法："
        }, new HasView[]{
                modelCombo,
                modelField,
                programPathField,
                txtDirField,
                serverIpField,
                serverPortField,
                //connect mode
                connectModeCombo,
                responseTimeoutField,
                stationPathField,
                stationPortField,
                heartbeatIntervalField,
                stationNameField

        }, 10, 10, 10, titleStyle);
        LayoutParams params = new LayoutParams(-1, -2);
        params.setMargins(30, 0, 30, 20);
        centerPanel.insertChild(view, params);

        // The button ids 1 and 2 given here are the values onClick switches on, with this page as
        // the listener for both buttons.
        PanelBuilder actionPanel = UiBuilder.buildPayRow(factory, new String[]{"  保存设置  ", "刷新"}, new int[]{1, 2}, this);
        params = new LayoutParams();
        params.setGravity(49);
        params.setMargins(0, 10, 0, 20);
        View2 page = UiBuilder.buildPage(factory, centerPanel, actionPanel, params);
        params = new LayoutParams(factory, -1, -1);
        params.setMargins(20, 20, 20, 50);
        target.insertChild(page, params);
    }
}
