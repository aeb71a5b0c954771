/*
 * Builds a five-tab settings screen, fills it from the host's stored shop Settings2, and saves
 * edits back through a client task. createSettingsPage builds all widgets on its first call and
 * caches them in settingsTabs. Each later call only refreshes the controls through applyConfig.
 * Each *Items method both creates its controls and assigns them to fields, so applyConfig and
 * collectConfig need createSettingsPage to have run first. A click or a confirmation hands this
 * object to the host's client task, whose doTask call runs collectConfig, Base64-encodes the
 * result, writes it through the reader device and shows a toast.
 */
package unnamed;

import java.util.Arrays;

/**
 * 设置页面，按标签页分为基本、划菜、收银端、调试和脚本配置
 */
public class SettingsPage implements UpgradeTaskCallback, ClickCallback, ClickListener3{
    /**
     * Stays null until the first createSettingsPage call and then serves as the built-once guard,
     * so controls are never recreated while the page object lives.
     */
    public TabPanel settingsTabs = null;

    /**
     * Created in basicItems and used only as a text holder for the maximum wipe amount.
     * applyConfig formats it with two decimals and collectConfig parses it back as a float.
     */
    public WrapperView basicSection;

    /**
     * The selected index points into both optionLabels and optionValues, so those two arrays must
     * stay parallel.
     */
    public ComboBox2<DataItemView<String>, String> zeroEraseMode;

    public ShiftPeriodPage shiftTimeInput;

    public YesNoChoice autoClearSwitch;

    /**
     * Parallel to optionLabels: entry i is the wipe code saved when label i is selected, and entry
     * 0 is always 0.
     */
    public int[] optionValues;

    /**
     * Taken from the loaded config in applyConfig and passed back unchanged by collectConfig; no
     * control on this page edits it.
     */
    public String[] printerIds;

    /**
     * Shows minutes, while the config stores milliseconds; applyConfig divides by 60000 and
     * collectConfig multiplies back.
     */
    public WrapperView accountDayStart;

    public ComboBox2<DataItemView<String>, String> typeConfig;

    public YesNoChoice autoSwitchUi;

    /**
     * Shows seconds, while the config stores milliseconds.
     */
    public WrapperView dishTimeoutInput;

    public YesNoChoice autoSettleSwitch;

    /**
     * Built with createTimeInput like the numeric fields, but its raw text is saved as the table
     * URL without parsing.
     */
    public WrapperView tableMenuUrlInput;

    public YesNoChoice autoOpenSwitch;

    /**
     * Shows seconds, while the config stores milliseconds.
     */
    public WrapperView sessionTimeoutInput;

    public YesNoChoice chainSwitch;

    /**
     * Shows milliseconds and is stored as typed, with no scaling.
     */
    public WrapperView slowTestWaitInput;

    public YesNoChoice depositSwitch;

    /**
     * Gets its RangeValidator in createSettingsPage, right after basicItems creates it.
     */
    public WrapperView reverseLimitInput;

    public YesNoChoice tempMenuSwitch;

    public WrapperView queryLimitInput;

    public YesNoChoice tokenSwitch;

    public YesNoChoice sameTimeShiftSwitch;

    public YesNoChoice driverPrintSwitch;

    public YesNoChoice dishSortSwitch;

    public YesNoChoice liveConfigSwitch;

    public YesNoChoice debugOutputSwitch;

    public YesNoChoice keepAliveSwitch;

    public YesNoChoice readMemberCardSwitch;

    public YesNoChoice refundReasonSwitch;

    public YesNoChoice giftReasonSwitch;

    public YesNoChoice freeReasonSwitch;

    public YesNoChoice crmInterfaceSwitch;

    public YesNoChoice hermesSwitch;

    public YesNoChoice consoleLogSwitch;

    public YesNoChoice showDishNumberSwitch;

    public YesNoChoice showDishBarcodeSwitch;

    public YesNoChoice timeoutAutoUrgeSwitch;

    public YesNoChoice receiptQrSwitch;

    public YesNoChoice reverseCheckoutSwitch;

    public YesNoChoice interfaceMonitorSwitch;

