/*
 * Builds a local settings page for the after-order screen lock, table sort order, merged printing
 * of identical dishes and a four-digit begin/end serial range, and reacts to its controls. Radio
 * buttons report to onSelectChange, which writes boolean preferences at once, except merge
 * printing, which is first sent to the server in a background task and saved only if the server
 * reports 0. The serial controls queue client tasks 4, 5 and 8 (save, reset, load), whose results
 * come back through onTaskResult. beginSerialNumber and endSerialNumber are shared between the
 * spinners and those callbacks, and spinner updates are posted to the main thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机参数设置
 */
public class LocalParamSetView implements ResultListener2,SelectChangeListener,ClickListener3, TaskCallback {
    private static final String TAG = "LocalParamSetView";
    public final ModuleRegistry2 appContext;
    public final MoreView navigator;
    //流水号设定
    public final List<ComboBox2<DataItemView<String>,String>> beginSpinners = new ArrayList<ComboBox2<DataItemView<String>,String>>();
    /**
     * Four digit spinners per list, most significant first; both stay empty unless deliver builds
     * the serial row, and onClick ignores clicks until both are filled.
     */
    public final List<ComboBox2<DataItemView<String>,String>> endSpinners = new ArrayList<ComboBox2<DataItemView<String>,String>>();
    public SelectButton2 sortByNameButton;
    public SelectButton2 sortByTimeButton;
    public SelectButton2 lockScreenButton;
    public SelectButton2 noLockScreenButton;
    public SelectButton2 mergePrintOnButton;
    public SelectButton2 mergePrintOffButton;
    /**
     * Labels "0" to "9" in order, so a spinner's selected index is the digit itself;
     * readSerialValue and applySerialDigits rely on this.
     */
    public final String[] digitLabels;
    public int beginSerialNumber;
    public int endSerialNumber;
    /**
     * Set only when loadSerialConfig fell back to preferences; onSaveSerialResult writes the range
     * to preferences only while it is true.
     */
    public boolean serialLoaded;

    public LocalParamSetView(MoreView moreView) {
        digitLabels = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        // 1 and 9999 are the range used until a load or reset replaces them; confirmSerialRange
        // rejects a begin below 1.
        beginSerialNumber = 1;
        endSerialNumber = 9999;
        serialLoaded = false;
        navigator = moreView;
        appContext = moreView.getApp();
    }

    /**
     * 确认流水号设置
     */
    public void confirmSerialRange() {
        // Example: spinners showing 0, 0, 1, 2 give the string "0012", which parseLeadingInt turns
        // into the begin value.
        int userCustomBeginSerialId = readSerialValue(beginSpinners);
        int userCustomEndSerialId = readSerialValue(endSpinners);
        // Both checks run before any field changes, so a rejected range leaves the previous values
        // in place.
        if (userCustomBeginSerialId > userCustomEndSerialId) {
            appContext.getMainView().showMessage("起始流水号不能大于最大流水号！");
            return;
        }
        if (userCustomBeginSerialId < 1) {
            appContext.getMainView().showMessage("起始流水号需大于0！");
            return;
        }

        AppLog.debugFormat(TAG, "setSerialID userCustomBeginSerialId = %s userCustomEndSerialId = %s", userCustomBeginSerialId, userCustomEndSerialId);
        beginSerialNumber = userCustomBeginSerialId;
        endSerialNumber = userCustomEndSerialId;
        // Only the fields change here; task 4 leads to onSaveSerialResult, which makes the
        // repository call and writes the preferences.
        appContext.getClientTask().insertEntry(this, 4);
    }

    public final void refreshSerialSpinners() {
        ViewFactory host = appContext.getHost();
        // Posted through host.runOnMain so the spinners are touched there even when called from
        // onTaskResult; the Runnable reads the fields when it runs, not when it is posted.
        host.runOnMain(new Runnable() {
            @Override
            public void run() {
                applySerialDigitsOf(LocalParamSetView.this, beginSpinners, getBeginSerialNumber(LocalParamSetView.this));
                applySerialDigitsOf(LocalParamSetView.this, endSpinners, getEndSerialNumber(LocalParamSetView.this));
            }
        });
    }

