/*
 * Shows the login screen: it builds a logo, name, password and server-address inputs, a
 * remember-password box, a login button and a footer of device details, then fills the inputs from
 * settings kept in the set DB. Pressing Enter or the button leads to doLogin, which checks the
 * inputs and queues a LoginTask, and the overridden onLoginFail and onLoginOk take its outcome.
 * After a success, run() saves device and administrator names, sets up screens and keyboards, and
 * checks the client version against the server's. It may then show the app guide once per version,
 * and onEndLogin finally opens tab 5 or the table view, as chosen by the showOpenDuty flag.
 */
package com.px.view.login;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import unnamed.PreferenceStore;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPasswordField;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.player.AppGuidView;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import com.px.client.db.ClientLocalSet;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import unnamed.LoginSettings;
import unnamed.FileEntry;
import unnamed.DeviceInfo;
import unnamed.User;

import java.io.File;
import java.net.InetAddress;
import java.util.Comparator;

public class LoginView extends BaseLoginView implements Runnable , Comparator<Object>, RightViewGeter , LoginContext {
	private static final String TAG = "LoginView";
	private ITextField nameInput;
	private IPasswordField passwordInput;
	private ITextField ipInput;
	private ICheckBox savePassword;
	/**
	 * Holds the Runnable returned by showWaiting when a login starts; onLoginFail runs it before
	 * showing the error.
	 */
	private Runnable waitView;
	/**
	 * Login settings read in loadSet and rewritten by saveSet; loadSet always assigns it, so it is
	 * non-null once the constructor ends.
	 */
	private LoginSettings set;
	private IpListView ipListView;
	/**
	 * Set by onLoginOk and read later by onEndLogin to choose tab 5 over the table view.
	 */
	private boolean showOpenDuty = false;
	public LoginView(PxClientModuleManager context){
		super(context);
		// loadSet writes into nameInput, passwordInput, ipInput, savePassword and ipListView, so
		// those widgets must already exist when the constructor body starts.
		loadSet();
		context.getMainViewModule().enableDoubleScreen(false, false);
		context.getMainViewModule().showLoginKeyBoard(false);
		context.getMainViewModule().setKeyBoardVisible(false);
		// Starts ipListView on the runtime module; onClose stops it again.
		context.getClientRuntimeModule().excute(ipListView);
		context.getMainViewModule().setBackGroundImage(getLoginBackGround());
		// Captured once, so the 200 ms guard below is measured from when this view was built, not
		// from when it was shown.
		final long start = TimeTool.localTime();
		context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// 回车键登录，忽略界面刚显示时的按键
				if(e.getKeyCode() == 66 && TimeTool.localTime() - start > 200L) {
					login();
					e.consume();
				}
				// Enter presses outside the guard window are returned unconsumed and pass on to
				// other handlers.
				return e.isConsumed();
			}
		});
	}
	@Override
	public PxClientModuleManager getContext(){
		return this.context;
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
		this.showOpenDuty = showOpenDuty;
		// Hands run() to the UI thread, because the success steps change views and keyboards.
		context.getUiBuilder().invokeLater(this);
	}
	public void onCheckInputFail(String msg) {
		context.getMainViewModule().showToast(msg);
		// Clears the running flag so that the user can press login again.
		super.setRunning(false);
	}
	@Override
	protected void doLogin() {
		// The logged time is the time elapsed since the runtime module's recorded server start.
		Log.d(TAG, "点击登录 startLonginTime = %s", TimeTool.getTimeInSeconds(System.currentTimeMillis() - context.getClientRuntimeModule().getServerStartTime()));
		String name = nameInput.getText();
		String pwd = passwordInput.getText();
		String ip = ipInput.getText();
		// Checks name, then password, then IP, and only the first empty field is reported; with an
		// empty name and password, only the name message appears.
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
			// Unlike the other two cases, an empty IP does not move the focus.
			showLoginKeyBoard();
		} else {
			boolean save = savePassword.isChecked();
			// Stored so that onLoginFail can run it; the task gets the save flag so the password
			// is kept only when the box is ticked.
			waitView = context.getMainViewModule().showWaiting(null, "登录中...", 0L);
			context.getClientTableModule().setGetInfoIng(false);
			context.getClientTaskModule().addClientTask(new LoginTask(this, save, name,
					pwd, ip));
		}
	}
	@Override
	public void onLoginFail(String errMsg) {
		Log.d(TAG, "loginFail %s", errMsg);
		waitView.run();
		context.getMainViewModule().showToast(null, errMsg, new Runnable() {
			@Override
			public void run() {
				// The running flag is cleared only when the toast callback runs, so a new login
				// cannot start while the error is showing.
				setRunning(false);
			}
		});
	}
	@Override
	public void run(){//登录成功
		// The do/while(false) lets the break skip every success step when the view is no longer
		// running.
		do {
			if(!isRunning()) break;
			saveLocalDevName();
			saveUserMangerGroup();
			// One apply() persists both values written just above.
			context.getClientSetModule().getSetDb().apply();
			context.getBillOrderViewModule().showBillOrderView(null);
			ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
			context.getMainViewModule().enableDoubleScreen(localSet.isDoubleScreen(), false);
			context.getMainViewModule().showLoginKeyBoard(false);
			context.getMainViewModule().enableLoginKeyBoard(false);
			context.getMainViewModule().enableKeyBoard(localSet.isKeyBoard());
			context.getClientTaskModule().addClientTask(new TaskHandler() {
				@Override
				public void doTask(ElementFactory pc) {
					String clientVersion = context.getClientRuntimeModule().getVersion();
					String serverVersion = pc.getFileIndex().getLabel();
					// 判断版本，不一致提示升级失败
					DeviceInfo devUser = context.getClientSetModule().getDevUser();
					// Only a main POS, or a device with no device user, must match versions; other
					// devices go straight to the guide check.
					if (devUser == null || (devUser != null && devUser.isMainPos())) {
						// Both versions must be non-empty and equal after trimming, so client
						// "1.2.3 " and server "1.2.3" pass, while an empty server label fails.
						if (!(StringTool.isNotEmpty(clientVersion) && StringTool.isNotEmpty(serverVersion) && clientVersion.trim().equals(serverVersion.trim()))) {
							context.getMainViewModule().showToast(null, "升级失败，请重新升级！", new Runnable() {
								@Override
								public void run() {
									onEndLogin();
								}
							});
							// Returning here skips the guide; onEndLogin then runs from the toast
							// callback.
							return ;
						}
					}
					initAppGuidView();
				}
			});
		} while (false);
	}
	/**
	 * Runs on the task thread, so the guide view is created through invokeLater; with no stored
	 * value the default "0.00.00" compares lower, so the guide shows on first use.
	 */
	private void initAppGuidView() {
		String lastGuidVersion = context.getClientSetModule().getSetDb().getString("lastGuideAppVersion", "0.00.00");
		if (FileEntry.compareVersions(lastGuidVersion, context.getClientRuntimeModule().getVersion()) < 0) {
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					context.getMainViewModule().setFullView(new AppGuidView(context, "/guide", new Runnable() {
						@Override
						public void run() {
							// The current version is stored only after the guide finishes, so the
							// guide appears again on the next login if it was never completed.
							onEndLogin();
							context.getClientSetModule().getSetDb().putString("lastGuideAppVersion", context.getClientRuntimeModule().getVersion());
							context.getClientSetModule().getSetDb().apply();
						}
					}));
				}
			});
		} else {
			onEndLogin();
		}
	}
	private void onEndLogin() {
		context.getMainViewModule().setCommanKeyEnable(true);
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				if (showOpenDuty) {
					context.getMainViewModule().onShowTab(5);
				} else {
					context.getMainViewModule().onShowTable();
				}
				// Clearing the full view removes this login screen after the chosen view is shown.
				context.getMainViewModule().setFullView(null);
			}
		});
	}
	private void saveLocalDevName(){
		PreferenceStore db = context.getClientSetModule().getSetDb();
		db.putString("localhostDevName", context.getClientSetModule().getDevName());
	}
	private void saveUserMangerGroup() {
		User[] users = context.getClientUserModule().getAll();
		if(users != null){
			// Every user in group 1 overwrites the key, so the last such user in the array wins;
			// if none is found, the previous saved value stays.
			for(User user : users){
				long[] groupId = user.getGroups();
				if(groupId != null){
					for(long l : groupId){
						// 组1为管理员组
						if(l == 1L) {
							PreferenceStore db = context.getClientSetModule().getSetDb();
							db.putString("mangerUserName", user.getName());
						}
					}
				}
			}
		}
	}
	private void showLoginKeyBoard() {
		ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
		boolean keyBoard = localSet.isLoginKeyBoard();
		context.getMainViewModule().showLoginKeyBoard(keyBoard);
	}
	@Override
	protected void addInput() {
		UiBuilder ui = context.getUiBuilder();
		// login logo
		ILayout logo = ui.newFrameLayout();
		logo.setBackImageRepeat(false);
		logo.setBackGroundImage("/img/login/logo.png");
		frameLayout.add(logo.toJPanel(),
				new LayoutParams(ui, 270, 42).setGravity(1).setMargins(
						0, ui.scaleHeight(148), 0, 40));
		// 输入框
		ILayout input = ui.newVerticalLineLayout();
		// ipInput is not added directly; IpListView wraps it, and its view fills the third input
		// line.
		ipInput = ui.newTextField("" , "IP地址");
		ipInput.setEmptyColor(Color.GRAY);
		int inputWidth = ui.scaleHeight(420);
		int inputHeight = ui.scaleHeight(52);
		ipListView = new IpListView(context,ipInput, 0);
		nameInput = ui.newTextField("", "用户名");
		nameInput.setEmptyColor(Color.GRAY);
		passwordInput = ui.newPasswordField("", "密码");
		passwordInput.setEmptyColor(Color.GRAY);
		ILayout up = ui.newVerticalLineLayout();
		ILayout frame = ui.newFrameLayout();
		int borderSize = ui.scaleBorder(1);
		frame.setBackGroundColor(0xCCFFFFFF);
		frame.addBorder(new Color(0xAA414259, true), borderSize);
		frame.add(up, new LayoutParams(-1, -1).setMargins(borderSize, borderSize,
				borderSize, borderSize));

		// The frame width uses scaleFont while inputWidth uses scaleHeight of the same 420.
		input.add(frame.toJPanel(), new LayoutParams(ui.scaleFont(420), -2));
		up.add(newInputLine(ui, inputHeight, "/img/login/user_ico.png",
				nameInput), new LayoutParams(-1, inputHeight));
		up.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1,
				borderSize));
		up.add(newInputLine(ui, inputHeight, "/img/login/password_ico.png",
				passwordInput), new LayoutParams(-1, inputHeight));
		up.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1,
				borderSize));
		up.add(newInputLine(ui, inputHeight, "/img/login/ip_ico.png",
				ipListView.getView()), new LayoutParams(-1, inputHeight));

		// 输入框字体
		TextStyle font = ui.newScaleFont(18);
		initInput(nameInput, font , 32);
		// The password field gets 16 where the other two get 32.
		initInput(passwordInput, font , 16);
		initInput(ipInput, font, 32);
		/**
		 * 注册与记住密码
		 */
		IFrameLayout reg = getRegView();
		input.add(reg, new LayoutParams(-1, -2).setMargins(0, ui.scaleHeight(15),
				0, 0));
		IView loginBtn = newButton(ui, "/img/pay_yes.png", "登　录",
				ui.newScaleFont(1, 24),
				Color.WHITE);
		input.add(loginBtn, new LayoutParams(inputWidth, ui.scaleHeight(54))
				.setMargins(0, ui.scaleHeight(29), 0, 0));
		// Id 3 marks the button for this view's own click listener.
		loginBtn.setId(3);
		loginBtn.setOnClickListener(this);

		frameLayout.add(input, new LayoutParams(inputWidth, -2).setGravity(
				1).setMargins(0, ui.scaleHeight(242),
				0, 0));
	}
	@Override
	public void saveSet(String name, String pwd, String ip, boolean save) {
		PreferenceStore db = context.getClientSetModule().getSetDb();
		if (db != null) {
			set.setIp(ip);
			set.setUserName(name);
			set.setSavePassword(save);
			// 保存密码或清除密码
			set.setPassword(save ? pwd : "");
			// Written as version 1; loadSet reads it back with readObjectWithVersion.
			db.putString("loginSet", set.toBase64WithVersion(1));
			db.apply();
		}
	}
	private void loadSet(){
		PreferenceStore db = context.getClientSetModule().getSetDb();
		if (db != null) {
			String setStr = db.getString("loginSet",null);
			// A missing key or an unreadable value gives null, which falls back to default
			// settings below.
			set = LoginSettings.PROTOTYPE.readObjectWithVersion(setStr);
			if(set == null){
				set = new LoginSettings();
			}
		} else{
			set = new LoginSettings();
		}
		nameInput.setText(set.getUserName());
		passwordInput.setText(set.isSavePassword() ? set.getPassword() : "");
		ipInput.setText(set.getIp());
		savePassword.setChecked(set.isSavePassword());
		// The saved IP is listed first, then a fixed local entry.
		ipListView.add(set.getIp());
		ipListView.add("127.0.0.1");
	}
	private String getLocalIp(){
		String ip;
		try {
			if (context.getUiBuilder().isAndroid()) {
				ip = NetTool.getIpAddresses();
			} else {
				ip = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (Throwable e) {
			ip = "203.0.113.1";
			Log.e(TAG, "获取IP地址异常。");
		}
		return ip;
	}
	@Override
	protected void addBottom() {
		UiBuilder ui = context.getUiBuilder();
		//底部布局
		ILayout bottom = ui.newVerticalLineLayout();
		frameLayout.add(bottom,new LayoutParams().setGravity(81).setMargins(0, 0, 0, ui.scaleHeight(24)));
		ILayout logo = ui.newFrameLayout();
		logo.setBackGroundImage("/img/login/bottomLogo.png");
		bottom.add(logo.toJPanel(),
				new LayoutParams(ui, 260, 30).setGravity(1));
		logo.setBackImageRepeat(false);
		// 本机IP 设备名称：
		String ip = getLocalIp();
		String deviceName = getLocalDevName();
		String managerName = getUserMangerGroup();
		Color fontColor = new Color(0xCCFFFFFF, true);
		ILabel ipLabel = ui.newScaleLabel("本机IP：" + ip , fontColor, 14);
		ILabel sp1Label = ui.newScaleLabel("|" , fontColor, 14);
		ILabel deviceLabel = ui.newScaleLabel("设备名称：" + deviceName, fontColor, 14);
		ILabel sp2Label = ui.newScaleLabel("|" , fontColor, 14);
		ILabel managerNameLabel = ui.newScaleLabel("管理员用户名："+ managerName, fontColor, 14);
		ILineLayout deviceLayout = ui.newLineLayout();
		deviceLayout.add(ipLabel, new LayoutParams());
		deviceLayout.add(sp1Label, new LayoutParams().setScaleMargins(ui, 10, 0, 10, 0));
		deviceLayout.add(deviceLabel, new LayoutParams());
		deviceLayout.add(sp2Label, new LayoutParams().setScaleMargins(ui, 10, 0, 10, 0));
		deviceLayout.add(managerNameLabel, new LayoutParams());
		bottom.add(deviceLayout, new LayoutParams(1).setScaleMargins(ui, 0, 18, 0, 0));
		//版本号
		String version = context.getClientRuntimeModule().getVersion();
		String tel = "客服电话：400-000-0000";
		File f = new File("OEM_Pic"  + File.separatorChar + "Tel.txt");
		// The file path is relative to the working directory; when it is present, its GBK text
		// replaces the default number.
		if(f.isFile()){
			tel = "客服电话：" + FileTool.readString(f, "GBK");
		}
		ILabel telLabel = ui.newScaleLabel(tel, fontColor , 14);
		ILabel spLabel = ui.newScaleLabel( "|", fontColor , 14);
		// Drops the last three characters, so "1.2.345" shows "V1.2"; the version needs at least
		// three characters.
		ILabel versionLabel = ui.newScaleLabel( "版本号：V" + version.substring(0, version.length() - 3), fontColor , 14);
		ILineLayout versionLayout = ui.newLineLayout();
		versionLayout.add(telLabel, new LayoutParams());
		versionLayout.add(spLabel, new LayoutParams().setScaleMargins(ui, 10, 0, 10, 0));
		versionLayout.add(versionLabel, new LayoutParams());
		telLabel.setId(10);
		// Each label gets its own listener, so the four quick clicks must all land on the same
		// label; this view is passed as the comparator, and its compare restores the main window.
		telLabel.setOnClickListener(new ShowBackListener(context , this));
		versionLabel.setId(11);
		versionLabel.setOnClickListener(new ShowBackListener(context , this));
		bottom.add(versionLayout, new LayoutParams(1).setScaleMargins(ui, 0, 8, 0, 0));
	}
	
	private String getLocalDevName() {
		PreferenceStore db = context.getClientSetModule().getSetDb();
		// Falls back to the current device name until run() has saved one.
		return db.getString("localhostDevName", context.getClientSetModule().getDevName());
	}
	private String getUserMangerGroup(){
		// Empty until some login has saved an administrator name.
		return context.getClientSetModule().getSetDb().getString("mangerUserName", "");
	}
	private IFrameLayout getRegView() {
		final UiBuilder ui = context.getUiBuilder();
		IFrameLayout reg = ui.newFrameLayout();
		// savePassword is created here, which must happen before loadSet ticks it.
		savePassword = ui.newCheckBox(ui.scaleFont(30));
		savePassword.setText("　记住密码");
		savePassword.setForeground(new Color(0xCCFFFFFF, true));
		savePassword.setFont(ui.newFont(0, ui.scaleFont(16)));
		reg.add(savePassword, new LayoutParams().setGravity(80));
		ILineLayout right = ui.newVerticalLineLayout();
		Color regColor = new Color(226, 125, 3);
		ILabel regLabel = ui.newLabel("注册", regColor, ui.scaleFont(18));
		regLabel.setCursor(12);
		right.add(regLabel);
		right.add(ui.newSplitLine(10, 0, regColor), new LayoutParams(-1, 1)
				.setMargins(0, -1, 0, 0));
		regLabel.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				Log.d(TAG, "点击注册");
				// Opens the registration page through the UI builder rather than inside the app.
				ui.openUrl("http://register.example/account-web/#/Register");
			}
		});
		reg.add(right, new LayoutParams(21)
				.setMargins(0, 0, 15, 0));
		return reg;
	}
	@Override
	public int compare(Object o1, Object o2) {
		// Not a real ordering: it restores the main window as a side effect and always reports
		// equality.
		this.context.getMainViewModule().restoreWindow();
		return 0;
	}
	@Override
	public void onShow() {
	}
	@Override
	public void onClose() {
		// Stops the background IP list before the widgets are torn down.
		ipListView.stop();
		frameLayout.removeAllRecursion();
		context.checkLeak(this, "登录界面");
	}
	@Override
	public RightViewGeter reLoad() {
		// Builds a fresh view on the same manager and updates it; note that the constructor also
		// resets screens, keyboards and the Enter handler.
		LoginView loginView = new LoginView(this.context);
		loginView.update();
		return loginView;
	}
	@Override
	public void onClickServer(String ip) {
	}
}
