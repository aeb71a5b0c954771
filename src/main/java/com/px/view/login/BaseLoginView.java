/*
 * Base for login-style screens. The constructor disables the main view's command keys, builds a
 * frame layout and calls initView, which fills it through four hook steps that subclasses
 * override: message view, top buttons, input and bottom. Clicks from the buttons it creates come
 * back to onClick, which handles the minimise, close, login and keyboard ids itself and passes any
 * other id to actionPerformed. login guards doLogin with a running flag. showKeyBoards and update
 * keep the keyboard button icon and the main view's login keyboard in step with one loginKeyBoard
 * flag.
 */
package com.px.view.login;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.uis.ConfirmListener;

import java.io.File;

public class BaseLoginView implements ClickListener {
    private static final String TAG = "BaseLoginView";
    protected final IFrameLayout frameLayout;
    protected final PxClientModuleManager context;

    public BaseLoginView(PxClientModuleManager context) {
        super();
        this.context = context;
        this.running = false;
        context.getMainViewModule().setCommanKeyEnable(false);
        this.frameLayout = this.context.getUiBuilder().newFrameLayout();
        openKeyBoardImg = this.context.getUiBuilder().loadCImage("/img/top/login_keyboard_open.png");
        closeKeyBoardImg = this.context.getUiBuilder().loadCImage("/img/top/login_keyboard_close.png");
        messageView = new MessageView(this.context);
        // initView runs last so that context, both keyboard images and messageView are already set
        // for the hooks. Because it runs inside this constructor, subclass overrides execute
        // before the subclass's own constructor body and field initialisers.
        initView();
    }

    public IView getView() {
        return frameLayout;
    }

    /**
     * onClick claims ids 1 to 4, so a subclass that routes other buttons through this listener
     * needs different ids for them to reach actionPerformed.
     */
    protected final static int CMD_MINI = 1;
    protected final static int CMD_CLOSE = 2;
    protected final static int CMD_LOGIN = 3;
    protected final static int CMD_LOGINKEYBOARD = 4;
    public final MessageView messageView;// 消息界面
    /**
     * login sets this and never clears it. While it is true, further login calls skip doLogin.
     */
    private boolean running;
    private IImageButton keyBoardButton;// 键盘按钮
    private CImage openKeyBoardImg;
    private CImage closeKeyBoardImg;
    private boolean loginKeyBoard = false;
    private ILineLayout keyBoardBts;

    private void initView() {
        addMessageView();
        addTopButton();
        addInput();
        addBottom();
    }

    protected void doLogin() {

    }

    /**
     * The command id becomes the view id, which is what onClick switches on.
     */
    private IImageButton newButton(String img, String mouseIn, int action) {
        IImageButton ret = this.context.getUiBuilder().newImageButton(img, null, mouseIn);
        ret.setOnClickListener(this);
        ret.setId(action);
        return ret;
    }

    private void addTopButton() {
        UiBuilder ui = this.context.getUiBuilder();
        ILineLayout bts = ui.newLineLayout();
        int size = ui.scaleHeight(30);
        // 最小化
        IImageButton miniButton = newButton("/img/top/mini_1.png", "/img/top/mini_2.png", CMD_MINI);
        IImageButton closeButton = newButton("/img/top/close_1.png", "/img/top/close_2.png", CMD_CLOSE);
        bts.add(miniButton.getView(), new LayoutParams(size, size).setMargins(0, 0, 30, 0));
        bts.add(closeButton.getView(), new LayoutParams(size, size));
        // 右上角
        this.frameLayout.add(bts, new LayoutParams().setMargins(0, ui.scaleHeight(30), ui.scaleWidth(30), 0)
                .setGravity(53));
        // 键盘按钮
        int keyBoardSize = ui.scaleHeight(46);
        // The button and its row are created on every platform but only placed in the layout off
        // Android, so showKeyBoards and update can use them without null checks.
        keyBoardButton = newButton("/img/top/login_keyboard_close.png", null, CMD_LOGINKEYBOARD);
        keyBoardBts = ui.newLineLayout();
        if (!ui.isAndroid()) {
            keyBoardBts.add(keyBoardButton.getView(), new LayoutParams(keyBoardSize, keyBoardSize));
            // 左上角
            this.frameLayout.add(keyBoardBts,
                    new LayoutParams().setMargins(ui.scaleWidth(30), ui.scaleHeight(30), 0, 0).setGravity(51));
        }
    }

    protected void addInput() {

    }

    protected void addBottom() {

    }

    private void showCloseConfirm() {
        this.context.getMainViewModule().showConfirmDialog("退出确认", "确定要退出收银端吗？", new ConfirmListener() {

            @Override
            public boolean onClicked(boolean ok) {
                // Only a confirmed dialog marks the client runtime as quitting. The listener
                // returns true whether or not the user confirmed.
                if (ok) {
                    context.getClientRuntimeModule().setQuited(true);
                }
                return true;
            }
        });
    }

    protected void actionPerformed(int action) {

    }

