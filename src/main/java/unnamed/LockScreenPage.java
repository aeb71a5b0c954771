/*
 * A lock page over the main view. The constructor captures the stored password and the current
 * theme, switches to the login background, hides the keyboard and routes key code 66 to
 * performLogin. buildBody lays out a column centered on the root panel: role label, "已锁定" label, a
 * bordered frame holding the password row, and a confirm button with id 3 whose click listener is
 * this page. performLogin compares the field with the captured password and either restores the
 * main view or clears the field and reports the error.
 */
package unnamed;

public class LockScreenPage extends LoginView
        implements Page {

    /**
     * Null until buildBody runs. performLogin reads it, and a resulting NullPointerException is
     * caught and logged there.
     */
    public PasswordField passwordField;

    public final String correctPassword;
    public final CachedImage previousPage;

    /**
     * The password and the main view's background are captured here. Later changes in the
     * context are not seen by this page.
     */
    public LockScreenPage(ModuleRegistry2 context) {
        super(context);
        this.correctPassword = context.getSet().getPassword();
        this.previousPage = context.getMainView().getTheme();
        context.getMainView().setBackgroundImage("/img/login/Login_qingxi_small.jpg");
        context.getMainView().setKeyboardVisible(false);
        context.getMainView().setKeyEventDispatcher(new ItemMatcher() {

            @Override
            public boolean matches(KeyEvent2 aParEye) {
                // Only key code 66 triggers a login and is consumed. For other keys the return
                // value just reports whether the event was already consumed.
                if (aParEye.getKeyCode() == 66) {
                    performLogin();
                    aParEye.consume();
                }
                return aParEye.isConsumed();
            }
        });

    }

    @Override
    public void buildBody() {
        ViewFactory nativeUi = context.getHost();
        // The column and the password frame both use this scaled width of 420.
        final int LOGIN_WIDTH = 420, CC_W0 = nativeUi.scale(LOGIN_WIDTH);
        PanelBuilder panel = nativeUi.createColumn();
        // 顶界
        ControllerView title = nativeUi.createLabel(context.getSet().getUserRole(), Color.WHITE, 22);
        int CS_W2 = 0;
        int CS_H1 = 35;
        int CS_H2 = nativeUi.scale(CS_H1);
        LayoutParams titleDP = new LayoutParams();
        titleDP.setGravity(1);
        // Zero side margins and a scaled bottom margin of 35 put a fixed gap under each centered
        // label.
        titleDP.setMargins(CS_W2, 0, CS_W2, CS_H2);
        panel.insertChild(title, titleDP);

        String msg = "已锁定";
        ControllerView topic = nativeUi.createLabel(msg, Color.WHITE, 24);
        LayoutParams topicDP = new LayoutParams();
        topicDP.setGravity(1);
        topicDP.setMargins(CS_W2, 0, CS_W2, CS_H2);
        panel.insertChild(topic, topicDP);

        String userId = "";
        int CS_H3 = 60;
        int CS_H0 = nativeUi.scale(CS_H3);
        int CS_V0 = 20;
        passwordField = nativeUi.createPasswordField(userId, "");
        super.styleButton(passwordField, nativeUi.getTextStyle(CS_V0), 16);
        PanelBuilder 账号容器 = nativeUi.createFrameLayout();
        int 帐区边宽 = nativeUi.scaleX(1);
        int C_COLOR = 0xCCFFFFFF;
        账号容器.setBackgroundColor(new Color(C_COLOR, true));
        // The border width is scaleX(1), and the password row below gets that same margin on all
        // four sides so it sits inside the border.
        账号容器.setStyle(new Color(0xAA414259, true), 帐区边宽);
        账号容器.pack();

        panel.insertChild(账号容器, new LayoutParams(CC_W0, -2));
        View2 手机帐号输入帐区 = buildRow(nativeUi, CS_H0, "/img/login/password_ico.png", passwordField);
        LayoutParams 账号输入帐区 = new LayoutParams(-1, CS_H0);
        账号输入帐区.setMargins(帐区边宽, 帐区边宽, 帐区边宽, 帐区边宽);
        账号容器.insertChild(手机帐号输入帐区, 账号输入帐区);
        String msg8 = "确　定";
        int btnHeight = nativeUi.scale(55);
        View2 btnOk = buildLabelRow(nativeUi, "/img/pay_yes.png", msg8, nativeUi.getTextStyle(1, 24), Color.WHITE);
        LayoutParams btnOkDP = new LayoutParams(-1, btnHeight);
        btnOkDP.setMargins(0, nativeUi.scale(20), 0, 0);
        panel.insertChild(btnOk, btnOkDP);
        // Id 3 and this page as listener tie the button to the page's click handling.
        btnOk.setId(3);
        btnOk.setClickListener(this);
        int CS_W3 = CC_W0;
        LayoutParams CP0 = new LayoutParams(CS_W3, -2);
        CP0.setGravity(17);
        int CC_H28 = -60;
        int CC_H29 = nativeUi.scale(CC_H28);
        int CC_H30 = CC_H29;
        // The column gets a negative top margin of scale(-60) while centered with gravity 17.
        CP0.setMarginsTop(CC_H30);
        rootPanel.insertChild(panel, CP0);
    }


    @Override
    public void performLogin() {
        AppLog.debug("LockView", "点击确定");
        try {
            // A null text, or a null field, throws inside the try and is only logged. If the
            // captured password is null, equals is false for every entry, so no input matches.
            String password = this.passwordField.getText();
            LocalSetting setPar = this.context.getSet().getSettingsBean();
            if (password.equals(this.correctPassword)) {
                // On a match, the captured background is restored, the full view cleared, the
                // command keys enabled, the keyboards hidden and the double-screen setting
                // reapplied.
                this.setClosable(true);
                context.getMainView().setTheme(previousPage);
                context.getMainView().setPage((Page) null);
                context.getMainView().setSceneEnabled(true);
                context.getMainView().setKeyboardVisible(false);
                context.getMainView().setDisplayEnabled(false);
                boolean flagA = setPar.isDoubleScreen();
                context.getMainView().setSecondScreen(flagA, false);
            } else {
                // On a mismatch the field is cleared, keyboard visibility follows the stored
                // login-keyboard setting and the page is marked not closable.
                context.getMainView().showToast("密码错误！");

                passwordField.setText("");
                boolean bNumber = setPar.isLoginKeyBoard();
                context.getMainView().setKeyboardVisible(bNumber);
                this.setClosable(false);
            }
        } catch (Throwable a) {
            AppLog.error("LockView", a);
        }
    }

    @Override
    public void onClose() {
        // The closed page goes to the module context's leak log.
        context.log(this, "锁屏界面");
    }

    @Override
    public void onShow() {
    }

    @Override
    public Page reLoad() {
        // Builds a fresh page, which rereads the password and the previous page from the context,
        // and applies the stored login keyboard preference to it.
        LockScreenPage c = new LockScreenPage(context);
        c.syncKeyboardState();
        return c;
    }
}
