/*
 * Builds and drives the client's main screen: rootLayout holds the left tab bar and a vertical
 * panel with the top bar over a content area (centre box plus message panel), and rootLayout sits
 * on mainLayer above a background layer. Popups are kept in popupStack with the last entry as the
 * top, their dialog views live in contentLayout, and currentPopup follows that top entry. Full
 * pages either go into centerBox through setDialogView or take rootLayout's place on mainLayer
 * through setOverlayView. The host's isRtl flag swaps the order in which several views are
 * inserted.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 主页面
 */
public class ClientMainView implements ClickListener3 {

	public final ModeView rootLayout;
	public final LayoutHolder contentLayout;

	// 左侧导航条
	public MainLeftView tabBar;
	public final AutoClosePopup messageQueue;
	/**
	 * Set to the newly pushed popup on show and to the new stack top on close; null when the stack
	 * is empty.
	 */
	public DialogController currentPopup = null;
	public final ArrayList<DialogController> popupStack;
	/**
	 * Installed as the main view's key event dispatcher each time setDialogView runs.
	 */
	public final ItemMatcher inputGuard = new NeverMatchFilter();
	public final LayoutParams matchParams = new LayoutParams(-1, -1);// 自适应屏幕参数
	public final ModuleRegistry2 context;
	public final PanelBuilder backgroundLayout;// 背景设置
	public CachedImage theme;// 主题

	public final ViewEventListener defaultPanel;

	/**
	 * Passed to getOrCreateDialog when a popup's dialog view is created.
	 */
	public final Color maskColor;
	public LayoutHolder centerBox;// 主页面
	public MainTopView topView;// 顶部栏

	/**
	 * Either defaultPanel or remotePanel, chosen by selectPanel; the constructor sets it before
	 * any popup can be shown, and syncActivePanel relies on it being non-null.
	 */
	public PageCallback activePanel;

	/**
	 * Holds backgroundLayout and currentView as placed by relayout; it starts hidden.
	 */
	public final LayoutHolder mainLayer;

	/**
	 * Created lazily and rebuilt whenever the main view's current frame changes.
	 */
	public PageContainer remotePanel;

	public Page dialogView = null;
	public Page overlayView;
	/**
	 * rootLayout, or the overlay page's view while an overlay is set.
	 */
	public View2 currentView;



	/**
	 * relayout runs before buildLayout, so rootLayout is put on mainLayer while still empty and
	 * filled afterwards; selectPanel(false) comes last because it needs contentLayout and
	 * defaultPanel.
	 */
	public ClientMainView(ModuleRegistry2 context, PopupView loginView, boolean easyAccess) {
		this.context = context;
		this.theme = null;
		this.dialogView = null;
		this.popupStack = new ArrayList<DialogController>();
		ViewFactory host = context.getHost();
		rootLayout = host.newRootPanel();
		contentLayout = host.newPanel();
		backgroundLayout = host.newPanel();
		backgroundLayout.setBackground(Color.TRANSPARENT);
		defaultPanel = new ViewEventListener(backgroundLayout);
		mainLayer = host.newPanel();
		maskColor = new Color(-1610612736, true);
		currentView = rootLayout;
		mainLayer.setVisible(false);

		messageQueue = new AutoClosePopup(context);
		relayout();
		buildLayout(host, easyAccess);
		selectPanel(false);
	}

	public void refresh() {
		mainLayer.endLayout();
	}

	/**
	 * Right-to-left mode ignores a remote request. Choosing the panel that is already active does
	 * nothing; otherwise the outgoing panel gets onAttach and is hidden, the incoming one gets
	 * onDetach, and its visibility then follows the popup stack.
	 */
	public final synchronized void selectPanel(boolean remote) {

		if (context.getHost().isRtl() && remote)
			return;

		if (remote && (remotePanel == null || context.getMainView().getCurrentFrame() != remotePanel.getHost()))
			remotePanel = new PageContainer(context.getMainView().getCurrentFrame(), context.getHost());

		PageCallback newPanel;
		if (remote) {
			newPanel = remotePanel;
		} else {
			newPanel = defaultPanel;
		}

		if (newPanel == null || newPanel == activePanel) {
			return;
		}
		if (activePanel != null) {
			activePanel.onAttach(contentLayout);
			activePanel.setVisible(false);
		}

		activePanel = newPanel;
		activePanel.onDetach(contentLayout);

		syncActivePanel();
	}

