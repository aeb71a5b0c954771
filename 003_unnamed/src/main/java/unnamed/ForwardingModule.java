package unnamed;

import java.util.List;

/**
 * 基本Module转发模块，提供与基本Module同样的功能，但同时转发给包装模块
 *
 */
public class ForwardingModule extends BaseModule implements PosService {
	
	/**
	 * The target every call is forwarded to. While it is null, every forwarding method does
	 * nothing. Methods that return a value then give a fixed default instead: false, null or -1.
	 * The field is public, so it can be set directly as well as through setWrapModule.
	 */
	public PosService wrapped = null;
	
	/**
	 * 用于获取wrapped对象。
	 */
	public final PosService getWrapped() {
		// Final, so a subclass cannot redirect forwarding. Each forwarding method reads the target
		// through here exactly once.
		return wrapped;
	}

	@Override
	public void closeDialog(int dialogId) {
		// The target is read once into a local, so the null check and the call use the same object
		// even if wrapped is reassigned between them. Every method below follows this pattern.
		PosService w = getWrapped();
		if (w != null)
			w.closeDialog(dialogId);
	}

	@Override
	public void setLoggedIn(boolean isLogin) {
		PosService w = getWrapped();
		if (w != null)
			w.setLoggedIn(isLogin);
	}

	@Override
	public void reset() {
		PosService w = getWrapped();
		if (w != null)
			w.reset();
	}

	@Override
	public void showHomeView(boolean useSubView) {
		PosService w = getWrapped();
		if (w != null)
			w.showHomeView(useSubView);
	}

	@Override
	public void showOrderView(boolean useSubView) {
		PosService w = getWrapped();
		if (w != null)
			w.showOrderView(useSubView);
	}

	@Override
	public void showSettingsView(boolean useSubView) {
		PosService w = getWrapped();
		if (w != null)
			w.showSettingsView(useSubView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The local is typed as ViewContext, which PosService must extend for this assignment to
		// compile. The call still reaches the same wrapped object. The same holds for the
		// ViewHost2 locals below.
		ViewContext w = getWrapped();
		if (w != null)
			w.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onViewShown() {
		PosService w = getWrapped();
		if (w != null)
			w.onViewShown();
	}

	@Override
	public void onViewHidden() {
		PosService w = getWrapped();
		if (w != null)
			w.onViewHidden();
	}

	@Override
	public void onViewPaused() {
		PosService w = getWrapped();
		if (w != null)
			w.onViewPaused();
	}

	@Override
	public void onViewResumed() {
		PosService w = getWrapped();
		if (w != null)
			w.onViewResumed();
	}

	@Override
	public void onViewStopped() {
		PosService w = getWrapped();
		if (w != null)
			w.onViewStopped();
	}

	@Override
	public void onViewDestroyed() {
		PosService w = getWrapped();
		if (w != null)
			w.onViewDestroyed();
	}

	/**
	 * Unlike the other callbacks, this one is not forwarded. The wrapped module gets no notice of
	 * it through this class.
	 */
	@Override
	public void onAllModuleAdded() {}
	
	@Override
	public void setWrapModule(PluginModule wrapped) {
		// Throws ClassCastException unless the module also implements PosService. Passing null
		// clears the target and turns every forwarding method into a no-op.
		this.wrapped = (PosService) wrapped;
	}
	
	@Override
	public void showMessage(String message) {
		PosService w = getWrapped();
		if (w != null)
			w.showMessage(message);
	}
	
	@Override
	public void showToast(String message) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.showToast(message);
	}
	
	@Override
	public void updateView() {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.updateView();
	}

	@Override
	public void setDinersViewSupport(boolean supportDinersview, boolean updateNow) {
		PosService w = getWrapped();
		if (w != null)
			w.setDinersViewSupport(supportDinersview, updateNow);
	}

	@Override
	public void setTitle(String title) {
		PosService w = getWrapped();
		if (w != null)
			w.setTitle(title);
	}
	
	@Override
	public boolean isViewVisible() {
		ViewContext w = getWrapped();
		// With no target, the view counts as not visible. isViewActive answers false the same way.
		if (w != null)
			return w.isViewVisible();
		else
			return false;
	}

	@Override
	public boolean isViewActive() {
		ViewContext w = getWrapped();
		if (w != null)
			return w.isViewActive();
		else
			return false;
	}

	@Override
	public void closeView() {
		PosService w = getWrapped();
		if (w != null)
			w.closeView();
	}

	@Override
	public void onLeftKey(boolean isKeyDown) {
		ViewContext w = getWrapped();
		if (w != null)
			w.onLeftKey(isKeyDown);
	}

	@Override
	public void onRightKey(boolean isKeyDown) {
		ViewContext w = getWrapped();
		if (w != null)
			w.onRightKey(isKeyDown);
	}

	@Override
	public DeviceUtils getDeviceUtils() {
		PosService w = getWrapped();
		// When nothing is wrapped, callers get null rather than an exception. The other object
		// getters below behave the same way.
		if (w != null)
			return w.getDeviceUtils();
		else
			return null;
	}

	@Override
	public void replacePage(Page dialogSink) {
		PosService w = getWrapped();
		if (w != null)
			w.replacePage(dialogSink);
	}

	@Override
	public DisplayState getDisplayState() {
		PosService w = getWrapped();
		if (w != null)
			return w.getDisplayState();
		else
			return null;
	}

	@Override
	public void showAlert(String message, String dialogId, ClickCallback confirmed) {
		PosService w = getWrapped();
		if (w != null)
			w.showAlert(message, dialogId, confirmed);
	}

	@Override
	public AutoClosePopup getAutoClosePopup() {
		PosService w = getWrapped();
		if (w != null)
			return w.getAutoClosePopup();
		else
			return null;
	}

	@Override
	public void goBack() {
		PosService w = getWrapped();
		if (w != null)
			w.goBack();
	}

	@Override
	public void setMode(int type) {
		PosService w = getWrapped();
		if (w != null)
			w.setMode(type);
	}

	@Override
	public void showTotals(TotalsBlock tb) {
		PosService w = getWrapped();
		if (w != null)
			w.showTotals(tb);
	}

	@Override
	public void doOperation(int op, int opType) {
		PosService w = getWrapped();
		if (w != null)
			w.doOperation(op, opType);
	}

	@Override
	public List<ViewEntry> getViewEntries() {
		ViewContext w = getWrapped();
		if (w != null)
			return w.getViewEntries();
		else
			return null;
	}

	@Override
	public void clearPages() {
		PosService w = getWrapped();
		if (w != null)
			w.clearPages();
	}

	@Override
	public void sendCommand(int tag, int cmd) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.sendCommand(tag, cmd);
	}
	