    public YesNoChoice interfaceSlowTestSwitch;

    public YesNoChoice dataUploadSwitch;

    public YesNoChoice networkListenSwitch;

    public YesNoChoice concurrentShiftSwitch;

    public YesNoChoice cashOnlyZeroSwitch;

    public YesNoChoice mealPrepaySwitch;

    public YesNoChoice reverseAfterShiftSwitch;

    public YesNoChoice mealPrepayAutoSettleSwitch;

    public YesNoChoice icCardReadSwitch;

    public YesNoChoice baseLogSwitch;

    public YesNoChoice exceptionReportSwitch;

    public YesNoChoice reverseScanTest;

    /**
     * enableFlag, encryptSwitch and compressSwitch are packed into bits 0, 1 and 2 of the script
     * option.
     */
    public YesNoChoice enableFlag;

    public YesNoChoice encryptSwitch;

    public YesNoChoice compressSwitch;

    /**
     * The single source for the UI factory, the main view used for toasts, the client task runner
     * and the stored shop config.
     */
    public final ModuleRegistry2 host;

    public final ViewFactory uiFactory;

    /**
     * Created once in the constructor at size 16 and shared by every combo, text input and the
     * shift period page.
     */
    public final TextStyle uiStyle;

    public SettingsPage(ModuleRegistry2 host) {
        this.host = host;
        uiFactory = host.getHost();
        uiStyle = uiFactory.createTextStyle(16);
    }

    /**
     * Default form layout: split into two columns and drawn with a border.
     */
    public static PanelBuilder buildForm(ViewFactory factory, NamedView[] items) {
        return buildForm(factory, items, true, true);
    }

    /**
     * Must run after createSettingsPage assigns typeConfig, because the first row calls getView on
     * it.
     */
    public final NamedView[] typeConfigItems() {
        return new NamedView[] {
                new NamedView("类型配置","类型配置：",
                        typeConfig.getView()),
                new NamedView("牌号","牌号：",
                        tokenSwitch = new YesNoChoice(uiFactory)),
                new NamedView("自动切换界面","自动切换界面：",
                        autoSwitchUi = new YesNoChoice(uiFactory)),
                new NamedView("开启临时菜","开启临时菜：",
                        tempMenuSwitch = new YesNoChoice(uiFactory)),
                new NamedView("读会员卡","读会员卡：",
                        readMemberCardSwitch = new YesNoChoice(uiFactory)),
                new NamedView("退菜原因","退菜原因：",
                        refundReasonSwitch = new YesNoChoice(uiFactory)),
                new NamedView("赠菜原因","赠菜原因：",
                        giftReasonSwitch = new YesNoChoice(uiFactory)),
                new NamedView("免单原因","免单原因：",
                        freeReasonSwitch = new YesNoChoice(uiFactory)),
                new NamedView("CRM接口","CRM接口：",
                        crmInterfaceSwitch = new YesNoChoice(uiFactory)),
        };
    }

    /**
     * Creates fourteen rows, two of them text inputs for seconds and milliseconds; the fields they
     * assign are read back by collectConfig and applyConfig.
     */
    public final NamedView[] debugItems() {
        return new NamedView[]{
                new NamedView("开启调试输出","开启调试输出：",
                        debugOutputSwitch = new YesNoChoice(uiFactory)),
                new NamedView("开启KeepAlive","开启KeepAlive：",
                        keepAliveSwitch = new YesNoChoice(uiFactory)),
                new NamedView("开启Hermes","开启Hermes：",
                        hermesSwitch = new YesNoChoice(uiFactory)),
                new NamedView("","开启数据上传：",
                        dataUploadSwitch = new YesNoChoice(uiFactory)),
                new NamedView("输出日志到控制台","输出日志到控制台：",
                        consoleLogSwitch = new YesNoChoice(uiFactory)),
                new NamedView("开启反扫测试","开启反扫测试：",
                        reverseScanTest = new YesNoChoice(uiFactory)),
                new NamedView("","开启接口监控：",
                        interfaceMonitorSwitch = new YesNoChoice(uiFactory)),
                new NamedView("","开启网络监听状态检测：",
                        networkListenSwitch = new YesNoChoice(uiFactory)),
                new NamedView("","开启接口慢测试：",
                        interfaceSlowTestSwitch = new YesNoChoice(uiFactory)),
                new NamedView("开启盲交班","开启盲交班：",
                        concurrentShiftSwitch = new YesNoChoice(uiFactory)),
                new NamedView("","开启基站日志输出：",
                        baseLogSwitch = new YesNoChoice(uiFactory)),
                new NamedView("会话超时时间","会话超时时间(秒)：",
                        sessionTimeoutInput = createTimeInput()),
                new NamedView("","接口慢测试等待时间(毫秒)：",
                        slowTestWaitInput = createTimeInput()),
                new NamedView("开启异常上报","开启异常上报：",
                        exceptionReportSwitch = new YesNoChoice(uiFactory)),
        };
    }

