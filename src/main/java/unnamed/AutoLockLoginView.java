/*
 * Lock-screen login page where a user signs back in by picking an account avatar and typing a
 * password, or by typing a user name and password; the server IP comes from saved login settings.
 * The constructor loads those settings, the list of saved names and the users who may log in, and
 * orders the users by that list. It then registers event listeners that turn incoming order,
 * table, reservation and alert events into popups while the page is active. Choosing a tab sets
 * loginType and swaps a lazily built panel into accountList; the avatar panel is a paged list
 * above 8 accounts and a fixed grid otherwise. performLogin validates the fields for the current
 * loginType and starts a LoginTask, and refreshPrintState, while isLoggingIn() holds, moves the
 * used name to the end of the saved list.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动锁屏登录界面
 */
public class AutoLockLoginView extends BaseFullLoginView implements Comparator<Object>, Page, SelectChangeListener {
    /**
     * Name of the account picked in avatar mode. selectAccount sets it, and performLogin and
     * saveLoginName read it when loginType is 5. It stays empty until a pick is made, and
     * checkAvatarLogin rejects an empty name.
     */
    public String loginName = "";
    /**
     * Copied from loginSettings by loadSettings. initData puts it into ipInput, and performLogin
     * reads ipInput, not this field.
     */
    public String serverIp = "";

    /**
     * Paged account list, created only by buildPagedList when there are more than 8 accounts and
     * null otherwise. refreshView, onClick and selectAccount test it for null to tell the two
     * avatar layouts apart.
     */
    public DataListView2<WaiterPicView2, PriorityEntry> userPager;
    /**
     * Filled by loadAccounts and ordered by sortAccounts. refreshPager hands this same list to the
     * pager, and buildAccountList makes one avatar view per entry.
     */
    public final List<PriorityEntry> accountItems = new ArrayList<>();//可以登录的人员信息
    /**
     * Cleared and rebuilt by buildAccountList. In grid mode selectAccount scans it and falls back
     * to its first entry.
     */
    public List<WaiterPicView2> avatarItems = new ArrayList<>();//可以登录的人员信息

    /**
     * The views that buildSmallList places in the grid, in order; refreshAvatarList walks this
     * list.
     */
    public final List<WaiterPicView2> avatarItemList = new ArrayList<>();
    /**
     * Both set to 80dp in buildBody and used by buildUsernameIcon; they are 0 until buildBody
     * runs.
     */
    public int iconWidth;
    public int iconHeight;

    public SelectableView prevButton;
    public SelectableView nextButton;
    public PasswordField usernamePwdField;
    public PasswordField avatarPwdField;
    public InputField ipInput;
    /**
     * Lazily built by showAvatarLogin. It holds the avatar list, paged or grid, followed by the
     * password row, and a non-null value means the avatar panel has been built.
     */
    public PanelBuilder pwdContainer;
    public InputField usernameInput;
    /**
     * Watches the pager and toggles the page buttons; see buildPagedList.
     */
    public ViewSizeListener pageInfo;

    /**
     * Built once by showUsernameLogin and reused, so typed text survives tab switches.
     */
    public PanelBuilder userPanel;
    /**
     * Grid of avatars for 8 or fewer accounts; it stays null when the pager is used.
     */
    public PanelBuilder avatarPanel;
    public PanelBuilder pwdPanel;
    /**
     * Tab buttons carrying label ids 6 and 5, the two values onSelectChange turns into loginType.
     */
    public SelectButton usernameButton;
    public SelectButton avatarButton;

    /**
     * Created on the first showTableNotice and reused for every later notice.
     */
    public OrderNoticeWidget tableTask;
    /**
     * Body slot that shows either userPanel or pwdContainer. showUsernameLogin and showAvatarLogin
     * each empty it before inserting their panel.
     */
    public LayoutHolder accountList;

    public LoginSettings loginSettings;//登录设置
    /**
     * Names of earlier lock-screen logins, in saved order. sortUsersByIndex turns positions in
     * this list into priorities, and saveLoginName moves the latest name to its end.
     */
    public ArrayList<NameRecord2> savedAccounts;

    /**
     * 5 is avatar login and 6 is username login, the same values as the tab labels. It starts at 5
     * to match the avatar tab that initData marks selected.
     */
    public int loginType = 5;
    public boolean active = false;

    /**
     * initData dereferences avatarButton, usernameButton and ipInput, so they must already exist
     * when it runs from this constructor.
     */
    public AutoLockLoginView(ModuleRegistry2 app) {
        super(app);
        initData();
        app.getMainView().setSecondScreen(false, false);
        app.getMainView().setDisplayEnabled(false);
        app.getMainView().setMenuVisible(false);

        // A custom OEM_Pic/login.png replaces the bundled background only when it is a regular
        // file longer than 32 bytes. A missing file, a directory or a file of 32 bytes or less
        // falls back to the bundled image.
        File file = new File("OEM_Pic" + File.separatorChar + "login.png");
        if (file.isFile() && file.length() > 32) {
            app.getMainView().setBackgroundImage("OEM_Pic/login.png");
        } else {
            app.getMainView().setBackgroundImage("/img/login/Login_mohu_small.jpg");
        }

        // Key code 66 triggers login() and consumes the event. The dispatcher returns whether the
        // event ended up consumed, so other keys pass through unless something else consumed them.
        app.getMainView().setKeyEventDispatcher(new ItemMatcher() {
            @Override
            public boolean matches(KeyEvent2 keyEvent2) {
                int event = keyEvent2.getKeyCode();
                if (event == 66) {
                    AutoLockLoginView.this.login();
                    keyEvent2.consume();
                }
                return keyEvent2.isConsumed();
            }
        });

        // Every listener registered below returns early while active is false. onClose clears
        // this flag, so a closed view stops reacting to those events.
        active=true;
        registerTableListener();
        registerCardListeners();
        registerNoticeListener();
        registerSelectListener();

    }

