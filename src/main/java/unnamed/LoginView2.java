package unnamed;

import com.chen.util.NetTool;

import java.io.File;
import java.util.Comparator;

/**
 * 登录界面
 */
public class LoginView2 extends BaseFullLoginView implements Page, Comparator<Object> {

    // 登录界面显示耗时尚未上报时为true
    public static boolean firstShow = true;

    public InputField usernameField;
    public PasswordField passwordField;
    public ServerSearchView ipSelector;
    public InputField ipField;


    public LoginSettings loginSettings;
    public CashierScreen rememberBox;
    public String localIp;

    public String savedUsername = "";
    public String savedPassword = "";
    public String lastUsername = "";

    public void showLoginError(String desc) {
        context.getMainView().showToast(desc);
        super.setClosable(false);
    }

    public LoginView2(ModuleRegistry2 context) {
        super(context);
        loadSettings();

        context.getMainView().setSecondScreen(false, false);
        context.getMainView().setDisplayEnabled(false);
        context.getMainView().setKeyboardVisible(false);

        context.getRuntime().newThread(ipSelector);
        context.getMainView().setBackgroundImage(getLoginImagePath());

        final long startTime = Clock.now();

        context.getMainView().setKeyEventDispatcher(new ItemMatcher() {
            @Override
            public boolean matches(KeyEvent2 event) {
                // 这个是回车登陆
                if (event.getKeyCode() == 66 && Clock.now() - startTime > 200) {
                    login();
                    event.consume();
                }
                return event.isHandled();
            }
        });
    }


    public final String getLocalIp() {
        String localIpInfo = this.localIp;
        if (localIpInfo != null) {
            return localIpInfo;
        }

        String localIp;
        try {
            localIp = NetTool.getIpAddressesLimit(3);
        } catch (Exception e) {
            AppLog.error("LoginView", "获取IP地址异常。");
            localIp = "172.168.0.1";
        }
        this.localIp = localIp;
        return localIp;
    }

    /** Whether a login runs; false lets the next login start (setClosable). */
    @Override
    public void setBusy(boolean show) {
        setClosable(show);
    }

    public int compare(Object src, Object eventType) {
        context.getMainView().hideCurrentFrame();
        return 0;
    }

    @Override
    public void buildBody() {

        ViewFactory host = context.getHost();

        final PanelBuilder body = host.newPanel();
        body.setVisible(false);
        body.setTitle("/img/login/logo.png");

        PanelBuilder rootPanel = this.rootPanel;
        body.pack();
        final LayoutParams lp = new LayoutParams(host, 300, 40);
        lp.setGravity(1);
        lp.setMargins(0, host.toPx(148), 0, 40);
        rootPanel.insertChild(body, lp);

        //输入框
        final PanelBuilder editor = host.newVerticalPanel();

        ipField = host.newEditText("", "IP地址");
        ipField.setTextColor(Color.GRAY);

        final int widthPx = host.toPx(420);
        final int heightPx = host.toPx(52);
        ipSelector = new ServerSearchView(this.context, ipField, 0, getLocalIp());

        usernameField = host.newEditText("", "用户名");
        usernameField.setTextColor(Color.GRAY);
        passwordField = host.newPasswordField("", "密码");
        passwordField.setTextColor(Color.GRAY);

        PanelBuilder validatorPanel = host.newVerticalPanel();

        PanelBuilder view1 = host.newPanel();
        final int paddingSize = host.gapSize(1);
        view1.setSpacing(0xccffffff);
        view1.setStyle(new Color(0xaa414259, true), paddingSize);
        //先设置宽，后设置高
        LayoutParams lp1 = new LayoutParams(-1, -1);
        lp1.setMargins(paddingSize, paddingSize, paddingSize, paddingSize);
        view1.insertChild(validatorPanel, lp1);
        view1.pack();

        editor.insertChild(view1, new LayoutParams(host.scaledSize(420), -2));

        validatorPanel.insertChild(buildRow(host, heightPx, "/img/login/user_ico.png", usernameField), new LayoutParams(-1, heightPx));
        Separator separator = host.newSpacer(1, 0, Color.LIGHT_GRAY);

        validatorPanel.insertChild(separator, new LayoutParams(-1, paddingSize));

        validatorPanel.insertChild(buildRow(host, heightPx, "/img/login/password_ico.png", passwordField), new LayoutParams(-1, heightPx));
        separator = host.newSpacer(1, 0, Color.LIGHT_GRAY);

        validatorPanel.insertChild(separator, new LayoutParams(-1, paddingSize));
        validatorPanel.insertChild(buildRow(host, heightPx, "/img/login/ip_ico.png", ipSelector.getView()), new LayoutParams(-1, heightPx));

        final TextStyle fontStyle = host.textStyle(18);
        styleButton(usernameField, fontStyle, 32);
        styleButton(passwordField, fontStyle, 16);
        styleButton(ipField, fontStyle, 32);

        //记得密码，注册
        LayoutHolder holder = buildLinkPanel();
        LayoutParams layoutParams;
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMargins(0, host.toPx(15), 0, 0);
        editor.insertChild(holder, layoutParams);

        final View2 loginBtn = buildLabelRow(host, "/img/pay_yes.png", "登　录", host.textStyle(1, 24), Color.WHITE);

        LayoutParams lb = new LayoutParams(widthPx, host.toPx(54));
        lb.setMargins(0, host.toPx(29), 0, 0);
        editor.insertChild(loginBtn, lb);
        loginBtn.setId(3);
        loginBtn.setClickListener(this);

        PanelBuilder rootPanel1 = this.rootPanel;
        LayoutParams layoutParams1 = new LayoutParams(widthPx, -2);
        layoutParams1.setGravity(1);
        layoutParams1.setMargins(0, host.toPx(242), 0, 0);
        rootPanel1.insertChild(editor, layoutParams1);
    }