    /**
     * The first two rows reuse createTimeInput for a URL and a seconds value.
     */
    public final NamedView[] dishItems() {
        NamedView[] items = new NamedView[] {
                new NamedView("桌台饭小菜网址","桌台饭小菜网址：",
                        tableMenuUrlInput = createTimeInput()),
                new NamedView("上菜超时时间","上菜超时时间(秒)：",
                        dishTimeoutInput = createTimeInput()),
                new NamedView("显示划菜号","显示划菜号：",
                        showDishNumberSwitch = new YesNoChoice(uiFactory)),
                new NamedView("显示划菜条形码","显示划菜条形码：",
                        showDishBarcodeSwitch = new YesNoChoice(uiFactory)),
                new NamedView("超时自动催菜","超时自动催菜：",
                        timeoutAutoUrgeSwitch = new YesNoChoice(uiFactory)),
                new NamedView("客单打印划菜二维码","客单打印划菜二维码：",
                        receiptQrSwitch = new YesNoChoice(uiFactory)),
        };
        return items;
    }

    @Override
    public int doTask(ElementFactory context, int taskId) {
        Settings2 getConfig = collectConfig();
        int result = context.getReaderDevice().updateName(0, getConfig.toBase64());
        // Codes the context reports as supported go back to the task runner unchanged and show no
        // toast. Any other code is shown here and then reduced to 0.
        if (context.isSupportedCode(result))
            return result;
        if (result == 0) {
            host.getMainView().showToast("保存配置成功");
        } else {
            host.getMainView().showToast(ErrorMessages.getErrorMessage(result));
        }
        return 0;
    }

    /**
     * The three switches map to bits 0 (enable), 1 (encrypt) and 2 (compress) of the script
     * option.
     */
    public final NamedView[] transferItems() {
        return new NamedView[] {
                new NamedView("","启用：",
                        enableFlag = new YesNoChoice(uiFactory)),
                new NamedView("","加密：",
                        encryptSwitch = new YesNoChoice(uiFactory)),
                new NamedView("","压缩：",
                        compressSwitch = new YesNoChoice(uiFactory)),
        };
    }

    @Override
    public void onClick(View2 view) {
        onClicked(true);
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        // 确认后提交保存任务
        if (confirmed) {
            host.getClientTask().runTask(this);
        }
        return true;
    }

    @Override
    public void onCancelUpgradePermission(int requestCode) {}

