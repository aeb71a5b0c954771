/*
 * Builds and drives a left-hand navigation bar: a column of icon buttons with a sliding highlight,
 * two circular count badges, a network status icon, and a clock with time, date and weekday
 * labels. The constructor builds the views and hands itself to the runtime's newThread. It
 * registers for event 153, settings changes, order counts and message counts, and seeds both
 * badges from their current values. Count and icon changes made while the view factory is not
 * ready are posted with codes 1 to 4, the same codes onSelect switches on. A click moves the
 * highlight with an overshoot animation and runs the matching action, for button 6 only after an
 * UpgradePreCheckTask.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class MainLeftView extends BaseRunTask implements ClickListener3, IntCallback, DataChangeListener, ValueCallback2, ResultCallback8, ResultCallback2, ClickCallback {

    public final ModuleRegistry2 host;

    public final View2 badgeView;
    public final ControllerView badgeLabel;
    public LayoutHolder rootPanel;
    public PanelBuilder wifiIcon;
    public ControllerView titleLabel;
    public ControllerView dateLabel;
    public ControllerView weekdayLabel;
    /**
     * Indexed by the weekday passed to setDateInfo, so index 0 gives "日".
     */
    public final String[] weekdayChars = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Starts true to match the icons buildMenu loads for the print button, so
     * setPrintEnabled(true) does nothing until a false arrives first.
     */
    public boolean printOn;
    /**
     * Starts false to match the icons buildMenu loads for the first button; updateDineInIcon only
     * swaps icons when the snack flag differs from it.
     */
    public boolean dineIn;
    public int badgeCount;
    public final List<HoverButton> buttons;
    public HoverButton selectedButton;
    public HoverButton dineInButton;
    public HoverButton printButton;
    /**
     * Stays -1 until a button with a matching id is selected.
     */
    public int selectedId;
    public int secondBadgeCount;
    public final View2 secondBadgeView;
    public final ControllerView secondBadgeLabel;
    /**
     * Null until the first network update or profile load; showNetworkStatus treats null like
     * state 0.
     */
    public CloudNetInfo networkState;
    /**
     * Filled by showNetworkStatus just before showStatusDialog shows it as the dialog text.
     */
    public String statusMessage;
    public ClockUpdater timeTask;
    public final AnimationRunner indicator;
    /**
     * Counts every clock tick that found the previous update unfinished since construction;
     * nothing in this class resets it.
     */
    public int retryCount;

    public MainLeftView(ModuleRegistry2 host) {
        statusMessage = "";
        printOn = true;
        dineIn = false;
        badgeCount = 0;
        selectedId = -1;
        secondBadgeCount = 0;
        retryCount = 0;
        this.host = host;
        buttons = new ArrayList<>();
        ViewFactory viewFactory = host.getHost();
        PanelBuilder panel = viewFactory.createPanel();
        badgeLabel = viewFactory.newLabel("0", Color.WHITE, 12);
        badgeLabel.setGravity(0);
        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(16);
        panel.insertChild(badgeLabel, params);
        panel.setTheme(new ColorCircleDrawable(new Color(0xFFC8152D)));
        panel.setBackground(0);
        panel.pack();
        badgeView = panel;
        // Hidden until a positive count arrives, which matches what updateBadge does for counts of
        // 0 or less.
        badgeView.setVisible2(4);
        PanelBuilder secondPanel = viewFactory.createPanel();
        secondBadgeLabel = viewFactory.newLabel("0", Color.WHITE, 12);
        secondBadgeLabel.setGravity(0);
        params = new LayoutParams(-1, -2);
        params.setGravity(16);
        secondPanel.insertChild(secondBadgeLabel, params);
        secondPanel.setTheme(new ColorCircleDrawable(new Color(0xFFC8152D)));
        secondPanel.setBackground(0);
        secondPanel.pack();
        secondBadgeView = secondPanel;
        secondBadgeView.setVisible2(4);
        // initView must run before the next line, because buildMenu is what assigns
        // selectedButton.
        initView();
        // The first button starts as the selected one, and a selected button is shown in its
        // disabled state.
        selectedButton.setEnabledState(false);
        host.getRuntime().newThread(this);
        // The indicator is created only after initView because it needs rootPanel, so nothing
        // inside initView may call selectButton.
        indicator = new AnimationRunner(new Color(0xFFFD8B19), rootPanel);
        rootPanel.setTheme(indicator);
        host.getEvent().register(153, this);
        host.getSet().addListener(this);
        host.getPhoneOrder().addListener(this);
        // Seeds the badge with the current count, so the badge is right before the first change
        // event arrives.
        onResult(host.getPhoneOrder().getCurrent());
        host.getMoreView().addListener(this);
        onSecondCountChanged(host.getMoreView().getMsgCount());
    }

    public static CloudNetInfo getNetworkState(MainLeftView view) {
        return view.networkState;
    }

    public final void buildMenu(ViewFactory viewFactory, LayoutHolder layoutHolder) {
        ModeView modeView = viewFactory.rootContainer();
        // The first button is both the initial selection and the button whose icons
        // updateDineInIcon swaps.
        selectedButton = dineInButton = createButton(viewFactory, modeView, "cantai.png", "cantai2.png", 1, true);
        // The fifth argument takes 1 to 9, the same numbers that runAction and getDestinationId
        // switch on; button 2's host panel carries the first badge at 20 by 20.
        PanelBuilder panelBuilder = createButton(viewFactory, modeView, "hujiao.png", "hujiao2.png", 2, true).getHost();
        View2 view = badgeView;
        LayoutParams params = new LayoutParams(viewFactory, 20, 20);
        params.setMarginsFrom(viewFactory, 0, 5, 2, 0);
        params.setGravity(53);
        panelBuilder.insertChild(view, params);
        createButton(viewFactory, modeView, "zhangdan.png", "zhangdan2.png", 3, true);
        createButton(viewFactory, modeView, "guqing.png", "guqing2.png", 4, true);
        createButton(viewFactory, modeView, "jiaoban.png", "jiaoban2.png", 5, true);
        createButton(viewFactory, modeView, "huiyuan.png", "huiyuan2.png", 6, true);
        printButton = createButton(viewFactory, modeView, "dayin.png", "dayin2.png", 7, true);
        // Button 9 is placed before button 8, so the list order runs 1 to 7, then 9, then 8.
        createButton(viewFactory, modeView, "report.png", "report2.png", 9, true);
        // The last button has no spacer below it and carries the second badge.
        panelBuilder = createButton(viewFactory, modeView, "gengduo.png", "gengduo2.png", 8, false).getHost();
        view = secondBadgeView;
        params = new LayoutParams(viewFactory, 20, 20);
        params.setMarginsFrom(viewFactory, 0, 5, 2, 0);
        params.setGravity(53);
        panelBuilder.insertChild(view, params);
        layoutHolder.insertChild(modeView, new LayoutParams(-1, -2));
    }

    public final void updatePrintIcon(boolean printOn) {
        ViewFactory viewFactory = host.getHost();
        String enabledIcon;
        String disabledIcon;
        if (printOn) {
            enabledIcon = "dayin.png";
            disabledIcon = "dayin2.png";
        } else {
            enabledIcon = "nodayin.png";
            disabledIcon = "nodayin2.png";
        }
        // setPrintEnabled can run before buildMenu has assigned printButton, so a null check is
        // needed here.
        if (printButton != null) {
            printButton.setNormalImage(viewFactory.loadImage((new StringBuilder()).append("/img/left/").append(enabledIcon).toString()));
            printButton.setDisabledImage(viewFactory.loadImage((new StringBuilder()).append("/img/left/").append(disabledIcon).toString()));
        }
    }

    public void setPrintEnabled(boolean printOn) {
        // Repeating the current value does nothing, so no icon reload or post happens.
        if (this.printOn != printOn) {
            this.printOn = printOn;
            if (printButton != null) {
                ViewFactory viewFactory = host.getHost();
                if (viewFactory.isReady())
                    updatePrintIcon(printOn);
                else
                    viewFactory.post(this, 1);
            }
        }
    }

    @Override
    public void dataChanged(int i, int j, int k, Saveable2 saveable) {
        if (saveable != null) {
            // Any other Saveable2 subtype throws ClassCastException here.
            final CloudNetInfo info = (CloudNetInfo) saveable;
            CloudNetInfo netInfo = networkState;
            // The icon is redrawn only on the first info or on a state change; for example, state
            // 1 followed by state 1 posts nothing.
            if (netInfo == null || netInfo.getState() != info.getState())
                host.getHost().post(new Runnable() {

                    @Override
                    public void run() {
                        // Uses the captured info rather than the field, so the icon shows this
                        // update's state even if networkState changes again before the runnable
                        // runs.
                        getWifiIcon(MainLeftView.this).setTitle(info.getState() != 0 ? "/img/left/left_wifi_disabled.png" : "/img/left/left_wifi_normal.png");
                    }

                });
            // Stored and forwarded to the runtime on every non-null update, even when the state is
            // unchanged.
            networkState = info;
            host.getRuntime().setState(networkState);
        }
    }

    @Override
    public void onValue(int i) {
        if (i == 3)
            host.getHost().post(this, 3);
    }

    @Override
    public void execute() {
        // Each pass takes at least one second plus the time refreshTime needs, and the loop ends
        // once stopped is set.
        while (!stopped) {
            refreshTime();
            IoUtils.sleepQuietly(1000L);
        }
    }

    public View2 getView() {
        // Packs on every call, so the returned panel is measured with its current children.
        rootPanel.pack();
        return rootPanel;
    }

    public void selectById(int i) {
        // Only the first button whose id matches is selected; when none matches, selectedId is
        // left as it was.
        for (int j = 0; j < buttons.size(); j++) {
            if (buttons.get(j).getViewId() != i)
                continue;
            selectButton(buttons.get(j));
            selectedId = i;
            break;
        }

    }

    /**
     * Chooses which table to open when the snack flag is on. A "-反结" entry for the table id comes
     * first, then one for the saved "lastReoptTable" name, and finally the plain table-id entry. A
     * "-反结" entry counts only in state 2 or 3, and when it is used the table goes to the bill view
     * instead of the order view.
     */
    public final void openCurrentTable() {
        if (host.getSet().getShopConfig().getSnack()) {
            boolean newTable = false;
            TableOrderInfo object = host.getTable().findItemByName((new StringBuilder()).append(host.getSet().getTableId()).append("-反结").toString());
            // && binds tighter than ||, so this falls through to the saved name unless the entry
            // exists in state 2 or 3; for example, state 4 falls through.
            if (object == null || object.getState() != 2 && object.getState() != 3) {
                String s = host.getSet().getString("lastReoptTable");
                // An empty saved name skips straight to the plain table-id entry.
                if (!TextUtils2.isNotEmpty(s))
                    object = host.getTable().findItemByName(host.getSet().getTableId());
                else {
                    object = host.getTable().findItemByName((new StringBuilder()).append(s).append("-反结").toString());
                    if (object == null || object.getState() != 2 && object.getState() != 3)
                        object = host.getTable().findItemByName(host.getSet().getTableId());
                    else
                        newTable = true;
                }
            } else {
                newTable = true;
            }
            if (object != null) {
                TableOrderInfo orderInfo = object;
                // A table in state 4 (to be cleaned) is cleaned on the server (SERVICE.CLEAN_TABLE) before being shown.
                if (orderInfo.getState() == 4) {
                    final String tableName = object.getName();
                    // The close is queued on the client task, and the code below opens the table
                    // without depending on its outcome.
                    host.getClientTask().addListener(new TaskHandler() {

                        @Override
                        public void doTask(ElementFactory factory) {
                            factory.getReaderDevice().closeOrder(tableName);
                        }

                    });
                }
            } else {
                // When no table is found, the names are fetched again and a stand-alone order is built with
                // name = orderId = the table id and num 1.
                host.getClientTask().addListener(new TaskHandler() {

                    @Override
                    public void doTask(ElementFactory factory) {
                        factory.getFileIndex().collectNames(factory.getFileIndex(), true);
                    }

                });
                object = new TableOrderInfo();
                object.setName(host.getSet().getTableId());
                object.setNum(1);
                object.setOrderId(object.getName());
            }
            // Only a matched "-反结" entry sets newTable, so built and plain entries always go to
            // openOrder.
            if (newTable)
                host.getBillOrderView().showTable(object);
            else
                host.getOrderFoodView().openOrder(object);
        } else {
            // Outside local mode, the table page is shown.
            host.getTableView().show();
        }
    }

    public final void initView() {
        ViewFactory viewFactory = host.getHost();
        rootPanel = viewFactory.createPanel();
        rootPanel.setBackground(0x99555577);
        buildMenu(viewFactory, rootPanel);
        // Added after the menu, so the clock block follows the buttons in rootPanel.
        buildLeftPanel(viewFactory, rootPanel);
        // Needs dineInButton from buildMenu; when the snack flag is off, nothing changes because
        // dineIn is already false.
        updateDineInIcon();
        NavPages.pointA.track();
    }

    public final void updateBadge(int badgeCount) {
        badgeLabel.setText(String.valueOf(badgeCount));
        // Example: a count of 3 shows "3" with visibility 0, while 0 or a negative count passes 4.
        badgeView.setVisible2(badgeCount <= 0 ? 4 : 0);
    }

    /**
     * Called from the one-second loop. The ClockUpdater is created lazily and a new update is
     * posted only when the previous one reports done; otherwise the miss is counted and logged.
     */
    public final void refreshTime() {
        if (timeTask == null)
            timeTask = new ClockUpdater(this);
        // Read before refresh, so the decision rests on the state the previous tick left behind.
        boolean done = timeTask.isDone();
        timeTask.refresh();
        if (done) {
            host.getHost().post(timeTask);
        } else {
            retryCount++;
            AppLog.debugFormat("MainLeftView", "updateTimeNotFinishCount=%d", new Object[]{retryCount});
            // Thread dumps happen only for cumulative counts 3 to 199, so there are at most 197
            // dumps.
            if (retryCount < 200 && retryCount > 2)
                ThreadTool.dumpThreads("updateTime");
        }
    }

    /**
     * Shows statusMessage in a dialog with a single confirm button. The title depends on the
     * state: 1, 2 or 4, or 3, and any other state gives an empty title. State 4 gets a height of
     * 400, every other state 300.
     */
    public final void showStatusDialog(int i) {
        String title = "";
        if (i == 1)
            title = "提示";
        else if (i == 2 || i == 4)
            title = "离线提示";
        else if (i == 3)
            title = "单机提示";

        ViewFactory viewFactory = host.getHost();
        PanelBuilder panel = viewFactory.createPanel();
        viewFactory = host.getHost();
        TextItem textItem = viewFactory.createTextItem(8);
        textItem.setFont(viewFactory.getFont(14));
        textItem.setHint(statusMessage);
        LayoutParams params = new LayoutParams(-2, -2);
        params.setMarginsFrom(viewFactory, 40, 0, 0, 0);
        panel.insertChild(textItem, params);
        ActivityHost activityHost = host.getMainView();
        panel.pack();
        ConfirmDialogView2 dialogView = new ConfirmDialogView2(activityHost, title, panel);
        dialogView.setPositiveText("我知道了");
        dialogView.setShowCloseButton(false);
        // With an empty negative text and the close button hidden, the confirm button is the only
        // way out.
        dialogView.setNegativeText("");
        dialogView.setSpacing(40);
        dialogView.showWithHeight(i != 4 ? 300 : 400, this);
    }

    public void setSecondBadgeCount(int j) {
        if (secondBadgeCount != j) {
            secondBadgeCount = j;
            ViewFactory viewFactory = host.getHost();
            // Same pattern as setPrintEnabled, but deferred with code 4, which onSelect handles
            // with updateSecondBadge.
            if (viewFactory.isReady())
                updateSecondBadge(j);
            else
                viewFactory.post(this, 4);
        }
    }

    public void setBadgeCount(int j) {
        if (badgeCount != j) {
            badgeCount = j;
            ViewFactory viewFactory = host.getHost();
            // Deferred with code 2, which onSelect handles with updateBadge and the latest
            // badgeCount.
            if (viewFactory.isReady())
                updateBadge(j);
            else
                viewFactory.post(this, 2);
        }
    }

    public void onClick(View2 view) {
        AppLog.debugFormat("MainLeftView", "点击导航栏 %d", new Object[]{view.getId()});
        // Id 100 is the one buildLeftPanel gives wifiIcon; every other id is treated as a
        // navigation button id with 0 as the second argument.
        if (view.getId() == 100) {
            NavPages.pointL.track();
            showNetworkStatus();
        } else {
            onNavigate(view.getId(), 0);
        }
    }

    public static CloudNetInfo setNetworkState(MainLeftView view, CloudNetInfo networkState) {
        view.networkState = networkState;
        return networkState;
    }

    public static PanelBuilder getWifiIcon(MainLeftView view) {
        return view.wifiIcon;
    }

    public final void showNetworkStatus() {
        // A null state or state 0 shows the success alert instead of the dialog.
        if (networkState != null && networkState.getState() != 0) {
            switch (networkState.getState()) {
                case 2:
                    statusMessage = "云服务器验证失败，请使用管理员账号重新登录验证。\n\n离线模式：在线支付/扫码点餐/外卖/会员等功能无法使用，\n\n本地账单不会上传云后台。";
                    break;

                case 3:
                    statusMessage = "当前门店已绑定其他设备，本设备已处于单机模式。\n\n单机模式：在线支付/扫码点餐/外卖/会员等功能无法使用。\n\n本地账单不会上传云后台。";
                    break;

                case 4:
                    statusMessage = "因证书验证失败，您的收银机已变成离线模式，\n\n请联系客服处理，\n\n离线模式时在线支付/扫码点餐/外卖/会员等功能无法使用，\n\n本地账单无法上传云后台。";
                    break;

                // State 1 and any unknown state share the disconnected message; the state is then
                // passed on, so an unknown state gets an empty title.
                case 1:
                default:
                    statusMessage = "网络/服务器已断开，请联网或检查配置。\n\n网络恢复前，在线支付/扫码点餐/外卖/会员等功能无法使用，\n\n本地账单无法上传云后台。";
                    break;
            }
            showStatusDialog(networkState.getState());
        } else {
            host.getMainView().showAlert("/img/left/wifi_normal.png", "恭喜！当前网络连接正常！");
        }
    }

    /**
     * Static bridge the anonymous pre-check task in onNavigate uses to reach navigateTo.
     */
    public static void dispatchAction(MainLeftView view, int i, int j, UpgradePreCheckTask task) {
        view.navigateTo(i, j, task);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public final void addSpacer(ViewFactory viewFactory, ModeView modeview) {
        // A one-unit-high full-width gray divider that createButton adds below a button when
        // asked.
        modeview.insertChild(viewFactory.createSpacer(8, 0, Color.GRAY), new LayoutParams(-1, 1));
    }

    @Override
    public void onSelect(int i) {
        switch (i) {
            case 1:
                updatePrintIcon(printOn);
                break;

            case 2:
                updateBadge(badgeCount);
                break;

            case 4:
                updateSecondBadge(secondBadgeCount);
                break;

            case 3:
                updateDineInIcon();
                break;
        }
    }

    public final void updateDineInIcon() {
        boolean localMode = host.getSet().getShopConfig().getSnack();
        // Example: with the snack flag on and dineIn false, the icons are swapped once, and later
        // calls with the flag still on return here.
        if (dineIn == localMode)
            return;
        dineIn = localMode;
        ViewFactory viewFactory = host.getHost();
        String normalIcon;
        String disabledIcon;
        if (dineIn) {
            normalIcon = "diancai.png";
            disabledIcon = "diancai2.png";
        } else {
            normalIcon = "cantai.png";
            disabledIcon = "cantai2.png";
        }
        dineInButton.setNormalImage(viewFactory.loadImage((new StringBuilder()).append("/img/left/").append(normalIcon).toString()));
        dineInButton.setDisabledImage(viewFactory.loadImage((new StringBuilder()).append("/img/left/").append(disabledIcon).toString()));
    }

    /**
     * Builds the bottom block: the wifi status panel (id 100, clickable) above bold time, date and
     * weekday labels that setDateInfo fills. The block is added with gravity 80 and a bottom
     * margin of 10.
     */
    public final void buildLeftPanel(ViewFactory viewFactory, LayoutHolder layoutHolder) {
        ModeView modeView = viewFactory.rootContainer();
        Color color = Color.LIGHT_GRAY;
        LayoutParams params = new LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, 5);
        wifiIcon = viewFactory.createPanel();
        wifiIcon.setTitle("/img/left/left_wifi_normal.png");
        host.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory factory) {
                if (factory.getProfileInfo() != null) {
                    // Sets networkState directly, unlike dataChanged, so the runtime does not
                    // receive this state and no icon post happens for state 0.
                    networkState = factory.getProfileInfo().getSettings();
                    if (networkState == null || networkState.getState() == 0)
                        return;
                    getWifiIcon(MainLeftView.this).setTitle("/img/left/left_wifi_disabled.png");
                }
            }

        });
        // The panel is hidden at first even though it is already set up to handle clicks.
        wifiIcon.setVisible(false);
        wifiIcon.setId(100);
        wifiIcon.setClickListener(this);
        wifiIcon.setOrder(12);
        PanelBuilder panelBuilder = wifiIcon;
        panelBuilder.pack();
        LayoutParams params2 = new LayoutParams(-1, -4);
        params2.setMargins(0, 0, 0, 0);
        modeView.insertChild(panelBuilder, params2);
        titleLabel = createLabel(viewFactory, color, 14, true);
        // The same params object, with a bottom margin of 5, is reused for all three labels.
        modeView.insertChild(titleLabel, params);
        dateLabel = createLabel(viewFactory, color, 12, false);
        modeView.insertChild(dateLabel, params);
        weekdayLabel = createLabel(viewFactory, color, 12, false);
        modeView.insertChild(weekdayLabel, params);
        params = new LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, 10);
        params.setGravity(80);
        layoutHolder.insertChild(modeView, params);
    }

    /**
     * Unlike selectButton, this sets selectedId even when no button matches, and it moves the
     * indicator target without animation or enabled-state changes.
     */
    public void selectButton2(int i) {
        selectedId = i;
        for (int j = 0; j < buttons.size(); j++) {
            if (buttons.get(j).getViewId() != i)
                continue;
            selectedButton = buttons.get(j);
            indicator.setTargetView(selectedButton.getViewWrapper());
            break;
        }

    }

    /**
     * The images are loaded from "/img/left/" plus each file name. Each button is added to the
     * column, followed by a divider when spacer is true, and appended to buttons. The button list
     * order is the lookup order for every id search in this class.
     */
    public final HoverButton createButton(ViewFactory viewFactory, ModeView modeView, String normalIcon, String disbleIcon, int iconSize, boolean spacer) {
        HoverButton hoverButton = new HoverButton(viewFactory, viewFactory.loadImage((new StringBuilder()).
                append("/img/left/").append(normalIcon).toString()),
                viewFactory.loadImage((new StringBuilder()).append("/img/left/").append(disbleIcon).toString()), null);
        hoverButton.setIconSize(iconSize);
        hoverButton.setClickListener(this);
        modeView.insertChild(hoverButton.getViewWrapper(), new LayoutParams(-1, -4));
        if (spacer) addSpacer(viewFactory, modeView);
        buttons.add(hoverButton);
        return hoverButton;
    }

    public final void updateSecondBadge(int i) {
        secondBadgeLabel.setText(String.valueOf(i));
        // Same rule as updateBadge: 4 for counts of 0 or less, 0 otherwise.
        secondBadgeView.setVisible2(i <= 0 ? 4 : 0);
    }

    public void setDateInfo(String date, String time, int weekday) {
        titleLabel.setText(time);
        dateLabel.setText(date);
        // weekday must be 0 to 6, otherwise the array index throws.
        weekdayLabel.setText((new StringBuilder()).append("星期").append(weekdayChars[weekday]).toString());
    }

    public final ControllerView createLabel(ViewFactory viewFactory, Color color, int size, boolean bold) {
        ControllerView controllerView;
        if (bold)
            controllerView = viewFactory.newBoldLabel("", color, size);
        else
            controllerView = viewFactory.newLabel("", color, size);
        controllerView.setGravity(0);
        return controllerView;
    }

    public final boolean selectButton(HoverButton button) {
        boolean changed = false;
        // Returns false for null or for the button that is already selected, which is why
        // navigateTo after onNavigate gets false for button 6.
        if (button != selectedButton && button != null) {
            // The newly selected button is put in its disabled state and the previous one is
            // re-enabled, so only one button is shown selected.
            button.setEnabledState(false);
            selectedButton.setEnabledState(true);
            selectedButton = button;
            int newTop = button.getViewWrapper().getTop();
            int oldTop = indicator.getBaseOffset();
            // The indicator starts offset by oldTop - newTop and eases to 0 over 400 ms; for
            // example, oldTop 100 and newTop 300 start it 200 above the new button, at the old
            // position.
            Animation translateAnimation = new TranslateAnimation(0.0F, 0.0F, oldTop - newTop, 0.0F);
            translateAnimation.setDuration(400L);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            indicator.start(host, newTop, translateAnimation);
            indicator.setTargetView(button.getViewWrapper());
            changed = true;
        }
        return changed;
    }

    /**
     * Dispatches a button id to its screen after hiding the keyboard. An id with no case only
     * hides the keyboard. task reaches only the bill view (3) and the duty tick (6), and it is
     * null whenever onNavigate did not use a pre-check.
     */
    public final void runAction(int i, int j, boolean flag, UpgradePreCheckTask task) {
        // The keyboard is hidden before every action.
        host.getMainView().setKeyboardVisible(false);
        switch (i) {
            case 3:
                ((NavPages.Events) null).onBill();
                NavPages.pointE.track();
                BillPoints.undoScan.track();
                host.getBillOrderView().handleAction(task, j);
                break;

            case 2:
                ((NavPages.Events) null).onCall();
                NavPages.pointF.track();
                PayChannels.PV_CHANNEL.send();
                host.getWebOrderView().startDeskAction(j);
                break;

            case 6:
                ((NavPages.Events) null).onMember();
                NavPages.pointI.track();
                host.getDuty().onTick(0L, task);
                break;

            case 7:
                ((NavPages.Events) null).onPrint();
                NavPages.pointJ.track();
                host.getDuty().onStart();
                break;

            case 5:
                ((NavPages.Events) null).onShift();
                NavPages.pointH.track();
                host.getDuty().onStop();
                break;

            case 1:
                ((NavPages.Events) null).onTable();
                // The extra track call happens only when the snack flag and the quick pay state
                // are both on.
                if (host.getSet().getShopConfig().getSnack() && host.getPay().getQuickPay().getState())
                    NavPages.mcFirst.track();
                NavPages.pointC.track();
                openCurrentTable();
                break;

            case 4:
                ((NavPages.Events) null).onSoldOut();
                NavPages.pointG.track();
                host.getOrderFoodView().showFood(0L);
                break;

            case 9:
                ((NavPages.Events) null).onReport();
                NavPages.pointB.track();
                host.getMoreView().showMoreView(2);
                break;

            case 8:
                ((NavPages.Events) null).onMore();
                NavPages.pointK.track();
                host.getMoreView().showMoreView(0);
                break;
        }
    }

    public final int getDestinationId(int i) {
        // Only button 6 goes through the pre-check task; its target depends on the CRM member flag. 0 means
        // navigate directly.
        switch (i) {
            case 6:
                return host.getSet().getSettings().getVipCrm() ? 1400002 : 1001;

            default:
                return 0;
        }
    }

    /**
     * Ids with a non-zero destination are highlighted at once, then run through the pre-check,
     * whose run sets end and calls navigateTo with the task itself. Other ids go straight to
     * navigateTo with a null task.
     */
    public void onNavigate(final int i, final int j) {
        int k = getDestinationId(i);
        if (k != 0) {
            for (int l = 0; l < buttons.size(); l++) {
                if (buttons.get(l).getViewId() != i)
                    continue;
                selectButton(buttons.get(l));
                selectedId = i;
                break;
            }

            (new UpgradePreCheckTask(host, k) {

                @Override
                public void run() {
                    end = true;
                    dispatchAction(MainLeftView.this, i, j, this);
                }

            }).doTask();
        } else {
            navigateTo(i, j, null);
        }
    }

    /**
     * Selects the first button with id i, if any, and then always runs the action, even when no
     * button matches.
     */
    public final void navigateTo(int i, int j, UpgradePreCheckTask task) {
        boolean needSelect = false;
        for (int k = 0; k < buttons.size(); k++) {
            if (buttons.get(k).getViewId() != i)
                continue;
            needSelect = selectButton(buttons.get(k));
            selectedId = i;
            break;
        }
        runAction(i, j, needSelect, task);
    }

    @Override
    public void onResult(OrderCounter counter) {
        // A null counter is ignored. With the snack flag on, the open count goes to the badge,
        // otherwise the total count.
        if (counter != null)
            if (host.getSet().getShopConfig().getSnack())
                setBadgeCount(counter.getOpenCount());
            else
                setBadgeCount(counter.getTotalCount());
    }

    public void onSecondCountChanged(MsgCounter msgCounter) {
        // A null counter leaves the second badge unchanged.
        if (msgCounter != null) {
            setSecondBadgeCount(msgCounter.getCount());
        }
    }

    @Override
    public void onResult(MsgCounter msgCounter, boolean flag) {
        onSecondCountChanged(msgCounter);
    }

    @Override
    public String getTaskName() {
        // Name reported for the clock-refresh task.
        return "更新时间线程";
    }

    @Override
    public boolean onClicked(boolean flag) {
        // Returns true for either flag.
        return true;
    }


}