    @Override
    public void performLogin() {

        disposeTasks();

        AppLog.debugFormat("LoginView", "点击登录 startLoginTime = %s", Clock.format(System.currentTimeMillis() - context.getRuntime().getDuration()));

        String userName = usernameField.getText();
        String password = passwordField.getText();
        String ipAddress = ipField.getText();
        if (TextUtils2.isNullOrEmpty(userName)) {
            showLoginError("用户名不能为空");
            usernameField.requestFocus();
            applyNetworkSettings();
            return;
        }

        if (TextUtils2.isNullOrEmpty(password)) {
            showLoginError("密码不能为空");
            passwordField.requestFocus();
            applyNetworkSettings();
            return;
        }

        if (TextUtils2.isNullOrEmpty(ipAddress)) {
            EcoRegistry.xpMv04.send();
            showLoginError("服务器IP地址不能为空");
            applyNetworkSettings();
            return;
        }

        if (!TextUtils2.equalsNullSafe(userName, lastUsername)) {
            EcoRegistry.xpMc12.send();
        }

        final boolean savePass = rememberBox.isChecked();

        final Runnable his = context.getMainView().showLoading(null, "登录中...", 0L, 660000L);

        post(his);

        context.getTable().setActive(false);

        LoginTask loginTask = new LoginTask(this, savePass, userName.trim(), password, ipAddress, 0);
        context.getClientTask().execute(loginTask);
    }

    @Override
    public void refreshPrintState() {

        if (isLoggingIn()) {
            saveLocalhostDevName();
            saveManagerUserName();
            super.refreshPrintState();
            checkGuide();
        }

    }

    @Override
    public void onClose() {

        ipSelector.stop();

        if (context.getHost().isAndroid()) {
            rootPanel.refresh4();
            rootPanel.clearChildren();
        } else {

            rootPanel.clearChildren();
        }
        context.log(this, "登录界面");
    }

    @Override
    public void onShow() {

        EcoRegistry.xpPvRoot.send();

        //登录界面显示时间埋点
        LoginView2.reportLoginShowTime(context.getRuntime().getElapsed());

        long localTime = Clock.now();
        final SavedLogin autoLoginInfo = VersionSyncTask.loadAutoLoginInfo(context);
        AppLog.infoFormat("LoginView", "loginView showed localTime=%d autoLoginInfo=%s", localTime, autoLoginInfo);

        //自动登录
        if (autoLoginInfo != null) {

            long diff = localTime - autoLoginInfo.getTime();
            AppLog.debugFormat("LoginView", "diff=%d autoLogin", diff);
            usernameField.setText(autoLoginInfo.getName());
            passwordField.setText(autoLoginInfo.getPassword());
            ipField.setText(autoLoginInfo.getIp());
            rememberBox.setChecked(autoLoginInfo.isSave());
            login();
            VersionSyncTask.clearAutoLoginInfo(context);
        }
    }


    public final void disposeTasks() {
        context.getClientTask().reset();
        context.getEvent().clearTasks();
    }

