/*
 * Base login screen. The constructor disables the main view's scene, builds the root layout and
 * loads the keyboard icons, then calls initView, which runs the header, top-button, body and
 * footer steps in that order. Subclasses supply buildBody and performLogin. The row and field
 * helpers give them labelled rows and limited input fields. Every button made by createButton
 * reports to onClick, which sends ids to minimize, exit confirmation, login or the keyboard
 * toggle, and passes any other id to handleButton. The loggingIn flag stops performLogin from
 * running twice.
 */
package unnamed;

import java.io.File;

public class LoginView implements ClickListener3 {

	public final ModuleRegistry2 context;

	public SelectableView keyboardButton;
	public CachedImage keyboardOpenIcon;
	public CachedImage keyboardCloseIcon;
	/**
	 * Starts false and is inverted by toggleKeyboard. syncKeyboardState overwrites it from the
	 * saved settings.
	 */
	public boolean keyboardOpen = false;
	public final AutoClosePopup keyboardPanel;
	/**
	 * Guard for login. While it is true, login returns without calling performLogin.
	 */
	public boolean loggingIn;

	// 顶层布局
	public LayoutHolder layoutPanel;
	public final LayoutHolder rootPanel;

	// ==========================================================
	// 初始化ui
	// ==========================================================

	public LoginView(ModuleRegistry2 context) {
		super();
		this.context = context;
		this.loggingIn = false;

		this.context.getMainView().setSceneEnabled(false);

		// These fields are assigned before initView runs, so the build steps and the click
		// handlers can reach them.
		this.rootPanel = context.getHost().createLayout();
		keyboardOpenIcon = context.getHost().loadImage("/img/top/login_keyboard_open.png");
		keyboardCloseIcon = context.getHost().loadImage("/img/top/login_keyboard_close.png");
		this.keyboardPanel = new AutoClosePopup(context);
		initView();
	}

	public final SelectableView createButton(String icon1, String icon2, int id) {
		SelectableView btn = context.getHost().newButton(icon1, null, icon2);
		btn.setClickListener(this);
		btn.setState(id);
		return btn;
	}

	public void setClosable(boolean b) {
		// Writes the same flag that login checks. Passing false lets a later login call run
		// performLogin again.
		this.loggingIn = b;
	}

	public void buildHeader() {

	}

	public void buildFooter() {

	}

	// 由子类实现
	public void buildBody() {
		// Throwing null raises a NullPointerException. initView calls this from the constructor,
		// so any concrete subclass must override it.
		throw null;
	}

	public final void buildTopButtons() {
		ViewFactory f = context.getHost();
		PanelBuilder minClosePanel = f.createPanel();
		// One scaled size is used for both the width and height of the minimize and close buttons,
		// which makes them square.
		int w = f.scaleWidth(30);
		SelectableView minimizeButton = createButton("/img/top/mini_1.png", "/img/top/mini_2.png", 1);
		SelectableView closeButton = createButton("/img/top/close_1.png", "/img/top/close_2.png", 2);
		LayoutParams minimizeParams = new LayoutParams(w, w);
		minimizeParams.setMargins(0, 0, 30, 0);
		minClosePanel.insertChild(minimizeButton.getView(), minimizeParams);
		minClosePanel.insertChild(closeButton.getView(), new LayoutParams(w, w));

		// 顶层添加最小化和关闭按钮
		PanelBuilder mainPanel = rootPanel;
		LayoutParams topLeft = new LayoutParams();
		topLeft.setMargins(0, f.scaleWidth(30), f.scaleHeight(30), 0);
		topLeft.setGravity(53);
		mainPanel.insertChild(minClosePanel, topLeft);

		// 顶层添加键盘面板

		int w2;
		w2 = f.scaleWidth(46);
		// The keyboard button and layoutPanel are always created, so toggleKeyboard can use them.
		// They are only attached to the root layout in landscape.
		keyboardButton = createButton("/img/top/login_keyboard_close.png", null, 4);
		this.layoutPanel = f.createPanel();
		if (!f.isPortrait()) {
			this.layoutPanel.insertChild(keyboardButton.getView(),new LayoutParams(w2, w2));
			LayoutParams topLeft2 = new LayoutParams();
			topLeft2.setMargins(f.scaleHeight(30), f.scaleWidth(30), 0, 0);
			topLeft2.setGravity(51);
			mainPanel.insertChild(this.layoutPanel, topLeft2);
		}
		
	}

	public void handleButton(int id) {

	}

	public View2 getView() {

		return rootPanel;
	}

	// ==========================================================
	// 响应用户登录和关闭窗口
	// ==========================================================

	// 由子类实现
	public void performLogin() {
		throw null;
	}

	public void login() {
		AppLog.debugFormat("BaseLoginView", "login running =%s", loggingIn);
		// A second call while a login is in progress is ignored. Any Throwable from performLogin
		// is logged, and the flag stays true until setClosable(false) clears it.
		if (loggingIn) {
			return;
		}
		this.loggingIn = true;
		try {
			performLogin();
		} catch (Throwable t) {
			AppLog.error("BaseLoginView", t);
		}
	}

