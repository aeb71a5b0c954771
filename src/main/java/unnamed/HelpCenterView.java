/*
 * Builds the help page: a top bar with a back button and title, above a content area. The content
 * area shows the help address in a web view on Android, or in an embedded browser screen on
 * desktop. The two-argument constructor builds that address from the environment, the platform and
 * the main view's current tab. It stores the address in the static helpUrl, which initView then
 * reads, so each new instance replaces the address for all. The back button either navigates
 * inside the page or closes the overlay. On desktop each instance queues a refresh of its screen
 * in the static pendingTasks list, which close runs and empties.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public class HelpCenterView implements ClickListener3, Page {
	/**
	 * Shared by every instance; each constructor sets it before initView reads it.
	 */
	public static String helpUrl;
	public final ModuleRegistry2 host;
	public MainTopView toolbarFactory;
	public PanelBuilder rootPanel;
	public Attachable webView;
	/** 是否全屏 **/
	public boolean fullView = false;
	public LayoutHolder helpImage;
	public ScreenHandle cefView;

	/**
	 * Uses the caller's address as given, together with fullView; in full view the back button
	 * always closes the page.
	 */
	public HelpCenterView(ModuleRegistry2 host, MainTopView toolbarFactory, String tableCode, boolean fullView) {
		this.host = host;
		this.toolbarFactory = toolbarFactory;
		this.fullView = fullView;
		HelpCenterView.helpUrl = tableCode;

		initView();
	}

	public HelpCenterView(ModuleRegistry2 host, MainTopView toolbarFactory) {
		this.host = host;
		this.toolbarFactory = toolbarFactory;
		boolean android = host.getHost().isAndroid();

		if (!host.getSet().isDevHost()) {
			helpUrl = "https://help.example/web/fe.rms-help-pro/pos.html";
		} else {
			helpUrl = "http://help.dev.example/web/fe.rms-help-pro/pos.html";
		}
		// Appends the platform's appCode, one value for Android and another otherwise, before the
		// module or home part is added.
		helpUrl += "?appCode=" + (android ? "102" : "101");

		// 根据当前页面设置帮助文档
		int module = 0;
		// Module is the platform prefix plus the main view's tab. For example, tab 3 gives 1023 on Android
		// and 1013 on desktop. Tab 9 maps to 1028/1018, and tab 8 and unlisted tabs stay 0.
		switch (host.getMainView().getCurrentTab()) {
		case 1:
			module = android ? 1021 : 1011;
			break;
		case 2:
			module = android ? 1022 : 1012;
			break;
		case 3:
			module = android ? 1023 : 1013;
			break;
		case 4:
			module = android ? 1024 : 1014;
			break;
		case 5:
			module = android ? 1025 : 1015;
			break;
		case 6:
			module = android ? 1026 : 1016;
			break;
		case 7:
			module = android ? 1027: 1017;
			break;
		case 9:
			module = android ? 1028 : 1018;
			break;
		}

		// A known tab adds its module as a query parameter; otherwise the address ends with the
		// help home fragment.
		if (module > 0) {
			helpUrl = helpUrl + "&module=" + module;
		} else {
			helpUrl += "#/rms-help/home";
		}
		AppLog.infoFormat("HelpCenterView", "helpcenter url:%s", helpUrl);

		initView();
	}

	public static void close() {
		// Runs queued tasks from newest to oldest and removes each one even when it throws, so a
		// failing task is logged once and never rerun. Holding the list's lock makes
		// addPendingTask wait until the run ends.
		synchronized (pendingTasks) {
			for (int i = pendingTasks.size() - 1; i >= 0; --i) {
				try {
					pendingTasks.get(i).run();
				} catch (Throwable e) {
					AppLog.error("HelpCenterView", e);
				}

				pendingTasks.remove(i);
			}
		}
	}

	public static final ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();

	public static void addPendingTask(Runnable runner) {
		synchronized (pendingTasks) {
			pendingTasks.add(runner);
		}
	}

	
	public final void loadCefJar() {

		// The jar path is relative to the working directory. A missing file only logs a warning,
		// and any exception is logged and swallowed, so the page is still built.
		try {
			File jar = new File("jre7/lib/java-cef-49.87.win32.2.jar");
			if (jar.isFile()) {
				AppLog.info("HelpCenterView", "load cef jar");
				ClasspathLoader.addToClasspath(jar);
			} else {
				AppLog.warn("HelpCenterView", "not found cef jar");
			}
		} catch (Exception e) {
			AppLog.error("HelpCenterView", e);
		}
	}

	@Override
	public View2 getView() {

		return rootPanel;
	}

	public final void initView() {
		ViewFactory host = this.host.getHost();
		rootPanel = host.createRootPanel();

		PanelBuilder topPanel = host.createRow();

		// 返回按钮
		SelectableView button = host.createButton("/img/top/back.png", null, null);
		ControllerView title = host.createLabel("帮助中心", new Color(0xCCFFFFFF, true), 24);

		button.setClickListener(this);

		// 添加到顶部面板
		View2 buttonView = button.getView();
		LayoutParams buttonParams = new LayoutParams(host, 30, 30);
		buttonParams.setGravity(3);
		buttonParams.setMarginsFrom(host, 28, 13, 20, 10);
		topPanel.insertChild(buttonView, buttonParams);
		topPanel.insertChild(title, new LayoutParams(16));
		LayoutParams spaceParams = new LayoutParams();
		spaceParams.setWeight(1);
		// Through its weight, the spacer takes the row's free width and pushes the entry view to
		// the end of the row.
		topPanel.insertChild(host.createLayoutHolder(), spaceParams);
		topPanel.insertChild(toolbarFactory.createEntryView(this.host, host, false), new LayoutParams(16));

		rootPanel.insertChild(topPanel, new LayoutParams(host, -1, 56));

		this.helpImage = host.createLayoutHolder();

		// 添加到主面板
		LayoutParams contentParams = new LayoutParams(-1, 0);
		// Zero height with weight 1 lets the content area fill the height left below the 56-unit
		// top bar.
		contentParams.setWeight(1);
		rootPanel.insertChild(helpImage, contentParams);

		boolean isAndroid = host.isAndroid();
		if (isAndroid) {
			// android创建webview
			webView = host.createWebView();
			webView.attach(new ErrorPageSource() {

				@Override
				public String getHtml() {
					return ErrorPage.getHtml(true);
				}
			});
			webView.setTitle(helpUrl);

			this.helpImage.setContent(webView, LayoutParams.obtain());
		} else {
			// winpos创建Cef
			loadCefJar();
			// The jar is added to the classpath just before createScreen, each time a desktop
			// instance is built.
			cefView = host.createScreen(helpUrl, helpImage, host);
			// 窗口动态布局，刷新界面
			helpImage.setListener(new Listener() {
				@Override
				public void onEvent() {
					AppLog.info("HelpCenterView", "onReLayout");
					// A relayout of the content area makes the screen update its view; a resize is
					// only logged.
					cefView.updateView();
				}

				@Override
				public void onResize(int width, int height, int x, int y) {
					AppLog.info("HelpCenterView", "onSizeChange");
				}
				
			});

			// 关闭时刷新Cef页面
			addPendingTask(new Runnable() {
				@Override
				public void run() {
					// cefView is null if createScreen returned null, a case reLoad also checks
					// for.
					if (cefView != null) {
						cefView.refresh();
					}
				}
			});
		}

	}

	@Override
	public void onClick(View2 child) {
		// In full view, back always closes. Otherwise on Android, an active web view refreshes
		// instead of closing, and with no web view only the overlay is cleared. On desktop, an
		// active screen calls load, and anything else closes.
		if (fullView) {
			// 全屏时直接关闭
			closeHelpView();
		} else {
			if (host.getHost().isAndroid()) {
				// android,webview
				if (webView != null) {
					if (webView.isActive()) {
						AppLog.info("HelpCenterView", "helpcenter android webview goback");
						webView.refresh();
					} else {
						closeHelpView();
					}
				} else {
					host.getMainView().setOverlayView(null);
				}
			} else {
				// winpos,cef
				if (cefView != null && cefView.isActive()) {
					AppLog.info("HelpCenterView", "helpcenter winpos jcef goback");
					cefView.load();
				} else {
					closeHelpView();
				}
			}
		}
	}

	@Override
	public void onClose() {
		// Undoes onShow, which hides the main toolbar while the page is shown.
		host.getMainView().setToolbarVisible(true);
		rootPanel.clear();

		if (cefView != null) {
			cefView.close();
		}

		host.log(this, "帮助中心");
	}

	@Override
	public void onShow() {
		host.getMainView().setToolbarVisible(false);
	}

	@Override
	public Page reLoad() {
		// Opens a screen for the current address and closes it at once. The returned page comes
		// from the two-argument constructor, so helpUrl is rebuilt from the current tab and
		// fullView is false.
		ScreenHandle reloadScreen = host.getHost().createScreen(helpUrl, helpImage, host.getHost());
		if (reloadScreen != null) {
			reloadScreen.close();
		}
		return new HelpCenterView(host, toolbarFactory);
	}

	public final void closeHelpView() {
		if (host.getHost().isAndroid()) {
			AppLog.info("HelpCenterView", "helpcenter android setFullView null");
			// Destroys the web view and drops the reference before clearing the overlay; on
			// desktop only the overlay is cleared, and onClose closes the screen.
			webView.destroy();
			webView = null;
			host.getMainView().setOverlayView(null);
		} else {
			AppLog.info("HelpCenterView", "helpcenter winpos setFullView null");
			host.getMainView().setOverlayView(null);
		}
	}

}
