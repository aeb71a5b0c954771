/*
 * Runs the lock-screen login: the user either picks a waiter picture and types a password, or
 * types a user name and password, and the entry is checked and sent to the server at historyIp as
 * a LoginTask. The constructor loads the saved settings, the login history and the users, and
 * sorts the users before any picture is bound. currentType, currentSelName and waitView carry
 * state from the input widgets to doLogin, onLoginOk and onLoginFail. After a successful login,
 * run() saves the chosen name to the history and switches the main view to bill and table work.
 * While the screen is open, the event flag lets client-event listeners pop phone-order, preordain,
 * out-order and pre-print messages.
 */
package com.px.view.login;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import unnamed.PreferenceStore;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IPasswordField;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.json.JsonObject;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import unnamed.LoginSettings;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.cloud.db.event.pos.RequestPrePrint;
import unnamed.AlertInfo;
import unnamed.OutOrderInfo;
import unnamed.WebOrderInfo;
import com.px.order.out.OutOrderEvent;
import com.px.preordain.PreordainInfo;
import unnamed.NameRecord2;
import unnamed.PayMethodList;
import unnamed.User;
import com.px.view.MessageView;
import com.px.view.SyncAudioTool;
import com.px.view.data.NewPhoneOrderView;
import com.px.view.data.NewPreordainView;
import com.px.view.data.OutOrderMessageView;
import com.px.view.data.RequestPrePrintDialog;
import com.px.view.data.RequestShowMessageDialog;
import com.px.view.data.WaiterPicData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动锁屏登录页面
 * 
 */