	public final void confirmExit() {

		this.context.getMainView().showConfirm("退出确认", "确定要退出收银端吗？", new ClickCallback() {

			@Override
			public boolean onClicked(boolean confirm) {
				// Only a confirmation switches the runtime to silent. A cancel changes nothing,
				// and both answers close the dialog by returning true.
				if (confirm) {
					context.getRuntime().setSilent(true);
				}
				return true;
			}

		});

	}

	// ==========================================================
	// 实现响应
	// ==========================================================

	public final void initView() {
		// The order is fixed: header, then the top buttons, which add to rootPanel, then the body
		// and the footer.
		buildHeader();
		buildTopButtons();
		buildBody();
		buildFooter();
	}

	public void toggleKeyboard() {
		// Flips the flag first, so the icon, the panel refresh and the main view's display state
		// all follow the new value.
		keyboardOpen = !keyboardOpen;
		if (keyboardOpen) {
			keyboardButton.setBackgrounds(keyboardOpenIcon, null, null, null);
		} else {
			keyboardButton.setBackgrounds(keyboardCloseIcon, null, null, null);
		}
		layoutPanel.refresh();
		context.getMainView().setDisplayEnabled(keyboardOpen);
	}

	public void syncKeyboardState() {
		// Reads the saved login-keyboard setting and applies it to the main view. The button icon
		// is not changed.
		this.keyboardOpen = context.getSet().getSettingsBean().isLoginKeyBoard();
		context.getMainView().setDisplayEnabled(keyboardOpen);
	}

	@Override
	public void onClick(View2 view) {
		int id = view.getId();
		// Ids 1, 2 and 4 match those that buildTopButtons passes to createButton. 3 starts login,
		// and anything else goes to handleButton.
		switch (id) {
		case 1:
			AppLog.debug("BaseLoginView", "点击最小化");
			this.context.getMainView().onFrameReset();
			break;
		case 2:
			AppLog.debug("BaseLoginView", "点击关闭");
			confirmExit();
			break;
		case 3:
			login();
			break;
		case 4:
			toggleKeyboard();
			break;
		default:
			handleButton(id);
		}
	}

	public boolean isLoggingIn() {

		return loggingIn;
	}

	/**
	 * Sets the font, keeps the field to one line and limits its length to limit through
	 * MaxLengthValidator.
	 */
	public void styleButton(InputField usernamefield, TextStyle style, int limit) {
		usernamefield.setFont(style);
		usernamefield.setSingleLine(true);
		usernamefield.setValidator(new MaxLengthValidator(limit));
	}

	/**
	 * The label icon sits in a labelHeight-by-labelHeight box with spacing(4) on both sides. The
	 * control is added after it with width 0 and weight 1.
	 */
	public View2 buildRow(ViewFactory f, int labelHeight, String label, View2 control) {
		PanelBuilder layer = f.createRowPanel();
		PanelBuilder labelView = f.createIcon(label);
		labelView.pack();
		LayoutParams params = new LayoutParams(labelHeight, labelHeight);
		params.setMargins(f.spacing(4), 0, f.spacing(4), 0);
		layer.insertChild(labelView, params);
		LayoutParams textparams = new LayoutParams(0, -1);
		textparams.setWeight(1);
		layer.insertChild(control, textparams);
		return layer;
	}

	public View2 buildSizedRow(ViewFactory f, int width, int height, String label, View2 control, int spacing) {
		PanelBuilder layer = f.createRowPanel();
		PanelBuilder labelView = f.createIcon(label);
		labelView.pack();
		LayoutParams params = new LayoutParams(width, height);
		params.setMargins(f.spacing(0), 0, f.spacing(2), 0);
		layer.insertChild(labelView, params);
		LayoutParams textparams = new LayoutParams(0, -1);
		textparams.setWeight(1);
		layer.insertChild(control, textparams);
		layer.setSpacing(spacing);
		layer.pack();
		return layer;
	}

	/**
	 * Builds a hidden layout that carries id as its title and holds one coloured label with
	 * padding 12.
	 */
	public View2 buildLabelRow(ViewFactory f, String id, String text, TextStyle style, Color color) {
		LayoutHolder layer = f.createLayout();
		layer.setTitle(id);
		layer.setVisible(false);
		View2 label = f.newLabel(text, style);
		label.setColor(color);
		layer.insertChild(label, new LayoutParams(17));
		layer.setPadding(12);
		layer.pack();
		return layer;
	}

	public View2 buildTitleRow(ViewFactory f, String id) {
		PanelBuilder layer = f.createLayout();
		layer.setTitle(id);
		layer.setVisible(false);
		layer.pack();
		return layer;
	}

	public AutoClosePopup getKeyboardPanel() {
		return keyboardPanel;
	}

	public final String getLoginImagePath() {
		File loginFile = new File("OEM_Pic" + File.separatorChar + "login.png");
		// The OEM image is used only if it is a regular file longer than 32 bytes. Otherwise a
		// bundled image is chosen by orientation.
		if (loginFile.isFile() && loginFile.length() > 32) {
			return "OEM_Pic/login.png";
		}

		return context.getHost().isPortrait() ? "/img/di_small.jpg" : "/img/login/Login_mohu_small.jpg";
	}
}