	/**
	 * The active panel is visible only while at least one popup is on the stack; called after each
	 * change to the stack's views.
	 */
	public final void syncActivePanel() {
		final boolean isEmpty = popupStack.isEmpty();

		activePanel.setVisible(!isEmpty);
	}

	/**
	 * Receives clicks only from dialogs of non-cancelable popups, since showPopupEntry registers
	 * it for those alone; it closes the top popup when the current popup is visible, or is full
	 * screen and the click came from its dialog.
	 */
	@Override
	public void onClick(View2 V) {
		DialogController popup = currentPopup;
		if (popup != null && (popup.isVisible() || popup.isFullscreen() && V == popup.getOrCreateDialog(null, maskColor))) {
			closeTopPopup();
		}
	}

	public void setTabBarEnabled(boolean enabled) {
		tabBar.setPrintEnabled(enabled);
	}

	/**
	 * The background is packed before each placement; right-to-left mode adds currentView before
	 * inserting the background instead of after.
	 */
	public final void relayout() {
		if (context.getHost().isRtl()) {
			mainLayer.addChild(currentView, matchParams);
			backgroundLayout.pack();
			mainLayer.insertChild(backgroundLayout, matchParams);
		} else {
			backgroundLayout.pack();
			mainLayer.insertChild(backgroundLayout, matchParams);
			mainLayer.addChild(currentView, matchParams);
		}
	}

	/***
	 * 重新布局
	 * 
	 * @param host
	 * @param easyAccess
	 */
	public final void buildLayout(ViewFactory host, boolean easyAccess) {
		// The old bar is kept so that a rebuild from reload restores its selected id on the new
		// bar; a negative id means nothing was selected.
		MainLeftView oldTabBar = tabBar;
		tabBar = new MainLeftView(context);// 左侧导航
		
		// Scaled width of 70 with a minimum of 60 and a scaled right margin of 10.
		LayoutParams layoutParams = new LayoutParams(host.scale(70), -1);
		layoutParams.setMinSize(60, 0);
		layoutParams.setMargins(0, 0, host.scaleX(10), 0);// 设置右边距
		
		rootLayout.insertChild(tabBar.getView(), layoutParams);
		if (oldTabBar != null) {
			int index = oldTabBar.getSelectedId();
			if (index >= 0)
				tabBar.selectButton2(index);
		}
		PanelBuilder panel = host.newVerticalPanel();
		// 顶部下载状态栏
		MainTopView downloadStatusView = topView = new MainTopView(context, easyAccess);
		panel.insertChild(downloadStatusView.getView(), new LayoutParams(-1, host.scaleY(60)));

		
		 // Right-to-left mode builds the centre box before the message panel; otherwise the
		 // message panel comes first.
		 LayoutHolder contentPanel = host.newPanel();
		
		// 布局右侧按键消息提示
		if (host.isRtl()) {
			buildCenterBox(host, contentPanel);
			buildMessagePanel(host, contentPanel);
		} else {
			buildMessagePanel(host, contentPanel);
			buildCenterBox(host, contentPanel);
		}
		// Zero height with weight 1 sizes the content area by weight under the fixed-height top
		// bar.
		LayoutParams contentParams = new LayoutParams(-1, 0);
		contentParams.setWeight(1);
		panel.insertChild(contentPanel, contentParams);
		LayoutParams panelParams = new LayoutParams(0, -1);
		panelParams.setWeight(944);
		rootLayout.insertChild(panel, panelParams);
	
	}