    @Override
    public void onClick(final View2 view) {
        // Clicks do nothing until deliver has built the serial spinners; ids 4 and 5 are the ones
        // createActionButton gives the save and reset buttons and their labels.
        if (view != null && beginSpinners != null && beginSpinners.size() > 0 && endSpinners != null && endSpinners.size() > 0) {
            switch (view.getId()) {
                case 4:
                    confirmSerialRange();
                    break;
                case 5:
                    appContext.getClientTask().insertEntry(this, 5);
                    break;
            }
        }
    }


    @Override
    public void onSelectChange(final int index, final int requestId) {
        // Only requestId is read: it is the id each SelectButton2 received in deliver (0/1 lock,
        // 2/3 sort, 6/7 merge).
        switch (requestId) {
            case 0:
                //设置本机点菜锁屏
                this.saveBoolean("orderLockScreenType", true);
                break;
            case 1:
                //设置本机点菜不锁屏
                this.saveBoolean("orderLockScreenType", false);
                break;
            case 2:
                //设置按桌名排序
                this.saveBoolean("tableSortType", true);
                break;
            case 3:
                //设置按创建时间排序
                this.saveBoolean("tableSortType", false);
                break;
            // Merge printing is not written here; setMergePrintEnabled saves it only after the
            // server accepts.
            case 6:
                setMergePrintEnabled(true);
                break;
            case 7:
                setMergePrintEnabled(false);
                break;
        }
    }

    /**
     * 显示本机参数设置窗口
     */
    public void show() {
        // Hands this object to the navigator's page stack; getKey and deliver are the overrides
        // that supply the page's title and content.
        navigator.pushPage(this);
    }

