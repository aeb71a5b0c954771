/*
 * Builds a tabbed client settings screen and saves it. buildView creates the tab panel once, with
 * switch rows, six input fields, an optional crash-test tab and a build info tab. On every call it
 * then reloads all controls from the stored preferences. The switch list and the input fields are
 * shared state that loadSettings and saveSettings both walk, so they exist only after the first
 * buildView. A click goes through onClick to onClicked, which validates the table number, writes
 * every value back to the preference store and notifies settings listeners.
 */
package unnamed;

import com.chen.io.JniSocket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientSetView implements ClickCallback, ClickListener3 {
  /**
   * The six input wrappers stay null until createDataSettingItems runs; loadSettings, saveSettings
   * and fillLogFilePath dereference them without checks.
   */
  public WrapperView kitchenTableNo;
  public WrapperView deviceId;
  public WrapperView maxVipLength;
  public WrapperView linePayItemNum;
  public WrapperView printDevId;
  public WrapperView browserPath;
  public final ViewFactory uiFactory;
  public final ModuleRegistry2 context;
  public final TextStyle style;
  /**
   * Null until the first buildView, and it doubles as the guard that keeps the tabs and the switch
   * list from being built twice.
   */
  public TabPanel tabs = null;
  /**
   * Filled by createSwitchItems; this one order drives the rows shown, loadSettings and
   * saveSettings, and calling createSwitchItems again would append duplicates.
   */
  public final List<SwitchSettingItem> settingItems;

  /**
   * Static accessor used by the anonymous listeners and handlers below to reach the registry.
   */
  public static ModuleRegistry2 getContext(ClientSetView ctx) {
    return ctx.context;
  }

  public ClientSetView(ModuleRegistry2 c) {
    context = c;
    uiFactory = c.getHost();
    // One size-16 text style shared by every input field made through createInputField.
    style = uiFactory.createTextStyle(16);
    settingItems = new ArrayList<>();
  }

  /**
   * Read-only rows of constant label text; nothing here is read from the running system.
   */
  public final NamedView[] createVersionItems() {
    List<NamedView> items = new ArrayList<>();
    items.add(new NamedView("", "TYPE：", createLabel("Release")));
    items.add(new NamedView("", "ID：", createLabel("1402")));
    items.add(new NamedView("", "USER：", createLabel("builduser")));
    items.add(new NamedView("", "BRANCH：", createLabel("hotfix/2.43.20")));
    items.add(new NamedView("", "TIME：", createLabel("2022-05-05 19:13:02")));
    return items.toArray(new NamedView[0]);
  }

  public final NamedView[] createSwitchItems() {
    // Each item gets a label, a preference key used by loadFrom and saveTo, and a boolean; the key
    // "logToSystem" is read back in saveSettings to toggle log writing.
    settingItems.add(new SwitchSettingItem(uiFactory, "启动时全屏：", "fullScreen", true));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示待支付手机点餐：", "showWaitPayPhone", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示待支付预订点餐：", "showWaitPayPreOrdain", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示会员余额不足弹框：", "showVipMoneyNotEnoughDialog", true));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示打印模版设置：", "showPrintModelSet", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示打印模版边框：", "showPrintModelBorder", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示所有打印模版：", "showAllPrintModel", true));
    settingItems.add(new SwitchSettingItem(uiFactory, "区分会员模版：", "showNoVipPrintModel", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示时段菜品报表打印：", "showPrintTimeFood", true));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示清空打印任务按钮：", "showClearPrintTask", true));
    settingItems.add(new SwitchSettingItem(uiFactory, "显示顶部快捷按钮：", "showTopAction", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "启用团购券测试：", "grouponTest", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "使用餐台名称排序：", "tableSortType", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "双屏显示在第一屏上：", "doubleScreenFirst", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "牌号界面显示数字键盘：", "cardNumKeyboard", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "输出日志到控制台：", "logToSystem", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "启用界面测试功能：", "enableUiTest", false));
    settingItems.add(new SwitchSettingItem(uiFactory, "合并音频数据播放：", "mergePlayAudio", true));
    // Each switch is wrapped in a row labelled by its own getName, so the row label and the switch
    // always match.
    NamedView[] items = new NamedView[settingItems.size()];
    for (int i = 0; i < items.length; i++) {
      SwitchSettingItem swi = settingItems.get(i);
      items[i] = new NamedView("", swi.getName(), swi);
    }
    return items;
  }


  public final NamedView[] createDataSettingItems() {
    List<NamedView> items = new ArrayList<>();
    // The assignment inside each add keeps a field reference to the wrapper for later loading and
    // saving; kitchenTableNo actually shows and saves the settings UUID.
    items.add(new NamedView("", "快餐桌台号：", kitchenTableNo = createInputField()));
    items.add(new NamedView("", "打印设备号：", printDevId = createInputField()));
    items.add(new NamedView("", "会员卡号最大长度：", maxVipLength = createInputField()));
    items.add(new NamedView("", "每行支付项数：", linePayItemNum = createInputField()));
    items.add(new NamedView("", "浏览器路径：", browserPath = createInputField()));
    items.add(new NamedView("", "设备ID：", deviceId = createInputField()));
    return items.toArray(new NamedView[0]);
  }

  public final WrapperView createInputField() {
    // The rest of the class reads text through getOwnerText and numbers through getTextLength on
    // the returned wrapper.
    InputField editView = WrapperView.createEditor(uiFactory, style);
    WrapperView autoTextEdit = new WrapperView(uiFactory, style, 10, editView);
    return autoTextEdit;
  }

  public final NamedView[] createCrashTestItems() {
    List<NamedView> items = new ArrayList<>();
    // Each button carries a tag from 100 to 104, which the shared click listener switches on
    // through getId.
    items.add(new NamedView("", "", createCrashTestButton("JavaCrash", 100)));
    items.add(new NamedView("", "", createCrashTestButton("JniCrash", 101)));
    items.add(new NamedView("", "", createCrashTestButton("ANR", 102)));
    items.add(new NamedView("", "", createCrashTestButton("OOM", 103)));
    items.add(new NamedView("", "", createCrashTestButton("ServerJniCrash", 104)));
    return items.toArray(new NamedView[0]);
  }

  /**
   * Ignores which view was clicked and the save result; it always takes the save path as if
   * confirmed.
   */
  @Override
  public void onClick(View2 view) {
    onClicked(true);
  }

  @Override
  public boolean onClicked(boolean success) {
    // A false flag closes without saving and reports true; a true flag returns whatever
    // saveSettings decides, so a failed validation yields false.
    if (success) {
      return saveSettings();
    }
    return true;
  }

  /**
   * Runs the task on a new named thread so a test can fail away from the calling thread; the log
   * line records which task was started.
   */
  public final void startTestThread(Runnable task) {
    AppLog.info("ClientSetView-new Thread", "runTask - task = " + task);
    Thread thread = new Thread(task);
    thread.setName("监控测试线程");
    thread.start();
  }

  public final View2 createCrashTestButton(String text, int tag) {
    // Every crash button shares one anonymous listener that branches on the clicked view's id.
    return uiFactory.createButton(text, uiFactory.createTextStyle(16), Color.WHITE, 2134917209, tag, new ClickListener3() {
      @Override
      public void onClick(View2 button) {
        // Ids outside 100 to 104 fall through and do nothing.
        switch (button.getId()) {
          case 100:
            // Starts a worker that divides by zero after one second, then divides by zero on the
            // click thread as well, so an ArithmeticException is thrown on both.
            startTestThread(new Runnable() {
              @Override
              public void run() {
                IoUtils.sleepQuietly(1000L);
                AppLog.debugFormat("ClientSetView", "i=%d", 1 / 0);
              }
            });
            AppLog.debugFormat("ClientSetView", "i=%d", 1 / 0);
            break;
          case 101:
            testJniCrash();
            break;
          case 102:
            // Blocks the click-handling thread for ten seconds to simulate an unresponsive UI.
            IoUtils.sleepQuietly(10000L);
            break;
          case 103:
            // Every array stays referenced from this list, so none can be reclaimed: one 1 MiB
            // array every 20 ms grows the heap by about 50 MiB per second until allocation fails.
            final List<byte[]> list = new ArrayList<>();
            startTestThread(new Runnable() {
              @Override
              public void run() {
                for (int i = 0; i < 1000000; i++) {
                  AppLog.debugFormat("ClientSetView", "i=%d size=%dM", i, i + 1);
                  list.add(new byte[1024 * 1024]);
                  IoUtils.sleepQuietly(20L);
                }
              }
            });
            // The toast is shown right after the worker starts, before any allocation has
            // happened.
            getContext(ClientSetView.this).getMainView().showToast("开始OOM测试");
            break;
          case 104:
            testServerJniCrash();
            break;
        }
      }
    });
  }


  public final void testJniCrash() {
    // The toast is shown before the native call, so it appears even if the call brings the process
    // down.
    context.getMainView().showToast("开始JniCrash测试");
    JniSocket.runCrashTest();
  }

  public final void testServerJniCrash() {
    context.getMainView().showToast("开始ServerJniCrash测试");
    // Hands a handler to the client task; inside it, a getMaxRows result of 0 is reported as
    // success, and any other value becomes an error-message toast.
    context.getClientTask().addListener(new TaskHandler() {
      @Override
      public void doTask(ElementFactory box) {
        int ret = box.getRecordStore().getMaxRows();
        AppLog.debugFormat("ClientSetView", "testJniCrash ret = %d", ret);
        getContext(ClientSetView.this).getMainView().showToast(ret == 0 ? "测试成功" : "测试失败，" + ErrorMessages.getErrorMessage(ret));
      }
    });
  }


  /**
   * Must run after tabs exists; buildView calls it between the data tab and the version tab, so
   * the test tab lands in that position.
   */
  public final void addTestPanel() {
    // Boolean.parseBoolean yields false for null or any text other than "true" in any case, so the
    // test tab appears only when that debug value is set to true.
    boolean testShow = Boolean.parseBoolean(context.getSet().getDebugValue("config.test.show", null));
    if (testShow) {
      NamedView[] items = createCrashTestItems();
      PanelBuilder panel = SettingsPage.buildForm(uiFactory, items);
      panel.pack();
      tabs.addTab("测试", panel);
    }
  }

  public PanelBuilder buildView() {
    // The tabs are built only once; later calls skip straight to loadSettings, so reopening
    // refreshes values without recreating controls or duplicating switch items.
    if (tabs == null) {
      NamedView[] switchItems = createSwitchItems();
      PanelBuilder settingsPanel = SettingsPage.buildForm(uiFactory, switchItems);
      NamedView[] dataSettingItems = createDataSettingItems();
      PanelBuilder dataSettingPanel = SettingsPage.buildForm(uiFactory, dataSettingItems);

      tabs = new TabPanel(uiFactory);
      settingsPanel.pack();
      tabs.addTab("界面设置", settingsPanel);
      dataSettingPanel.pack();
      tabs.addTab("数据设置", dataSettingPanel);
      addTestPanel();
      tabs.addTab("版本信息", SettingsPage.buildForm(uiFactory, createVersionItems()));
    }
    SettingsStore settings = context.getSet();
    // Runs on every call after the fields exist, so the screen shows stored values and discards
    // unsaved edits from an earlier opening.
    loadSettings(settings.getPreferences());
    PanelBuilder panel = uiFactory.createPanel();
    LayoutParams params = new LayoutParams(-1, -1);
    params.setMarginsFrom(uiFactory, 30, 0, 30, 0);
    panel.insertChild(tabs.getView(), params);
    return panel;
  }

  public final ControllerView createLabel(String s) {
    ControllerView label = uiFactory.createLabel(s, uiFactory.createTextStyle(16));
    label.setPadding(uiFactory.createSpacer(3), uiFactory.createSpacer(3), 0, 0);
    label.setBackground(new Color(0x99ffffff, true));
    label.setMaxLines(1);
    return label;
  }

  /**
   * Expects the controls from buildView to exist, because the six input fields are null before
   * createDataSettingItems runs.
   */
  public final void loadSettings(PreferenceStore prefs) {
    for (int i = 0; i < settingItems.size(); i++) {
      settingItems.get(i).loadFrom(prefs);
    }
    kitchenTableNo.setText(context.getSet().getUuid());
    deviceId.setText(context.getSet().getStoredString("union_id_key"));
    // Shows the static DEFAULT_LIMIT rather than reading the stored "maxVipLength" key.
    maxVipLength.setText(String.valueOf(MaxLengthValidator.DEFAULT_LIMIT));
    // Falls back to 5 items per line when nothing is stored.
    linePayItemNum.setText(String.valueOf(context.getSet().getSettingsStore().getInt("linePayItemNum", 5)));
    // Constrains the member card length field with bounds 0.0 and 64.0.
    maxVipLength.setValidator(new RangeValidator(0, 0.0, 64.0));
    printDevId.setText(context.getSet().getSettingsStore().getString("printDevId", ""));
    browserPath.setText(context.getSet().getSettingsStore().getString("browserPath", ""));
    // on the desktop client (not Android), pressing the browser path field fills in the log directory
    if (!context.getHost().isAndroid()) {
      // The listener fills the field through fillLogFilePath instead of opening a picker.
      browserPath.getEditor().setClickListener(new BaseMouseClickListener() {
        @Override
        public void onPresed(ViewHolderInfo hotf) {
          ClientSetView.this.fillLogFilePath();
        }
      });
    }
  }

  public final void fillLogFilePath() {
    // getLogDirectory(false) may return null, and the field is then left unchanged.
    File dir = context.getRuntime().getSource().getLogDirectory(false);
    if (dir != null) {
      browserPath.setText(dir.getAbsolutePath());
    }
  }

  public final boolean saveSettings() {
    // Validation runs first and returns false before anything is written: "P12" passes, while "12"
    // or an empty field shows a toast and nothing is saved.
    String kitchenTableNo = this.kitchenTableNo.getOwnerText();
    if (TextUtils2.isNullOrEmpty(kitchenTableNo)) {
      context.getMainView().showToast("快餐桌台号不能为空");
      return false;
    }
    if (!kitchenTableNo.startsWith("P")) {
      context.getMainView().showToast("快餐桌台号需以P开头");
      return false;
    }
    PreferenceStore prefs = context.getSet().getSettingsStore();
    for (int i = 0; i < settingItems.size(); i++) {
      settingItems.get(i).saveTo(prefs);
    }
    // Updates the process-wide static limit before persisting it, so code reading DEFAULT_LIMIT
    // sees the new value at once.
    MaxLengthValidator.DEFAULT_LIMIT = this.maxVipLength.getTextLength();
    prefs.putInt("maxVipLength", MaxLengthValidator.DEFAULT_LIMIT);
    prefs.putString("browserPath", this.browserPath.getOwnerText());
    // The print device id is trimmed, while the browser path is stored exactly as typed.
    prefs.putString("printDevId", this.printDevId.getOwnerText().trim());
    // Floors the pay item count per line at 2: a field value of 0 or 1 becomes 2, and 6 stays 6.
    int payItemsLen = Math.max(2, this.linePayItemNum.getTextLength());
    // Stores the count; bill order info is cleared only when it differs from the count stored
    // before (0 when nothing was stored).
    if (payItemsLen != prefs.putInt("linePayItemNum", payItemsLen)) {
      context.getBillOrderView().setTable(null);
    }
    // The validated table number is stored as the settings UUID, which loadSettings reads back
    // into the same field.
    context.getSet().setUuid(kitchenTableNo, false);
    // Applies the just-saved logToSystem switch to log writing before the store is committed.
    AppLog.setWriteEnabled(prefs.getBoolean("logToSystem", false));
    // Commits all the puts above; the toast and the listener notifications come only after it.
    prefs.apply();
    context.getMainView().showToast("保存配置成功");
    // Listeners are notified with codes 5 and then 7, in that order.
    context.getSet().notifyListeners(5);
    context.getSet().notifyListeners(7);
    return true;
  }

  /**
   * Static forwarders to the instance test methods and the log path filler.
   */
  public static void runTestTask(ClientSetView ctx, Runnable runnable) {
    ctx.startTestThread(runnable);
  }

  public static void runJniCrashTest(ClientSetView ctx) {
    ctx.testJniCrash();
  }

  //测试ServerJniCrash
  public static void runServerJniCrashTest(ClientSetView ctx) {
    ctx.testServerJniCrash();
  }

  public static void onLogPathPressed(ClientSetView ctx) {
    ctx.fillLogFilePath();
  }
}
