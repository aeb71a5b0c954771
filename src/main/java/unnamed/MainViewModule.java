/*
 * Drives the client's main window: once every module is added it builds the frame, layout and main
 * view on the host's UI thread, then serves the rest of the program as host for toasts, dialogs,
 * popups, tabs, the on-screen keyboard and the second screen. init must come first, since it
 * stores the module registry every other method reads. onAllModuleAdded then creates the scene key
 * listener, posts run() and subscribes to event codes whose payloads it forwards to the main
 * window. run() fills mainWindow, currentFrame and mainLayout, which most methods use; many calls
 * made off the UI thread are reposted through host.post.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.MotionEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainViewModule extends BaseModule implements ActivityHost, Runnable, ClickCallback {
	/**
	 * The two home frames, built lazily by createHomeFrame and kept for reuse; from run() until
	 * destroy, currentFrame refers to one of them, and switchMode moves the layout between them.
	 */
	public PopupView fullScreenFrame = null;
	public PopupView windowFrame = null;
	
	/**
	 * Whether the keyboard home button is in use; setHomeEnabled acts only while it is true. Set
	 * by setKeyboardVisible, and together with the stored setting by saveKeyboardVisible; forced
	 * false on a customer screen.
	 */
	public boolean keyboardVisible = false;
	/**
	 * Mirror of the stored login-keyboard setting kept by setDisplayEnabled; while it is false,
	 * updateHomeSwitch can only uncheck the switch.
	 */
	public boolean displayEnabled = false;
	
	/**
	 * Created on the first showLoading call and reused after that; read by isWaiting and by
	 * switchMode's posted task to refresh its logo.
	 */
	public WaitView progressHelper;
	/**
	 * The one emergency notification popup shown at a time; showNotification closes the previous
	 * one before replacing it, and the popup's close callback sets the field back to null.
	 */
	public EmergencyMessageView dialog;
	public LayoutHolder mainLayout;
	public PopupView currentFrame = null;
	/**
	 * Both replaced by every initViews call and null until run(), so the keyboard and home methods
	 * need run() to have finished.
	 */
	public PanelBuilder homeButton;
	public DraggableToggle homeSwitch;
	/**
	 * True between setSecondScreen(true, …) and setSecondScreen(false, …); order updates reach the
	 * second screen only while it is set.
	 */
	public boolean secondDisplayActive = false;
	public DualScreenPresentation secondDisplayWindow;
	public PresentationHelper secondDisplayHelper;
	public KeyboardPanel titleBar;
	
	/**
	 * Built in init, registered at the end of run() and unregistered in destroy.
	 */
	public ItemMatcher hotKeyListener;
	public UiElementGroup uiData = null;
	/**
	 * Initialised and registered in run(), unregistered in destroy.
	 */
	public final ViewCoordinator dialogStack = new ViewCoordinator();
	/**
	 * Set at the very start of run() on the UI thread and polled from the watchdog thread started
	 * by registerInitCallback, which is why it is atomic.
	 */
	public AtomicBoolean uiInitialized = new AtomicBoolean(false);
	
	/**
	 * Null until run() builds it; updateView, setPanel, setPrintState and most event listeners
	 * check for that, while the other methods expect run() to have finished.
	 */
	public ClientMainView mainWindow = null;
	public ModuleRegistry2 context = null;
	public DoubleScreenView secondScreenPresenter = null;
	/**
	 * The extra key listener installed by setKeyEventDispatcher, kept so the next call and destroy
	 * can unregister it.
	 */
	public ItemMatcher keyEventDispatcher = null;
	/**
	 * Created and registered in onAllModuleAdded; the scene methods dereference it, so they need
	 * that call first.
	 */
	public BaseKeyEventDispatcher sceneController = null;

	@Override
	public void onFrameReset() {
		PopupView frame = this.currentFrame;
		if(frame != null) {
			frame.setMode(1);
		}
	}

	@Override
	public void destroy(ModuleContext moduleContext) {
		this.currentFrame = null;
		this.fullScreenFrame = null;
		this.windowFrame = null;
		this.setSecondScreen(false, false);
		this.setHomeEnabled(false);
		this.updateHomeSwitch(false);
		this.dialogStack.unregister(this.context);
		ViewFactory host = this.context.getHost();
		host.unregisterKeyListener(this.hotKeyListener);
		host.unregisterKeyListener(this.keyEventDispatcher);
		host.unregisterKeyListener(this.sceneController);
	}

	public final void waitForUiInit() {
		// Sleeps before each check, so the first look comes after 1 s and the last after about 30
		// s. Each failed check dumps the threads: if run() starts at 2.5 s, the checks at 1 s and
		// 2 s log two dumps and the check at 3 s ends the loop. After 30 misses it simply returns.
		for(int attempt = 0; attempt < 30; attempt++) {
			IoUtils.sleepQuietly(1000L);
			if(this.uiInitialized.get()) {
				AppLog.info("MainViewModuleImpl", "uiInitStart = true break");
				break;
			}
			AppLog.info("MainViewModuleImpl", "uiInitStart =false, dump threads");
			PlatformUtils2.dumpThreads();
		}
	}

	@Override
	public void setDisplayEnabled(boolean visible) {
		// A customer screen never shows the login keyboard, so any request is turned into false
		// there.
		if(this.context.getHost().isCustomerScreen()) {
			visible = false;
		}
		
		// The switch is set on every call, even when the value is unchanged.
		this.homeSwitch.setChecked(visible);
		
		// The setting is written only when the mirrored value changes and the stored one differs,
		// so repeated calls with the same value write nothing.
		if(this.displayEnabled != visible) {
			this.displayEnabled = visible;
			LocalSetting setting = this.context.getSet().getSettingsBean();
			if(setting.isLoginKeyBoard() != visible) {
				setting.setLoginKeyBoard(visible);
				this.context.getSet().setLocalSettings(setting);
			}
		}
	}

	@Override
	public void setHomeButtonState(boolean visible) {
		// Picks the open or closed home image; the layout update afterwards lets the new image be
		// drawn.
		if(visible) {
			this.homeButton.setTitle("/img/keyboard/Home_Btn.png");
		} else {
			this.homeButton.setTitle("/img/keyboard/Home_Btn_close.png");
		}
		this.mainLayout.update();
	}

	@Override
	public void updateHomeSwitch(boolean visible) {
		if(this.context.getHost().isCustomerScreen()) {
			visible = false;
		}

		// With displayEnabled true the switch follows the request; with it false only an uncheck
		// goes through, so updateHomeSwitch(true) leaves the switch as it was.
		if(this.displayEnabled) {
			this.homeSwitch.setChecked(visible);
		} else if(!visible){
			this.homeSwitch.setChecked(false);
		}
	}

	/**
	 * Opens the hidden server login page as the login screen's version label does; its comparator
	 * puts the main window back to its normal state (hideCurrentFrame, the 2.28 restoreWindow).
	 */
	@Override
	public void handleMultiTap() {
		new SecretTapListener(this.context, new java.util.Comparator<Object>() {
			@Override
			public int compare(Object first, Object second) {
				hideCurrentFrame();
				return 0;
			}
		}).openHiddenPage();
	}

	@Override
	public void hideCurrentFrame() {
		PopupView frame = this.currentFrame;
		if(frame != null) {
			frame.setMode(0);
		}
	}

	@Override
	public int init(ModuleContext moduleContext) {
		// The registry must be a ModuleRegistry2, or the cast throws.
		this.context = (ModuleRegistry2)moduleContext;
		this.hotKeyListener = new ItemMatcher(){
			@Override
			public boolean matches(KeyEvent2 event) {
				// key pressed: 139 dumps the heap (with modifier), 141 switches the window mode, 142 dumps the layout
				if(event.getType() == 401 && event.isDown()) {
					int keyCode = event.getKeyCode();
					// Key 139 does nothing unless Ctrl is held; other codes than the three are
					// ignored.
					if(keyCode != 139) {
						if(keyCode != 141) {
							if(keyCode == 142) {
								MainViewModule.this.dumpLayout();
							}
						} else {
							MainViewModule.this.switchMode();
						}
					} else if(event.isCtrlDown()) {
						try {
							// The file name carries the time of day from Clock.now(), so a press
							// at 14:05:09 writes user_14-05-09.hprof. Any failure is only logged,
							// and the listener carries on.
							HeapDumpUtil.dumpHeap("cjars",
									"user_" + new SimpleDateFormat("HH-mm-ss").format(new Date(Clock.now())) + ".hprof");
						} catch (Throwable error) {
							AppLog.error("MainViewModuleImpl", error);
						}
					}
				}
				// Every event gets false back, handled or not.
				return false;
			}
		};
		
		// Always reports 0.
		return 0;
	}

	@Override
	public void setSceneEnabled(boolean isSceneEnabled) {
		// Needs onAllModuleAdded to have created sceneController.
		this.sceneController.setEnabled(isSceneEnabled);
	}

	@Override
	public void showCurrentFrame() {
		PopupView frame = this.currentFrame;
		if(frame != null) {
			// The frame is captured now, so the posted task shows the frame that was current at
			// call time, even if switchMode swaps frames before it runs.
			this.context.getHost().post(new Runnable(){
				@Override
				public void run() {
					frame.setVisible(true);
				}
			});
		}
	}

	@Override
	public void resetUi() {
		// showView runs on the caller's thread, while the clear is posted. setKeyboardVisible
		// needs the homeButton and homeSwitch that initViews builds.
		this.showView(null);
		this.context.getLoginView().onStart();
		if(this.mainWindow != null) {
			this.context.getHost().post(new Runnable(){
				@Override
				public void run() {
					MainViewModule.this.mainWindow.clear();
				}
			});
		}

		this.setKeyboardVisible(false);
	}

	@Override
	public void showHomeTab() {
		this.switchTab(1);
	}

	/**
	 * Blocks the calling thread for 1 s after the toast, then reopens the login screen and flushes
	 * the client tasks and event queue; the 303 listener calls it from its client-task handler.
	 */
	public final void handlePasswordChanged() {
		this.showToast("密码已修改，请重新登录！");
		IoUtils.sleepQuietly(1000L);
		this.context.getLoginView().onStart();
		this.context.getClientTask().flush();
		this.context.getEvent().clearTasks();
	}

	/**
	 * Toggles between the two frames: from the window frame it goes to full screen, from anything
	 * else to the window frame, building the target on first use. The lock keeps two switches from
	 * interleaving the frame swap.
	 */
	@Override
	public synchronized void switchMode() {
		AppLog.debugFormat("MainViewModuleImpl", "%s switchMode frmae=%s", this, this.currentFrame);
		
		PopupView nextFrame;
		if(this.currentFrame == this.windowFrame) {
			if(this.fullScreenFrame == null) {
				this.fullScreenFrame = this.createHomeFrame(this.context.getHost(), true);
			}
			nextFrame = this.fullScreenFrame;
		} else {
			if(this.windowFrame == null) {
				this.windowFrame = this.createHomeFrame(this.context.getHost(), false);
			}
			nextFrame = this.windowFrame;
		}

		// The same layout object moves to the new frame: it is removed from the old frame, which
		// is hidden, then set on the new one, which is shown and repainted.
		LayoutHolder layoutHolder = this.mainLayout;
		this.currentFrame.removeChild(layoutHolder);
		this.currentFrame.setVisible(false);
		this.currentFrame = nextFrame;
		this.currentFrame.setChild(layoutHolder);
		this.currentFrame.setVisible(true);
		this.currentFrame.repaint();
		
		// On a Mac the host's main frame becomes the full-screen frame, or null in windowed mode,
		// as run() sets it at start.
		if(PlatformUtils2.isMac()) {
			this.context.getHost().setMainFrame(nextFrame == this.fullScreenFrame ? nextFrame : null);
		}
		
		// Captured for the posted task, which passes true to reload only when the switch ended on
		// the window frame.
		final PopupView frame = nextFrame;
		this.context.getHost().post(new Runnable(){
			@Override
			public void run() {
				// clearChildren drops the home button, keyboard and main layer, so the task
				// rebuilds all three with fresh views from initViews, in the same order run() uses
				// for each screen type.
				MainViewModule.this.mainLayout.clearChildren();
				if(!MainViewModule.this.context.getHost().isCustomerScreen()) {
					MainViewModule.this.initViews(MainViewModule.this.context.getHost());
					PanelBuilder parent = MainViewModule.this.mainLayout;
					PanelBuilder content = MainViewModule.this.mainWindow.getMainLayer();
					content.pack();
					parent.insertChild(content, new LayoutParams(-1, -1));
				} else {
					PanelBuilder parent = MainViewModule.this.mainLayout;
					PanelBuilder content = MainViewModule.this.mainWindow.getMainLayer();
					content.pack();
					parent.insertChild(content, new LayoutParams(-1, -1));
					MainViewModule.this.initViews(MainViewModule.this.context.getHost());
				}

				MainViewModule.this.mainWindow.reload(MainViewModule.this.windowFrame == frame);
				MainViewModule.this.mainLayout.update();
				// progressHelper exists only after a showLoading call.
				if(MainViewModule.this.progressHelper != null) {
					MainViewModule.this.progressHelper.refreshLogo();
				}
			}
		});
	}

	@Override
	public void onAllModuleAdded() {
		// Order matters here: the scene listener is registered first, run() is posted to the UI
		// thread, and only then does the watchdog thread start checking that the posted run()
		// began.
		this.sceneController = new CommandMenuPresenter(this.context);
		this.context.getHost().registerKeyListener(this.sceneController);
		this.context.getHost().post(this);
		this.registerInitCallback();
		// Each listener below ignores a null payload and, except for 303 and 321, a missing main
		// window. The payload type is fixed per event code and cast without a check. For 309 only
		// unread notifications are shown, on the UI thread.
		this.context.getEvent().register(309, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					NotificationMessage message = (NotificationMessage)xu;
					if(!message.isRead()) {
						MainViewModule.this.context.getHost().post(new Runnable(){
							@Override
							public void run() {
								MainViewModule.this.showNotification(message);
							}
						});
					}
				}
			}
		});
		this.context.getEvent().register(135, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					MainViewModule.this.mainWindow.showOrderMessage((PayBill2)xu);
				}
			}
		});
		this.context.getEvent().register(332, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					MainViewModule.this.mainWindow.showCallMessage((PayBill2)xu);
				}
			}
		});
		this.context.getEvent().register(130, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					MainViewModule.this.mainWindow.showStatusMessage((PrePayEvent)xu);
				}
			}
		});
		this.context.getEvent().register(303, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2<? extends Saveable2<?>> xu) {
				if(xu != null) {
					CloudAccount account = (CloudAccount) xu;
					// The name comparison is queued as a client-task handler and reads the stored
					// history account from the factory it is given.
					MainViewModule.this.context.getClientTask().addListener(new TaskHandler() {
						@Override
						public void doTask(ElementFactory factory) {
							// Compares three names: the history account, the event's account and
							// the logged-in user. All equal means relogin now. If history differs
							// from the login but equals the event, the dialog is shown; if history
							// differs but the event matches the login, it is relogin again. With
							// login a: history a and event a relogins, history b and event b shows
							// the dialog, history b and event a relogins, and any other mix does
							// nothing.
							CloudAccount currentAccount = factory.getDataService().getHistory();
							String newName = "";
							String currentName;
							if(currentAccount == null) {
								currentName = "";
							} else {
								currentName = currentAccount.getUser();
							}
							if(account != null) {
								newName = account.getUser();
							}
							String loginUser = MainViewModule.this.context.getSet().getUserName();
							if(currentName.equals(loginUser) && currentName.equals(newName)) {
								MainViewModule.this.handlePasswordChanged();
								return;
							}
							if(!currentName.equals(loginUser) && currentName.equals(newName)) {
								MainViewModule.this.showPasswordChangedDialog();
								return;
							}
							if(!currentName.equals(loginUser) && newName.equals(loginUser)) {
								MainViewModule.this.handlePasswordChanged();
							}
						}
					});
				}
			}
		});
		this.context.getEvent().register(306, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					MainViewModule.this.mainWindow.showOrderTask((PayBill)xu);
				}
			}
		});
		this.context.getEvent().register(311, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					MainViewModule.this.mainWindow.showDelayedTask((Request2)xu);
				}
			}
		});
		this.context.getEvent().register(321, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2 xu) {
				// Shows the offline-login tips dialog on the UI thread for any payload, even null.
				AppLog.warn("MainViewModuleImpl", "hermes中断，重连时，POS处于单机 弹窗");
				MainViewModule.this.context.getHost().post(new Runnable(){
					@Override
					public void run() {
						new OfflineLoginTipsDialog(MainViewModule.this.context, false).show();
					}
				});
			}
		});
		this.context.getEvent().register(322, new DataChangeListener(){
			@Override
			public void dataChanged(int eventcode, int arg1, int arg2, Saveable2<? extends Saveable2<?>> xu) {
				if(xu != null && MainViewModule.this.mainWindow != null) {
					// Stores the received network time together with the System.nanoTime() reading
					// taken on arrival.
					Clock.setNetTime(((SaveableLong) xu).getValue(), System.nanoTime());
					AppLog.verboseFormat("MainViewModuleImpl", "checkNetTime-->nettime:%s,nanotime:%s", Long.valueOf(Clock.getNetTime()),
							Long.valueOf(Clock.getNanoTime()));
				}
			}
		});

		// A stored mergePlayAudio flag wins; with none stored, AudioTask keeps its current
		// setting.
		AudioTask.setMergePlay(this.context.getSet().getSettingsStore().getBoolean("mergePlayAudio", AudioTask.isMergePlay()));
	}

	public void showExitConfirm() {
		// Modal 600 by 300 choice. A true choice resets the frame and puts the runtime into silent
		// mode, a false one switches to tab 5; either way the callback returns true.
		showChoiceDialog("安全退出提示", "确定安全退出？", 600, 300, new ClickCallback() {
			@Override
			public boolean onClicked(boolean choice) {
				if(choice) {
					MainViewModule.this.context.getMainView().onFrameReset();
					MainViewModule.this.context.getRuntime().setSilent(true);
				} else {
					MainViewModule.this.context.getMainView().switchTab(5);
				}

				return true;
			}
		}, "去交班");
	}

	public final void showPasswordChangedDialog() {
		// Built on the UI thread as a non-modal message with an OK label, an empty cancel label
		// and a countdown of 40. The module itself is the click callback, and its onClicked
		// returns true for either choice.
		this.context.getHost().post(new Runnable(){
			@Override
			public void run() {
				ViewFactory host = MainViewModule.this.context.getHost();
				PanelBuilder panel = host.createModeView();
				ControllerView firstLine = host.createLabel("管理员修改了密码，为了避免变成离线模式", host.textStyle(18));
				ControllerView secondLine = host.createLabel("请重新登录，让管理员授权", host.textStyle(18));
				panel.insertChild(firstLine, new LayoutParams(17));
				panel.insertChild(secondLine, new LayoutParams(17));
					
				ActivityHost mainView = MainViewModule.this.context.getMainView();
				panel.pack();
				MessageDialog messageDialog = new MessageDialog(mainView, "提示", panel);
				messageDialog.setOkText("好的");
				messageDialog.setModal(false);
				messageDialog.setCancelText("");
				messageDialog.setCountdown(40);
				messageDialog.show(300, MainViewModule.this);
			}
		});
	}

	@Override
	public void run() {
		AppLog.info("MainViewModuleImpl", "start init ui");
		// Runs on the UI thread, posted by onAllModuleAdded. The flag is set first, so the
		// watchdog stops as soon as building starts, even if a later step throws.
		this.uiInitialized.set(true);
		// uiData has to be loaded before anything calls inflate.
		this.loadUiData();
		this.dialogStack.init(this.context, false);
		this.dialogStack.register(this.context);
		// With no stored fullScreen value the window starts full screen. A windowed start also
		// tells the host the screen is 1024 by 768, the size createHomeFrame gives a windowed
		// frame.
		boolean fullScreen = this.context.getSet().getSettingsStore().getBoolean("fullScreen", true);
		
		ViewFactory host = this.context.getHost();
		PopupView frame = this.createHomeFrame(host, fullScreen);
		this.currentFrame = frame;
		if(fullScreen) {
			this.fullScreenFrame = frame;
		} else {
			this.windowFrame = frame;
			host.setScreenSize(1024, 768);
		}
		
		// mainLayout has to exist before initViews, which inserts into it and reads it.
		this.mainLayout = host.createPanel();
		this.mainWindow = new ClientMainView(this.context, frame, !fullScreen);

		// A customer screen adds the main layer before the keyboard views, other screens add it
		// after them; switchMode repeats the same order when it rebuilds.
		if(this.context.getHost().isCustomerScreen()) {
			PanelBuilder layoutHolder = this.mainLayout;
			PanelBuilder content = this.mainWindow.getMainLayer();
			content.pack();
			layoutHolder.insertChild(content, new LayoutParams(-1, -1));
			
			this.initViews(host);
			
			this.mainLayout.setTouchDispatcher(new TouchDispatcher(){
				@Override
				public boolean dispatchTouchEvent(MotionEvent event){
					// Any touch-down hides the soft keyboard. Returning false does not consume the
					// event.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						MainViewModule.this.context.getHost().toggleKeyboard(false);
					}
					
					return false;
				}
			});
		} else {
			this.initViews(host);
			
			PanelBuilder layoutHolder = this.mainLayout;
			PanelBuilder content = this.mainWindow.getMainLayer();
			content.pack();
			layoutHolder.insertChild(content, new LayoutParams(-1, -1));
		}
		// The layout is attached and the login screen started before the frame becomes visible.
		// The hot-key listener is registered last, and only then is the host told to show the UI.
		frame.setChild(this.mainLayout);
		this.context.getLoginView().onStart();
		frame.setVisible(true);
		if(fullScreen && PlatformUtils2.isMac()) {
			host.setMainFrame(frame);
		}

		host.registerKeyListener(this.hotKeyListener);
		AppLog.info("MainViewModuleImpl", "init ui success");
		host.showUi();
	}

	@Override
	public void showMessage(String msg) {
		this.showToast(msg);
	}

	@Override
	public void showToast(String text) {
		// A plain toast is the 500 by 200 alert with no image and no callback; it is posted to the
		// UI thread when needed and closed after 1.5 s.
		this.showAlertWithCallback(null, text, null);
	}

	@Override
	public void updateView() {
		// Ignored before run(); otherwise it lays out the main layer again and repaints the frame.
		ClientMainView mainWindow = this.mainWindow;
		if(mainWindow != null) {
			mainWindow.getMainLayer().update();
			this.currentFrame.repaint();
		}
	}

	@Override
	public void showView(Page page) {
		this.mainWindow.setDialogView(page);
	}
	
	/**
	 * Builds a 400 by 124 toast with the text centred in one row, shows it as a popup and starts a
	 * runtime thread that removes it. Callers off the UI thread go through postToast.
	 */
	public void showToastMessage(String msg) {
		AppLog.debugFormat("MainViewModuleImpl", "doShowToast %s %s %s", new Object[]{msg});
		ViewFactory host = this.context.getHost();
		
		ModeView toast = host.createModeView();
		View2 toastView = toast;
		PanelBuilder panel = host.createPanel();
		PanelBuilder row = host.createRow();
		View2 textView = this.createView(host, msg, host.textStyle(18), null);
		LayoutParams textParams = new LayoutParams();
		textParams.setGravity(16);
		row.insertChild(textView, textParams);
		LayoutParams rowParams = new LayoutParams();
		rowParams.setGravity(17);
		panel.insertChild(row, rowParams);
		LayoutParams panelParams = new LayoutParams(-1, 0);
		panelParams.setWeight(1);
		panelParams.setMargins(host, 8, 0, 8, 0);
		toast.insertChild(panel, panelParams);
		toast.pack();
		this.mainWindow.showPopup(toast, host.dimen(400), host.dimen(124), false, null, false);
		
		// The task's shown flag is its only state, and msg and toastView are captured from this
		// call, so overlapping toasts each close their own popup.
		this.context.getRuntime().newThread(new BaseRunTask(){
			public boolean shown = false;
			
			@Override
			public String getTaskName() {
				return "自动关闭提示消息(" + msg + ")线程";
			}
		
			// first run waits, second run on the UI thread closes the toast
			@Override
			public void execute() {
				if(!shown) {
					IoUtils.sleepQuietly(1500L);
					shown = true;
					MainViewModule.this.context.getHost().post(this);
				} else {
					AppLog.debugFormat("MainViewModuleImpl", "closeToast %s %s %s", new Object[]{msg});
					MainViewModule.this.mainWindow.closePopup(toastView);
				}
			}
		});
	}

	@Override
	public void resetScene() {
		this.sceneController.reset();
	}

	@Override
	public void onExit() {
		this.showExitConfirm();
	}

	@Override
	public void setBackgroundImage(String defaultBg) {
		// A non-empty stored background path wins; defaultBg is used only when none is set.
		LocalSetting setting = this.context.getSet().getSettingsBean();
		String bgImage = TextUtils2.isNotEmpty(setting.getBkImagePath()) ? setting.getBkImagePath() : defaultBg;
		this.mainWindow.setTheme(this.context.getHost().loadCachedImage(bgImage));
	}

	@Override
	public boolean isSceneEnabled() {
		return this.sceneController.isEnabled();
	}

	@Override
	public void setHomeEnabled(boolean visible) {
		// No effect while the keyboard is hidden; otherwise the switch and the button image follow
		// the request.
		if(this.keyboardVisible) {
			this.homeSwitch.setChecked(visible);
			this.setHomeButtonState(visible);
		}
	}

	@Override
	public void showOverlayPage() {
		this.context.getMainView().setOverlayView(new BackendSettingsPage(this.context));
	}

	public final void loadUiData() {
		try {
			// A file under the project root (Path.ROOT_DIR) takes precedence. The packaged /uisInt.db is
			// read only when that read returns null.
			byte[] data = FileTool.readBytes(com.chen.dir.Path.ROOT_DIR + "AllPxClient/LibPxClientModule/src/main/resources/uisInt.db");
			if(data == null) {
				data = IoUtils.readAllAndClose(this.context.getHost().openResource("/uisInt.db"));
			}
			AppLog.debugFormat("MainViewModuleImpl", "uiData size=%d", Integer.valueOf(ArrayUtils2.sizeOf(data)));
			this.uiData = UiElementParser.parse(data);
			// On any failure the error is only logged: uiData becomes null if parsing returns
			// null, or keeps its old value if something throws. inflate reads uiData without a
			// check.
			if(this.uiData == null) {
				AppLog.debugFormat("MainViewModuleImpl", "read uiData fail");
			}
		} catch (Throwable error) {
			AppLog.error("MainViewModuleImpl", error);
		}
	}

	@Override
	public synchronized boolean isWaiting() {
		return this.progressHelper != null && this.progressHelper.isShowing();
	}

	public void showToastAsync(int width, int height, String imageUrl, String text, Runnable closeListener) {
		// Runs at once on the UI thread, otherwise posts. The dialog, tab and popup methods below
		// follow the same pattern.
		if(this.context.getHost().isUiThread()) {
			this.showToastInternal(width, height, imageUrl, text, closeListener);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showToastInternal(width, height, imageUrl, text, closeListener);
				}
			});
		}
	}

	@Override
	public void saveKeyboardVisible(boolean visible) {
		// Unlike setKeyboardVisible, this persists the choice and acts only on a change. Hiding
		// also unchecks the switch; showing leaves the switch as it was.
		if(this.context.getHost().isCustomerScreen()) {
			visible = false;
		}
		if(this.keyboardVisible != visible) {
			LocalSetting setting = this.context.getSet().getSettingsBean();
			setting.setKeyBoard(visible);
			this.context.getSet().setLocalSettings(setting);
			this.keyboardVisible = visible;
			this.homeButton.setVisibility(visible ? 0 : 4);
			if(!visible) {
				this.homeSwitch.setChecked(false);
			}
		}
	}

	public final void startSecondDisplay() {
		// Only a customer screen starts the presentation; every other screen returns at once.
		if(!this.context.getHost().isCustomerScreen()) {
			return;
		}
		try {
			// The helper is built once and reused; prepare and run are called on every start.
			if(this.secondDisplayHelper == null) {
				this.secondDisplayHelper = new PresentationHelper(this.context.getHost().getActivity(), this.context);
			}
			this.secondDisplayHelper.prepare();
			this.secondDisplayHelper.run();
			Display[] displays = ((DisplayManager) this.context.getHost().getActivity().getSystemService("display")).getDisplays();
			int displayCount = ArrayUtils2.sizeOf(displays);
			AppLog.debugFormat("MainViewModuleImpl", "display num = %d", Integer.valueOf(displayCount));
			// With two or more displays the presentation goes on the display at index 1; with a
			// single display only the helper runs. Any failure is logged.
			if(displayCount > 1) {
				Display display = displays[1];
				AppLog.debugFormat("MainViewModuleImpl", "secondDisplay=%s", display);
				this.secondDisplayWindow = new DualScreenPresentation(this.context.getHost().getActivity(), display, this.context);
				this.secondDisplayWindow.show();
			}
		} catch (Throwable error) {
			AppLog.error("MainViewModuleImpl", error);
		}
	}

	@Override
	public void showMessageDialog(String title, String msg, ClickCallback listener) {
		// Single-button dialog of 600 by 300.
		this.showMessageDialogWithSize(title, msg, 600, 300, listener);
	}

	public void showMessageDialogWithSize(String title, String msg, int width, int height, ClickCallback listener) {
		if(this.context.getHost().isUiThread()) {
			this.showDialogCustom(title, msg, width, height, listener, "确定");
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showDialogCustom(title, msg, width, height, listener, "确定");
				}
			});
		}
	}

	@Override
	public void postToast(String msg) {
		if(this.context.getHost().isUiThread()) {
			this.showToastMessage(msg);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showToastMessage(msg);
				}
			});
		}
	}

	public final void registerInitCallback() {
		// The check runs on its own thread and blocks it for up to about 30 s (see waitForUiInit).
		ThreadTool.executeRunnable(new Runnable() {
			@Override
			public void run() {
				MainViewModule.this.waitForUiInit();
			}
		});
	}

	@Override
	public void selectTab(int index) {
		if(this.context.getHost().isOnUiThread()) {
			this.mainWindow.showTab(index, 0);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.mainWindow.showTab(index, 0);
				}
			});
		}
	}

	@Override
	public void setToolbarVisible(boolean visible) {
		this.mainWindow.setToolbarVisible(visible);
	}

	@Override
	public void setPrintState(boolean printOk) {
		// The printer module may report before the main window is built.
		if (this.mainWindow != null) {
			this.mainWindow.setTabBarEnabled(printOk);
		}
	}
	
	public final void initViews(ViewFactory host) {
		// Creates a fresh keyboard panel, home button and switch on each call and overwrites the
		// fields. run() calls it once, and switchMode calls it only after clearChildren.
		this.titleBar = new KeyboardPanel(host);
		View2 keyboardView = this.titleBar.getView();
		// The home button is a host.dimen(36) square placed 70 units from the left. The same
		// params object is shared with the switch and the size watcher.
		int buttonSize = host.dimen(36);
		this.homeButton = host.newLayoutLabel("/img/keyboard/Home_Btn.png");
		LayoutParams buttonParams = new LayoutParams(buttonSize, buttonSize);
		buttonParams.setMargins(host.dimen(70), 0, 0, 0);
		// Installed as mainLayout's border, so the host's screen size follows the layout's size.
		ViewSizeAdapter layoutWatcher = new ViewSizeAdapter(buttonParams) {
			@Override
			public void onResize(int oldWidth, int oldHeight, int width, int height) {
				// Every size change of mainLayout becomes the host screen size.
				host.setScreenSize(width, height);
				super.onResize(oldWidth, oldHeight, width, height);
			}
		};
		this.homeSwitch = new DraggableToggle(this.mainLayout, buttonParams, layoutWatcher, this.titleBar, this);
		this.titleBar.setStateListener(this.homeSwitch);
		this.homeButton.setClickListener((ClickListener) this.homeSwitch);
		this.homeButton.setTouchListener((ItemListener) this.homeSwitch);
		this.homeButton.setPadding(12);
		this.mainLayout.setBorder(layoutWatcher);
		PanelBuilder layoutHolder = this.mainLayout;
		PanelBuilder button = this.homeButton;
		button.pack();
		layoutHolder.insertChild(button, buttonParams);
		// The keyboard panel is 1026 by 250 host units with a 5-unit bottom margin.
		// PanDragListener gets mainLayout and these same params, and it handles the keyboard's
		// clicks and touches.
		LayoutParams keyboardParams = new LayoutParams(host, 1026, 250);
		keyboardParams.setGravity(81);
		keyboardParams.setMargins(0, 0, 0, host.dimen(5));
		this.mainLayout.insertChild(keyboardView, keyboardParams);
		PanDragListener resizeHandler = new PanDragListener(this.mainLayout, keyboardParams);
		keyboardView.setClickListener((ClickListener) resizeHandler);
		keyboardView.setTouchListener((ItemListener) resizeHandler);
		// Starts shown or hidden from the stored keyboard setting, not from keyboardVisible.
		this.homeButton.setVisibility(!this.context.getSet().getSettingsBean().isKeyBoard() ? 4 : 0);
	}

	public List<KeyBinding> getShortcutItems() {
		return this.context.getSet().getLogger().getKeysByType(2);
	}

	public final void showChoiceDialog(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText) {
		ViewFactory host = this.context.getHost();
		PanelBuilder panel = host.createPanel();
		// A first line break past index 0 turns the message into one label per line, with 5 units
		// above and below each: "a\nb" gives two labels, while "\nb" and "ab" stay a single label.
		// The dialog is modal, with leftBtnText on the left and 是 on the right.
		int lineBreak = msg.indexOf(10);
		TextStyle style = host.textStyle(18);
		View2 content;
		if(lineBreak > 0) {
			ModeView lines = host.createModeView();
			content = lines;
			String[] texts = msg.split("\n");
			for(int i = 0; i < texts.length; i++) {
				ControllerView label = host.createLabel(texts[i], style);
				LayoutParams lineParams = new LayoutParams(1);
				lineParams.setMargins(0, 5, 0, 5);
				lines.insertChild(label, lineParams);
			}
		} else {
			content = host.createLabel(msg, style);
		}
		LayoutParams params = new LayoutParams();
		params.setGravity(17);
		panel.insertChild(content, params);
		MessageDialog messageDialog = new MessageDialog(this.context.getMainView(), title, panel);
		messageDialog.setButtons(leftBtnText, "是");
		messageDialog.setModal(true);
		messageDialog.show(width, height, listener);
	}

	@Override
	public void updateSecondScreenOrder(SettlementInfo orderInfo) {
		DoubleScreenView screen = this.secondScreenPresenter;
		// Ignored while the second screen is off. The order screen's lines, totals and remark; a
		// null order (the order screen closed, a bill settled) empties it and lets its pictures
		// come back.
		if(screen != null && this.secondDisplayActive) {
			screen.updateOrderSummary(orderInfo);
		}
	}

	@Override
	public void showInputPanel(int width, int height) {
		this.showView(new KeyboardPanel(this.context.getHost()).getView(), width, height);
	}

	/**
	 * Reads OEM_Pic/Company.txt, relative to the working directory, as GBK and appends suffix;
	 * without that file, companyName is returned as is, without the suffix.
	 */
	public static String getCompanyName(String companyName, String suffix) {
		File file = new File("OEM_Pic" + File.separatorChar + "Company.txt");
		return file.isFile() ? FileTool.readText(file, "GBK") + suffix : companyName;
	}

	@Override
	public void setStatusBarVisible(boolean visible) {
		this.mainWindow.setStatusBarVisible(visible);
	}

	public final PopupView createHomeFrame(ViewFactory host, boolean fullScreen) {
		PopupView result = host.createScrollContainer();
		result.setScrollable(true);
		result.setTitle(getCompanyName("示例应用·专业版", ""));
		result.setSelection(0);
		ViewFactory mainHost = this.context.getHost();
		PlatformUtils2.isMac();
		result.setIcon(mainHost.loadIcon("/drawable/icon.png"));
		// Only a windowed frame on a non-Android host gets centred 1024 by 768 bounds; on a 1920
		// by 1080 screen it sits at 448, 156. Full screen, and every frame on Android, covers the
		// whole screen from 0, 0.
		if(!fullScreen && !this.context.getHost().isAndroid()) {
			Dimension screen = host.getScreenSize();
			result.setBounds((screen.width - 1024) / 2, (screen.height - 768) / 2, 1024, 768);
		} else {
			Dimension size = this.context.getHost().getScreenSize();
			result.setBounds(0, 0, size.width, size.height);
		}

		result.setChecked(false);
		return result;
	}

	@Override
	public void dumpLayout() {
		// Logs the main layer's tree at debug level; 1024 is only the builder's starting capacity.
		StringBuilder layout = new StringBuilder(1024);
		this.dumpViewTree(this.mainWindow.getMainLayer(), layout, "");
		AppLog.debugFormat("MainViewModuleImpl", "layout=\n%s\n", layout);
	}

	/**
	 * Writes each view as indent, toString and (id). A view with children opens a brace, writes
	 * each child four spaces deeper followed by a newline, and closes at its own indent; a leaf
	 * ends with a semicolon. A root with one leaf gives Root(1){, then a line with the indented
	 * Leaf(2);, then }. A null view appends nothing.
	 */
	public final void dumpViewTree(View2 view, StringBuilder layout, String indent) {
		if(view != null) {
			layout.append(indent);
			layout.append(view);
			layout.append("(");
			layout.append(view.getId());
			layout.append(")");
			List children = view.getChildren();
			if(children != null && !children.isEmpty()) {
				layout.append("{\n");
				for(int index = 0; index < children.size(); index++) {
					this.dumpViewTree((View2)children.get(index), layout, indent + "    ");
					layout.append("\n");
				}

				layout.append(indent);
				layout.append("}");
			} else {
				layout.append(";");
			}
		}
	}

	@Override
	public void setTheme(CachedImage theme) {
		this.mainWindow.setTheme(theme);
	}

	@Override
	public void setPanel(PanelBuilder panel) {
		// Nothing happens before run(). A given panel is laid out again on its own, while null
		// refreshes the whole window; the frame is repainted in both cases.
		ClientMainView mainWindow = this.mainWindow;
		if(mainWindow != null) {
			if(panel != null) {
				panel.update();
			} else {
				mainWindow.refresh();
			}

			this.currentFrame.repaint();
		}
	}

	@Override
	public PopupView getCurrentFrame() {
		return this.currentFrame;
	}

	@Override
	public void showPopup(View2 view, LayoutParams params, boolean modal, boolean exclusiveInput) {
		try {
			this.mainWindow.showPopup(view, params, modal, exclusiveInput, null);
		} catch (NullPointerException error) {
			AppLog.warn("MainViewModuleImpl", "showDialog mainView 为空", error);
		} catch (Exception error) {
			AppLog.error("MainViewModuleImpl", error);
		}
	}

	@Override
	public void showPopup(View2 view, LayoutParams params, boolean modal, boolean exclusiveInput, Runnable callback) {
		try {
			this.mainWindow.showPopup(view, params, modal, exclusiveInput, callback);
		} catch (NullPointerException error) {
			AppLog.warn("MainViewModuleImpl", "showDialog mainView 为空", error);
		} catch (Exception error) {
			AppLog.error("MainViewModuleImpl", error);
		}
	}
	
	@Override
	public void showView(View2 view, int width, int height) {
		try {
			this.mainWindow.showPopup(view, width, height, false, null, false);
		} catch (NullPointerException error) {
			AppLog.warn("MainViewModuleImpl", "showCenterDialog mainView 为空", error);
		} catch (Exception error) {
			AppLog.error("MainViewModuleImpl", error);
		}
	}

	/**
	 * Unlike the overloads above, these two catch nothing.
	 */
	@Override
	public void showPopup(View2 view, int rootWidth, int rootHeight, boolean exclusiveInput) {
		this.mainWindow.showPopup(view, rootWidth, rootHeight, false, null, exclusiveInput, false);
	}

	@Override
	public void showPopup(View2 view, int rootWidth, int rootHeight, boolean exclusiveInput, Runnable callback) {
		this.mainWindow.showPopup(view, rootWidth, rootHeight, false, callback, exclusiveInput);
	}

	@Override
	public void closePopup(View2 view) {
		// A null view is ignored; otherwise the close runs on the UI thread.
		if(view == null) {
			return;
		}
		if(this.context.getHost().isOnUiThread()) {
			this.mainWindow.closePopup(view);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.mainWindow.closePopup(view);
				}
			});
		}
	}
	
	@Override
	public synchronized Runnable showLoading(String title, String msg, long delayMillis, long timeoutMillis) {
		if(this.progressHelper == null) {
			this.progressHelper = new WaitView(this.context, this.mainWindow);
		}
		return this.progressHelper.showWaiting(title, msg, delayMillis, timeoutMillis);
	}
	
	@Override
	public synchronized Runnable showLoading(String title, String msg, long delayMillis) {
		// Default timeout 61000 ms. The two-argument form also delays by 1000 ms.
		return this.showLoading(title, msg, delayMillis, 61000L);
	}
		
	@Override
	public synchronized Runnable showLoading(String title, String msg) {
		return this.showLoading(title, msg, 1000L, 61000L);
	}
	
	/**
	 * Lays out a fixed title, an optional icon and the text, shows them at host.dimen(width) by
	 * host.dimen(height), and closes them 1.5 s later. closeListener goes to showPopup along with
	 * the toast.
	 */
	public final void showToastInternal(int width, int height, String imageUrl, String text, Runnable closeListener) {
		AppLog.debugFormat("MainViewModuleImpl", "doShowToast %s %s %s", imageUrl, closeListener, text);
		ViewFactory host = this.context.getHost();
		ModeView toast = host.createModeView();
		View2 toastView = toast;
		
		ControllerView titleLabel = host.createLabel("提示", host.textStyle(1, 20));
		LayoutParams titleParams = new LayoutParams();
		titleParams.setGravity(1);
		titleParams.setMargins(host, 0, 10, 0, 10);
		toast.insertChild(titleLabel, titleParams);
		
		PanelBuilder panel = host.createPanel();
		PanelBuilder row = host.createRow();
		if(imageUrl != null) {
			CachedImage image = host.loadCachedImage(imageUrl);
			// The icon is added only when the image loads and is more than 1 pixel high; otherwise
			// the toast shows text alone.
			if(image != null && image.getImageHeight() > 1) {
				PanelBuilder iconPanel = host.createPanel();
				iconPanel.setLayoutParams(image);
				iconPanel.setFocusable(false);
				iconPanel.pack();
				LayoutParams iconParams = new LayoutParams(host, 40, 28);
				iconParams.setGravity(16);
				iconParams.setMargins(0, 0, host.dimen(10), 0);
				row.insertChild(iconPanel, iconParams);
			}
		}
		
		View2 textView = this.createView(host, text, host.textStyle(16), null);
		LayoutParams textParams = new LayoutParams();
		textParams.setGravity(16);
		row.insertChild(textView, textParams);
		LayoutParams rowParams = new LayoutParams();
		rowParams.setGravity(17);
		panel.insertChild(row, rowParams);
		LayoutParams panelParams = new LayoutParams(-1, 0);
		panelParams.setWeight(1);
		panelParams.setMargins(host, 8, 0, 8, 20);
		toast.insertChild(panel, panelParams);
		toast.pack();
		
		this.mainWindow.showPopup(toast, host.dimen(width), host.dimen(height), false, closeListener, false);
		
		// As in showToastMessage, one task runs twice, sleeping first on a runtime thread and then
		// posted to close this toast.
		this.context.getRuntime().newThread(new BaseRunTask() {
			public boolean shown = false;
			
			// first run waits, second run on the UI thread closes the toast
			@Override
			public void execute() {
				if(!this.shown) {
					IoUtils.sleepQuietly(1500L);
					this.shown = true;
					MainViewModule.this.context.getHost().post(this);
				} else {
					AppLog.debugFormat("MainViewModuleImpl", "closeToast %s %s %s", imageUrl, closeListener, text);
					MainViewModule.this.mainWindow.closePopup(toastView);
				}
			}

			@Override
			public String getTaskName() {
				return "自动关闭提示消息(" + text + ")线程";
			}
		});
	}

	@Override
	public void showToastAt(int width, int height, String msg) {
		this.showToastAsync(width, height, null, msg, null);
	}

	@Override
	public void showAlert(String imageUrl, String msg) {
		this.showAlertWithCallback(imageUrl, msg, null);
	}
	
	@Override
	public void showAlertWithCallback(String imageUrl, String msg, Runnable callback) {
		if(this.context.getHost().isUiThread()) {
			this.showToastInternal(500, 200, imageUrl, msg, callback);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showToastInternal(500, 200, imageUrl, msg, callback);
				}
			});
		}
	}

	/**
	 * Swaps the extra key listener and returns the previous one so the caller can put it back.
	 * Passing the current one changes nothing, and null only removes. Setting A returns null;
	 * setting B then unregisters A and returns A; setting A again restores A and returns B.
	 */
	@Override
	public ItemMatcher setKeyEventDispatcher(ItemMatcher dispatcher) {
		AppLog.verboseFormat("MainViewModuleImpl", "setKeyEventDispatcher %s", dispatcher);
		ItemMatcher old = this.keyEventDispatcher;
		ViewFactory host = this.context.getHost();
		if(old != dispatcher) {
			if(old != null) {
				host.unregisterKeyListener(old);
			}

			this.keyEventDispatcher = dispatcher;
			if(dispatcher != null) {
				host.registerKeyListener(dispatcher);
			}
		}

		return old;
	}

	@Override
	public void setOverlayView(Page overlayView) {
		this.mainWindow.setOverlayView(overlayView);
	}

	/**
	 * Only stored and handed back by the getter here.
	 */
	public BackListener backListener = null;

	@Override
	public void setBackListener(BackListener listener) {
		this.backListener = listener;
	}

	@Override
	public BackListener getBackListener() {
		return this.backListener;
	}

	@Override
	public CachedImage getTheme() {
		return this.mainWindow.getTheme();
	}

	@Override
	public void showConfirm(String title, String msg, ClickCallback confirmListener) {
		this.showDialogWithSize(title, msg, 600, 300, confirmListener);
	}
	
	@Override
	public void showConfirm(String title, String msg, boolean modal, String leftBtnText, String rightBtnText, ClickCallback listener) {
		// The caller's leftBtnText becomes the extra button and the left slot stays empty, beside
		// rightBtnText on the right; the dialog is 600 by 300 with the requested modality.
		if(this.context.getHost().isUiThread()) {
			this.showDialogFull(title, msg, 600, 300, listener, "", rightBtnText, leftBtnText, modal);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showDialogFull(title, msg, 600, 300, listener, "", rightBtnText, leftBtnText, modal);
				}
			});
		}
	}
	
	@Override
	public void showConfirm(String msg, boolean modal, ClickCallback listener, CloseListener closeListener) {
		// A prompt titled 提示 whose only labelled button is 我知道了; closeListener is attached to the
		// dialog.
		if(this.context.getHost().isUiThread()) {
			this.showDialogFull("提示", msg, 600, 300, listener, "", "我知道了", null, modal, closeListener);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showDialogFull("提示", msg, 600, 300, listener, "", "我知道了", null, modal, closeListener);
				}
			});
		}
	}

	// multi-line text becomes a column of labels, single-line text one label
	public final View2 createView(ViewFactory host, String text, TextStyle style, Color color) {
		View2 view;
		// Same rule as showChoiceDialog: only a line break after index 0 splits the text.
		if(text.indexOf(10) > 0) {
			ModeView lines = host.createModeView();
			view = lines;
			String[] texts = text.split("\n");
			for(int i = 0; i < texts.length; i++) {
				ControllerView label = host.createLabel(texts[i], style);
				LayoutParams lineParams = new LayoutParams(1);
				lineParams.setMargins(0, 5, 0, 5);
				lines.insertChild(label, lineParams);
			}
		} else {
			// A colour gives a styled label that keeps only the style's size.
			view = color == null ? host.createLabel(text, style) : host.createStyledLabel(text, color, style.getSize());
		}

		return view;
	}

	/**
	 * Defaults to 取消 and 确定 buttons.
	 */
	@Override
	public void showDialogWithSize(String title, String msg, int width, int height, ClickCallback listener) {
		if(this.context.getHost().isUiThread()) {
			this.showDialogFull(title, msg, width, height, listener, "取消", "确定");
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.showDialogFull(title, msg, width, height, listener, "取消", "确定");
				}
			});
		}
	}
	
	/**
	 * Leaves modality at MessageDialog's default; the two longer overloads set it explicitly.
	 */
	@Override
	public void showDialogFull(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText, String rightBtnText) {
		ViewFactory host = this.context.getHost();
		PanelBuilder panel = host.createPanel();
		View2 content = this.createView(host, msg, host.textStyle(18), null);
		LayoutParams params = new LayoutParams();
		params.setGravity(17);
		panel.insertChild(content, params);
		MessageDialog messageDialog = new MessageDialog(this.context.getMainView(), title, panel);
		messageDialog.setButtons(leftBtnText, rightBtnText);
		messageDialog.show(width, height, listener);
	}
	
	/**
	 * Sets modality and adds the extra button next to the two regular ones.
	 */
	public final void showDialogFull(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText, String rightBtnText,
			String extraBtnText, boolean modal) {
		ViewFactory host = this.context.getHost();
		PanelBuilder panel = host.createPanel();
		View2 content = this.createView(host, msg, host.textStyle(18), null);
		LayoutParams params = new LayoutParams();
		params.setGravity(17);
		panel.insertChild(content, params);
		MessageDialog messageDialog = new MessageDialog(this.context.getMainView(), title, panel);
		messageDialog.setModal(modal);
		messageDialog.setButtons(leftBtnText, rightBtnText);
		messageDialog.setExtraButton(extraBtnText);
		messageDialog.show(width, height, listener);
	}
	
	/**
	 * Attaches closeListener before setting modality and buttons.
	 */
	public final void showDialogFull(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText, String rightBtnText,
			String extraBtnText, boolean modal, CloseListener closeListener) {
		ViewFactory host = this.context.getHost();
		PanelBuilder panel = host.createPanel();
		View2 content = this.createView(host, msg, host.textStyle(18), null);
		LayoutParams params = new LayoutParams();
		params.setGravity(17);
		panel.insertChild(content, params);
		MessageDialog messageDialog = new MessageDialog(this.context.getMainView(), title, panel);
		messageDialog.setCloseListener(closeListener);
		messageDialog.setModal(modal);
		messageDialog.setButtons(leftBtnText, rightBtnText);
		messageDialog.show(width, height, listener);
	}

	/**
	 * One-button dialog using text style 16 rather than the 18 used by the other dialogs.
	 */
	@Override
	public void showDialogCustom(String title, String msg, int width, int height, ClickCallback listener, String buttonText) {
		ViewFactory host = this.context.getHost();
		PanelBuilder panel = host.createPanel();
		panel.insertChild(this.createView(host, msg, host.textStyle(16), null), new LayoutParams(17));
		MessageDialog messageDialog = new MessageDialog(this.context.getMainView(), title, panel);
		messageDialog.setButton(buttonText);
		messageDialog.show(width, height, listener);
	}
	
	@Override
	public boolean removeView(View2 view) {
		// Its callers close their dialogs through it; it answers whether the popup was showing.
		boolean showing = this.mainWindow.containsPopup(view);
		closePopup(view);
		return showing;
	}

	@Override
	public boolean isDialogShowing(View2 view) {
		return this.mainWindow.containsPopup(view);
	}

	@Override
	public ItemMatcher getKeyEventDispatcher() {
		return this.keyEventDispatcher;
	}

	@Override
	public List<KeyBinding> getEntries() {
		return this.context.getSet().getLogger().getKeys();
	}

	@Override
	public void switchTab(int index) {
		// Opens sub-tab 0 of the tab through setTabIndex's thread hop.
		this.setTabIndex(index, 0);
	}

	@Override
	public void setPage(Page page, long sleepTime) {
		// A positive sleepTime hands the page to a DelayedRightView on another thread, which
		// sleeps and then posts showView. Zero or a negative value shows the page at once on the
		// calling thread; setPage(p, 500) shows p about half a second later.
		if(sleepTime > 0L) {
			AppLog.info("MainViewModuleImpl-excute", "setRightView - setRightView");
			ThreadTool.executeRunnable(new DelayedRightView(this, sleepTime, page));
		} else {
			this.showView(page);
		}
	}

	/**
	 * Applies the state on every call without persisting it, and the home button and switch
	 * follow; saveKeyboardVisible is the variant that writes the setting. Needs initViews to have
	 * run.
	 */
	@Override
	public void setKeyboardVisible(boolean visible) {
		if(this.context.getHost().isCustomerScreen()) {
			visible = false;
		}

		this.keyboardVisible = visible;
		this.homeButton.setVisibility(!visible ? 4 : 0);
		this.homeSwitch.setChecked(this.keyboardVisible);
	}

	@Override
	public void setSecondScreen(boolean show, boolean save) {
		// Does nothing when the state is unchanged. save writes the double-screen setting before
		// anything else happens.
		if(this.secondDisplayActive != show) {
			if(save) {
				LocalSetting setting = this.context.getSet().getSettingsBean();
				setting.setDoubleScreen(show);
				this.context.getSet().setLocalSettings(setting);
			}

			this.secondDisplayActive = show;
			// Showing sizes the presenter to the second display, starts its renderer on a runtime
			// thread and then starts the presentation.
			if(show) {
				Dimension size = AndroidWrapTool.getSecondDisplaySize(this.context.getHost().getActivity());
				this.secondScreenPresenter = new DoubleScreenView(this.context, this.context.getHost(), size.width, size.height);
				this.secondScreenPresenter.show(this.context.getSet().getSettingsBean());
				this.context.getRuntime().newThread(this.secondScreenPresenter.getRenderer());
				this.startSecondDisplay();
			} else {
				// Hiding dismisses the presentation and swallows its errors, then closes the
				// presenter and, only when a presenter existed, releases the helper. The helper
				// itself is kept for the next start.
				try {
					if(this.secondDisplayWindow != null) {
						this.secondDisplayWindow.clearContainer();
						this.secondDisplayWindow.dismiss();
						this.secondDisplayWindow = null;
					}
				} catch (Exception ignored) {
				}

				DoubleScreenView screen = this.secondScreenPresenter;
				if(screen != null) {
					screen.close();
					try {
						if(this.secondDisplayHelper != null) {
							this.secondDisplayHelper.release();
						}
					} catch (Throwable error) {
						AppLog.error("MainViewModuleImpl", error);
					}
				}

				this.secondScreenPresenter = null;
			}
		}
	}

	@Override
	public void refreshOrder(SettlementInfo orderInfo) {
		DoubleAccumulator accumulator = this.context.getDevice().getGroupSpec();
		// Outside a customer screen and once the runtime is ready, an order adds its total to the
		// device accumulator and a null order resets it. The second screen is then updated as in
		// updateSecondScreenOrder.
		if(accumulator != null && !this.context.getHost().isCustomerScreen() && this.context.getRuntime().isReady()) {
			if(orderInfo != null) {
				accumulator.add(orderInfo.getTotalAmount());
			} else {
				accumulator.reset();
			}
		}

		DoubleScreenView screen = this.secondScreenPresenter;
		if(screen != null && this.secondDisplayActive) {
			screen.updateOrderSummary(orderInfo);
		}
	}

	/**
	 * Null while the second screen is off.
	 */
	@Override
	public ViewHost getDisplayState() {
		return this.secondScreenPresenter;
	}

	@Override
	public ViewFactory getUiContext() {
		return this.context.getHost();
	}

	@Override
	public TabPanel getTabPanel() {
		// The main window's tabs are its left bar (MainLeftView), not a TabPanel.
		return null;
	}

	/**
	 * The main window's message popup, which closes itself when no new message comes for a while.
	 */
	@Override
	public AutoClosePopup getPopup() {
		return this.mainWindow.getMessageQueue();
	}

	@Override
	public void setTabIndex(int tab, int subTab) {
		if(this.context.getHost().isOnUiThread()) {
			this.mainWindow.showTab(tab, subTab);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					MainViewModule.this.mainWindow.showTab(tab, subTab);
				}
			});
		}
	}

	@Override
	public void showCustomDialog(String title, String msg, int width, int height, ClickCallback listener, String leftBtnText, String rightBtnText, boolean modal) {
		// Modality goes to the MessageDialog constructor; both branches build the same dialog, the
		// second on the UI thread.
		if(this.context.getHost().isUiThread()) {
			ViewFactory host = this.context.getHost();
			PanelBuilder panel = host.createPanel();
			View2 content = this.createView(host, msg, host.textStyle(18), null);
			LayoutParams params = new LayoutParams();
			params.setGravity(17);
			panel.insertChild(content, params);
			MessageDialog messageDialog = new MessageDialog(this.context.getMainView(), title, panel, modal);
			messageDialog.setButtons(leftBtnText, rightBtnText);
			messageDialog.show(width, height, listener);
		} else {
			this.context.getHost().post(new Runnable() {
				@Override
				public void run() {
					ViewFactory host = MainViewModule.this.context.getHost();
					PanelBuilder panel = host.createPanel();
					TextStyle style = host.textStyle(18);
					View2 content = MainViewModule.this.createView(host, msg, style, null);
					LayoutParams params = new LayoutParams();
					params.setGravity(17);
					panel.insertChild(content, params);
					MessageDialog messageDialog = new MessageDialog(MainViewModule.this.context.getMainView(), title, panel, modal);
					messageDialog.setButtons(leftBtnText, rightBtnText);
					messageDialog.show(width, height, listener);
				}
			});
		}
	}

	/**
	 * Keeps at most one notification popup: an open one is closed first, and the new popup's close
	 * callback clears the field. The 309 listener calls this on the UI thread.
	 */
	public void showNotification(NotificationMessage message) {
		ViewFactory host = this.context.getHost();
		if(this.dialog != null) {
			this.context.getMainView().closePopup(this.dialog.getView());
		}
		this.dialog = new EmergencyMessageView(this.context, message);
		this.mainWindow.showPopup(this.dialog.getView(), host.dimen(500), host.dimen(200), false, new Runnable() {
			@Override
			public void run() {
				MainViewModule.this.dialog = null;
			}
		}, false);
	}

	/**
	 * Same as the one-argument form, with callback handed to the message view.
	 */
	@Override
	public void showNotification(NotificationMessage message, ShowMessageTask callback) {
		ViewFactory host = this.context.getHost();
		if(this.dialog != null) {
			this.context.getMainView().closePopup(this.dialog.getView());
		}
		this.dialog = new EmergencyMessageView(this.context, message, callback);
		this.mainWindow.showPopup(this.dialog.getView(), host.dimen(500), host.dimen(200), false, new Runnable() {
			@Override
			public void run() {
				MainViewModule.this.dialog = null;
			}
		}, false);
	}

	@Override
	public View2 inflate(UiReaderArg binder, String name) {
		// An unknown name passes a null layout to the view factory.
		TableSlot element = this.uiData.getElement(name);
		ReaderNode layout = element == null ? null : element.getHolder();
		return new ViewServiceFactory(this.context.getHost()).createView(layout, binder);
	}

	@Override
	public int getCurrentTab() {
		return this.mainWindow.getTabIndex();
	}

	@Override
	public String getName() {
		return "主界面";
	}

	@Override
	public String getType() {
		return "MainView";
	}

	/**
	 * Used as the click callback of the password-changed dialog; it accepts either choice by
	 * returning true.
	 */
	@Override
	public boolean onClicked(boolean choice) {
		return true;
	}

	@Override
	public void setWrapModule(PluginModule module) {
	}
}