    /**
     * Listener for event 131. The payload is a TimedDataRecord: type 1 sends its data to
     * handleGameMessage and type 2 to showAlertInfo. Other types and null data are ignored.
     */
    public final void registerSelectListener() {
        context.getEvent().register(131, new DataChangeListener() {
            @Override
            public void dataChanged(int type, int command, int dpId, Saveable2<? extends Saveable2<?>> data) {
                if (!active){
                    return;
                }
                // Beyond the registration id, the handler also requires the delivered type to be
                // 131.
                if (data != null && type == 131) {
                    TimedDataRecord noticeData = (TimedDataRecord) data;
                    int action = noticeData.getType();
                    switch (action) {
                        case 1:
                            onGameMessage(AutoLockLoginView.this, noticeData.getData());
                            break;
                        case 2:
                            showAlertInfo(AutoLockLoginView.this, noticeData.getData());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Empty overrides: this view keeps no login settings after a login (LoginTask's showDialog,
     * the 2.28 saveSet) and shows no busy indicator through these calls.
     */
    @Override
    public void showDialog(String description, String extra, String header, boolean writeLog) {
    }

    @Override
    public void setBusy(boolean useDefaultBusy) {
    }

    /**
     * Static forwarders that take the view as their first argument. The page-button listener in
     * buildPagedList and the select listener call through them.
     */
    public static SelectableView getPrevButton(AutoLockLoginView v) {
        return v.prevButton;
    }

    public static SelectableView getNextButton(AutoLockLoginView v) {
        return v.nextButton;
    }

    public static ListView2 getUserPager(AutoLockLoginView v) {
        return v.userPager;
    }

    public static void showOutOrderMessage(AutoLockLoginView v, OutOrderInfo o, int a) {
        v.showOutOrderMessage(o, a);
    }

    public static void showTableNotice(AutoLockLoginView v, WebOrderInfo tableData) {
        v.showTableNotice(tableData);
    }

    public static void showReservationReminder(AutoLockLoginView v, PreOrder cardData) {
        v.showReservationReminder(cardData);
    }

    public static void showAlertInfo(AutoLockLoginView v, String s) {
        v.showAlertInfo(s);
    }

    public static void showPreordainNotice(AutoLockLoginView v, PreOrder data) {
        v.showPreordainNotice(data);
    }

    public static void onGameMessage(AutoLockLoginView v, String data) {
        v.handleGameMessage(data);
    }

    /**
     * Shows a toast and marks the page as not closable in the base class. Every failed check in
     * checkPwdLogin and checkAvatarLogin goes through here.
     */
    public void showMessage(String msg) {
        context.getMainView().showToast(msg);
        super.setClosable(false);
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setLoginName(String newName) {
        this.loginName = newName;
    }

    /**
     * With an empty accountItems it returns before touching the pager, so the pager keeps the data
     * it already had. Otherwise the pager receives accountItems itself and is laid out and
     * repainted.
     */
    public final void refreshPager() {
        List<PriorityEntry> items = this.accountItems;
        List<PriorityEntry> arrayList = new ArrayList<>(items.size());
        if (items!=null&&items.size() == 0) {
            return;
        }
        for (int i=0;i<items.size();i++) {
            arrayList.add(items.get(i));
        }
        this.userPager.setData(this.accountItems);
        this.userPager.relayout();
        this.userPager.repaint();
    }

    /**
     * Re-assigns each grid view the entry it already holds, repaints the grid and re-lays out
     * pwdContainer. It does nothing before the grid exists.
     */
    public final void refreshAvatarList() {
        if (avatarPanel != null) {
            for (WaiterPicView2 pic : avatarItemList) {
                pic.setWaiter(pic.getWaiter());
            }
            avatarPanel.repaint();
            pwdContainer.layout();
        }
    }

    /**
     * Priorities must be set before the sort, because Collections.sort orders accountItems by
     * PriorityEntry's natural ordering.
     */
    public void sortAccounts() {
        sortUsersByIndex();
        Collections.sort(accountItems);
    }

    /**
     * Maps each saved name to its position, so a later duplicate overwrites an earlier one, and
     * gives every account that position as its priority; accounts not in the list get 0. Example:
     * saved [Ann, Bo, Cy] gives Ann 0, Bo 1 and Cy 2, and an unsaved Dan also gets 0, tying with
     * Ann. savedAccounts must be loaded before this runs.
     */
    public final void sortUsersByIndex() {
        Map<String, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < savedAccounts.size(); i++) {
            indexMap.put(savedAccounts.get(i).getName(), i);
        }
        for (PriorityEntry item : accountItems) {
            String name = item.getTask().getName();
            Integer index = indexMap.get(name);
            if (index != null) {
                item.setPriority(index);
            } else {
                item.setPriority(0);
            }
        }
    }

    /**
     * Builds and initialises a fresh view over the same context. This instance is not changed
     * here, and its listeners stay gated by its own active flag.
     */
    @Override
    public Page reLoad() {
        AutoLockLoginView newSelf = new AutoLockLoginView(super.context);
        newSelf.initView();
        return newSelf;
    }

    /**
     * Steps run in dependency order. Settings supply serverIp, both the saved list and the user
     * list must exist before sortAccounts, and the sort comes before refreshView hands
     * accountItems to any list that is already built.
     */
    public final void initData() {
        loadSettings();
        loadSavedAccounts();
        loadAccountList();

        // 按保存的顺序排序
        sortAccounts();

        avatarButton.setSelected(true);
        usernameButton.getButtonView().repaint();
        avatarButton.getButtonView().repaint();
        ipInput.setText(getServerIp());
        refreshView();
    }

    /**
     * Refreshes the avatar layout that has been built, checking the pager first. If neither layout
     * exists yet, nothing happens.
     */
    public final void refreshView() {
        if (userPager != null) {
            refreshPager();
        } else if (avatarPanel != null) {
            refreshAvatarList();
        }
    }

    /**
     * 读取上次保存的登录名
     */
    public final void loadSavedAccounts() {
        // Missing locked-user records give an empty list, so later reads and appends need no null
        // check.
        PayMethodList records = context.getSet().getLockedUsers();
        if (records != null) {
            savedAccounts = records.getRecords();
        } else {
            savedAccounts = new ArrayList<NameRecord2>();
        }
    }

    /**
     * Reads the "loginSet" preference. A missing preference store, a missing string or an
     * unreadable value all fall back to a new LoginSettings, so loginSettings is never null
     * afterwards and serverIp always comes from it.
     */
    public final void loadSettings() {
        PreferenceStore pref = context.getSet().getPreferences();
        if (pref != null) {
            String setString = pref.getString("loginSet", (String) null);
            loginSettings = LoginSettings.PROTOTYPE.readObjectWithVersion(setString);
            if (loginSettings == null) {
                loginSettings = new LoginSettings();
            }
        } else {
            loginSettings = new LoginSettings();
        }
        serverIp = loginSettings.getIp();
    }

    /**
     * A null user array leaves accountItems as it was instead of clearing it.
     */
    public void loadAccountList() {
        User[] users = context.getUser().getUsers();
        if (users != null) {
            loadAccounts(users);
        }
    }

    /**
     * Listener for event 163 that routes order events to showOutOrderMessage by command. Commands
     * 30108 to 30111 always show. 30112 shows only when auto-send is off. 30101 is skipped when
     * the auto-order flag is set and onlinePaid is 2, or the auto-send flag is set and onlinePaid
     * is 1, so with only the auto-send flag an onlinePaid 2 order still shows. Other commands are
     * ignored.
     */
    public final void registerNoticeListener() {
        context.getEvent().register(163, new DataChangeListener() {

            @Override
            public void dataChanged(int type, int command, int dpId, Saveable2<? extends Saveable2<?>> data) {
                if (!active){
                    return;
                }
                if (data != null) {
                    switch (command) {
                        case 30108:
                        case 30109:
                        case 30110:
                        case 30111:
                            showOutOrderMessage((OutOrderInfo) data, command);

                            break;
                        case 30112:
                            if (!context.getSet().getPayloadData().isAutoSend()) {
                                showOutOrderMessage((OutOrderInfo) data, command);
                            }
                            break;
                        case 30101:
                            OutOrderInfo outOrderInfo = (OutOrderInfo) data;
                            if ((context.getSet().getPayloadData().hasAutoOrderFlag() && outOrderInfo.getOnlinePaid() == 2) ||
                                    (context.getSet().getPayloadData().hasAutoSendFlag() && outOrderInfo.getOnlinePaid() == 1)) {
                                break;
                            }
                            showOutOrderMessage(outOrderInfo, command);
                            break;
                        case 30106:
                            // For 30106 the payload is an OrderRecord5. Only records in state 5
                            // that no waiter performed are shown, repackaged into an OutOrderInfo
                            // with the cancel reason, order id and type name.
                            OrderRecord5 request = (OrderRecord5) data;
                            if (request.getState() == 5 && !request.isOpByWaiter()) {
                                OutOrderInfo info = new OutOrderInfo();
                                info.setCancelReason(request.getCancelReason());
                                info.setOrderId(request.getOrderId());
                                info.setWmTypeName(request.getTypeName());
                                showOutOrderMessage(info, command);
                            }
                            break;
                    }



                }
            }
        });
    }

    /**
     * 桌台通知
     */
    public final void registerTableListener() {
        // Listener for event 159: types 0 and 2 show the table notice, and type 1 or any other
        // type does nothing.
        context.getEvent().register(159, new DataChangeListener() {
            @Override
            public void dataChanged(int type, int command, int dpId, Saveable2<? extends Saveable2<?>> data) {
                if (!active){
                    return;
                }
                if (data != null) {
                    WebOrderInfo tableData = (WebOrderInfo) data;
                    int cmd = tableData.getType();
                    switch (cmd) {
                        case 0:
                        case 2:
                            showTableNotice(tableData);
                            break;
                        case 1:

                            break;
                    }
                }
            }
        });
    }

    public final void registerCardListeners() {
        // Event 132 with command 1 shows a reservation reminder in the keyboard panel popup; other
        // commands are ignored.
        context.getEvent().register(132, new DataChangeListener() {
            @Override
            public void dataChanged(int type, int command, int dpId, Saveable2<? extends Saveable2<?>> data) {
                if (!active){
                    return;
                }
                if (data != null) {
                    PreOrder cardData = (PreOrder) data;
                    switch (command) {
                        case 1:
                            showReservationReminder(cardData);
                            break;
                    }
                }
            }
        });
        context.getEvent().register(307, new DataChangeListener() {
            @Override
            public void dataChanged(int type, int command, int dpId, Saveable2<? extends Saveable2<?>> data) {
                if (!active){
                    return;
                }
                if (data != null) {
                    PreOrder cardData = (PreOrder) data;
                    switch (command) {
                        case 1:
                            // Unlike showReservationReminder, this uses the main view's popup and also queues
                            // a sound.
                            showPreordainNotice(cardData);
                            break;
                    }
                }
            }
        });
    }



    @Override
    public void onShow() {
    }

    /**
     * 翻页按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View2 v) {
        // The base handler runs for every click, and this switch adds only the page buttons: id 7
        // reloads the pager and id 8 refreshes it. Both calls are null-guarded because the pager
        // exists only above 8 accounts.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case 7: {
                if (userPager != null) {
                    userPager.reload();
                }
                break;
            }
            case 8: {
                if (userPager != null) {
                    userPager.refresh();
                }
                break;
            }
        }
    }

    /**
     * 切换登录方式
     * @param tabId
     * @param tabLabel
     */
    @Override
    public void onSelectChange(int tabId, int tabLabel) {
        // Label 5 shows the avatar panel and 6 the username panel. loginType is set first so
        // performLogin reads the fields of the panel on screen; any other label changes nothing.
        switch (tabLabel) {
            case 5:
                loginType = tabLabel;
                showAvatarLogin();
                break;
            case 6:
                loginType = tabLabel;
                showUsernameLogin();
                break;
        }
    }

    @Override
    public void onClose() {
        // Empties the root panel before the flag stops event handling and the close is logged.
        rootPanel.removeAll();
        active=false;
        context.log(this,"自动锁屏登录界面");
    }

    /**
     * Always returns 0, so any stable sort using this comparator keeps the existing order. Its
     * only effect is putting the main window back to its normal state (hideCurrentFrame, frame
     * mode 0: the 2.28 restoreWindow).
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        context.getMainView().hideCurrentFrame();
        return 0;
    }

    /**
     * 自动锁屏界面渲染
     */
    @Override
    public void buildBody() {
        // Builds a hidden logo header, then a 440x450dp container placed 180dp down. The container
        // holds the login-mode tabs (50 tall) above a body with accountList (296dp) and the login
        // button (54dp). accountList starts empty, and a tab selection fills it.
        ViewFactory vf = context.getViewFactory();

        iconWidth = vf.dp(80);
        iconHeight = vf.dp(80);

        // Holds the server IP text that initData sets and performLogin reads.
        ipInput = vf.createTextInput("", "IP地址");

        PanelBuilder headPanel = vf.createPanel();
        headPanel.setVisible(false);
        headPanel.setTitle("/img/login/logo.png");
        headPanel.prepareLayout();
        LayoutParams headParams = new LayoutParams(vf, 270, 42);
        headParams.granularity(1);
        headParams.layoutSpace(0, vf.scaleY(98), 0, 40);
        rootPanel.insertChild(headPanel, headParams);

        // Gets id 3 and this view as click listener. onClick passes it to the base handler,
        // because its own switch handles only ids 7 and 8.
        View2 loginButton = buildLabelRow(vf, "/img/pay_yes.png", "登录", vf.styledFont(1, 22), Color.BUTTON_TEXT);
        loginButton.setId(3);
        loginButton.setClickListener(this);

        accountList = vf.createPanel();
        //登录方式选择
        PanelBuilder tabContainer = buildLoginTabs(vf);

        PanelBuilder headWrapper = vf.createContainer();
        headWrapper.setSpacing(-855638017);

        headWrapper.insertChild(tabContainer, new LayoutParams(-1, -1));

        PanelBuilder body = vf.createContainer();
        body.setSpacing(-855638017);
        body.insertChild(accountList, new LayoutParams(-1, vf.dp(296)));
        LayoutParams buttonParams = new LayoutParams(-1, vf.dp(54));
        buttonParams.setMarginsFrom(vf, 20, 30, 20, 0);
        body.insertChild(loginButton, buttonParams);

        PanelBuilder container = vf.createContainer();
        headWrapper.prepareLayout();
        container.insertChild(headWrapper, new LayoutParams(vf, -1, 50));
        body.prepareLayout();
        container.insertChild(body, new LayoutParams(vf, -1, 400));
        LayoutParams containerParams = new LayoutParams(vf.dp(440), vf.dp(450));
        containerParams.granularity(1);
        containerParams.layoutSpace(0, vf.dp(180), 0, 0);
        rootPanel.insertChild(container, containerParams);
    }

    /**
     * 状态栏
     */
    @Override
    public void buildHeader() {
        // Puts the keyboard panel's view into a 400x200 container inserted into the root panel.
        ViewFactory vf = context.getViewFactory();

        PanelBuilder container = vf.createPanel();
        container.insertChild(this.keyboardPanel.getView(), new LayoutParams(vf, -1, -1));
        LayoutParams params = new LayoutParams(vf, 400, 200);
        params.granularity(85);
        params.setMarginsFrom(vf, 0, 0, 10, 10);
        rootPanel.insertChild(container, params);
    }

    /**
     * 登录
     */
    @Override
    public void performLogin() {
        // Logs the current time minus context.getRuntime().getDuration(), formatted by Clock, as
        // the login start mark.
        String periodString = Clock.formatDuration(System.currentTimeMillis() - context.getRuntime().getDuration());
        AppLog.debugFormat("AutoLockLoginView", "点击登录 startLoginTime = %s", periodString);

        AppLog.debugFormat("AutoLockLoginView", "点击登录 currentType = %s", loginType);

        String name;
        String pwd;
        String ip;
        // Each mode reads its own name and password fields but the same ipInput. A field that has
        // not been built yields "", which validation then rejects. Passwords are masked in the
        // logs.
        switch (loginType) {
            case 5:
                name = getLoginName();
                pwd = avatarPwdField != null ? avatarPwdField.getText() : "";
                ip = ipInput != null ? ipInput.getText() : "";
                AppLog.debugFormat("AutoLockLoginView", "type=%s name=%s pwd=%s ip=%s save=%s", "头像登录", name, "******", ip, false);
                if (!checkAvatarLogin(name, pwd, ip)) {
                    return;
                }
                break;
            case 6:
                name = usernameInput != null ? usernameInput.getText() : "";
                pwd = usernamePwdField != null ? usernamePwdField.getText() : "";
                ip = ipInput != null ? ipInput.getText() : "";
                AppLog.debugFormat("AutoLockLoginView", "type=%s name=%s pwd=%s ip=%s save=%s", "输入用户名登录", name, "******", ip, false);
                if (!checkPwdLogin(name, pwd, ip)) {
                    return;
                }
                break;
            default:
                name = "";
                pwd = "";
                ip = "";
        }

        // Reached only after validation passes. It shows a loading overlay, sets the server login
        // state to 6 and runs LoginTask on the client task executor with the collected name,
        // password and IP.
        post(context.getMainView().showLoading(null, "登录中...", 0L, 660000L));
        AppLog.debugFormat("AutoLockLoginView", "type=%s name=%s pwd=%s ip=%s save=%s", loginType, name, "******", ip, false);
        context.getServer().setLoginState(6);
        context.getClientTask().execute(new LoginTask(this, false, name, pwd, ip, 0));
    }

    /**
     * 判断账号密码是否均不为空
     * @param name
     * @param pwd
     * @param ip
     * @return
     */
    public final boolean checkPwdLogin(String name, String pwd, String ip) {
        // Checks run in the order name, password, IP and stop at the first empty value. Each
        // failure shows a toast, focuses the offending field (there is none for the IP) and
        // re-applies the keyboard display setting. Example: name "bob" with an empty password
        // gives "密码不能为空" with focus on usernamePwdField.
        if (StringUtils.isEmpty(name)) {
            showMessage("用户名不能为空");
            usernameInput.requestFocus();
            syncSavedState();
            return false;
        }
        if (StringUtils.isEmpty(pwd)) {
            showMessage("密码不能为空");
            usernamePwdField.requestFocus();
            syncSavedState();
            return false;
        }
        if (StringUtils.isEmpty(ip)) {
            showMessage("服务器IP地址不能为空");
            syncSavedState();
            return false;
        }
        return true;
    }

    /**
     * The constructor turns the main view's display off; after a failed check this sets it
     * according to the saved login-keyboard setting.
     */
    public final void syncSavedState() {
        boolean state = context.getSet().getSettingsBean().isLoginKeyBoard();
        context.getMainView().setDisplayEnabled(state);
    }

    /**
     * 判断头像登录的账号密码是否均不为空
     * @param name
     * @param pwd
     * @param ip
     * @return
     */
    public final boolean checkAvatarLogin(String name, String pwd, String ip) {
        // Same order as checkPwdLogin, but an empty name means no avatar was picked, so no field
        // gets focus for it.
        if (StringUtils.isEmpty(name)) {
            showMessage("用户名不能为空，请选择头像登录");
            syncSavedState();
            return false;
        }
        if (StringUtils.isEmpty(pwd)) {
            showMessage("密码不能为空");
            avatarPwdField.requestFocus();
            syncSavedState();
            return false;
        }
        if (StringUtils.isEmpty(ip)) {
            showMessage("服务器IP地址不能为空");
            syncSavedState();
            return false;
        }
        return true;
    }

    @Override
    public void refreshPrintState() {
        // Runs only during a login: the used name is saved before the base refresh, and the status
        // is refreshed after it.
        if (isLoggingIn()) {
            saveLoginName();
            super.refreshPrintState();
            refreshStatus();
        }
    }

    /**
     * 保存登录名称
     */
    public final void saveLoginName() {
        AppLog.infoFormat("AutoLockLoginView", "保存登录名 currentType=%s", loginType);

        // Mode 5 takes the picked avatar name and mode 6 the typed name. Any other loginType
        // leaves the name empty, so nothing is saved.
        String name = "";
        switch (loginType) {
            case 5:
                name = getLoginName();
                break;
            case 6:
                if (usernameInput != null) {
                    name = usernameInput.getText();
                }
                break;
        }

        if (StringUtils.isEmpty(name)) {
            AppLog.info("AutoLockLoginView", "保存自动锁屏登录名名称为空");
            return;
        }

        NameRecord2 record = new NameRecord2();
        record.setName(name);
        if (savedAccounts != null) {
            AppLog.infoFormat("AutoLockLoginView", "保存登录名 currentType=%s,name=%s", loginType, name);
            // Any record equal to the new one is removed before the append, so the new name ends
            // up last and gets the highest index in sortUsersByIndex. The list is then persisted;
            // nothing is saved when savedAccounts is null.
            savedAccounts.remove(record);
            savedAccounts.add(record);
            context.getSet().setLockedUsers(savedAccounts);
        }
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * Gives the matching account the enabled value and every other account its opposite, in
     * whichever layout is built. Pager mode sets loginName to name even when nothing matches, and
     * it focuses the avatar password field. Grid mode does nothing when there are no avatars and
     * falls back to the first avatar's user when nothing matches. Example: avatars [Ann, Bo], name
     * "Cy", enabled true: both get false and loginName becomes "Ann". name must not be null.
     */
    public void selectAccount(String name, boolean enabled) {
        if (userPager != null) {
            List<PriorityEntry> items = userPager.getDataList();
            if (items != null) {
                for (PriorityEntry item : items) {
                    User user = item.getTask();
                    if (user == null) {
                        AppLog.info("AutoLockLoginView", "update page view user对象为空.");
                        continue;
                    }
                    if (name.equals(user.getName())) {
                        item.setEnabled(enabled);
                    } else {
                        item.setEnabled(!enabled);
                    }
                }
            }
            setLoginName(name);
            avatarPwdField.requestFocus();
            userPager.relayout();
            userPager.repaint();
        } else if (avatarPanel != null) {
            if (avatarItems.size() == 0) {
                return;
            }
            PriorityEntry selectedAccount = null;
            for (WaiterPicView2 pic : avatarItems) {
                PriorityEntry item = pic.getWaiter();
                User user = item.getTask();
                if (user == null) {
                    AppLog.info("AutoLockLoginView", "update view user对象为空.");
                    continue;
                }
                if (name.equals(user.getName())) {
                    item.setEnabled(enabled);
                    selectedAccount = item;
                } else {
                    item.setEnabled(!enabled);
                }
            }
            if (selectedAccount == null) {
                selectedAccount = avatarItems.get(0).getWaiter();
                setLoginName(selectedAccount.getTask().getName());
            } else {
                setLoginName(name);
            }
            avatarPanel.layout();
            avatarPanel.repaint();
        }
    }

    /**
     * 添加登录方式切换按钮
     * @param value
     * @param labelId
     * @return
     */
    public final SelectButton addTabButton(SelectButtonGroup buttons, ViewFactory vf, String value, int labelId) {
        // Adding the button to the group registers it with the group, whose select listener
        // buildLoginTabs sets to this view.
        SelectButton button = new SelectButton(vf, value, labelId);
        buttons.addButton(button);
        return button;
    }

    /**
     * 登录方式切换栏
     * @param vf
     * @return
     */
    public final PanelBuilder buildLoginTabs(ViewFactory vf) {
        // The username button is created first, but the avatar button is placed on the left. Both
        // get width 0 and weight 1, so they split the row evenly.
        SelectButtonGroup buttons = new SelectButtonGroup();
        buttons.setSelectChangeListener(this);
        //输入用户名登录
        usernameButton = addTabButton(buttons, vf, "输入用户名登录", 6);
        //选择头像登录
        avatarButton = addTabButton(buttons, vf, "选择头像登录", 5);

        PanelBuilder tabContainer = vf.createRow();
        View2 addTabButtonView = avatarButton.getView();
        LayoutParams layoutParams = new LayoutParams(0, -1);
        layoutParams.setMarginsFrom(vf, 0, 0, 0, 0);
        layoutParams.weight(1);
        tabContainer.insertChild(addTabButtonView, layoutParams);
        View2 usernameButtonView = usernameButton.getView();
        LayoutParams usernameParams = new LayoutParams(0, -1);
        usernameParams.weight(1);
        tabContainer.insertChild(usernameButtonView, usernameParams);

        return tabContainer;
    }

    /**
     * 用户头像选择器大于8个时分页显示
     * @param vf
     */
    public final void buildPagedList(ViewFactory vf) {
        // Prev and next get ids 7 and 8, which onClick routes to pager.reload and pager.refresh.
        prevButton = vf.createImageButton("/img/login/auto_lock_pre.png", (String) null, (String) null);
        nextButton = vf.createImageButton("/img/login/auto_lock_next.png", (String) null, (String) null);

        prevButton.setId(7);
        nextButton.setId(8);

        prevButton.setClickListener(this);
        nextButton.setClickListener(this);

        PanelBuilder pagedRow = vf.createRow();
        userPager = vf.createListView(new UserPagerItem(vf));

        // The row is the 12x24dp prev button, then the pager taking the remaining width at 222dp
        // tall, then the next button.
        LayoutParams prevParams = new LayoutParams(vf.dp(12), vf.dp(24));
        prevParams.setMarginsFrom(vf, 16, 0, 2, 0);
        prevParams.granularity(16);
        pagedRow.addChild(prevButton.getView(), prevParams);

        LayoutParams vl = new LayoutParams(0, vf.dp(222));
        vl.weight(1);
        vl.setMarginsFrom(vf, 0, 0, 0, 20);
        pagedRow.insertChild(userPager, vl);

        LayoutParams nextParams = new LayoutParams(vf.dp(12), vf.dp(24));
        nextParams.setMarginsFrom(vf, 30, 0, 16, 0);
        nextParams.granularity(16);
        pagedRow.addChild(nextButton.getView(), nextParams);

        // Recomputes the page buttons on each change. Prev is enabled when getViewWidth() exceeds
        // 1 and next when getViewHeight() exceeds getViewWidth(). Both get width level 4 when
        // getViewHeight() is below 2, else 0. Example: width 2 and height 3 enable both at level
        // 0; width 1 and height 1 disable both at level 4. The pager is then re-laid out.
        pageInfo = new ViewSizeListener(vf, userPager) {
            @Override
            public void onInfoChange() {
                int width = this.getViewWidth();
                int height = this.getViewHeight();
                boolean hasPrev = width > 1;
                boolean hasNext = height > width;
                getPrevButton(AutoLockLoginView.this).setEnable(hasPrev);
                getNextButton(AutoLockLoginView.this).setEnable(hasNext);
                if (height < 2) {
                    getPrevButton(AutoLockLoginView.this).setWidthLevel(4);
                    getNextButton(AutoLockLoginView.this).setWidthLevel(4);
                } else {
                    getPrevButton(AutoLockLoginView.this).setWidthLevel(0);
                    getNextButton(AutoLockLoginView.this).setWidthLevel(0);
                }
                if (getUserPager(AutoLockLoginView.this)!=null) {
                    getUserPager(AutoLockLoginView.this).relayout();
                }
            }
        };
        userPager.setSizeListener(pageInfo);
        // Inserted into pwdContainer before the password row that showAvatarLogin adds after this
        // call returns.
        LayoutParams rowParams = new LayoutParams(-1, vf.dp(242));
        rowParams.granularity(1);
        pwdContainer.insertChild(pagedRow, rowParams);
    }

    /**
     * 小于等于八个用户时使用
     * @param vf
     */
    public final void buildSmallList(ViewFactory vf) {
        PanelBuilder iconRow = vf.createRow();
        avatarPanel = vf.createContainer();

        // Cleared so that a rebuild lists only the current views.
        avatarItemList.clear();

        // Groups the icons into rows. With fewer than 5 icons, all of them go into one row that
        // uses the 60 margin. Otherwise a row is flushed after every 4th icon, and a trailing
        // partial row is flushed at the last index when that index is between 4 and 6. For
        // example, 6 icons give rows [0..3] and [4, 5]. With 0 icons no row is added.
        int lastIndex = avatarItems.size() - 1;
        int total = avatarItems.size();

        for (int i = 0; i < total; i++) {
            WaiterPicView2 waiterView = avatarItems.get(i);
            iconRow.insertChild(waiterView.getContentLayout(), new LayoutParams());
            if (total < 5 && i == lastIndex) {
                PanelBuilder wrapper = vf.createRow();
                LayoutParams wrapperParams = new LayoutParams();
                wrapperParams.setMarginsFrom(vf, 0, 60, 28, 0);
                wrapper.insertChild(iconRow, wrapperParams);
                LayoutParams rowParams = new LayoutParams();
                rowParams.granularity(1);
                avatarPanel.insertChild(wrapper, rowParams);
            }
            if (total > 4) {
                if ((i + 1) % 4 == 0) {
                    PanelBuilder wrapper = vf.createRow();
                    LayoutParams wrapperParams = new LayoutParams();
                    wrapperParams.setMarginsFrom(vf, 0, 20, 28, 0);
                    wrapper.insertChild(iconRow, wrapperParams);
                    LayoutParams rowParams = new LayoutParams();
                    rowParams.granularity(1);
                    avatarPanel.insertChild(wrapper, rowParams);
                    iconRow = vf.createRow();
                }
                // The i < 7 bound prevents a double flush with 8 icons, since index 7 already
                // closed its row through the modulo test. With 5 icons, the lone last index 4 is
                // flushed here.
                if (i == lastIndex && i > 3 && i < 7) {
                    PanelBuilder wrapper = vf.createRow();
                    LayoutParams wrapperParams = new LayoutParams();
                    wrapperParams.setMarginsFrom(vf, 0, 20, 28, 0);
                    wrapper.insertChild(iconRow, wrapperParams);
                    LayoutParams rowParams = new LayoutParams();
                    rowParams.granularity(1);
                    avatarPanel.insertChild(wrapper, rowParams);
                }
            }
            avatarItemList.add(waiterView);
        }
        // The grid gets the same 242dp height as the paged row.
        pwdContainer.insertChild(avatarPanel, new LayoutParams(-1, vf.dp(242)));
    }

    /**
     * Relies on iconWidth and iconHeight from buildBody; before buildBody runs both are 0.
     */
    public final PanelBuilder buildUsernameIcon(ViewFactory vf) {
        PanelBuilder wrapper = vf.createRow();
        wrapper.insertChild(buildTitleRow(vf, "/img/login/username_login.png"), new LayoutParams(iconWidth, iconHeight));
        return wrapper;
    }

    public final void showUsernameLogin() {
        ViewFactory vf = context.getViewFactory();

        // Built on the first call only; later calls just put the existing panel back into
        // accountList, keeping what was typed.
        if (userPanel == null) {
            userPanel = vf.createContainer();
            PanelBuilder iconComponent = buildUsernameIcon(vf);
            LayoutParams iconParams = new LayoutParams();
            iconParams.layoutSpace(0, vf.dp(40), 0, vf.dp(48));
            iconParams.granularity(1);
            userPanel.insertChild(iconComponent, iconParams);

            TextStyle textStyle = vf.font(18);

            usernameInput = vf.createTextInput("", "用户名");
            super.styleButton(usernameInput, textStyle, 32);

            PanelBuilder nameRow = vf.createPanel();
            nameRow.setSpacing(-855638017);
            nameRow.prepareLayout();
            LayoutParams nameRowParams = new LayoutParams(-1, -2);
            nameRowParams.setMarginsFrom(vf, 20, 0, 20, 20);
            userPanel.insertChild(nameRow, nameRowParams);
            nameRow.insertChild(buildSizedRow(vf, vf.dp(60), vf.dp(50), "/img/login/auto_lock_user.png", usernameInput, 16777215),
                    new LayoutParams(vf.dp(400), vf.dp(54)));

            usernamePwdField = vf.createPasswordInput("", "密码");
            super.styleButton(usernamePwdField, vf.font(20), 16);

            //用戶密碼欄
            PanelBuilder pwdRow = vf.createPanel();
            pwdRow.setSpacing(-855638017);
            pwdRow.prepareLayout();
            LayoutParams pwdRowParams = new LayoutParams(-1, -2);
            pwdRowParams.layoutSpace(vf.dp(20), 0, vf.dp(20), 0);
            userPanel.insertChild(pwdRow, pwdRowParams);
            pwdRow.insertChild(buildSizedRow(vf, vf.dp(60), vf.dp(52), "/img/login/auto_lock_pwd.png", usernamePwdField, 16777215),
                    new LayoutParams(vf.dp(400), vf.dp(54)));

        }
        accountList.removeAll();
        accountList.insertChild(userPanel, new LayoutParams(-1, -1));
        accountList.layout();
        accountList.repaint();
    }

    public final void showAvatarLogin() {
        // Built on the first call from accountItems as they are at that moment. Later calls only
        // put it back, so this method never recreates the avatars.
        if (pwdContainer == null) {
            ViewFactory vf = context.getViewFactory();
            pwdContainer = vf.createContainer();
            buildAccountList(vf);

            avatarPwdField = vf.createPasswordInput("", "密码");

            super.styleButton(avatarPwdField, vf.font(20), 16);
            pwdPanel = vf.createPanel();
            pwdPanel.setSpacing(-855638017);
            pwdPanel.prepareLayout();
            LayoutParams pwdParams = new LayoutParams(-1, -2);
            pwdParams.layoutSpace(vf.dp(20), 0, vf.dp(20), 0);
            pwdContainer.insertChild(pwdPanel, pwdParams);
            pwdPanel.insertChild(buildSizedRow(vf, vf.dp(60), vf.dp(52), "/img/login/auto_lock_pwd.png", avatarPwdField, 16777215),
                    new LayoutParams(vf.dp(400), vf.dp(54)));
        }
        accountList.removeAll();
        accountList.insertChild(pwdContainer, new LayoutParams(-1, -1));
        accountList.layout();
        accountList.repaint();
    }

    /**
     * Copies accountItems into a snapshot list, clears avatarItems and makes one WaiterPicView2
     * per entry. More than 8 entries get the paged list; 8 or fewer get the fixed grid, and 0
     * entries give an empty grid.
     */
    public final void buildAccountList(ViewFactory vf) {
        List<PriorityEntry> items = this.accountItems;
        if (items!=null) {
            List<PriorityEntry> arrayList = new ArrayList<>(items.size());
            for (int i=0;i<items.size();i++) {
                arrayList.add(items.get(i));
            }
            avatarItems.clear();
            for (int i=0;i<arrayList.size();i++) {
                PriorityEntry item = arrayList.get(i);
                WaiterPicView2 waiterItem = new WaiterPicView2(vf, this);
                waiterItem.setWaiter(item);
                avatarItems.add(waiterItem);
            }
            if (avatarItems.size() > 8) {
                // 8个以上才分页
                buildPagedList(vf);
            } else {
                buildSmallList(vf);
            }
        }
    }

    public final void loadAccounts(User[] users) {
        // Clearing first keeps a reload from duplicating entries. Only users with state 0 that are
        // not root can log in here.
        accountItems.clear();
        if (users != null) {
            for (User user : users) {
                if (user.getState() == 0 && !user.isRoot()) {
                    PriorityEntry item = new PriorityEntry(user, false, this);
                    accountItems.add(item);
                }
            }
        }
    }

    /**
     * 解析推送的订单信息，餐桌状态符合时弹出提示
     */
    public final void handleGameMessage(String data) {
        // Each step fails quietly: unparsable JSON, an unreadable order or an unknown table name
        // shows nothing. The request view appears only when the table's state is 2 or 3.
        JsonObject2 json2 = JsonObject2.parse(data);
        if (json2 != null) {
            OrderContext2 context2 = OrderContext2.prototype.readObject(json2);
            if (context2 != null) {
                TableOrderInfo table = context.getTable().findByName(context2.getTableName());
                if (table != null && (table.getState() == 2 || table.getState() == 3)) {
                    getKeyboardPanel().show(new PreOrderRequestView(this.context, table, context2));
                }
            }
        }
    }

    public final void showAlertInfo(String data) {
        // A value that does not parse shows no popup.
        AlertInfo alertInfo = AlertInfo.DEFAULT.readObjectWithVersion(data);
        if (alertInfo != null) {
            getKeyboardPanel().show(new LoginPromptItem(super.context, alertInfo));
        }
    }

    public final void showTableNotice(WebOrderInfo data) {
        // The widget is created once, bound to the popup obtained at that time, and later notices
        // change only its table name.
        AutoClosePopup popup = getKeyboardPanel();
        if (tableTask == null) {
            tableTask = new OrderNoticeWidget(super.context, popup);
        }
        tableTask.setTableName(data.getTable());
        popup.show(tableTask);
    }

    public final void showPreordainNotice(PreOrder cardData) {
        // Uses the main view's popup rather than the keyboard panel, and queues the audio clip
        // through SyncAudioTool.
        AutoClosePopup popup = context.getMainView().getPopup();
        popup.show(new ReservationReminderView(this.context, popup, cardData));
        SyncAudioTool.enqueueAudio(98, "/audio/havePreordain.mp3");
    }

    public final void showReservationReminder(PreOrder cardData) {
        AutoClosePopup popup = getKeyboardPanel();
        popup.show(new ReservationReminderView(super.context, popup, cardData));
    }

    public final void showOutOrderMessage(OutOrderInfo data, int id) {
        // A new view is made for each message, with the event command passed along.
        AutoClosePopup popup = getKeyboardPanel();
        popup.show(new OutOrderMessageView(this.context, popup, data, id));
    }
    
}