    /**
     * With two or more items and split set, it recurses into two unbordered, unsplit columns, so
     * only the outer panel gets the background and border. Otherwise it builds one bordered
     * label/view panel. An empty array skips the split branch and yields an empty panel.
     */
    public static PanelBuilder buildForm(ViewFactory factory, NamedView[] items, boolean split, boolean border) {
        int count = items.length;
        int splitPos;
        if (count > 1 && split) {
            PanelBuilder panel = factory.createRow();
            // The left column gets the larger half. For example, 9 items give half = 9 - 4 = 5, so
            // the left column holds 5 and the right holds 4. With 20 basic rows each side gets 10.
            int half = count - count / 2;
            PanelBuilder left = buildForm(factory, Arrays.copyOf(items, half), false, false);
            PanelBuilder right = buildForm(factory, Arrays.copyOfRange(items, half, count), false, false);
            // Both columns share this one params object with weight 1, so they get equal shares of
            // the row.
            LayoutParams param = new LayoutParams(0, -2);
            param.setWeight(1);
            panel.insertChild(left, param);
            panel.insertChild(right, param);
            if (border) {
                panel.setBackgroundImage("/drawable/bk2.jpg");
                panel.setTheme(new BorderPainter(Color.DARK_GRAY, factory.getBorderSize(2)));
            }
            return panel;
        }
        // Collects names and views by index so row i keeps its own label.
        String[] names = new String[count];
        View2[] views = new View2[count];
        for (int i = 0; i < count; i++) {
            NamedView item = items[i];
            names[i] = item.getName();
            views[i] = item.getView();
        }
        BorderableView form = factory.createBorderPanel(names, views,
                factory.getDimension(20), factory.getDimension(10),
                factory.getDimension(2), factory.createTextStyle(14));
        splitPos = factory.getDimension(32);
        // Sets a fixed border width of 32 scaled units on the single-column panel.
        form.setBorderWidth(splitPos);
        if (border) {
            form.setBackgroundImage("/drawable/bk2.jpg");
            form.setTheme(new BorderPainter(Color.DARK_GRAY, factory.getBorderSize(2)));
        }
        return form;
    }

    public final NamedView[] basicItems() {
        // Creates basicSection and shiftTimeInput on each call. It must run after zeroEraseMode is
        // assigned, because the first row calls getView on it.
        basicSection = createTimeInput();
        shiftTimeInput = new ShiftPeriodPage(host, uiStyle);
        return new NamedView[]{
                new NamedView("抹零方式","抹零方式：",
                        zeroEraseMode.getView()),
                new NamedView("会计日起始时间","会计日起始时间(分)：",
                        accountDayStart = createTimeInput()),
                new NamedView("交班时段","交班时段：",
                        shiftTimeInput.getView()),
                new NamedView("自动结账","自动结账：",
                        autoSettleSwitch = new YesNoChoice(uiFactory)),
                new NamedView("自动清台","自动清台：",
                        autoClearSwitch = new YesNoChoice(uiFactory)),
                new NamedView("自动开台","自动开台：",
                        autoOpenSwitch = new YesNoChoice(uiFactory)),
                new NamedView("连锁","连锁：",
                        chainSwitch = new YesNoChoice(uiFactory)),
                new NamedView("开启押金","开启押金：",
                        depositSwitch = new YesNoChoice(uiFactory)),
                new NamedView("同时开班","同时开班：",
                        sameTimeShiftSwitch = new YesNoChoice(uiFactory)),
                new NamedView("使用驱动打印模版","使用驱动打印模版：",
                        driverPrintSwitch = new YesNoChoice(uiFactory)),
                new NamedView("反结打印单子","反结打印单子：",
                        reverseCheckoutSwitch = new YesNoChoice(uiFactory)),
                new NamedView("菜品排序","菜品排序：",
                        dishSortSwitch = new YesNoChoice(uiFactory)),
                new NamedView("配置更改实时生效","配置更改实时生效：",
                        liveConfigSwitch = new YesNoChoice(uiFactory)),
                new NamedView("仅现金抹零","仅现金抹零：",
                        cashOnlyZeroSwitch = new YesNoChoice(uiFactory)),
                new NamedView("正餐先付","正餐先付:",
                        mealPrepaySwitch = new YesNoChoice(uiFactory)),
                new NamedView("交班后是否支持反结","交班后是否支持反结：",
                        reverseAfterShiftSwitch = new YesNoChoice(uiFactory)),
                new NamedView("限制可反结时间","限制可反结时间：",
                        reverseLimitInput = createTimeInput()),
                new NamedView("正餐先付自动结账","正餐先付自动结账",
                        mealPrepayAutoSettleSwitch = new YesNoChoice(uiFactory)),
                new NamedView("仅Ic卡可读","仅Ic卡可读",
                        icCardReadSwitch = new YesNoChoice(uiFactory)),
                new NamedView("交班查询账单最大数","交班查询账单最大数：",
                        queryLimitInput = createTimeInput()),
        };
    }