	@Override
	public void setDeviceUtils(DeviceUtils devices) {
		PosService w = getWrapped();
		if (w != null)
			w.setDeviceUtils(devices);
	}
	
	@Override
	public void onResult(boolean success) {
		PosService w = getWrapped();
		if (w != null)
			w.onResult(success);
	}

	@Override
	public void backToPage(Page lastPage) {
		PosService w = getWrapped();
		if (w != null)
			w.backToPage(lastPage);
	}

	@Override
	public void onConfirm(boolean confirmOk) {
		PosService w = getWrapped();
		if (w != null)
			w.onConfirm(confirmOk);
	}

	@Override
	public void showPage(Page page, long minDuration) {
		PosService w = getWrapped();
		if (w != null)
			w.showPage(page, minDuration);
	}
	
	@Override
	public void showPopup(View2 view, int percent, int height) {
		PosService w = getWrapped();
		if (w != null)
			w.showPopup(view, percent, height);
	}

	@Override
	public void showPopup(View2 view, int width, int height, boolean needPreparing) {
		PosService w = getWrapped();
		if (w != null)
			w.showPopup(view, width, height, needPreparing);
	}
	
	@Override
	public void showPopup(View2 view, int width, int height, boolean needPreparing, Runnable task) {
		PosService w = getWrapped();
		if (w != null)
			w.showPopup(view, width, height, needPreparing, task);
	}
	
	@Override
	public void showOptionDialog(String message, String title, int yesOptionResId, int noOptionResId, ClickCallback confirmed) {
		PosService w = getWrapped();
		if (w != null)
			w.showOptionDialog(message, title, yesOptionResId, noOptionResId, confirmed);
	}

	@Override
	public void showInputDialog(String message, String title, int yesOptionResId, int noOptionResId, ClickCallback confirmed, String inputTitle, String inputHint) {
		PosService w = getWrapped();
		if (w != null)
			w.showInputDialog(message, title, yesOptionResId, noOptionResId, confirmed, inputTitle, inputHint);
	}
	
	@Override
	public void showOptionDialog(String message, String title, int yesOptionResId, int noOptionResId, ClickCallback confirmed, String yesOption) {
		PosService w = getWrapped();
		if (w != null)
			w.showOptionDialog(message, title, yesOptionResId, noOptionResId, confirmed, yesOption);
	}
	
	@Override
	public void showConfirm(String message, String title, ClickCallback confirmed) {
		PosService w = getWrapped();
		if (w != null)
			w.showConfirm(message, title, confirmed);
	}
	
	@Override
	public void showLoginDialog(String sessionId, String title,
			boolean needInputUserName, String userNameTitle,
			String userNameHint, ClickCallback confirmed) {
		PosService w = getWrapped();
		if (w != null)
			w.showLoginDialog(sessionId, title, needInputUserName, userNameTitle, userNameHint, confirmed);
	}
	
