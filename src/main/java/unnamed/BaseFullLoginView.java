/*
 * Adapts a login view to the host interface, routing hideDialog, setRefreshing and dismiss through
 * TaskDispatcher. Each runs its work inline when the handler reports ready, and otherwise posts
 * the same call in a SafeRunnable3. The Runnable stored by post is shared state: rejectNonCrmUser,
 * showLoginFailure and showToast2 all run it before showing their dialog or alert, so post must
 * come first or those calls find onFinish null. The flag set through setRefreshing decides which
 * tab refreshStatus opens. refreshStatus also registers DefaultPrintLoader when no default print
 * data is cached.
 */
package unnamed;

import com.px.print.api.to.PrintReceiptTO;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFullLoginView extends LoginView implements UiHost {
	/**
	 * Set only by post and handed back by getRunnable; the three failure paths run it before any
	 * dialog appears.
	 */
	public Runnable onFinish;

	/**
	 * Written only by applyOfflineMode; when true, refreshStatus switches to tab 5 instead of the
	 * home tab.
	 */
	public boolean offlineMode;

	public BaseFullLoginView(ModuleRegistry2 context) {
		super(context);
	}

	@Override
	public final Runnable getRunnable() {
		return this.onFinish;
	}

	@Override
	public final void hideDialog() {
		// Inline when the handler is ready, otherwise queued, so rejectNonCrmUser always runs
		// through the handler path.
		if (TaskDispatcher.isHandlerReady()) {
			rejectNonCrmUser();
		} else {
			TaskDispatcher.postToHandler(new SafeRunnable3() {
				@Override
				public void execute() {
					rejectNonCrmUser();
				}
			});
		}
	}

	@Override
	public final void setRefreshing(final boolean refreshing) {
		if (TaskDispatcher.isHandlerReady()) {
			applyOfflineMode(refreshing);
		} else {
			TaskDispatcher.postToHandler(new SafeRunnable3() {
				@Override
				public void execute() {
					applyOfflineMode(refreshing);
				}
			});
		}
	}

	/**
	 * The flag is stored before refreshPrintState runs, so later reads in refreshStatus see the
	 * new value; refreshPrintState itself acts only while isLoggingIn is true.
	 */
	public final void applyOfflineMode(boolean value) {
		this.offlineMode = value;
		refreshPrintState();
	}

	public final void showLoginFailure() {
		// onFinish runs before the dialog; the dialog gets a confirm button text and a close
		// button because showCancel is true, and the view is then made non-closable.
		this.onFinish.run();
		showDialog2(
			"登录失败",
			"请确保主收银已登录并保持局域网络畅通",
			"知道了",
			true
		);
		setClosable(false);
	}

	public void refreshStatus() {
		// The main view's command keys come back on (the 2.28 setCommanKeyEnable(true)).
		context.getMainView().setSceneEnabled(true);
		// The login page goes first: the tab's page shows at once on the UI thread.
		context.getMainView().setPage(null);
		// The duty tab (5) when asked for, else the home (table) tab, as the 2.28 login did.
		if (offlineMode) {
			context.getMainView().switchTab(5);
		} else {
			context.getMainView().showHomeTab();
		}

		// When the runtime state equals 4, a 600 by 200 message says certificate checks failed and
		// online features cannot be used.
		if (context.getRuntime().getState().getState() == 4) {
			context.getMainView().showMessage(600, 200,"证书验证失败，在线支付/扫码点餐/外卖/会员等功能无法使用，\n请联系客服处理");
		}

		// The fetch happens only when nothing is cached; DefaultPrintLoader does its work when the
		// client task calls its listener.
		if (PrintDataController.getInstance().getDefaultPrintData() == null){
			context.getClientTask().addListener(new DefaultPrintLoader());
		}
	}

	public final void rejectNonCrmUser() {
		// The rejection is logged and sent as errMessage through EcoRegistry.xpMv01 before
		// onFinish runs; the dialog passes a null button, so no positive text is set, and no close
		// button.
		AppLog.debugFormat("BaseFullLoginView", "loginFail %s", "非CRM2.0用户禁止登录");
		JsonObject2 data = new JsonObject2();
		data.putString("errMessage", "非CRM2.0用户禁止登录");
		EcoRegistry.xpMv01.sendWithParams(data);
		this.onFinish.run();
		showDialog2("登录失败！", "版本异常，请联系售后服务，电话：400-555-0100", null, false);
		setClosable(false);
	}

	public void refreshPrintState() {
		// Nothing happens unless isLoggingIn is true; the last login's attributes and bill table
		// are cleared before the second screen and keyboard are set from the saved LocalSetting.
		if (isLoggingIn()) {
			// The temporary data and the kept bill page of the last login go (clearTempData).
			context.getSet().clearAttrs();
			context.getBillOrderView().setTable(null);
			context.getSet().setEnabled(true);
			LocalSetting setting = context.getSet().getSettingsBean();
			context.getMainView().setSecondScreen(setting.isDoubleScreen(), false);
			context.getMainView().updateHomeSwitch(false);
			context.getMainView().setDisplayEnabled(false);
			context.getMainView().setKeyboardVisible(setting.isKeyBoard());
		}
	}

	@Override
	public final void post(Runnable task) {
		// Stores the task without running it; it becomes onFinish for the failure paths.
		this.onFinish = task;
	}

	// Loads the default receipt templates when none are cached yet.
	public class DefaultPrintLoader implements TaskHandler {

		@Override
		public void doTask(ElementFactory response) {
			final PrintReceiptTO[] receipts = response.getPrintService().listReceipts();

			// Templates are used only when the response count is 0 and the service returned an
			// array; the update is posted through the host, and an empty list is dropped by the
			// isEmpty check.
			if (response.getCount() == 0 && receipts != null) {
				context.getHost().post(new Runnable() {
					@Override
					public void run() {
						List<PrintReceiptTO> array = Arrays.asList(receipts);
						if(! CollectionUtils.isEmpty(array)) {
							PrintDataController.getInstance().setDefaultPrintDocuments(array);
						}

					}
				});
			}

		}
	}

	/**
	 * Builds a multi-line label that fills its row, with 30-unit side margins and vertical
	 * centering, then wraps it in a ConfirmDialogView2 on the main view and shows it at 500 by
	 * 300; the negative text is always cleared, the positive text is set only for a non-null
	 * button, and showCancel decides the close button.
	 */
	public void showDialog2(String title, String tips, String button, boolean showCancel) {
		PanelBuilder pane = context.getHost().createRow();
		ViewFactory factory = context.getHost();
		TextItem label =  factory.createMultiLineLabel(25);
		label.setFont(factory.createStyle(16));
		label.setHint(tips);
		label.setGravity(0);
		LayoutParams gridParams = new LayoutParams(-1, -1);
		gridParams.setMarginsFrom(factory, 30, 0, 30, 0);
		gridParams.setGravity(android.view.Gravity.CENTER_VERTICAL);
		pane.insertChild(label, gridParams);
		ActivityHost host = context.getMainView();
		pane.pack();
		ConfirmDialogView2 builder = new ConfirmDialogView2(host, title, pane);
		builder.setShowCloseButton(showCancel);
		builder.setNegativeText("");
		if (button != null) {
			builder.setPositiveText(button);
		}
		builder.showSized(500, 300, new AcceptingClickHandler());
	}

	@Override
	public final void showToast2(final String tips) {
		// Same log and xpMv01 report as rejectNonCrmUser, using the caller's text;
		// setClosable(false) is passed as the alert's callback, so it runs when
		// showAlertWithCallback calls back rather than at once.
		AppLog.debugFormat("BaseFullLoginView", "%s loginFail %s", getClass().getName(), tips);
		JsonObject2 data = new JsonObject2();
		data.putString("errMessage", tips);
		EcoRegistry.xpMv01.sendWithParams(data);
		this.onFinish.run();
		context.getMainView().showAlertWithCallback(null, tips, new Runnable() {
			@Override
			public void run() {
				setClosable(false);
			}
		});
	}

	@Override
	public final ModuleRegistry2 getApp() {
		return context;
	}

	@Override
	public final void dismiss() {
		// Same dispatch as hideDialog, leading to showLoginFailure.
		if (TaskDispatcher.isHandlerReady()) {
			showLoginFailure();
		} else {
			TaskDispatcher.postToHandler(new SafeRunnable3() {
				@Override
				public void execute() {
					showLoginFailure();
				}
			});
		}

	}
}