    /**
     * The first call builds the combos, the five forms and the tabs. Every call then reloads the
     * stored config into the controls and wraps the cached tabs in a new root panel.
     */
    public PanelBuilder createSettingsPage() {
        if (settingsTabs == null) {
            // 抹零选项：取整方式与单位两两组合
            optionValues = new int[optionLabels.length];
            // Slot 0 is the no-rounding choice with code 0, matching the zero low-bits branch in
            // applyConfig.
            optionLabels[0] = NumberTables.roundingLabels[0];
            optionValues[0] = 0;
            int optionIndex = 1;
            for (int roundIdx = 1; roundIdx < NumberTables.roundingLabels.length; roundIdx++) {
                for (int unitIdx = 0; unitIdx < NumberTables.unitLabels.length; unitIdx++) {
                    // The code ORs the rounding entry from labelIndexes with the unit weight.
                    // applyConfig later reads the rounding kind from the low two bits and the unit
                    // from the remaining bits.
                    optionValues[optionIndex] = NumberTables.labelIndexes[roundIdx] | NumberTables.unitWeights[unitIdx];
                    optionLabels[optionIndex] = NumberTables.roundingLabels[roundIdx] + NumberTables.unitLabels[unitIdx];
                    optionIndex++;
                }
            }

            // The combo needs the controller when it is built, and the controller needs the combo
            // as its listener, so the listener is linked after construction.
            ControllerView wipeController = uiFactory.createController("", uiStyle);
            zeroEraseMode = new ComboBox2<>(host.getMainView(),
                    new TextOptionAdapter(uiFactory, uiStyle), wipeController, 6);
            wipeController.setListener(zeroEraseMode);
            zeroEraseMode.add(optionLabels);

            ControllerView typeController = uiFactory.createController("", uiStyle);
            typeConfig = new ComboBox2<>(host.getMainView(),
                    new TextOptionAdapter(uiFactory, uiStyle), typeController, 6);
            typeController.setListener(typeConfig);
            // Type indexes run 0 to 3, and collectConfig treats odd indexes (1 and 3, the
            // fast-food entries) as snack mode.
            typeConfig.add(new String[]{"电脑中餐", "电脑快餐", "POS中餐", "POS快餐"});

            // basicItems creates reverseLimitInput and queryLimitInput, so the validators can only
            // be attached after this call.
            PanelBuilder basicPanel = buildForm(uiFactory, basicItems());
            reverseLimitInput.setValidator(new RangeValidator(0,0,31));
            queryLimitInput.setValidator(new RangeValidator(0,1,Integer.MAX_VALUE));
            PanelBuilder dishPanel = buildForm(uiFactory, dishItems());
            PanelBuilder cashierPanel = buildForm(uiFactory, typeConfigItems());
            PanelBuilder debugPanel = buildForm(uiFactory, debugItems());
            PanelBuilder transferPanel = buildForm(uiFactory, transferItems());

            // Each form is packed before it is added as a tab, so its size is computed from the
            // rows it already has.
            settingsTabs = new TabPanel(uiFactory);
            basicPanel.pack();
            settingsTabs.addTab("基本配置", basicPanel);
            dishPanel.pack();
            settingsTabs.addTab("划菜配置", dishPanel);
            cashierPanel.pack();
            settingsTabs.addTab("收银端配置", cashierPanel);
            debugPanel.pack();
            settingsTabs.addTab("调试配置", debugPanel);
            transferPanel.pack();
            settingsTabs.addTab("脚本配置", transferPanel);
        }
        // Runs on every call, so reopening the page replaces any unsaved edits with the stored
        // values.
        Settings2 shopConfig = host.getSet().getShopConfig();
        applyConfig(shopConfig);
        PanelBuilder panelBuilder = uiFactory.createRootPanel();
        PanelBuilder optionsView = settingsTabs.getView();
        LayoutParams layout = new LayoutParams(-1, -1);
        layout.setMarginsFrom(uiFactory, 30, 0, 30, 0);
        panelBuilder.insertChild(optionsView, layout);
        return panelBuilder;
    }