	@Override
	public void showProgress(String message, boolean cancelable, ClickCallback cancellled, ResultCallback respond) {
		PosService w = getWrapped();
		if (w != null)
			w.showProgress(message, cancelable, cancellled, respond);
	}

	@Override
	public void setSort(String newSort) {
		PosService w = getWrapped();
		if (w != null)
			w.setSort(newSort);
	}
	
	@Override
	public void updateTotals(TotalsBlock totals) {
		PosService w = getWrapped();
		if (w != null)
			w.updateTotals(totals);
	}

	@Override
	public void setContainer(PanelBuilder container) {
		PosService w = getWrapped();
		if (w != null)
			w.setContainer(container);
	}

	@Override
	public void dismissView(View2 view) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.dismissView(view);
	}

	@Override
	public PopupView getObservable() {
		ViewHost2 w = getWrapped();
		if (w != null)
			return w.getObservable();
		else
			return null;
	}

	@Override
	public AppInfoUtils getAppInfoUtils() {
		ViewHost2 w = getWrapped();
		if (w != null)
			return w.getAppInfoUtils();
		else
			return null;
	}

	@Override
	public ViewFactory getViewFactory() {
		ViewHost2 w = getWrapped();
		if (w != null)
			return w.getViewFactory();
		else
			return null;
	}

	@Override
	public int getViewType() {
		PosService w = getWrapped();
		// -1 is the view type reported when nothing is wrapped.
		if (w != null)
			return w.getViewType();
		else
			return -1;
	}

	@Override
	public boolean isShowingView(View2 snackbar) {
		ViewHost2 w = getWrapped();
		if (w != null)
			return w.isShowingView(snackbar);
		else
			return false;
	}

	@Override
	public AppInfoUtils setAppInfoUtils(AppInfoUtils toast) {
		ViewHost2 w = getWrapped();
		// This setter also returns a value. With no target, nothing is stored and null is
		// returned.
		if (w != null)
			return w.setAppInfoUtils(toast);
		else
			return null;
	}

	@Override
	public void addView(View2 view, LayoutParams layoutParams, boolean needSetParams, boolean needAdd) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.addView(view, layoutParams, needSetParams, needAdd);
	}

	@Override
	public void addView(View2 view, LayoutParams layoutParams, boolean needSetParams, boolean needAdd, Runnable onDismiss) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.addView(view, layoutParams, needSetParams, needAdd, onDismiss);
	}

	@Override
	public void showMessageDialog(int dialogId, int title, String message) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.showMessageDialog(dialogId, title, message);
	}

	@Override
	public void showMessageDialog(String title, String message) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.showMessageDialog(title, message);
	}

	@Override
	public void showMessageDialog(String title, String message, Runnable onDismiss) {
		ViewHost2 w = getWrapped();
		if (w != null)
			w.showMessageDialog(title, message, onDismiss);
	}

	@Override
	public Runnable showAutoCloseMessage(String title, String message) {
		ViewContext w = getWrapped();
		// The Runnable from the target is returned unchanged. It is null without a target, so
		// callers must check it before running it.
		if (w != null)
			return w.showAutoCloseMessage(title, message);
		else
			return null;
	}

	@Override
	public Runnable showAutoCloseMessage(String title, String message, long autoCloseInSeconds) {
		ViewContext w = getWrapped();
		if (w != null)
			return w.showAutoCloseMessage(title, message, autoCloseInSeconds);
		else
			return null;
	}

	@Override
	public Runnable showAutoCloseMessage(String title, String message, long autoCloseInSeconds, long interval) {
		ViewContext w = getWrapped();
		if (w != null)
			return w.showAutoCloseMessage(title, message, autoCloseInSeconds, interval);
		else
			return null;
	}
	
	@Override
	public void showInputDialog(String message, String title,
			int yesOptionResId, int noOptionResId,
			ClickCallback confirmed, String inputTitle,
			String inputHint, boolean allowEmptyInput) {
		PosService w = getWrapped();
		if (w != null)
			w.showInputDialog(message, title, yesOptionResId, noOptionResId, confirmed, inputTitle, inputHint, allowEmptyInput);
	}
	
	@Override
	public void showNotification(NotificationMessage respond, ShowMessageTask task) {
		PosService w = getWrapped();
		if (w != null)
			w.showNotification(respond, task);
	}
	
	@Override
	public View2 createFoodsView(EventSink respond, String reginaetFoodsJson) {
		PosService w = getWrapped();
		if (w != null)
			return w.createFoodsView(respond, reginaetFoodsJson);
		else
			return null;
	}
	
	@Override
	public void showDialog(BaseDialog confirmed) {
		PosService w = getWrapped();
		if (w != null)
			w.showDialog(confirmed);
	}

}