	/**
	 * 主页面
	 * 
	 * @param host
	 * @param contentPanel
	 */
	public final void buildCenterBox(ViewFactory host, LayoutHolder contentPanel) {
		// Each call replaces centerBox, so after a rebuild setDialogView targets the new box.
		centerBox = host.newPanel();

		LayoutParams contentParams = new LayoutParams(-1, -1);
		contentPanel.addChild(centerBox, contentParams);
	}

	// 消息提示view
	public final void buildMessagePanel(ViewFactory host, LayoutHolder contentPanel) {
		View2 messageView = messageQueue.getView();
		LayoutParams view1Params = new LayoutParams(host, 400, 200);
		view1Params.setGravity(85);
		view1Params.setMarginsFrom(host, 0, 0, 10, 10);
		contentPanel.addChild(messageView, view1Params);
	}

	/**
	 * False for null or for content already on the stack, compared by identity, so every showPopup
	 * variant ignores a popup that is already open.
	 */
	public final boolean isNewPopup(View2 content) {
		if (content == null)
			return false;
		for (int i = 0; i < popupStack.size(); ++i)
			if (popupStack.get(i).getContent() == content) {
				return false;
			}
		return true;
	}

	/**
	 * Searches from the top down and returns the removed controller, or null when content is null
	 * or absent; only the list changes, not any view.
	 */
	public final DialogController removePopup(View2 content) {
		if (content == null)
			return null;
		int index = popupStack.size() - 1;
		while (index >= 0) {
			DialogController popup = popupStack.get(index);
			if (popup.getContent() == content) {
				popupStack.remove(index);
				return popup;
			}
			--index;
		}
		return null;
	}

	/**
	 * The entry leaves the stack before syncActivePanel so visibility reflects the new size,
	 * currentPopup moves to the new top, and the dismiss action runs last, after stack, views and
	 * currentPopup are updated.
	 */
	public void closePopup(View2 content) {
		DialogController popup = removePopup(content);
		if (popup != null) {
			contentLayout.removeView(popup.getOrCreateDialog(context.getHost(), null));
			syncActivePanel();
			contentLayout.repaint();
			if (popup == currentPopup)
				currentPopup = null;
			updateCurrentPopup();
			popup.runDismissAction();
		}
	}

	/**
	 * Closes every open popup, the topmost first (the main view's reset on logout).
	 */
	public void clear() {
		// Loops until empty rather than over a snapshot, so popups opened by a dismiss action are
		// closed as well.
		while (popupStack.size() > 0) {
			closeTopPopup();
		}
	}

	/**
	 * Shows or hides the top bar (a full page such as the help centre brings its own).
	 */
	public void setToolbarVisible(boolean visible) {
		if (topView != null) {
			topView.getView().setVisibility(visible ? 0 : 8);
			rootLayout.layout();
		}
	}

	/**
	 * Shows or hides the message panel at the bottom right.
	 */
	public void setStatusBarVisible(boolean visible) {
		messageQueue.getView().setVisibility(visible ? 0 : 8);
	}

	/**
	 * Goes through closePopup so the dismiss action runs; does nothing on an empty stack.
	 */
	public void closeTopPopup() {
		if (popupStack.size() > 0) {
			closePopup(popupStack.get(popupStack.size() - 1).getContent());
		}

	}

	public void showPopup(View2 content, int width, int height, boolean cancelable, Runnable cancelAction, boolean transparent) {
		showPopup(content, width, height, cancelable, cancelAction, false, transparent);
	}

	/**
	 * Builds a non-modal controller sized width by height, pushes it as the new top and shows it.
	 */
	public void showPopup(View2 content, int width, int height, boolean cancelable, Runnable cancelAction, boolean styled, boolean transparent) {

		if (isNewPopup(content) == false)
			return;

		LayoutParams params = new LayoutParams(width, height);
		params.setGravity(17);

		currentPopup = new DialogController(content, params, cancelable, false, cancelAction, transparent);
		currentPopup.setUseDefaultStyle(styled);
		popupStack.add(currentPopup);
		showPopupEntry(currentPopup);
	}

