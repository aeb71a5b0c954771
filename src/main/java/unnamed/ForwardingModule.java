/*
 * Relays ActivityHost calls to one target module held in the public field wrapped, and takes the
 * rest of its module behaviour from BaseModule. The target is set by setWrapModule, which casts a
 * PluginModule, or by assigning the field directly. Each forwarding method reads the target once
 * through the final getWrapped and does nothing when it is null. Otherwise it passes its arguments
 * through unchanged and returns the target's result as is. No other state is kept, so calls made
 * before a target is set are dropped rather than queued, and they are never replayed once a target
 * arrives.
 */
package unnamed;

/**
 * 基本Module转发模块，提供与基本Module同样的功能，但同时转发给包装模块
 *
 */
public class ForwardingModule extends BaseModule implements ActivityHost {
	
	/**
	 * The target every call is forwarded to. While it is null, every forwarding method does
	 * nothing. Methods that return a value then give a fixed default instead: false, null or -1.
	 * The field is public, so it can be set directly as well as through setWrapModule.
	 */
	public ActivityHost wrapped = null;
	
	/**
	 * 用于获取wrapped对象。
	 */
	public final ActivityHost getWrapped() {
		// Final, so a subclass cannot redirect forwarding. Each forwarding method reads the target
		// through here exactly once.
		return wrapped;
	}

	/**
	 * dialogId is passed through untouched. This class gives the number no meaning of its own, so
	 * only the target decides what it selects.
	 */
	@Override
	public void selectTab(int dialogId) {
		// The target is read once into a local, so the null check and the call use the same object
		// even if wrapped is reassigned between them. Every method below follows this pattern.
		ActivityHost w = getWrapped();
		if (w != null)
			w.selectTab(dialogId);
	}