public class AutoLockLoginView extends BaseLoginView
		implements Runnable, Comparator<Object>, RightViewGeter, LoginContext, SelectChangeListener {

	private static final String TAG = "OrderAutoLockView";
	/**
	 * Command ids 5 to 8 double as select-button actions and view ids; in onClick, ids 7 and 8 are
	 * the page buttons.
	 */
	private static final int CMD_PIC_LOGIN = 5;

	private static final int CMD_USERNAME_LOGIN = 6;

	private static final int CMD_PRE_PAGE = 7;

	private static final int CMD_NEXT_PAGE = 8;

	/**
	 * Set by update() when a picture is chosen; it stays empty until then, and
	 * checkPicLoginParameter rejects it while empty.
	 */
	private String currentSelName = "";
	/**
	 * Taken from the saved LoginSettings in loadSet and shown in ipInput by init.
	 */
	private String historyIp = "";
	private LoginSettings set;
	/**
	 * One entry for each loginable user, as filled by setUserData and ordered by dataSort; the
	 * page view is given this list itself.
	 */
	private final List<WaiterPicData> imgLoginViewDatas = new ArrayList<>();

	/**
	 * Only the views that addPicView placed in its grid; bindPicViewData rebinds these.
	 */
	private final List<WaiterView> picLoginViewList = new ArrayList<>();

	PageWaiterPicInfoView pageBtnInfoView;

	private NewPhoneOrderView newPhoneOrderView;

	private int bigImgWidth;
	private int bigImageHeight;

	private ITextField ipInput;
	private ITextField nameInput;
	private IPasswordField passwordInput;
	private IPasswordField passwordInputPicLogin;
	ILayout frame;
	private ILineLayout imgLoginView;
	private ILineLayout picLoginInput;
	private ILineLayout userNameLoginInput;
	/**
	 * 头像列表
	 */
	private List<WaiterView> picLoginViews = new ArrayList<>();

	/**
	 * Returned by showWaiting in doLogin; running it removes the waiting view, which onLoginFail
	 * does.
	 */
	private Runnable waitView;

	private IFrameLayout picChooseView;

	private LockSelectButton userNameLoginTypeBtn;
	private LockSelectButton picTypeLoginBtn;
	/**
	 * Only onSelectChange changes it, and only to CMD_PIC_LOGIN or CMD_USERNAME_LOGIN, so doLogin
	 * and saveLoginName always take one of their two branches.
	 */
	private int currentType = CMD_PIC_LOGIN;// 登录类型
	private ArrayList<NameRecord2> historyLogins;
	/**
	 * Set to true before the listeners are registered and back to false in onClose; every listener
	 * checks it, so after close they do nothing.
	 */
	boolean event = false;

	private IImageButton prePage;
	private IImageButton nextPage;
	private IPageView<WaiterPicView, WaiterPicData> picPageView;
	/** 用于使登录成功执行command 进入开班主页面 */
	private boolean showOpenDuty = false;

	public AutoLockLoginView(PxClientModuleManager context) {
		super(context);
		// init must run first, because it fills the input fields and the picture data before the
		// window and keyboard setup below.
		init();
		context.getMainViewModule().enableDoubleScreen(false, false);
		context.getMainViewModule().showLoginKeyBoard(false);
		context.getMainViewModule().setKeyBoardVisible(false);
		File loginFile = new File("OEM_Pic" + File.separatorChar + "login.png");

		// A custom background is used only if it is a regular file longer than 32 bytes; a missing
		// or tiny file falls back to the bundled image.
		if (loginFile.isFile() && loginFile.length() > 32) {
			context.getMainViewModule().setBackGroundImage("OEM_Pic/login.png");
		} else {
			context.getMainViewModule().setBackGroundImage("/img/login/Login_mohu_small.jpg");
		}
		context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// Key code 66 starts a login and is consumed; every other key is returned
				// unconsumed, so it goes on to other handling.
				if (e.getKeyCode() == 66) {
					login();
					e.consume();
				}
				return e.isConsumed();
			}
		});
		this.event = true;
		regPhoneEvent();
		regPreordainEvent();
		regOutOrderEvent();
		requestPreOrderEvent();
	}

	private void init() {
		// Order matters: setHistoryLoginIndex inside dataSort loops over historyLogins, so
		// loadHistoryLoginUser has to run before dataSort, and getIp needs loadSet to have run.
		loadSet();
		loadHistoryLoginUser();
		loadUserData();
		dataSort();
		// Selecting the picture button before loadData matters, because loadData binds data only
		// once picPageView or imgLoginView has been built; if neither exists, it binds nothing.
		picTypeLoginBtn.setSelected(true);
		userNameLoginTypeBtn.getButtonView().repaint();
		picTypeLoginBtn.getButtonView().repaint();
		ipInput.setText(getIp());
		loadData();
	}

	@Override
	public PxClientModuleManager getContext() {
		return context;
	}

	@Override
	public Runnable getWaitView() {
		return waitView;
	}

	@Override
	public void setWaitView(Runnable waitView) {
		this.waitView = waitView;
	}

	@Override
	public void onLoginOk(boolean showOpenDuty) {
		// The flag is stored before the UI-thread hand-off, so that run() reads it when it decides
		// between tab 5 and the table view.
		this.showOpenDuty = showOpenDuty;
		context.getUiBuilder().invokeLater(this);
	}

	public void onCheckInputFail(String msg) {
		context.getMainViewModule().showToast(msg);
		// Clears the running state at once, so that a new login attempt can be made after a failed
		// input check.
		super.setRunning(false);
	}

	@Override
	protected void doLogin() {
		Log.d(TAG, "点击登录 startLonginTime = %s",
				TimeTool.getTimeInSeconds(System.currentTimeMillis() - context.getClientRuntimeModule().getServerStartTime()));
		Log.d(TAG, "点击登录 currentType = %s", currentType);
		String name = "";
		String pwd = "";
		String ip = "";
		// Each branch reads its own password field; the IP always comes from ipInput. A failed
		// check returns before any waiting view is shown, so onLoginFail never has to close a view
		// that was not opened.
		if (currentType == CMD_PIC_LOGIN) {
			name = getCurrentSelName();
			if (passwordInputPicLogin != null) {
				pwd = passwordInputPicLogin.getText();
			}
			if (ipInput != null) {
				ip = ipInput.getText();
			}
			Log.d(TAG, "type=%s name=%s pwd=%s ip=%s save=%s", "头像登录", name, "******", ip, false);
			boolean check = checkPicLoginParameter(name, pwd, ip);
			if (!check) {
				return;
			}
		} else if (currentType == CMD_USERNAME_LOGIN) {
			if (nameInput != null) {
				name = nameInput.getText();
			}
			if (passwordInput != null) {
				pwd = passwordInput.getText();
			}
			if (ipInput != null) {
				ip = ipInput.getText();
			}
			Log.d(TAG, "type=%s name=%s pwd=%s ip=%s save=%s", "输入用户名登录", name, "******", ip, false);
			boolean check = checkUserNameLoginParameter(name, pwd, ip);
			if (!check) {
				return;
			}
		}
		waitView = context.getMainViewModule().showWaiting(null, "登录中...", 0L);

		Log.d(TAG, "type=%s name=%s pwd=%s ip=%s save=%s", currentType, name, "******", ip, false);
		// This view is passed to the task as its LoginContext; the password goes into the task but
		// is masked in every log line.
		context.getClientTaskModule().addClientTask(new LoginTask(this, false, name, pwd, ip));
	}

	private boolean checkUserNameLoginParameter(String name, String pwd, String ip) {
		// Checks run in the order name, password, IP, and only the first empty value is reported;
		// name and password get focus, while an empty IP only shows the keyboard.
		boolean valid = false;
		if (StringTool.isEmpty(name)) {
			onCheckInputFail("用户名不能为空");
			nameInput.requestViewFocus();
			showLoginKeyBoard();
		} else if (StringTool.isEmpty(pwd)) {
			onCheckInputFail("密码不能为空");
			passwordInput.requestViewFocus();
			showLoginKeyBoard();
		} else if (StringTool.isEmpty(ip)) {
			onCheckInputFail("服务器IP地址不能为空");
			showLoginKeyBoard();
		} else {
			valid = true;
		}
		return valid;
	}

	private boolean checkPicLoginParameter(String name, String pwd, String ip) {
		boolean valid = false;
		// In picture mode an empty name means no picture has been chosen, so there is no field to
		// focus.
		if (StringTool.isEmpty(name)) {
			onCheckInputFail("用户名不能为空，请选择头像登录");
			showLoginKeyBoard();
		} else if (StringTool.isEmpty(pwd)) {
			onCheckInputFail("密码不能为空");
			passwordInputPicLogin.requestViewFocus();
			showLoginKeyBoard();
		} else if (StringTool.isEmpty(ip)) {
			onCheckInputFail("服务器IP地址不能为空");
			showLoginKeyBoard();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onLoginFail(String errMsg) {
		Log.d(TAG, "Oraer After autoLock loginFail %s", errMsg);
		// Uses the waitView from doLogin; running is cleared only after the toast finishes, which
		// blocks a new attempt while the error shows.
		waitView.run();
		context.getMainViewModule().showToast(null, errMsg, new Runnable() {
			@Override
			public void run() {
				setRunning(false);
			}
		});
	}

	@Override
	public void run() {
		// Does nothing unless a login is still running. The name is saved first, then the bill
		// view, the tab and the saved keyboard and dual-screen settings are restored, and
		// setFullView(null) closes this full screen.
		if (isRunning()) {
			saveLoginName();
			context.getBillOrderViewModule().showBillOrderView(null);
			context.getMainViewModule().setCommanKeyEnable(true);
			if (showOpenDuty) {
				// 开班
				context.getMainViewModule().onShowTab(5);
			} else {
				context.getMainViewModule().onShowTable();
			}
			ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
			context.getMainViewModule().enableDoubleScreen(localSet.isDoubleScreen(), false);
			context.getMainViewModule().showLoginKeyBoard(false);
			context.getMainViewModule().enableLoginKeyBoard(false);
			context.getMainViewModule().enableKeyBoard(localSet.isKeyBoard());
			context.getMainViewModule().setFullView(null);
		}
	}

	private void showLoginKeyBoard() {
		ClientLocalSet localSet = context.getClientSetModule().getLocalSet();

		// The login keyboard is shown only if the local settings enable it; this method never
		// hides it.
		boolean keyBoard = localSet.isLoginKeyBoard();
		context.getMainViewModule().showLoginKeyBoard(keyBoard);
	}

	@Override
	protected void addInput() {
		UiBuilder ui = context.getUiBuilder();
		// The large user-name image is 80 by 80 scaled units; getBigLoginView uses these sizes.
		bigImgWidth = ui.scaleFont(80);
		bigImageHeight = ui.scaleFont(80);
		ipInput = ui.newTextField("", "IP地址");

		ILayout logo = ui.newFrameLayout();
		logo.setBackImageRepeat(false);
		logo.setBackGroundImage("/img/login/logo.png");
		frameLayout.add(logo.toJPanel(), new LayoutParams(ui, 270, 42).setGravity(1)
				.setMargins(0, ui.scaleHeight(98), 0, 40));

		IView loginBtn = newButton(ui, "/img/pay_yes.png", "登录", ui.newScaleFont(1, 22), Color.WHITE);
		// Id 3 is not a case in this class's onClick switch; super.onClick receives every click
		// first.
		loginBtn.setId(3);
		loginBtn.setOnClickListener(this);

		// An empty holder; onSelectChange later puts either the picture panel or the user-name
		// panel into it.
		picChooseView = ui.newFrameLayout();

		ILineLayout loginTypeSelect = newLoginTypeView(ui);

		ILineLayout color = ui.newVerticalLineLayout();
		color.setBackGroundColor(0xCCFFFFFF);
		color.add(loginTypeSelect, new LayoutParams(-1, -1));
		ILineLayout center = ui.newVerticalLineLayout();
		center.setBackGroundColor(0xCCFFFFFF);
		center.add(picChooseView, new LayoutParams(-1, ui.scaleFont(296)));
		center.add(loginBtn, new LayoutParams(-1, ui.scaleFont(54)).setScaleMargins(ui, 20, 30,
				20, 0));
		ILayout centerMainView = ui.newVerticalLineLayout();
		centerMainView.add(color.toJPanel(), new LayoutParams(ui, -1, 50));
		centerMainView.add(center.toJPanel(), new LayoutParams(ui, -1, 400));
		frameLayout.add(centerMainView,
				new LayoutParams(ui.scaleFont(440), ui.scaleFont(450)).setGravity(1)
						.setMargins(0, ui.scaleFont(180), 0, 0));
	}

	private ILineLayout newLoginTypeView(UiBuilder ui) {
		// The group sends its selection changes to onSelectChange, with each button's action set
		// to CMD_USERNAME_LOGIN or CMD_PIC_LOGIN.
		SelectButtonGroup loginTypeGroup = new SelectButtonGroup();
		loginTypeGroup.setSelectChangeListener(this);
		userNameLoginTypeBtn = newSelectButton(loginTypeGroup, ui, "输入用户名登录", CMD_USERNAME_LOGIN);

		picTypeLoginBtn = newSelectButton(loginTypeGroup, ui, "选择头像登录", CMD_PIC_LOGIN);

		ILineLayout loginTypeSelect = ui.newLineLayout();
		loginTypeSelect.add(picTypeLoginBtn.getView(),
				new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 0, 0).setWeight(1));
		loginTypeSelect.add(userNameLoginTypeBtn.getView(),
				new LayoutParams(0, -1).setWeight(1));
		return loginTypeSelect;
	}

	private LockSelectButton newSelectButton(SelectButtonGroup group, UiBuilder ui, final String text,
			final int action) {
		LockSelectButton button = new LockSelectButton(ui, text, action);
		group.addButton(button);
		return button;
	}

	private void showUserPicView() {
		// The panel is built once; later switches to picture mode reuse it and only swap it back
		// into picChooseView.
		if (picLoginInput == null) {
			UiBuilder ui = context.getUiBuilder();
			picLoginInput = ui.newVerticalLineLayout();

			newPicLoginView(ui);

			passwordInputPicLogin = ui.newPasswordField("", "密码");
			super.initInput(passwordInputPicLogin, ui.newScaleFont(20), 16);

			frame = ui.newFrameLayout();
			frame.setBackGroundColor(0xCCFFFFFF);
			picLoginInput.add(frame.toJPanel(),
					new LayoutParams(-1, -2).setMargins(ui.scaleFont(20),
							0, ui.scaleFont(20), 0));

			frame.add(
					newInputLine(ui, ui.scaleFont(60), ui.scaleFont(52), "/img/login/auto_lock_pwd.png",
							passwordInputPicLogin, 0x00FFFFFF),
					new LayoutParams(ui.scaleFont(400), ui.scaleFont(54)));

		}

		// Removing first keeps only one panel at a time inside picChooseView.
		picChooseView.removeAll();
		picChooseView.add(picLoginInput, new LayoutParams(-1, -1));
		picChooseView.doLayout();
		picChooseView.repaint();

	}

	private void newPicLoginView(UiBuilder ui) {
		if (imgLoginViewDatas != null) {
			List<WaiterPicData> datas = imgLoginViewDatas;
			// A copy of the sorted data, so it has the same order as dataSort gave.
			List<WaiterPicData> data = new ArrayList<WaiterPicData>(datas.size());

			int i;
			for (i = 0; i < datas.size(); i++) {
				WaiterPicData labelData = datas.get(i);
				data.add(labelData);
			}

			picLoginViews.clear();
			for (i = 0; i < data.size(); i++) {
				WaiterPicData labelData = data.get(i);
				WaiterView view = new WaiterView(ui, this);

				view.bindViewData(labelData);

				picLoginViews.add(view);
			}
			// More than 8 users gives the paged view; up to 8 use the static grid built by
			// addPicView.
			if (picLoginViews.size() > 8) {
				addPageView(ui);
			} else {
				addPicView(ui);
			}
		}
	}

	public List<WaiterView> getAutoLockViews() {
		return picLoginViews;
	}

	private void addPicView(UiBuilder ui) {
		ILineLayout lineLayout = ui.newLineLayout();
		imgLoginView = ui.newVerticalLineLayout();
		picLoginViewList.clear();
		// Grid rows hold 4 pictures each. For 3 users, the last index starts a single row with top
		// margin 60. For 6 users, index 3 ends the first row and index 5 adds the second. For 8
		// users, indexes 3 and 7 end the rows, and index 7 fails i < 7, so that row is not added
		// twice. For 0 users the grid stays empty.
		int lastIndex = picLoginViews.size() - 1;
		int size = picLoginViews.size();
		for (int i = 0; i < size; i++) {
			WaiterView waiterView = picLoginViews.get(i);

			lineLayout.add(waiterView.getView(), new LayoutParams());
			if (size < 5 && i == lastIndex) {
				ILineLayout marginLayout = ui.newLineLayout();
				marginLayout.add(lineLayout, new LayoutParams().setScaleMargins(ui, 0, 60, 28, 0));
				imgLoginView.add(marginLayout, new LayoutParams().setGravity(1));
			}
			if (size > 4) {
				if ((i + 1) % 4 == 0) {
					ILineLayout marginLayout = ui.newLineLayout();
					marginLayout.add(lineLayout, new LayoutParams().setScaleMargins(ui, 0, 20, 28, 0));
					imgLoginView.add(marginLayout, new LayoutParams().setGravity(1));
					lineLayout = ui.newLineLayout();
				}
				if (i == lastIndex && i > 3 && i < 7) {
					ILineLayout marginLayout = ui.newLineLayout();
					marginLayout.add(lineLayout, new LayoutParams().setScaleMargins(ui, 0, 20, 28, 0));
					imgLoginView.add(marginLayout, new LayoutParams().setGravity(1));
				}
			}
			picLoginViewList.add(waiterView);
		}
		picLoginInput.add(imgLoginView, new LayoutParams(-1, ui.scaleFont(242)));
	}

	private void bindPicViewData() {
		// Runs only after addPicView has built the grid; each view is rebound to its own current
		// data, which repaints the selection changes.
		if (imgLoginView != null) {
			for (WaiterView view : picLoginViewList) {
				WaiterPicData data = view.getViewData();
				view.bindViewData(data);
			}
			imgLoginView.repaint();
			picLoginInput.doLayout();
		}

	}

	private void addPageView(UiBuilder ui) {

		// 上一页下一页按钮
		prePage = ui.newImageButton("/img/login/auto_lock_pre.png", null, null);
		nextPage = ui.newImageButton("/img/login/auto_lock_next.png", null, null);
		prePage.setId(CMD_PRE_PAGE);
		nextPage.setId(CMD_NEXT_PAGE);
		prePage.setOnClickListener(this);
		nextPage.setOnClickListener(this);

		ILineLayout waiterView = ui.newLineLayout();
		picPageView = ui.newPageView(new WaiterPicViewFactory(ui));
		// The previous and next buttons sit on both sides of the page view, which takes the rest
		// of the width through weight 1.
		waiterView.add(prePage, new LayoutParams(ui.scaleFont(12), ui.scaleFont(24)).setScaleMargins(ui, 16, 0, 2, 0)
				.setGravity(16));
		waiterView.add(picPageView, new LayoutParams(0, ui.scaleFont(222)).setWeight(1).setScaleMargins(ui, 0, 0, 0, 20));
		waiterView.add(nextPage, new LayoutParams(ui.scaleFont(12), ui.scaleFont(24)).setScaleMargins(ui, 30, 0, 16, 0)
				.setGravity(16));
		pageBtnInfoView = new PageWaiterPicInfoView(ui, picPageView) {
			@Override
			public void onInfoChange() {
				// For page 1 of 3, previous is disabled and next is enabled; for page 3 of 3 it is
				// the other way round. With fewer than two pages, both buttons are set to
				// visibility 4, and otherwise to 0.
				int currentPage = getCurrentPage();
				int pageCount = getPageCount();
				boolean preVisible = false;
				boolean nextVisible = false;
				if (currentPage > 1) {
					preVisible = true;
				}
				if (pageCount > currentPage) {
					nextVisible = true;
				}
				prePage.setEnable(preVisible);
				nextPage.setEnable(nextVisible);
				if (pageCount < 2) {
					prePage.setVisibility(4);
					nextPage.setVisibility(4);
				} else {
					prePage.setVisibility(0);
					nextPage.setVisibility(0);
				}
				if (picPageView != null) {
					picPageView.doLayout();
				}

			}
		};

		picPageView.setPageViewListener(pageBtnInfoView);
		picLoginInput.add(waiterView,
				new LayoutParams(-1, ui.scaleFont(242)).setGravity(1));
	}

	private void showUserNameLoginView() {
		UiBuilder ui = context.getUiBuilder();
		// As in showUserPicView, the form is built once and then reused; nameInput and
		// passwordInput stay null until the first switch to user-name mode, which is why doLogin
		// checks them for null.
		if (userNameLoginInput == null) {
			userNameLoginInput = ui.newVerticalLineLayout();
			ILineLayout loginImg = getBigLoginView(ui);
			userNameLoginInput.add(loginImg, new LayoutParams().setMargins(0, ui.scaleFont(40), 0, ui.scaleFont(48))
					.setGravity(1));
			TextStyle font = ui.newScaleFont(18);
			nameInput = ui.newTextField("", "用户名");
			super.initInput(nameInput, font, 32);

			ILayout nameframe = ui.newFrameLayout();
			nameframe.setBackGroundColor(0xCCFFFFFF);

			userNameLoginInput.add(nameframe.toJPanel(),
					new LayoutParams(-1, -2).setScaleMargins(ui, 20, 0, 20,
							20));
			nameframe.add(
					newInputLine(ui, ui.scaleFont(60), ui.scaleFont(50), "/img/login/auto_lock_user.png", nameInput,
							0x00FFFFFF),
					new LayoutParams(ui.scaleFont(400), ui.scaleFont(54)));

			passwordInput = ui.newPasswordField("", "密码");
			super.initInput(passwordInput, ui.newScaleFont(20), 16);

			ILayout frame = ui.newFrameLayout();
			frame.setBackGroundColor(0xCCFFFFFF);
			userNameLoginInput.add(frame.toJPanel(),
					new LayoutParams(-1, -2).setMargins(ui.scaleFont(20),
							0, ui.scaleFont(20), 0));

			frame.add(
					newInputLine(ui, ui.scaleFont(60), ui.scaleFont(52), "/img/login/auto_lock_pwd.png", passwordInput,
							0x00FFFFFF),
					new LayoutParams(ui.scaleFont(400), ui.scaleFont(54)));
		}
		picChooseView.removeAll();
		picChooseView.add(userNameLoginInput, new LayoutParams(-1, -1));
		picChooseView.doLayout();
		picChooseView.repaint();
	}

	private ILineLayout getBigLoginView(UiBuilder ui) {
		ILineLayout layout = ui.newLineLayout();
		layout.add(newView(ui, "/img/login/username_login.png"), new LayoutParams(bigImgWidth, bigImageHeight));
		return layout;
	}

	@Override
	public void saveSet(String name, String pwd, String ip, boolean save) {

	}

	private void loadSet() {
		PreferenceStore db = context.getClientSetModule().getSetDb();
		if (db != null) {
			String setStr = db.getString("loginSet", null);
			// A missing DB and an unreadable stored value both give a default LoginSettings, so set is
			// never null after this.
			set = LoginSettings.PROTOTYPE.readObjectWithVersion(setStr);
			if (set == null) {
				set = new LoginSettings();
			}
		} else {
			set = new LoginSettings();
		}
		// set is never null here, so historyIp always gets the IP held in the settings.
		historyIp = set.getIp();
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Does not look at o1 or o2: it asks the main view to restore the window and reports every
		// pair as equal.
		context.getMainViewModule().restoreWindow();
		return 0;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onClose() {
		// Clearing event makes the listeners registered in the constructor do nothing from now on.
		frameLayout.removeAllRecursion();
		this.event = false;
		context.checkLeak(this, "自动锁屏登录界面");
	}

	@Override
	public RightViewGeter reLoad() {
		// Returns a new instance, built again from current settings and users and refreshed with
		// update(), in place of this one.
		AutoLockLoginView loginView = new AutoLockLoginView(context);
		loginView.update();
		return loginView;
	}

	@Override
	public void onClickServer(String ip) {
	}

	/**
	 * 加载用户数据
	 */
	public void loadUserData() {
		// If the user module returns null, the old picture data is kept as it was.
		User[] users = context.getClientUserModule().getAll();
		if (users != null) {
			setUserData(users);
		}
	}

	/**
	 * 容器排序
	 */
	public void dataSort() {
		setHistoryLoginIndex();
		// 调用了compareTo方法
		Collections.sort(imgLoginViewDatas);
	}

	private void setHistoryLoginIndex() {
		Map<String, Integer> historLoginMap = new HashMap<String, Integer>();
		// Maps each name to its position in the history. If a name appears twice, put keeps the
		// later position; saveLoginName appends names at the end, so the latest login has the
		// highest index.
		for (int i = 0; i < historyLogins.size(); i++) {
			historLoginMap.put(historyLogins.get(i).getName(), i);
		}
		for (WaiterPicData data : imgLoginViewDatas) {
			String name = data.getUser().getName();
			Integer index = historLoginMap.get(name);
			if (index != null) {
				data.setLoginIndex(index);
			} else {
				// A user missing from the history gets index 0, the same as the first history
				// entry.
				data.setLoginIndex(0);
			}
		}

	}

	/**
	 * 分页处理
	 */
	private void loadData() {
		// The paged view wins if it exists; if neither view has been built yet, nothing is bound.
		if (picPageView != null) {
			bindPageViewData();
		} else if (imgLoginView != null) {
			bindPicViewData();
		}
	}

	private void bindPageViewData() {
		List<WaiterPicData> datas = imgLoginViewDatas;
		List<WaiterPicData> data = new ArrayList<WaiterPicData>(datas.size());
		// With an empty list nothing is set, so the page view keeps whatever it had before.
		if (datas == null || datas.size() != 0) {
			for (int i = 0; i < datas.size(); i++) {
				WaiterPicData labelData = datas.get(i);
				data.add(labelData);
			}
			picPageView.setDatas(imgLoginViewDatas);
			picPageView.doLayout();
			picPageView.repaint();
		}
	}

	private void setUserData(User[] users) {
		// Clearing first means calling it again does not add duplicates. Only users with state 0
		// and a name other than root (in any letter case) are kept; for example, with alice at
		// state 0, ROOT at state 0 and bob at state 1, only alice is kept.
		imgLoginViewDatas.clear();
		if (users != null) {
			for (User user : users) {
				if (user.getState() == 0 && !"root".equalsIgnoreCase(user.getName())) {
					WaiterPicData data = new WaiterPicData(user, false, this);
					imgLoginViewDatas.add(data);
				}
			}
		}
	}

	/**
	 * 对界面头像进行刷新
	 * 
	 * @param name
	 *            需要选中的姓名
	 * @param select
	 *            是否选中
	 */
	public void update(String name, boolean select) {
		// name must not be null, because name.equals is called on it. With select true, the
		// matching user is selected and all others are deselected; with select false, the match is
		// deselected and all others are selected.
		if (picPageView != null) {
			List<WaiterPicData> datas = picPageView.getViewDatas();
			if (datas != null) {
				for (WaiterPicData data : datas) {
					User user = data.getUser();
					if (user == null) {
						Log.i(TAG, "update page view user对象为空.");
						continue;
					}
					if (name.equals(user.getName())) {
						data.setSelect(select);
					} else {
						data.setSelect(!select);
					}

				}
			}
			setCurrentSelName(name);
			// In paged mode, choosing a picture moves focus to the password field so the password
			// can be typed next.
			passwordInputPicLogin.requestViewFocus();
			picPageView.doLayout();
			picPageView.repaint();
		} else if (imgLoginView != null && picLoginViews.size() != 0) {
			WaiterPicData selectData = null;
			for (WaiterView view : picLoginViews) {
				WaiterPicData data = view.getViewData();
				User user = data.getUser();
				if (user == null) {
					Log.i(TAG, "update view user对象为空.");
					continue;
				}
				if (name.equals(user.getName())) {
					data.setSelect(select);
					selectData = data;
				} else {
					data.setSelect(!select);
				}
			}
			// If no picture matched, the first view's user name becomes the current selection, but
			// the select flags stay as the loop set them.
			if (selectData == null) {
				WaiterView firstView = picLoginViews.get(0);
				name = firstView.getViewData().getUser().getName();
			}
			setCurrentSelName(name);
			imgLoginView.doLayout();
			imgLoginView.repaint();
		}

	}

	/**
	 * 上一页
	 */
	public void prePage() {
		// Needs picPageView, which exists only when there are more than 8 users; unlike onClick,
		// this method does not check for null.
		picPageView.prePage();
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		picPageView.nextPage();
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		// The id is ignored and only the two login actions are handled; currentType is set before
		// the panel switch.
		switch (selectAction) {
		case CMD_PIC_LOGIN:
			currentType = selectAction;
			showUserPicView();
			break;
		case CMD_USERNAME_LOGIN:
			currentType = selectAction;
			showUserNameLoginView();
			break;
		}
	}

	@Override
	public void onClick(IView v) {
		// The parent class handles the click first; only page ids 7 and 8 are handled here, and
		// both do nothing without a page view.
		super.onClick(v);
		int action = v.getId();
		switch (action) {
		case CMD_PRE_PAGE:
			if (picPageView != null) {
				picPageView.prePage();
			}
			break;
		case CMD_NEXT_PAGE:
			if (picPageView != null) {
				picPageView.nextPage();
			}
			break;
		}
	}

	public String getIp() {
		return historyIp;
	}

	public String getCurrentSelName() {
		return currentSelName;
	}

	public void setCurrentSelName(String currentSelName) {
		this.currentSelName = currentSelName;
	}

	private void loadHistoryLoginUser() {
		PayMethodList users = context.getClientSetModule().getAutoLockViewLoginUser();
		if (users != null) {
			historyLogins = users.getRecords();
		} else {
			historyLogins = new ArrayList<NameRecord2>();
		}
	}

	/**
	 * 保存自动锁屏登录名
	 */
	private void saveLoginName() {
		Log.i(TAG, "保存登录名 currentType=%s", currentType);
		String name = "";
		if (currentType == CMD_PIC_LOGIN) {
			name = getCurrentSelName();
		} else if (currentType == CMD_USERNAME_LOGIN) {
			if (nameInput != null) {
				name = nameInput.getText();
			}
		}
		// Nothing is saved when there is no name, for example in picture mode before any picture
		// was chosen.
		if (StringTool.isEmpty(name)) {
			Log.i(TAG, "保存自动锁屏登录名名称为空");
			return;
		}
		NameRecord2 user = new NameRecord2();
		user.setName(name);
		if (historyLogins != null) {
			Log.i(TAG, "保存登录名 currentType=%s,name=%s", currentType, name);
			// remove followed by add moves a name to the end, provided NameRecord2 equality
			// matches the stored record; the whole list is then saved through the client set
			// module.
			historyLogins.remove(user);
			historyLogins.add(user);
			context.getClientSetModule().saveAutoLockViewLoginUser(historyLogins);
		}
	}

	/** 注册手机新单事件 */
	private void regPhoneEvent() {
		// Only info types 0 and 2 show the view; any other type is ignored.
		context.getClientEventModule().addListener(159, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				if (event && data != null) {
					// The server pushes the 2.28 record, in the program's layout.
					WebOrderInfo info = WebOrderInfo.PROTOTYPE.readObject(((com.px.order.WebOrderInfo) data).toAo());
					switch (info.getType()) {
					case 0:
						showNewPhoneOrderView(info);
						break;
					case 2:
						showNewPhoneOrderView(info);
						break;
					}
				}
			}

		});
	}

	private void showNewPhoneOrderView(WebOrderInfo info) {
		MessageView msg = getMessageView();
		// One phone-order view is made once and reused; each new event only changes its table
		// before it is shown again.
		if (newPhoneOrderView == null) {
			newPhoneOrderView = new NewPhoneOrderView(context, msg);
		}
		newPhoneOrderView.setTable(info.getTable());
		msg.show(newPhoneOrderView);
	}

	@Override
	protected void addMessageView() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout layout = ui.newFrameLayout();
		layout.add(messageView.getView(), new LayoutParams(ui, -1, -1));
		// The message area is a 400 by 200 box at gravity 85, with margins of 10 on the right and
		// bottom.
		frameLayout.add(layout, new LayoutParams(ui, 400, 200).setGravity(85)
				.setScaleMargins(ui, 0, 0, 10, 10));
	}

	private void regPreordainEvent() {
		context.getClientEventModule().addListener(132, new ClientEventListener() {

			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				if (event && data != null) {
					PreordainInfo info = (PreordainInfo) data;
					// Only action 1 shows a view; other actions on event 132 are ignored.
					switch (action) {
					case 1:
						showNewPreordainView(info);
						break;
					}
				}

			}
		});
		// Like the others, this listener acts only while event is set.
		context.getClientEventModule().addListener(307,
				new ClientEventListener() {

					@Override
					public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
						// Event 307 differs from 132: its view goes to the main view module's
						// message view and a sound is played.
						if (event && data != null) {
							PreordainInfo info = (PreordainInfo) data;
							switch (action) {
							case 1:
								showMDPreordainView(info);
								break;
							}
						}
					}
				});
	}

	private void showNewPreordainView(PreordainInfo info) {
		MessageView msgView = getMessageView();
		msgView.show(new NewPreordainView(context, msgView, info));
	}

	private void showMDPreordainView(PreordainInfo info) {
		MessageView messageView = context.getMainViewModule().getMessageView();
		messageView.show(new NewPreordainView(context, messageView, info));
		SyncAudioTool.playSound(98, "/audio/havePreordain.mp3");
	}

	/**
	 * 自动锁屏界面新单判断
	 */
	private void regOutOrderEvent() {
		context.getClientEventModule().addListener(163, new ClientEventListener() {

			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				if (event && data != null) {
					switch (action) {
					case 30101: {
						OutOrderInfo info = ((OutOrderEvent) data).getOrder();
						// && binds tighter than ||, so an order is not shown when the auto-order
						// flag is set with onlinePaid 2, or the auto-send flag is set with
						// onlinePaid 1; for example, auto-send on with onlinePaid 2 and auto-order
						// off still shows the order.
						if (context.getClientSetModule().getOutOrderSet().hasAutoOrderFlag()
								&& info.getOnlinePaid() == 2
								|| context.getClientSetModule().getOutOrderSet().hasAutoSendFlag()
										&& info.getOnlinePaid() == 1) {
							break;
						} else {
							showNewOutOrderView(((OutOrderEvent) data).getOrder(), action);
						}
						break;
					}
					case 30106: {
						// The out order itself carries its state change.
						OutOrderInfo stateChange = ((OutOrderEvent) data).getOrder();
						// Only orders in state 5 that were not changed by a waiter are shown; the
						// view gets a short copy holding only the cancel reason, the order id and
						// the type name.
						if (stateChange.getState() == 5 && !stateChange.isOpByWaiter()) {
							OutOrderInfo info = new OutOrderInfo();
							info.setCancelReason(stateChange.getCancelReason());
							info.setOrderId(stateChange.getOrderId());
							info.setWmTypeName(stateChange.getTypeName());
							showNewOutOrderView(info, action);
						}
						break;
					}
					case 30108:
					case 30109:
					case 30110:
					case 30111:
						showNewOutOrderView(((OutOrderEvent) data).getOrder(), action);
						break;
					case 30112:
						// Action 30112 is shown only when automatic sending is off.
						if (!context.getClientSetModule().getOutOrderSet().isAutoSend()) {
							showNewOutOrderView(((OutOrderEvent) data).getOrder(), action);
						}
						break;
					}

				}
			}
		});

	}

	private void showNewOutOrderView(OutOrderInfo info, int type) {
		MessageView msgView = getMessageView();
		msgView.show(new OutOrderMessageView(context, msgView, info, type));
	}

	/**
	 * 请求预打印事件
	 */

	private void requestPreOrderEvent() {
		context.getClientEventModule().addListener(131, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				if (event && data != null) {
					// The listener is registered for 131 alone, and it also checks type 131 before
					// reading the message. Message type 1 asks for a pre-print and type 2 shows an
					// alert; any other type is ignored.
					switch (type) {
					case 131:
						CloudPosMessage pm = (CloudPosMessage) data;
						switch (pm.getType()) {
						case 1:
							showRequestPrePrint(pm.getData());
							break;
						case 2:
							showMessage(pm.getData());
							break;
						}
						break;
					}
				}
			}
		});
	}

	private void showRequestPrePrint(String data) {
		JsonObject json = JsonObject.parse(data);
		if (json != null) {
			RequestPrePrint rp = RequestPrePrint.READER.readObject(json);
			if (rp != null) {
				ClientTable table = context.getClientTableModule().findClientTable(rp.getTableName());
				// The dialog appears only when the JSON parses, the request reads, the table name
				// is found and the table is in state 2 or 3; if any of these fails, nothing is
				// shown.
				if (table != null && (table.getState() == 2
						|| table.getState() == 3)) {
					MessageView mv = this.getMessageView();
					mv.show(new RequestPrePrintDialog(context, table, rp));
				}
			}
		}
	}

	private void showMessage(String data) {
		// The alert text is read with versioned reading; if it cannot be read, no dialog is shown.
		AlertInfo rp = AlertInfo.DEFAULT.readObjectWithVersion(data);
		if (rp != null) {
			MessageView mv = this.getMessageView();
			mv.show(new RequestShowMessageDialog(context, rp));
		}
	}
}