    /**
     * 本机参数设置窗口的标题
     * @return 标题
     */
    @Override
    public String getKey() {
        return "本机参数设置";
    }
    /**
     * 创建本机参数设置图层
     * @param holder 本机参数设置图层
     */
    @Override
    public void deliver(LayoutHolder holder) {
        final ViewFactory factory = navigator.getApp().getHost();
        final TextStyle textStyle = factory.getTextStyle(18);
        final PanelBuilder rootPanel = factory.createRootPanel();
        final PanelBuilder lockPanel = factory.createRow();
        final PanelBuilder sortPanel = factory.createRow();
        final TextItem lockLabel = factory.createLabel("服务员下单落单锁屏：", textStyle);
        lockLabel.setGravity(4);
        // Each SelectButton2 gets its request id here; onSelectChange switches on these ids, so
        // the two places must stay in step.
        lockScreenButton = new SelectButton2(factory,new Color(-1209085), "落单锁屏", 0, -2171160,factory.getRadioStyle());
        noLockScreenButton = new SelectButton2(factory,new Color(-1209085), "不锁屏", 1, -2171160,factory.getRadioStyle());
        // Grouping the two buttons makes them one choice, with changes reported to this object.
        final SelectButtonGroup group2 = new SelectButtonGroup();
        group2.addButton(lockScreenButton);
        group2.addButton(noLockScreenButton);
        group2.setSelectChangeListener(this);
        final TextItem sortLabel = factory.createLabel("桌台排序：", textStyle);
        sortLabel.setGravity(4);
        sortByNameButton = new SelectButton2(factory,new Color(-1209085), "按桌名排序", 2, -2171160,factory.getRadioStyle());
        sortByTimeButton = new SelectButton2(factory,new Color(-1209085), "按创建时间排序", 3, -2171160,factory.getRadioStyle());
        final SelectButtonGroup group3 = new SelectButtonGroup();
        group3.addButton(sortByNameButton);
        group3.addButton(sortByTimeButton);
        group3.setSelectChangeListener(this);
        final TextItem mergeLabel = factory.createLabel("相同菜肴合单打印(客单、预结单、结账单)：", textStyle);
        mergeLabel.setGravity(4);
        // The merge buttons are created even when their row is not added, so syncRadioButtons can
        // always set them.
        mergePrintOnButton = new SelectButton2(factory,new Color(-1209085), "开启", 6, -2171160,factory.getRadioStyle());

        mergePrintOffButton = new SelectButton2(factory,new Color(-1209085), "关闭", 7, -2171160,factory.getRadioStyle());
        final SelectButtonGroup group4 = new SelectButtonGroup();
        group4.addButton(mergePrintOnButton);
        group4.addButton(mergePrintOffButton);
        group4.setSelectChangeListener(this);
        lockPanel.insertChild(lockLabel, new LayoutParams(factory, 370, 40));
        lockPanel.insertChild(lockScreenButton.getView(), new LayoutParams(factory, 140, 40));
        final LayoutParams noLockParams = new LayoutParams(factory, 140, 40);
        noLockParams.setMargins(20, 0, 0, 0);
        lockPanel.insertChild(noLockScreenButton.getView(), noLockParams);
        sortPanel.insertChild(sortLabel, new LayoutParams(factory, 370, 40));
        sortPanel.insertChild(sortByNameButton.getView(), new LayoutParams(factory, 140, 40));
        final LayoutParams sortTimeParams = new LayoutParams(factory, 140, 40);
        sortTimeParams.setMargins(20, 0, 0, 0);
        sortPanel.insertChild(sortByTimeButton.getView(), sortTimeParams);
        rootPanel.insertChild(lockPanel, new LayoutParams(-2));
        final LayoutParams sortPanelParams = new LayoutParams(-2);
        sortPanelParams.setMargins(0, 40, 0, 0);
        rootPanel.insertChild(sortPanel, sortPanelParams);
        // The merge-print row appears only when the current device is enabled, and the serial row
        // only when, in addition, the shop config's snack flag is set.
        if (appContext.getSet().getCurrentDev().isEnabled()) {
            final PanelBuilder mergePanel = factory.createRow();
            mergePanel.insertChild(mergeLabel, new LayoutParams(factory, 370, 40));
            mergePanel.insertChild(mergePrintOnButton.getView(), new LayoutParams(factory, 140, 40));
            final LayoutParams mergeOffParams = new LayoutParams(factory, 140, 40);
            mergeOffParams.setMargins(20, 0, 0, 0);
            mergePanel.insertChild(mergePrintOffButton.getView(), mergeOffParams);
            final LayoutParams mergePanelParams = new LayoutParams(-2);
            mergePanelParams.setMargins(0, 40, 0, 0);
            rootPanel.insertChild(mergePanel, mergePanelParams);
            if (appContext.getSet().getShopConfig().getSnack()) {
                final ControllerView serialLabel = factory.createLabel("起止取餐号设置：(取餐号4位，默认从0001开始，每天零时按照起始取餐号开始，满最大值从起始取餐号重新开始)", textStyle);
                final LayoutParams serialLabelParams = new LayoutParams();
                serialLabelParams.setMarginsFrom(factory, 0, 40, 0, 0);
                rootPanel.insertChild(serialLabel, serialLabelParams);
                final PanelBuilder serialPanel = factory.createRow();
                final ControllerView leadLabel = factory.createLabel("", textStyle);
                serialPanel.insertChild(leadLabel, new LayoutParams(factory, 40, 40));
                // Four spinners per side match the four digits that applySerialDigits and
                // readSerialValue handle.
                int index = 0;
                while (index < 4) {
                    addSerialSpinner(factory, serialPanel, beginSpinners);
                    ++index;
                }
                final ControllerView dashLabel = factory.createLabel("-", textStyle);
                serialPanel.insertChild(dashLabel, new LayoutParams(factory, 30, 40));
                index = 0;
                while (index < 4) {
                    addSerialSpinner(factory, serialPanel, endSpinners);
                    ++index;
                }
                // Ids 4 and 5 send clicks on these buttons to confirmSerialRange and the reset
                // task in onClick.
                final View2 saveButton = createActionButton(factory, "/img/pay_yes.png", "保存", textStyle, Color.WHITE, 4);
                final View2 resetButton = createActionButton(factory, "/img/pay_no.png", "重置", textStyle, Color.BLACK, 5);
                final LayoutParams saveParams = new LayoutParams(factory, 70, 40);
                saveParams.setMarginsFrom(factory, 0, 0, 30, 0);
                serialPanel.insertChild(saveButton, saveParams);
                final LayoutParams resetParams = new LayoutParams(factory, 70, 40);
                resetParams.setMarginsFrom(factory, 0, 0, 30, 0);
                serialPanel.insertChild(resetButton, resetParams);
                final LayoutParams serialPanelParams = new LayoutParams();
                serialPanelParams.setMarginsFrom(factory, 0, 40, 0, 0);
                rootPanel.insertChild(serialPanel, serialPanelParams);
                // Loading is queued only after the spinners exist, since loadSerialConfig ends by
                // filling them.
                this.requestSerialLoad();
            }
        }
        final LayoutParams rootParams = new LayoutParams(1);
        rootParams.setMarginsFrom(factory, 0, 100, 0, 0);
        holder.insertChild(rootPanel, rootParams);
        // Runs last, after all six radio buttons exist, to show the stored preferences.
        this.syncRadioButtons();
    }