    /**
     * Instance field initializers run before the constructor body, so this array already exists
     * when createSettingsPage first fills it.
     */
    public final String[] optionLabels = new String[13];

    /**
     * Reads every control into a new Settings2 and converts the display units back: minutes and
     * seconds become milliseconds. It needs all the controls to exist, so it must run after
     * createSettingsPage.
     */
    public final Settings2 collectConfig() {
        Settings2 config = new Settings2();
        config.setPayServer("");
        // Returns the value applyConfig read from getHotelId unchanged, since no control edits it.
        config.setHotelId(lastSyncTime);
        config.setAutoSwitch(autoSwitchUi.isYes());
        config.setAutoClean(autoClearSwitch.selectedIndex());
        // The field holds minutes, so "90" gives 90 * 60 * 1000 = 5,400,000 ms. The product is
        // int, so inputs above 35791 minutes wrap.
        config.setStartTime(NumericUtils.parseLeadingInt(accountDayStart.getOwnerText())*60*1000);
        config.setMaxWipe(NumericUtils.parseLeadingFloat(basicSection.getOwnerText()));
        // Maps the combo position to its saved code, so the index must lie inside the filled part
        // of optionValues.
        config.setWipe(optionValues[zeroEraseMode.getSelectedIndex()]);
        config.setAutoBill(autoSettleSwitch.isYes());
        config.setAutoOpen(autoOpenSwitch.isYes());
        config.setChain(chainSwitch.isYes());
        config.setDeposit(depositSwitch.isYes());
        config.setTempFood(tempMenuSwitch.isYes());
        config.setUseCard(tokenSwitch.isYes());
        config.setMultiDuty(sameTimeShiftSwitch.isYes());
        config.setDutyTimes(shiftTimeInput.getSelectedSlots());
        config.setUseDrvModel(driverPrintSwitch.isYes());
        config.setSortFood(dishSortSwitch.isYes());
        config.setAutoUpdate(liveConfigSwitch.isYes());
        config.setType(typeConfig.getSelectedIndex());
        // Seconds to milliseconds, so "30" is stored as 30000.
        config.setSessionCheckTime(NumericUtils.parseLeadingInt(sessionTimeoutInput.getOwnerText())*1000);
        config.setDebugJson(debugOutputSwitch.isYes());
        config.setKeepAliveJson(keepAliveSwitch.isYes());
        config.setExceptionReport(exceptionReportSwitch.isYes());
        config.setReadVipCard(readMemberCardSwitch.isYes());
        config.setCancelReason(refundReasonSwitch.isYes());
        config.setGiftReason(giftReasonSwitch.isYes());
        config.setFreeReason(freeReasonSwitch.isYes());
        config.setVipCrm(crmInterfaceSwitch.isYes());
        config.setUseHermes(hermesSwitch.isYes());
        config.setLogToConsole(consoleLogSwitch.isYes());
        config.setKickbackTest(reverseScanTest.isYes());
        config.setReoptPrint(reverseCheckoutSwitch.isYes());
        config.setInterfaceMonitor(interfaceMonitorSwitch.isYes());
        config.setSlowTest(interfaceSlowTestSwitch.isYes());
        config.setUploadData(dataUploadSwitch.isYes());
        config.setCheckServerNet(networkListenSwitch.isYes());
        config.setSlowTestTime(NumericUtils.parseLeadingInt(slowTestWaitInput.getOwnerText()));
        config.setPayDinnerFirstAutoBill(mealPrepayAutoSettleSwitch.isYes());
        // The multiplication is done in int and only then widened to long, so inputs above
        // 2,147,483 seconds wrap before the cast.
        config.setFinishFoodTimeOut((long) (NumericUtils.parseLeadingInt(dishTimeoutInput.getOwnerText())*1000));
        config.setTableUrl(tableMenuUrlInput.getOwnerText());
        config.setAutoUrgeFood(timeoutAutoUrgeSwitch.isYes());
        config.setInvoiceType(showDishNumberSwitch.isYes());
        config.setShowQuickFinishCode(showDishBarcodeSwitch.isYes());
        config.setPrintFinishiFoodUrlOnGuest(receiptQrSwitch.isYes());
        // Writes the printer ids back exactly as applyConfig loaded them.
        config.setCheckFinishFoods(printerIds);
        config.setHideDuty(concurrentShiftSwitch.isYes());
        config.setWipeOnlyCash(cashOnlyZeroSwitch.isYes());
        config.setPayDinnerFirst(mealPrepaySwitch.isYes());
        config.setOppositeSettleType(reverseAfterShiftSwitch.isYes());
        config.setOppositeSettleTime(NumericUtils.parseLeadingInt(reverseLimitInput.getOwnerText()));
        config.setQueryLimit(NumericUtils.parseLeadingInt(queryLimitInput.getOwnerText()));
        config.setAdvancedSetUpFlag(icCardReadSwitch.isYes());
        config.setLogWxComm(baseLogSwitch.isYes());
        // 位0启用、位1加密、位2压缩
        int scriptOpt = (enableFlag.isYes()?1:0) | (encryptSwitch.isYes()?2:0) | (compressSwitch.isYes()?4:0);
        config.setScriptOption(scriptOpt);
        // Bit 0 of the type index decides snack mode: index 3 gives 3 & 1 = 1 (snack), and index 2
        // gives 0.
        config.setSnack((config.getType() & 0b0001) > 0);
        if (config.getSnack()){
            // Snack mode overrides the switches: auto clean is forced to 1 and auto open to true.
            config.setAutoClean(1);
            config.setAutoOpen(true);
        }
        return config;

    }