    public final void checkGuide() {
        final String lastGuide = context.getSet().getPreferences().getString("lastGuideAppVersion", "0.00.00");

        // 如果当前版本更大，还需要弹出欢迎教程
        if (FileEntry.compareVersions(lastGuide, context.getRuntime().getTag()) < 0) {
            // 弹出欢迎教程
            context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    AppGuidView view = new AppGuidView(LoginView2.this.context, "/guide", new Runnable() {
                        @Override
                        public void run() {
                            refreshStatus();
                            context.getSet().getPreferences().putString("lastGuideAppVersion", context.getRuntime().getTag());
                            context.getSet().getPreferences().apply();
                        }
                    });
                    context.getMainView().setPage(view);
                }
            });
        } else {
            refreshStatus();
        }
    }


    public final void loadSettings() {

        final PreferenceStore ps = context.getSet().getPreferences();
        if (ps != null) {
            final String text = ps.getString("loginSet", (String) null);
            loginSettings = LoginSettings.PROTOTYPE.readObjectWithVersion(text);
            if (loginSettings == null) {
                loginSettings = new LoginSettings();
            }
        } else {
            loginSettings = new LoginSettings();
        }

        usernameField.setText(loginSettings.getUserName());
        lastUsername = loginSettings.getUserName();
        passwordField.setText((loginSettings.isSavePassword() ? loginSettings.getPassword() : ""));
        ipField.setText(loginSettings.getIp());

        rememberBox.setChecked(loginSettings.isSavePassword());

        rememberBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldIndex, int newIndex) {
                JsonObject2 valueMap = new JsonObject2();
                valueMap.putBoolean("savePassword", rememberBox.isChecked());
                EcoRegistry.xpMc11.sendWithParams(valueMap);
            }
        });

        String lastLoginIp = loginSettings.getIp();

        if (!"127.0.0.1".equals(lastLoginIp)) {
            ipSelector.addIpIfValid(lastLoginIp);
        }
        ipSelector.showServer(loadRestaurantInfo());
    }

    @Override
    public Page reLoad() {
        final LoginView2 loginView = new LoginView2(context);
        loginView.initView();
        return loginView;
    }

    public final void saveLocalhostDevName() {
        context.getSet().getPreferences().putString("localhostDevName", context.getSet().getDefaultDevName());
    }

    public final void saveManagerUserName() {
        final User[] users = context.getUser().getUsers();
        if (users != null) {
            for (User user : users) {
                if (user != null) {
                    final long[] groups = user.getGroups();
                    if (groups == null) {
                        continue;
                    }
                    for (long group : groups) {
                        if (group == 1) {
                            context.getSet().getPreferences().putString("mangerUserName", user.getName());
                        }
                    }
                }
            }
        }
    }


    // 按设置恢复界面可关闭状态
    public final void applyNetworkSettings() {
        final boolean busy = context.getSet().getSettingsBean().isLoginKeyBoard();
        context.getMainView().setDisplayEnabled(busy);
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long loginTime = 0L;

    public final String getLocalhostDevName() {
        return context.getSet().getPreferences().getString("localhostDevName", context.getSet().getDefaultDevName());
    }

    @Override
    public void showDialog(String username, String password, String ip, boolean savePassword) {

        final PreferenceStore ps = context.getSet().getPreferences();
        if (ps != null) {
            loginSettings.setIp(ip);
            loginSettings.setUserName(username);
            loginSettings.setSavePassword(savePassword);
            loginSettings.setPassword(savePassword ? password : "");
            final String encoded = loginSettings.toBase64WithVersion(1);
            ps.putString("loginSet", encoded);
            ps.apply();
        }
    }

    public static void reportLoginShowTime(long runTime) {
        AppLog.infoFormat("LoginView", "runTime=%d", runTime);
        if (firstShow) {
            firstShow = false;

            JsonObject2 valueMap = new JsonObject2();
            valueMap.putLong("login_show_time", runTime);
            EcoRegistry.xpMv06.sendWithParams(valueMap);
        }
    }

    @Override
    public void buildFooter() {
        ViewFactory host = context.getHost();
        PanelBuilder footer = host.newVerticalPanel();
        PanelBuilder rootPanel = this.rootPanel;
        LayoutParams footerLp = new LayoutParams();
        footerLp.setGravity(81);
        footerLp.setMargins(0, 0, 0, host.toPx(24));
        rootPanel.insertChild(footer, footerLp);

        PanelBuilder logo = host.newPanel();
        logo.setTitle("/img/login/bottomLogo.png");
        logo.pack();
        LayoutParams logoLp = new LayoutParams(host, 140, 26);
        logoLp.setGravity(1);
        footer.insertChild(logo, logoLp);
        logo.setVisible(false);

        String localIp = getLocalIp();
        String devName = getLocalhostDevName();
        Color textColor = new Color(0xccffffff, true);
        View2 ipLabel = host.newLabel("本机IP：" + localIp, textColor, 14);
        View2 divider = host.newLabel("|", textColor, 14);
        View2 devNameLabel = host.newLabel("设备名称：" + devName, textColor, 14);
        PanelBuilder deviceRow = host.newRowPanel();
        deviceRow.insertChild(ipLabel, new LayoutParams());
        LayoutParams dividerLp = new LayoutParams();
        dividerLp.setScaledMargins(host, 10, 0, 10, 0);
        deviceRow.insertChild(divider, dividerLp);
        deviceRow.insertChild(devNameLabel, new LayoutParams());
        LayoutParams deviceRowLp = new LayoutParams(1);
        deviceRowLp.setScaledMargins(host, 0, 18, 0, 0);
        footer.insertChild(deviceRow, deviceRowLp);

        String versionName = context.getRuntime().getTag();
        View2 phoneLabel = host.newLabel("客服电话：400-000-0000", textColor, 14);
        View2 versionDivider = host.newLabel("|", textColor, 14);
        View2 versionLabel = host.newLabel("版本号：V" + versionName, textColor, 14);
        PanelBuilder infoRow = host.newRowPanel();
        infoRow.insertChild(phoneLabel, new LayoutParams());
        LayoutParams versionDividerLp = new LayoutParams();
        versionDividerLp.setScaledMargins(host, 10, 0, 10, 0);
        infoRow.insertChild(versionDivider, versionDividerLp);
        infoRow.insertChild(versionLabel, new LayoutParams());
        phoneLabel.setId(10);
        phoneLabel.setClickListener(new SecretTapListener(context, this));
        versionLabel.setId(11);
        versionLabel.setClickListener(new SecretTapListener(context, this));
        LayoutParams infoRowLp = new LayoutParams(1);
        infoRowLp.setScaledMargins(host, 0, 8, 0, 0);
        footer.insertChild(infoRow, infoRowLp);

        ipLabel.setClickListener(new DoubleClickListener(context.getHost().getContext(), localIp));
    }

    public void saveOrRestoreInput(boolean restore) {
        if (!restore) {
            savedUsername = usernameField.getText();
            savedPassword = passwordField.getText();
        } else {
            usernameField.setText(savedUsername);
            passwordField.setText(savedPassword);
        }
    }


    public final HostInfo loadRestaurantInfo() {
        final String runComment = FileUtils.readHeadText(new File(context.getStorage().resolvePath("restaurant.txt")), 0x100);

        final HostInfo h = new HostInfo("127.0.0.1");
        if (TextUtils2.isNotEmpty(runComment)) {
            h.setDesc(runComment + "_" + context.getRuntime().getTag());
        }
        return h;
    }

    public final LayoutHolder buildLinkPanel() {
        final ViewFactory host = context.getHost();
        LayoutHolder holder = host.newPanel();
        rememberBox = host.newCheckBox(host.scaledSize(30));
        rememberBox.setText("　记住密码");
        rememberBox.setTextColor(new Color(0xccffffff, true));
        rememberBox.setFont(host.newFont(0, host.scaledSize(16)));
        CashierScreen box = rememberBox;
        LayoutParams boxLp = new LayoutParams();
        boxLp.setGravity(80);
        holder.insertChild(box, boxLp);

        // 注册
        PanelBuilder registerPanel = host.newLayoutPanel();
        Color registerColor = new Color(226, 125, 3);
        View2 registerLabel = host.newLinkLabel("注册", registerColor, host.scaledSize(18));
        registerLabel.setStyle(12);
        registerPanel.add(registerLabel);
        Separator registerLine = host.newSpacer(10, 0, registerColor);
        LayoutParams registerLineLp = new LayoutParams(-1, 1);
        registerLineLp.setMargins(0, -1, 0, 0);
        registerPanel.insertChild(registerLine, registerLineLp);
        registerLabel.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 label) {
                AppLog.debug("LoginView", "点击注册");
                if (host.openUrl("http://passport.example/account-web/#/Register") == -1) {
                    context.getMainView()
                            .showToast("未检测到浏览器，请安装浏览器后重试");
                }
            }
        });

        // 忘记密码
        PanelBuilder forgetPanel = host.newLayoutPanel();
        Color forgetColor = new Color(226, 125, 3);
        View2 forgetLabel = host.newLinkLabel("忘记密码?", forgetColor, host.scaledSize(18));
        forgetLabel.setStyle(12);
        forgetPanel.add(forgetLabel);
        Separator forgetLine = host.newSpacer(10, 0, forgetColor);
        LayoutParams forgetLineLp = new LayoutParams(-1, 1);
        forgetLineLp.setMargins(0, -1, 0, 0);
        forgetPanel.insertChild(forgetLine, forgetLineLp);
        forgetLabel.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 label) {
                EcoRegistry.xpMcForgetPassword.send();
                AppLog.debug("LoginView", "点击忘记密码");
                if (host.openUrl("https://passport.example/account-web/#/Forget") == -1) {
                    context.getMainView()
                            .showToast("未检测到浏览器，请安装浏览器后重试");
                }
            }
        });

        LayoutParams forgetLp = new LayoutParams(21);
        forgetLp.setMargins(0, 0, 100, 0);
        holder.insertChild(forgetPanel, forgetLp);
        LayoutParams registerLp = new LayoutParams(21);
        registerLp.setMargins(0, 0, 0, 0);
        holder.insertChild(registerPanel, registerLp);
        return holder;
    }
}