    /**
     * 同步单选按钮
     */
    public final void syncRadioButtons() {
        // With no stored keys, every value reads false, so the page shows no lock, sort by
        // creation time and merge off.
        final boolean lockScreen = this.loadBoolean("orderLockScreenType", false);
        final boolean sortByName = this.loadBoolean("tableSortType", false);
        final boolean mergePrint = this.loadBoolean("foodMergePrint", false);
        this.sortByNameButton.setSelected(sortByName);
        this.sortByTimeButton.setSelected(!sortByName);
        this.lockScreenButton.setSelected(lockScreen);
        this.noLockScreenButton.setSelected(!lockScreen);
        this.mergePrintOnButton.setSelected(mergePrint);
        this.mergePrintOffButton.setSelected(!mergePrint);

    }

    /**
     * 重置流水号
     * @param factory 任务上下文
     */
    public final void onResetSerialResult(final ElementFactory factory) {
        // 10004 remains the state if the repository call throws, so a failure is reported with its
        // error message instead of success.
        int state = 10004;
        try {
            // Sends the default range 1 to 9999; on success only the fields and spinners are reset
            // here, and the stored preference keys are left as they are.
            state = factory.getTableRepository().count(1, 9999);
        }
        catch (Exception localException) {
            AppLog.error(TAG, localException);
        }
        if (state == 0) {
            beginSerialNumber = 1;
            endSerialNumber = 9999;
            refreshSerialSpinners();
            appContext.getMainView().showMessage("重置流水号成功！");
        }
        else {
            appContext.getMainView().showMessage("重置流水号失败，" + ErrorMessages.getErrorMessage(state) + "！");
        }
    }

    /**
     * 保存流水号
     * @param factory 任务上下文
     */
    public final void onSaveSerialResult(final ElementFactory factory) {
        int state = 10004;
        try {
            state = factory.getTableRepository().count(beginSerialNumber, endSerialNumber);
        }
        catch (Exception e) {
            AppLog.error(TAG, e);
        }
        // Preferences are written only when the repository accepts the range and the last load
        // came from preferences; the message depends on state alone.
        if (state == 0 && serialLoaded) {
            final PreferenceStore prefs = appContext.getSet().getSettingsStore();
            prefs.putInt("setBeginSerialNumber", beginSerialNumber);
            prefs.putInt("setEndSerialNumber", endSerialNumber);
            prefs.apply();
        }
        appContext.getMainView().showMessage((state == 0) ? "保存流水号成功！" : ("保存流水号失败，" + ErrorMessages.getErrorMessage(state) + "！"));
    }