	/**
	 * Uses caller-supplied params and modal flag; the controller is not transparent and
	 * setUseDefaultStyle is not called.
	 */
	public void showPopup(View2 content, LayoutParams contentParams, boolean cancelable, boolean modal, Runnable cancelAction) {
		if (isNewPopup(content) == false)
			return;
		currentPopup = new DialogController(content, contentParams, cancelable, modal, cancelAction, false);
		popupStack.add(currentPopup);
		showPopupEntry(currentPopup);
	}

	public final void showPopupEntry(final DialogController popup) {
		View2 dialog = popup.getOrCreateDialog(context.getHost(), maskColor);
		if (popup.isCancelable() == false) {
			dialog.setClickListener(this);
		}

		displayView(dialog, matchParams);
	}

	// 显示View
	public final void displayView(final View2 view, LayoutParams params) {
		// Right-to-left mode inserts only view with params. Otherwise neither is used directly:
		// each popup's dialog is reinserted from the top entry down to index 0, which covers the
		// new popup because it was pushed before this call.
		if (context.getHost().isRtl()) {
			contentLayout.insertChild(view, params);
		} else {
			contentLayout.beginLayout();
			for (int i = popupStack.size() - 1; i >= 0; --i)
				contentLayout.insertChild(popupStack.get(i).getOrCreateDialog(context.getHost(), maskColor), matchParams);
		}
		syncActivePanel();
		contentLayout.endLayout();
		contentLayout.repaint();
	}



	public final void updateCurrentPopup() {
		if (popupStack.isEmpty()) {
			currentPopup = null;
		} else {
			currentPopup = popupStack.get(popupStack.size() - 1);
		}
	}

	/**
	 * The card is built before the setting check; showPhoneOrderMessage defaults to true when
	 * unset.
	 */
	public void showOrderMessage(PayBill2 order) {
		ReceiptCard card = new ReceiptCard(context, messageQueue, order);
		if (context.getSet().getSettingsStore().getBoolean("showPhoneOrderMessage", true)) {
			messageQueue.show(card);
		}
	}

	/***
	 * 状态消息提示
	 * 
	 * @param evt
	 */
	public void showStatusMessage(final PrePayEvent evt) {
		// Only events of type 1 produce a notice.
		if (evt.getType() == 1) {
			PayNotifyPresenter view = new PayNotifyPresenter(context, messageQueue, evt);
			if (context.getSet().getSettingsStore().getBoolean("showPhoneOrderMessage", true)) {
				messageQueue.show(view);
			}
		}
	}

	public PanelBuilder getMainLayer() {
		return mainLayer;
	}

	public CachedImage getTheme() {
		return theme;
	}

	/**
	 * Static accessors used by the anonymous task handlers below.
	 */
	public static ModuleRegistry2 getContext(ClientMainView V) {
		return V.context;
	}

	public static AutoClosePopup messageQueueOf(ClientMainView mainView) {
		return mainView.messageQueue;
	}

	/**
	 * Stores the image for getTheme and paints it as mainLayer's background.
	 */
	public void setTheme(CachedImage theme) {
		this.theme = theme;
		mainLayer.setBackground(theme);
	}

	public int getTabIndex() {
		return tabBar.getSelectedId();
	}

	public void showTab(int value, int extra) {
		AppLog.debugFormat("ClientMainView","onShowTab %d %d", value, extra);
		tabBar.onNavigate(value, extra);
	}

	public void switchTab(int index) {
		AppLog.debugFormat("ClientMainView","changeTab %d", index);
		tabBar.selectById(index);
	}