	@Override
	public void setDisplayEnabled(boolean isLogin) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setDisplayEnabled(isLogin);
	}

	@Override
	public void handleMultiTap() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.handleMultiTap();
	}

	@Override
	public void resetUi() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.resetUi();
	}

	@Override
	public void setHomeButtonState(boolean useSubView) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setHomeButtonState(useSubView);
	}

	@Override
	public void updateHomeSwitch(boolean useSubView) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.updateHomeSwitch(useSubView);
	}

	@Override
	public void setSceneEnabled(boolean useSubView) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setSceneEnabled(useSubView);
	}

	@Override
	public void setHomeEnabled(boolean hasFocus) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setHomeEnabled(hasFocus);
	}
	
	/**
	 * Show and hide are independent forwards with no local flag. A show issued while unwrapped is
	 * lost, and a later hide reaches the new target without a matching show.
	 */
	@Override
	public void showCurrentFrame() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showCurrentFrame();
	}

	@Override
	public void hideCurrentFrame() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.hideCurrentFrame();
	}

	@Override
	public void onFrameReset() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.onFrameReset();
	}

	@Override
	public void showOverlayPage() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showOverlayPage();
	}

	@Override
	public void resetScene() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.resetScene();
	}

	@Override
	public void onExit() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.onExit();
	}

	/**
	 * Unlike the other callbacks, this one is not forwarded. The wrapped module gets no notice of
	 * it through this class.
	 */
	@Override
	public void onAllModuleAdded() {}
	
	/**
	 * Replaces any earlier target outright. Neither the old nor the new module is notified of the
	 * switch, so state set on the old one, such as a theme or back listener, does not carry over.
	 */
	@Override
	public void setWrapModule(PluginModule wrapped) {
		// Throws ClassCastException unless the module also implements ActivityHost. Passing null
		// clears the target and turns every forwarding method into a no-op.
		this.wrapped = (ActivityHost) wrapped;
	}
	
	/**
	 * Yields null with no target instead of an empty view, so a caller that uses the inflated
	 * result must check it first.
	 */
	@Override
	public View2 inflate(UiReaderArg arg, String uiPath) {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.inflate(arg, uiPath);
		else
			return null;
	}

	@Override
	public void showMessage(String message) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showMessage(message);
	}
	
	@Override
	public void showToast(String message) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showToast(message);
	}
	
	@Override
	public void updateView() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.updateView();
	}

	/**
	 * Both flags go to the target as given. This class does not apply updateNow itself, so with no
	 * target nothing is updated, now or later.
	 */
	@Override
	public void setSecondScreen(boolean supportDinersview, boolean updateNow) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setSecondScreen(supportDinersview, updateNow);
	}

	@Override
	public void setBackgroundImage(String title) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setBackgroundImage(title);
	}
	
	@Override
	public boolean isSceneEnabled() {
		ActivityHost w = getWrapped();
		// With no target, the view counts as not visible. isViewActive answers false the same way.
		if (w != null)
			return w.isSceneEnabled();
		else
			return false;
	}

	/**
	 * Answers false with no target, so a caller that waits while this is true stops waiting at
	 * once instead of blocking on a missing module.
	 */
	@Override
	public boolean isWaiting() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.isWaiting();
		else
			return false;
	}

	@Override
	public void dumpLayout() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.dumpLayout();
	}

	@Override
	public void saveKeyboardVisible(boolean isKeyDown) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.saveKeyboardVisible(isKeyDown);
	}

	@Override
	public void setToolbarVisible(boolean isKeyDown) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setToolbarVisible(isKeyDown);
	}

	@Override
	public void setPrintState(boolean printOk) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setPrintState(printOk);
	}

	@Override
	public CachedImage getTheme() {
		ActivityHost w = getWrapped();
		// When nothing is wrapped, callers get null rather than an exception. The other object
		// getters below behave the same way.
		if (w != null)
			return w.getTheme();
		else
			return null;
	}

	/**
	 * This one-argument showView is separate from the three-argument overload further down. Java
	 * picks the overload by parameter types, and each one forwards to the matching overload on the
	 * target.
	 */
	@Override
	public void showView(Page dialogSink) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showView(dialogSink);
	}

	@Override
	public ViewHost getDisplayState() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getDisplayState();
		else
			return null;
	}

	/**
	 * With no target the dialog is never shown and confirmed is never invoked. Code that continues
	 * only from inside the callback then never continues.
	 */
	@Override
	public void showMessageDialog(String message, String dialogId, ClickCallback confirmed) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showMessageDialog(message, dialogId, confirmed);
	}

	@Override
	public AutoClosePopup getPopup() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getPopup();
		else
			return null;
	}

	@Override
	public TabPanel getTabPanel() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getTabPanel();
		else
			return null;
	}

	@Override
	public void showHomeTab() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showHomeTab();
	}

	@Override
	public void switchTab(int type) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.switchTab(type);
	}

	@Override
	public void updateSecondScreenOrder(SettlementInfo tb) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.updateSecondScreenOrder(tb);
	}

	@Override
	public void showInputPanel(int op, int opType) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showInputPanel(op, opType);
	}

	@Override
	public void switchMode() {
		ActivityHost w = getWrapped();
		if (w != null)
			w.switchMode();
	}

	@Override
	public void setTabIndex(int tag, int cmd) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setTabIndex(tag, cmd);
	}
	
	/**
	 * The theme is stored only in the target. After setWrapModule swaps targets, getTheme reports
	 * the new target's theme, not the one set here earlier.
	 */
	@Override
	public void setTheme(CachedImage devices) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setTheme(devices);
	}
	
	@Override
	public void setStatusBarVisible(boolean success) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setStatusBarVisible(success);
	}

	@Override
	public void setOverlayView(Page lastPage) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setOverlayView(lastPage);
	}

	@Override
	public void setBackListener(BackListener listener) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setBackListener(listener);
	}

	/**
	 * The listener lives in the target, not here. One passed to setBackListener while unwrapped is
	 * discarded, so a target set later never receives it.
	 */
	@Override
	public BackListener getBackListener() {
		ActivityHost w = getWrapped();
		return w != null ? w.getBackListener() : null;
	}

	@Override
	public void setKeyboardVisible(boolean confirmOk) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setKeyboardVisible(confirmOk);
	}

	@Override
	public void setPage(Page page, long minDuration) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setPage(page, minDuration);
	}
	
	@Override
	public void showView(View2 view, int percent, int height) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showView(view, percent, height);
	}

	/**
	 * Both showPopup variants with width and height forward to the same variant on the target. In
	 * the one that takes task, the Runnable is only handed on; this class never runs it, so with
	 * no target it never runs.
	 */
	@Override
	public void showPopup(View2 view, int width, int height, boolean needPreparing) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showPopup(view, width, height, needPreparing);
	}
	
	@Override
	public void showPopup(View2 view, int width, int height, boolean needPreparing, Runnable task) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showPopup(view, width, height, needPreparing, task);
	}
	
	@Override
	public void showDialogWithSize(String message, String title, int yesOptionResId, int noOptionResId, ClickCallback confirmed) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showDialogWithSize(message, title, yesOptionResId, noOptionResId, confirmed);
	}

	@Override
	public void showDialogFull(String message, String title, int yesOptionResId, int noOptionResId, ClickCallback confirmed, String inputTitle, String inputHint) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showDialogFull(message, title, yesOptionResId, noOptionResId, confirmed, inputTitle, inputHint);
	}
	
	@Override
	public void showDialogCustom(String message, String title, int yesOptionResId, int noOptionResId, ClickCallback confirmed, String yesOption) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showDialogCustom(message, title, yesOptionResId, noOptionResId, confirmed, yesOption);
	}
	
	@Override
	public void showConfirm(String message, String title, ClickCallback confirmed) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showConfirm(message, title, confirmed);
	}
	
	@Override
	public void showConfirm(String sessionId, String title,
			boolean needInputUserName, String userNameTitle,
			String userNameHint, ClickCallback confirmed) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showConfirm(sessionId, title, needInputUserName, userNameTitle, userNameHint, confirmed);
	}
	
	/**
	 * This is the third showConfirm overload, and the only one with a CloseListener. With no
	 * target, neither cancellled nor respond is ever called.
	 */
	@Override
	public void showConfirm(String message, boolean cancelable, ClickCallback cancellled, CloseListener respond) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showConfirm(message, cancelable, cancellled, respond);
	}

	@Override
	public void postToast(String newSort) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.postToast(newSort);
	}
	
	@Override
	public void refreshOrder(SettlementInfo totals) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.refreshOrder(totals);
	}

	@Override
	public void setPanel(PanelBuilder container) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.setPanel(container);
	}

	@Override
	public void closePopup(View2 view) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.closePopup(view);
	}

	@Override
	public PopupView getCurrentFrame() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getCurrentFrame();
		else
			return null;
	}

	/**
	 * Returns the target's list object itself, or null when unwrapped rather than an empty list. A
	 * loop over the result needs a null check first.
	 */
	@Override
	public java.util.List<KeyBinding> getEntries() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getEntries();
		else
			return null;
	}

	@Override
	public ItemMatcher getKeyEventDispatcher() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getKeyEventDispatcher();
		else
			return null;
	}

	@Override
	public ViewFactory getUiContext() {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.getUiContext();
		else
			return null;
	}

	@Override
	public int getCurrentTab() {
		ActivityHost w = getWrapped();
		// -1 is the view type reported when nothing is wrapped.
		if (w != null)
			return w.getCurrentTab();
		else
			return -1;
	}

	/**
	 * false without a target means nothing was removed, since no view can be held here.
	 */
	@Override
	public boolean removeView(View2 snackbar) {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.removeView(snackbar);
		else
			return false;
	}

	/**
	 * The && short-circuits, so the target is consulted only when present, and the answer is false
	 * otherwise, the same as removeView.
	 */
	@Override
	public boolean isDialogShowing(View2 view) {
		ActivityHost w = getWrapped();
		return w != null && w.isDialogShowing(view);
	}

	@Override
	public ItemMatcher setKeyEventDispatcher(ItemMatcher toast) {
		ActivityHost w = getWrapped();
		// This setter also returns a value. With no target, nothing is stored and null is
		// returned.
		if (w != null)
			return w.setKeyEventDispatcher(toast);
		else
			return null;
	}

	@Override
	public void showPopup(View2 view, LayoutParams layoutParams, boolean needSetParams, boolean needAdd) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showPopup(view, layoutParams, needSetParams, needAdd);
	}

	/**
	 * The onDismiss Runnable is passed on, not run. With no target the popup is never shown and
	 * onDismiss never fires, which matters if it releases a resource.
	 */
	@Override
	public void showPopup(View2 view, LayoutParams layoutParams, boolean needSetParams, boolean needAdd, Runnable onDismiss) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showPopup(view, layoutParams, needSetParams, needAdd, onDismiss);
	}

	@Override
	public void showToastAt(int dialogId, int title, String message) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showToastAt(dialogId, title, message);
	}

	@Override
	public void showAlert(String title, String message) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showAlert(title, message);
	}

	/**
	 * As with the popup overloads, onDismiss reaches only the target. With none set, the alert is
	 * skipped and the callback is never run.
	 */
	@Override
	public void showAlertWithCallback(String title, String message, Runnable onDismiss) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showAlertWithCallback(title, message, onDismiss);
	}

	@Override
	public Runnable showLoading(String title, String message) {
		ActivityHost w = getWrapped();
		// The Runnable from the target is returned unchanged. It is null without a target, so
		// callers must check it before running it.
		if (w != null)
			return w.showLoading(title, message);
		else
			return null;
	}

	/**
	 * Each showLoading overload forwards to the target overload with the same parameters.
	 * autoCloseInSeconds and interval pass through unchanged, and no timer is started here.
	 */
	@Override
	public Runnable showLoading(String title, String message, long autoCloseInSeconds) {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.showLoading(title, message, autoCloseInSeconds);
		else
			return null;
	}

	@Override
	public Runnable showLoading(String title, String message, long autoCloseInSeconds, long interval) {
		ActivityHost w = getWrapped();
		if (w != null)
			return w.showLoading(title, message, autoCloseInSeconds, interval);
		else
			return null;
	}
	
	/**
	 * allowEmptyInput is forwarded as given. This class checks no input, so any rule about empty
	 * input is the target's.
	 */
	@Override
	public void showCustomDialog(String message, String title,
			int yesOptionResId, int noOptionResId,
			ClickCallback confirmed, String inputTitle,
			String inputHint, boolean allowEmptyInput) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showCustomDialog(message, title, yesOptionResId, noOptionResId, confirmed, inputTitle, inputHint, allowEmptyInput);
	}
	
	/**
	 * task is passed to the target with the message. This class never runs task itself, so without
	 * a target the task is dropped along with the notification.
	 */
	@Override
	public void showNotification(NotificationMessage respond, ShowMessageTask task) {
		ActivityHost w = getWrapped();
		if (w != null)
			w.showNotification(respond, task);
	}

}