    /**
     * 保存布尔值
     * @param preName 首选项名称
     * @param on 是否打开
     */
    public final void saveBoolean(final String preName, final boolean on) {
        final PreferenceStore prefs = appContext.getSet().getSettingsStore();
        prefs.putBoolean(preName, on);
        // Every boolean setting on this page, including merge printing via saveBooleanOf, is
        // written and applied through here.
        prefs.apply();
    }

    /**
     * 加载布尔类型的参数
     * @param preName 首选项名称
     * @param defVal 默认值
     * @return 是否打开
     */
    public final boolean loadBoolean(final String preName, final boolean defVal) {
        final PreferenceStore prefs = appContext.getSet().getSettingsStore();
        return prefs.getBoolean(preName, defVal);
    }

    /**
     * 申请流水号
     */
    public final void requestSerialLoad() {
        appContext.getClientTask().insertEntry(this, 8);
    }

    /**
     * 应用流水位数
     * @param spinners 旋转器集合
     * @param value 值
     */
    public final void applySerialDigits(final List<ComboBox2<DataItemView<String>,String>> spinners, final int value) {
        // Does nothing for a null or empty list, which is the case when the serial row was never
        // built.
        if (spinners != null && spinners.size() > 0) {
            // Example: 37 pads to "0037", so the four spinners select 0, 0, 3 and 7.
            final String contents = NumericUtils.padLeftZeros(value, 4);
            for (int i = 0; i < spinners.size(); ++i) {
                spinners.get(i).setSelectedIndex(digitAt(contents, i));
            }
        }
    }

    /**
     * 添加流水号旋转框
     * @param factory 视图工厂
     * @param panel 所在面板
     * @param spinners 旋转器集合
     */
    public void addSerialSpinner(final ViewFactory factory, final PanelBuilder panel, final List<ComboBox2<DataItemView<String>,String>> spinners) {
        final ControllerView label = factory.createLabel("", factory.getTextStyle(18));
        // The label is the box's anchor: it is passed to the box and set to forward to it; the box
        // lists digitLabels, its list capped at 200 scaled pixels.
        final ComboBox2 comboBox = new ComboBox2(appContext.getMainView(), new TextOptionAdapter(factory, factory.getTextStyle(18)), label, 4);
        spinners.add(comboBox);
        label.setListener(comboBox);
        comboBox.add(this.digitLabels);
        comboBox.setMaxHeight(factory.getPixels(200));
        final LayoutParams params = new LayoutParams(factory, 60, 40);
        params.setMarginsFrom(factory, 0, 0, 20, 0);
        panel.insertChild(comboBox.getView(), params);
    }

    /**
     * 创建操作按钮
     * @param factory 视图工厂
     * @param imgPath 图片路径
     * @param text 文本
     * @param textStyle 文字风格
     * @param color 颜色
     * @param id 编号
     * @return 操作按钮
     */
    public final View2 createActionButton(final ViewFactory factory, final String imgPath, final String text, final TextStyle textStyle, final Color color, final int id) {
        // Image and label share one id and this listener, so a click on either reaches onClick
        // with the same id; build runs last, after children and listeners are attached.
        final LayoutHolder button = factory.createCanvas();
        button.setImage(imgPath);
        button.setAlpha((byte)1);
        final View2 label = factory.createLabel(text, textStyle);
        label.setColor(color);
        button.insertChild(label, new LayoutParams(17));
        button.setClickListener(this);
        label.setClickListener(this);
        button.setId(id);
        label.setId(id);
        button.setPadding(12);
        button.build();
        return button;
    }