	/***
	 * 显示弹窗
	 * 
	 * @param content
	 */
	public void setDialogView(final Page content) {
		// An exception from the old page's onClose is logged and the switch continues. With null
		// content only the old page is closed and nothing is added to centerBox; errors from the
		// dispatcher change or onShow are logged too.
		try {
			if (dialogView != null) {
				dialogView.onClose();// 关闭其他对话框
			}
		} catch (Throwable ex) {
			AppLog.error("ClientMainView",ex);
		}

		this.dialogView = content; 

		centerBox.beginLayout();
		if (content != null) {
			// 设置对话框显示
			centerBox.addChild(content.getView(), matchParams);
		}


		mainLayer.endLayout();
		mainLayer.repaint();

		try {
			context.getMainView().setKeyEventDispatcher(inputGuard);
			if (content != null) {
				content.onShow();
			}
		} catch (Throwable ex) {
			AppLog.error("ClientMainView",ex);
		}

	}

	public boolean containsPopup(View2 content) {
		if (content != null) {
			for (int i = 0; i < popupStack.size(); ++i)
				if (popupStack.get(i).getContent() == content) {
					return true;
				}
		}
		return false;
	}

	public void setOverlayView(Page view) {
		// Passing the overlay that is already set closes it and shows it again.
		if (overlayView == null && view == null) {
			return;
		}

		Page oldView = overlayView;
		mainLayer.beginLayout();

		if (oldView != null)
			try {
				oldView.onClose();
			} catch (Throwable ex) {
				AppLog.error("ClientMainView",ex);
			}

		overlayView = view;
		// Without an overlay, relayout puts rootLayout back onto mainLayer.
		currentView = view == null ? rootLayout : view.getView();
		relayout();
		mainLayer.endLayout();
		mainLayer.repaint();
		if (view != null) {
			try {
				view.onShow();
			} catch (Throwable ex) {
				AppLog.error("ClientMainView",ex);
			}
		}
	}



	/**
	 * 提示信息
	 * 
	 * @param request
	 */
	public void showDelayedTask(final Request2 request) {
		context.getClientTask().addListener(new TaskHandler() {
			@Override
			public void doTask(ElementFactory impl) {
				messageQueueOf(ClientMainView.this).showFor(new DeskInfoSwitch(getContext(ClientMainView.this),
						messageQueueOf(ClientMainView.this), request), 3000L);
			}
		});
	}

	/***
	 * 自定义显示按键消息调用
	 * 
	 * @param order
	 */
	public void showOrderTask(final PayBill order) {
		context.getClientTask().addListener(new TaskHandler() {
			@Override
			public void doTask(ElementFactory impl) {
				//如果posMark不为空判断，否则支持所有机器
				if(order.getPosMark()!=null&&!order.getPosMark().isEmpty()){
					// Compares with the first of this machine's profile names; on a mismatch
					// nothing is shown.
					String posMak = impl.getProfileInfo().getNames()[0];
					if (!posMak.equals(order.getPosMark())) {
						return;
					}
				}
				messageQueueOf(ClientMainView.this).show(new PaymentNoticeView(getContext(ClientMainView.this),
						messageQueueOf(ClientMainView.this), order));
			}
		});
	}

	/**
	 * Rebuilds the bars and content, keeping the selected tab, then swaps in reLoad results for
	 * the dialog and overlay pages; each has its own try so one failure is logged and the other
	 * still runs.
	 */
	public void reload(boolean easyAccess) {
		rootLayout.refresh4();
		buildLayout(context.getHost(), easyAccess);

		try {
			if (dialogView != null) {
				setDialogView(dialogView.reLoad());
			}
		} catch (Throwable ex) {
			AppLog.error("ClientMainView", ex);
		}

		try {
			if (overlayView != null) {
				setOverlayView(overlayView.reLoad());
			}
		} catch (Throwable ex) {
			AppLog.error("ClientMainView", ex);
		}
	}

	public AutoClosePopup getMessageQueue() {
		return messageQueue;
	}

	public void showCallMessage(PayBill2 order) {
		FirstPayResultView view = new FirstPayResultView(context, messageQueue, order);
		if (context.getSet().getSettingsStore().getBoolean("showPhoneOrderMessage", true)) {
			messageQueue.show(view);
		}
		// The sound plays even when the setting hides the message.
		SyncAudioTool.playFirstMessage(context, order.getTableName());
	}
}