    /**
     * Holds the value from getHotelId between applyConfig and collectConfig.
     */
    public long lastSyncTime;

    /**
     * Pushes every stored value into its control, dividing milliseconds back into minutes or
     * seconds, and decodes the script bits and the wipe code. All the controls must already exist.
     */
    public final void applyConfig(Settings2 shopConfig) {
        lastSyncTime = shopConfig.getHotelId();
        autoSwitchUi.selectOption(shopConfig.getAutoSwitch());
        autoSettleSwitch.selectOption(shopConfig.getAutoBill());
        autoOpenSwitch.selectOption(shopConfig.getAutoOpen());
        chainSwitch.selectOption(shopConfig.getChain());
        // Selects by the stored integer, which collectConfig reads back with selectedIndex.
        autoClearSwitch.selectByIndex(shopConfig.getAutoClean());
        depositSwitch.selectOption(shopConfig.getDeposit());
        tempMenuSwitch.selectOption(shopConfig.getTempFood());
        tokenSwitch.selectOption(shopConfig.getUseCard());

        basicSection.setText(NumericUtils.formatTwoDecimalsNoNegZero(shopConfig.getMaxWipe()));
        // Integer division truncates, so 5,430,000 ms shows as 90 minutes.
        accountDayStart.setText(String.valueOf(shopConfig.getStartTime()/60000));
        sessionTimeoutInput.setText(String.valueOf(shopConfig.getSessionCheckTime()/1000));
        sameTimeShiftSwitch.selectOption(shopConfig.getMultiDuty());
        shiftTimeInput.setSelectedSlots(shopConfig.getDutyTimes());
        driverPrintSwitch.selectOption(shopConfig.getUseDrvModel());
        dishSortSwitch.selectOption(shopConfig.getSortFood());
        liveConfigSwitch.selectOption(shopConfig.getAutoUpdate());
        debugOutputSwitch.selectOption(shopConfig.getDebugJson());
        keepAliveSwitch.selectOption(shopConfig.getKeepAliveJson());
        exceptionReportSwitch.selectOption(shopConfig.getExceptionReport());
        hermesSwitch.selectOption(shopConfig.getUseHermes());
        consoleLogSwitch.selectOption(shopConfig.getLogToConsole());
        reverseScanTest.selectOption(shopConfig.getKickbackTest());
        readMemberCardSwitch.selectOption(shopConfig.getReadVipCard());
        refundReasonSwitch.selectOption(shopConfig.getCancelReason());
        freeReasonSwitch.selectOption(shopConfig.getFreeReason());
        giftReasonSwitch.selectOption(shopConfig.getGiftReason());
        crmInterfaceSwitch.selectOption(shopConfig.getVipCrm());
        // Types above 3 are clamped to the last entry so the index stays inside the four combo
        // options.
        typeConfig.setSelectedIndex(Math.min(3, shopConfig.getType()));
        mealPrepayAutoSettleSwitch.selectOption(shopConfig.getPayDinnerFirstAutoBill());
        dishTimeoutInput.setText(String.valueOf(shopConfig.getFinishFoodTimeOut()/1000));
        tableMenuUrlInput.setText(shopConfig.getTableUrl());
        timeoutAutoUrgeSwitch.selectOption(shopConfig.getAutoUrgeFood());
        showDishBarcodeSwitch.selectOption(shopConfig.getShowQuickFinishCode());
        showDishNumberSwitch.selectOption(shopConfig.getShowQuickFinishId());
        receiptQrSwitch.selectOption(shopConfig.getPrintFinishiFoodUrlOnGuest());
        printerIds = shopConfig.getCheckFinishFoods();
        interfaceMonitorSwitch.selectOption(shopConfig.getInterfaceMonitor());
        interfaceSlowTestSwitch.selectOption(shopConfig.getSlowTest());
        dataUploadSwitch.selectOption(shopConfig.getUploadData());
        networkListenSwitch.selectOption(shopConfig.getCheckServerNet());
        slowTestWaitInput.setText(String.valueOf(shopConfig.getSlowTestTime()));
        concurrentShiftSwitch.selectOption(shopConfig.getHideDuty());
        cashOnlyZeroSwitch.selectOption(shopConfig.getWipeOnlyCash());
        mealPrepaySwitch.selectOption(shopConfig.getPayDinnerFirst());
        reverseAfterShiftSwitch.selectOption(shopConfig.getOppositeSettleType());
        reverseLimitInput.setText(String.valueOf(shopConfig.getOppositeSettleTime()));
        queryLimitInput.setText(String.valueOf(shopConfig.getQueryLimit()));
        icCardReadSwitch.selectOption(shopConfig.getAdvancedSetUpFlag());
        baseLogSwitch.selectOption(shopConfig.getLogWxComm());
        int scriptOpt = shopConfig.getScriptOption();
        // Decodes the bits written by collectConfig: 5 turns on enable and compress and leaves
        // encrypt off.
        enableFlag.selectOption((scriptOpt & 0b0001) > 0);
        encryptSwitch.selectOption((scriptOpt & 0b0010) > 0);
        compressSwitch.selectOption((scriptOpt & 0b0100) > 0);
        reverseCheckoutSwitch.selectOption(shopConfig.getReoptPrint());

        // 低两位为取整方式，其余位决定单位
        int wipeValue = shopConfig.getWipe();
        // The low two bits give the rounding kind. For 401, ir = 1, and clearing the low bits
        // leaves 400, which selects unit 1.
        int ir = wipeValue & 3;
        if (ir == 0) {
            zeroEraseMode.setSelectedIndex(0);
        } else {
            int ui;
            // Shifting right and then left clears the two rounding bits and leaves only the unit
            // part to match.
            switch (wipeValue >> 2 << 2) {
                case 40:
                    ui = 2;
                    break;
                case 400:
                    ui = 1;
                    break;
                case 4000:
                    ui = 0;
                    break;
                // Any unit part other than 40, 400 or 4000 falls to unit index 3, so unitLabels
                // needs at least four entries.
                default:
                    ui = 3;
                    break;
            }
            // Rebuilds the same label text that createSettingsPage generated and finds it in
            // optionLabels, instead of computing the index from loop positions.
            String text = NumberTables.roundingLabels[ir] + NumberTables.unitLabels[ui];
            zeroEraseMode.setSelectedIndex(ArrayUtils3.indexOfOrZero(optionLabels, text));
        }
    }

    /**
     * Every text input on the page, including the URL field, is built here with the shared factory
     * and style.
     */
    public final WrapperView createTimeInput() {
        return new WrapperView(uiFactory, uiStyle, 10,
                WrapperView.create(uiFactory, uiStyle));
    }
}