    /**
     * 读取流水号的值
     * @param spinners 流水号旋转器
     * @return 识别到的值
     */
    public final int readSerialValue(final List<ComboBox2<DataItemView<String>,String>> spinners) {
        // Concatenates selected indices, which equal the digits because digitLabels runs from "0"
        // to "9" in order.
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spinners.size(); ++i) {
            sb.append(spinners.get(i).getSelectedIndex());
        }
        return NumericUtils.parseLeadingInt(sb.toString());
    }

    /**
     * 获取位数值
     * @param text 文本
     * @param idx 索引
     * @return 位数值
     */
    public int digitAt(final String text, final int idx) {
        // Null text, an index past the end or a non-digit char all yield 0, which selects the "0"
        // entry.
        if (text != null && idx < text.length()) {
            final char v = text.charAt(idx);
            if (v >= '0' && v <= '9') {
                return v - '0';
            }
        }
        return 0;
    }

    /**
     * 设置合并打印开启或关闭
     * @param enabled 是否开启
     */
    public final void setMergePrintEnabled(final boolean enabled) {
        // The server request runs in a client task; a non-zero state leaves the preference
        // unchanged and shows a toast on the main thread, so syncRadioButtons shows the old choice
        // next time.
        appContext.getClientTask().runTask(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory factory) {
                final int state = factory.getRow().requestErrorCode(48, 161, 47, enabled);
                AppLog.info(TAG, "sendMergePrintToServer(), state = " + state);
                if (state == 0) {
                    saveBooleanOf(LocalParamSetView.this,"foodMergePrint", enabled);
                }
                else {
                    getAppContext(LocalParamSetView.this).getHost().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            final String onOffText = enabled ? "开启" : "关闭";
                            getAppContext(LocalParamSetView.this).getMainView().showToast(onOffText + "失败，请重试");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onTaskResult(final ElementFactory factory, final int taskId) {
        // Ignored when no factory is supplied; the task ids match the insertEntry calls in
        // confirmSerialRange (4), onClick (5) and requestSerialLoad (8).
        if (factory == null) {
            return;
        }
        switch (taskId) {
            case 4:
                onSaveSerialResult(factory);
                break;
            case 5:
                onResetSerialResult(factory);
                break;
            case 8:
                loadSerialConfig(factory);
                break;
        }
    }

    @Override
    public void onClose() {
    }

    /**
     * Read by the Runnable in refreshSerialSpinners when it runs, so it sees the latest end value.
     */
    public static int getEndSerialNumber(final LocalParamSetView layoutController) {
        return layoutController.endSerialNumber;
    }

    public static ModuleRegistry2 getAppContext(final LocalParamSetView layoutController) {
        return layoutController.appContext;
    }

    public static void saveBooleanOf(final LocalParamSetView layoutController, final String preName, final boolean on) {
        layoutController.saveBoolean(preName, on);
    }

    public static int getBeginSerialNumber(final LocalParamSetView layoutController) {
        return layoutController.beginSerialNumber;
    }

    public static void applySerialDigitsOf(final LocalParamSetView layoutController, final List spinners, final int value) {
        layoutController.applySerialDigits(spinners, value);
    }

    public static List getBeginSpinners(final LocalParamSetView layoutController) {
        return layoutController.beginSpinners;
    }

    public static List getEndSpinners(final LocalParamSetView layoutController) {
        return layoutController.endSpinners;
    }

    public final void loadSerialConfig(final ElementFactory factory) {
        // A session from the repository takes precedence; only without one are the stored
        // preferences used, with defaults 1 and 9999, and serialLoaded is marked true.
        final TimeSlot serialConfig = factory.getTableRepository().getSession();
        if (serialConfig != null) {
            beginSerialNumber = serialConfig.getNewStart();
            endSerialNumber = serialConfig.getNewEnd();
        }
        else {
            serialLoaded = true;
            final PreferenceStore prefs = appContext.getSet().getSettingsStore();
            beginSerialNumber = prefs.getInt("setBeginSerialNumber", 1);
            endSerialNumber = prefs.getInt("setEndSerialNumber", 9999);
        }
        // Begin is raised to at least 1, so a session start of 0 becomes 1; end is not clamped.
        beginSerialNumber = Math.max(1, beginSerialNumber);
        refreshSerialSpinners();
    }
}