    @Override
    public void onClick(IView v) {
        int action = v.getId();
        switch (action) {
        case CMD_MINI:
            Log.d(TAG, "点击最小化");
            this.context.getMainViewModule().miniWindow();
            break;
        case CMD_CLOSE:
            Log.d(TAG, "点击关闭");
            this.showCloseConfirm();
            break;
        case CMD_LOGIN:
            login();
            break;
        case CMD_LOGINKEYBOARD:
            showKeyBoards();
            break;
        default:
            actionPerformed(action);
            break;
        }
    };

    protected void login() {
        Log.d(TAG, "login running =%s", running);
        // The flag is set before doLogin and stays set after it returns or throws, so later clicks
        // are ignored until setRunning(false) is called, as LockView does after a wrong password.
        // Exceptions from doLogin are logged and swallowed.
        if (!this.running) {
            this.running = true;
            try {
                doLogin();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    protected void showKeyBoards() {
        // Each call flips the flag rather than reading settings, swaps the icon to the open or
        // closed image, re-lays out the row and tells the main view to enable or disable the login
        // keyboard.
        this.loginKeyBoard = !this.loginKeyBoard;
        if (this.loginKeyBoard) {
            keyBoardButton.setIcons(openKeyBoardImg, null, null, null);
        } else {
            keyBoardButton.setIcons(closeKeyBoardImg, null, null, null);
        }
        keyBoardBts.doLayout();
        this.context.getMainViewModule().enableLoginKeyBoard(this.loginKeyBoard);
    }

    public void update() {
        // Same effect as showKeyBoards, except the flag comes from the stored local setting, so
        // calling this after construction syncs the button with saved preferences.
        ClientLocalSet localSet = this.context.getClientSetModule().getLocalSet();
        this.loginKeyBoard = localSet.isLoginKeyBoard();
        keyBoardButton.setIcons(this.loginKeyBoard ? openKeyBoardImg : closeKeyBoardImg, null, null, null);
        keyBoardBts.doLayout();
        this.context.getMainViewModule().enableLoginKeyBoard(this.loginKeyBoard);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * This overload always turns the empty background on; the four-argument one lets the caller
     * choose.
     */
    protected void initInput(ITextField textField, TextStyle font, int maxLength) {
        textField.setFont(font);
        textField.setEmptyBackGround(true);
        textField.setEditFilter(new LengthEditFilter(maxLength));
    }

    protected void initInput(ITextField textField, TextStyle font, int maxLength, boolean emptyBackGround) {
        textField.setFont(font);
        textField.setEmptyBackGround(emptyBackGround);
        textField.setEditFilter(new LengthEditFilter(maxLength));
    }

    /**
     * The icon gets a square imgSize cell with scaled margins of 4 on each side. The input gets
     * width 0 and weight 1, so its size comes from the weight. This returns the layout itself,
     * while the six-argument overload returns its panel and also sets a background colour.
     */
    protected IView newInputLine(UiBuilder ui, int imgSize, String img, IView input) {
        ILayout ret = ui.newLineLayout();
        ret.add(ui.newLayoutLabel(img).toJPanel(),
                new LayoutParams(imgSize, imgSize).setMargins(ui.scaleFont(4), 0, ui.scaleFont(4), 0));
        ret.add(input, new LayoutParams(0, -1).setWeight(1));
        return ret;
    }

    protected IView newInputLine(UiBuilder ui, int imgSizeWidth, int imgSizeheight, String img, IView input, int color) {
        ILayout ret = ui.newLineLayout();
        ret.add(ui.newLayoutLabel(img).toJPanel(),
                new LayoutParams(imgSizeWidth, imgSizeheight).setMargins(ui.scaleFont(0), 0, ui.scaleFont(2), 0));
        ret.add(input, new LayoutParams(0, -1).setWeight(1));
        ret.setBackGroundColor(color);

        return ret.toJPanel();
    }

    /**
     * Builds the button from a frame with a non-repeating background image and a centred coloured
     * label. No id or listener is set here, so callers attach both, as LockView does with
     * CMD_LOGIN.
     */
    protected IView newButton(UiBuilder ui, String img, String buttonStr, TextStyle font, Color color) {
        IFrameLayout fl = ui.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageRepeat(false);
        ILabel label = ui.newLabel(buttonStr, font);
        label.setForeground(color);
        // 居中
        fl.add(label, new LayoutParams(17));
        // 手形光标
        fl.setCursor(12);
        return fl.toJPanel();
    }

    protected IView newView(UiBuilder ui, String img) {
        IFrameLayout fl = ui.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageRepeat(false);
        return fl.toJPanel();
    }

    protected void addMessageView() {

    }

    public MessageView getMessageView() {
        return messageView;
    }

    /**
     * The OEM file, relative to the working directory, is used only when it is a regular file
     * larger than 32 bytes. Otherwise a bundled image is chosen by platform: for example, a
     * missing or 10-byte file on a desktop yields "/img/login/Login_mohu_small.jpg".
     */
    protected final String getLoginBackGround() {
        File loginFile = new File("OEM_Pic" + File.separatorChar + "login.png");
        return (loginFile.isFile() && loginFile.length() > 32) ? ("OEM_Pic/login.png")
                : (context.getUiBuilder().isAndroid() ? "/img/di_small.jpg" : "/img/login/Login_mohu_small.jpg");
    }

}
