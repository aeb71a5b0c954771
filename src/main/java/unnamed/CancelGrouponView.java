/*
 * Shows a dialog listing the codes of a used groupon coupon and lets the user revoke codes one at
 * a time. In local mode, confirming the dialog stores the remaining codes as one pay order item.
 * show builds the panel, fills items from the coupon's code array through buildItems, and opens
 * the dialog with this object as its click callback. A revoke runs from onItemClicked to a
 * confirmation dialog, then a background task, then removeItem on the UI thread, then
 * refreshItems. refreshItems either renumbers the rows or, once the list is empty, closes the
 * dialog and opens a GrouponQueryView. items, dialog, listView and countLabel are assigned only in
 * show, so show must run before any click or removal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CancelGrouponView implements ItemLayout<GrouponCodeView>, ClickCallback, ClickListener3, Runnable {
	public final QueryContext host;
	public final UseGrouponResult coupon;
	/**
	 * Selects the behaviour of removeItem and onClicked: when false, removals are checked against
	 * the server and confirming only closes the dialog; when true, removals refresh at once and
	 * confirming stores the codes.
	 */
	public final boolean localMode;
	/**
	 * Read once from host.canCheck() in the constructor and handed to every row created by
	 * newView, so later changes on the host are not seen.
	 */
	public final boolean hasUpgrade;
	public DataListView<GrouponCodeView, ListItemEntry> listView;
	public ConfirmDialogView2 dialog;
	public final ViewFactory uiBuilder;
	public ControllerView messageLabel;
	/**
	 * Holds the same list instance that is given to listView, so removeItem's removals change what
	 * the list view holds.
	 */
	public List<ListItemEntry> items;
	public ControllerView countLabel;
	
	public CancelGrouponView(final QueryContext host, final UseGrouponResult coupon, final boolean localMode) {
		EcoConstants.SET_D_PV.send();
		this.host = host;
		this.coupon = coupon;
		this.localMode = localMode;
		// Captured before any view exists; newView reads this copy rather than asking the host
		// again.
		this.hasUpgrade = host.canCheck();
		this.uiBuilder = host.getOrderDetail().getHost();
	}
	
	/**
	 * Called on the UI thread after a successful revoke. The entry is removed first so that
	 * refreshItems sees the shorter list. Outside local mode, a client task asks the data source
	 * how many codes still match this order and entry name. A count of zero closes both the dialog
	 * and the host and sets the order's flag state. The list is refreshed on the UI thread in
	 * every case that does not throw.
	 */
	public final void removeItem(final ListItemEntry entry) {
		this.items.remove(entry);
		if (!this.localMode) {
			final ModuleRegistry2 app = this.host.getOrderDetail();
			app.getClientTask().execute(new UpgradeTaskCallback() {
				public int doTask(final ElementFactory context, final int n) {
					try {
						final int result = context.getServiceDataSource().countMatching(host.getOrderId(), entry.getName());
						if (result == 0) {
							dialog.close();
							host.close();
							host.getOrder().setFlagState(true);
						}
						app.getHost().runOnUiThread(new Runnable() {
							public void run() {
								refreshItems();
							}
						});
					}
					catch (Throwable t) {
						// A failure is only logged, and the refresh posted above is then skipped,
						// so the list keeps showing the removed entry.
						AppLog.error("CancelGrouponView", t);
					}
					return 0;
				}
				
				// Nothing has been started yet when permission is cancelled, so there is nothing
				// to undo.
				public void onCancelUpgradePermission(final int n) {
				}
			});
		}
		else {
			this.refreshItems();
		}
	}
	
	/**
	 * Every row has the same scaled height, whatever its index.
	 */
	public int getItemHeight(final int n, final int n2) {
		return this.uiBuilder.scale(50);
	}
	
	public int getYMargin(final int n) {
		return this.uiBuilder.scale(2);
	}
	
	/**
	 * Click callback of the main dialog. Outside local mode any button closes the dialog. In local
	 * mode a confirm joins the item names with commas and inserts them as one PayOrderItem on a
	 * client task. For example, items "A" and "B" give code id "A,B", quantity 2 and price view
	 * price × 2. This method returns true at once, before the task finishes. The only path that
	 * returns false is a non-confirm click in local mode.
	 */
	public boolean onClicked(final boolean confirmed) {
		if (!this.localMode) {
			EcoConstants.SET_D_PD.send();
			this.dialog.close();
		}
		else if (confirmed) {
			EcoConstants.SET_D_MC_C.send();
			final ModuleRegistry2 app = this.host.getOrderDetail();
			// The returned Runnable removes the loading indicator. The task below runs it after
			// its try/catch and also when permission is cancelled.
			final Runnable hideLoading = app.getMainView().showLoading(null, "\u5238\u5b58\u50a8\u4e2d...");
			final int size = this.items.size();
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size; ++i) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(this.items.get(i).getName());
			}
			// With an empty list, size is 0, so the total price is 0 and the code id is empty.
			final PayOrderItem payOrderItem = new PayOrderItem(this.host.getView(), this.host.getView().getPrice() * size, size);
			payOrderItem.setCodeId(sb.toString());
			app.getClientTask().execute(new UpgradeTaskCallback() {
				public int doTask(final ElementFactory context, final int n) {
					try {
						final int result = context.getServiceDataSource().insertItems(host.getOrderId(), new PayOrderItem[] { payOrderItem });
						// A result the context recognises is handed back to the task runner as the
						// task's return value, bypassing the handling below.
						if (context.isSupportedCode(result)) {
							return result;
						}
						// Zero is treated as success: the order's coupons are cleared before the
						// host is closed and the flag is set.
						if (result == 0) {
							EcoConstants.SET_D_PD.send();
							dialog.close();
							host.getOrder().clearCoupons();
							host.close();
							host.getOrder().setFlagState(true);
						}
						else {
							// Any other nonzero result is shown with the text that ErrorMessages
							// maps it to.
							app.getMainView().showMessage("\u5238\u5b58\u50a8\u5931\u8d25\uff0c" + ErrorMessages.getErrorMessage(result));
						}
					}
					catch (Throwable t) {
						AppLog.error("CancelGrouponView", t);
					}
					hideLoading.run();
					return 0;
				}
				
				public void onCancelUpgradePermission(final int n) {
					hideLoading.run();
				}
			});
		}
		else {
			EcoConstants.SET_D_MC_B.send();
			return false;
		}
		return true;
	}
	
	/**
	 * Lets the view be posted as a Runnable; running it only calls show.
	 */
	@Override
	public void run() {
		this.show();
	}
	
	/**
	 * Builds a column holding an icon, a row with the count and a fixed label, and the code list.
	 * The column is wrapped in a root panel and opened in a ConfirmDialogView2 whose button row is
	 * customised. items is created here from the coupon.
	 */
	public void show() {
		AppLog.debugFormat("CancelGrouponView", "show CancelGrouponView %s", new Object[] { this.coupon });
		final PanelBuilder content = this.uiBuilder.createColumn();
		final PanelBuilder icon = this.uiBuilder.createPanel();
		icon.setOpaque(false);
		icon.setBackgroundImage("/img/bill/ok.png");
		icon.pack();
		final LayoutParams iconParams = new LayoutParams(this.uiBuilder, 43, 43);
		iconParams.setGravity(1);
		iconParams.setMarginsFrom(this.uiBuilder, 0, 15, 0, 0);
		content.addChild(icon, iconParams);
		final PanelBuilder countRow = this.uiBuilder.createRow();
		// Starts from the coupon's own count, not from the size of items; refreshItems later
		// overwrites it with items.size().
		this.countLabel = this.uiBuilder.createLabel(String.valueOf(this.coupon.getCouponCount()), new Color(-1013484), 28);
		final LayoutParams countParams = new LayoutParams(16);
		countParams.setMarginsFrom(this.uiBuilder, 0, 0, 0, 0);
		countRow.addChild(this.countLabel, countParams);
		final ControllerView successLabel = this.uiBuilder.createLabel("\u5f20\u5238\u6d88\u8d39\u6210\u529f", this.uiBuilder.getTextColor(), 28);
		final LayoutParams successParams = new LayoutParams(16);
		successParams.setMarginsFrom(this.uiBuilder, 5, 0, 0, 0);
		countRow.addChild(successLabel, successParams);
		final LayoutParams rowParams = new LayoutParams(1);
		rowParams.setMarginsFrom(this.uiBuilder, 0, 15, 0, 20);
		content.addChild(countRow, rowParams);
		// Passing this as the ItemLayout makes the list take its rows from newView and its sizes
		// from getItemHeight, getItemWidth and the margin methods.
		this.listView = new DataListView<GrouponCodeView, ListItemEntry>(this.uiBuilder, "", this, true, 0, new LayoutParams(0, 0));
		this.listView.setItems(this.items = this.buildItems(this.coupon));
		// Forwards mouse wheel events on the panel to the inner list so that it scrolls.
		this.listView.getPanel().setMouseWheelListener(new WheelAdapter(this.listView.getListView()));
		final PanelBuilder panel = this.listView.getPanel();
		panel.pack();
		final LayoutParams listParams = new LayoutParams(this.uiBuilder, -1, 256);
		listParams.setMarginsFrom(this.uiBuilder, 10, 0, 10, 0);
		content.addChild(panel, listParams);
		final PanelBuilder root = this.uiBuilder.createPanel();
		content.pack();
		final LayoutParams contentParams = new LayoutParams(this.uiBuilder, 520, -2);
		contentParams.setGravity(17);
		root.addChild(content, contentParams);
		final ActivityHost mainView = this.host.getOrderDetail().getMainView();
		root.pack();
		(this.dialog = new ConfirmDialogView2(mainView, "\u56e2\u8d2d\u5238\u9a8c\u8bc1", root) {
			@Override
			public void addButtonRow(final ViewFactory factory, final PanelBuilder panelBuilder) {
				final View2 button = this.createButtonWithId(factory, "/img/pay_yes.png", "\u5b8c\u6210", factory.getFont(24), Color.WHITE, 2);
				button.setStyle(2);
				button.setClickListener(this);
				CancelGrouponView.this.messageLabel = factory.createText("", factory.getFont(15));
				CancelGrouponView.this.messageLabel.setTextColor(Color.RED);
				final LayoutParams labelParams = new LayoutParams(factory, -1, 30);
				labelParams.setMarginsFrom(factory, 40, 0, 30, 0);
				panelBuilder.addChild(CancelGrouponView.this.messageLabel, labelParams);
				final LayoutParams buttonParams = new LayoutParams(factory, -1, 60);
				buttonParams.setMarginsFrom(factory, 40, 0, 30, 40);
				panelBuilder.addChild(button, buttonParams);
			}
		}).setShowDivider(false);
		// Passing this makes onClicked receive the dialog's button result. The list is refreshed
		// only after the dialog is shown.
		this.dialog.showWithHeight(600, this);
		this.listView.refresh();
	}
	
	/**
	 * Each row gets the host's view factory and the hasUpgrade flag read at construction.
	 */
	public GrouponCodeView newView() {
		return new GrouponCodeView(this.host.getOrderDetail().getHost(), this.hasUpgrade);
	}
	
	/**
	 * Numbers the codes from 1 in array order, so codes {"x","y"} give entries (1,"x") and
	 * (2,"y"). Each entry is given this view. A null code array gives an empty list.
	 */
	public final List<ListItemEntry> buildItems(final UseGrouponResult useGrouponResult) {
		final ArrayList<ListItemEntry> list = new ArrayList<ListItemEntry>();
		final String[] couponCodes = useGrouponResult.getCouponCodes();
		if (couponCodes != null) {
			int i = 0;
			while (i < couponCodes.length) {
				final String s = couponCodes[i];
				final int n = i + 1;
				list.add(new ListItemEntry(n, s, this));
				i = n;
			}
		}
		return list;
	}
	
	/**
	 * Returns its first argument unchanged.
	 */
	public int getItemWidth(final int n, final int n2) {
		return n;
	}
	
	public int getXMargin(final int n) {
		return 0;
	}
	
	@Override
	public void onClick(final View2 view2) {
	}
	
	/**
	 * Ignores entries no longer in items, such as a second click after a removal. Builds and shows
	 * a confirmation dialog on the UI thread. On confirm, the revoke is added as a listener on the
	 * client task. A successful result removes the entry through removeItem. A failed result shows
	 * its message and puts it in messageLabel. A null result shows a fixed failure text.
	 */
	public void onItemClicked(final ListItemEntry entry) {
		IdRegistry.registryEntry133.send();
		if (this.items.contains(entry)) {
			final ModuleRegistry2 app = this.host.getOrderDetail();
			app.getClientTask().execute(new UpgradeTaskCallback() {
				public int doTask(final ElementFactory context, final int n) {
					try {
						host.getOrderDetail().getHost().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final ViewFactory factory = host.getOrderDetail().getHost();
								final PanelBuilder panel = factory.createColumn();
								final TextItem text = factory.createLabel("", factory.getTextFont(16));
								text.setGravity(0);
								text.setText("\u5238\u5df2\u6838\u9500\u6210\u529f\uff0c\u786e\u8ba4\u64a4\u9500\u5417\uff1f");
								if (factory.isWindows()) {
									// On Windows the label's font is replaced with a fixed face at
									// size 25.
									text.setFont(new TextStyle("\u5fae\u8f6f\u96c5\u9ed1", 0, 25));
								}
								final LayoutParams textParams = new LayoutParams(-1, 0);
								textParams.setWeight(1);
								textParams.setMarginsFrom(factory, 0, 10, 0, 12);
								panel.addChild(text, textParams);
								IdRegistry.registryEntry139.send();
								final ConfirmDialogView2 confirmDialogView2 = new ConfirmDialogView2(host.getOrderDetail().getMainView(), "\u5238\u64a4\u9500", panel);
								confirmDialogView2.setShowCloseButton(false);
								confirmDialogView2.setButtonTexts("\u53d6\u6d88", "\u786e\u5b9a");
								confirmDialogView2.setShowDivider(false);
								confirmDialogView2.showWithHeight(300, new ClickCallback() {
									public boolean onClicked(final boolean confirmed) {
										if (confirmed) {
											IdRegistry.registryEntry141.send();
											// The revoke runs in the client task's handler, off
											// the UI thread, which is why every view update below
											// is posted with runOnUiThread.
											app.getClientTask().addListener(new TaskHandler() {
												public void doTask(final ElementFactory taskContext) {
													final FoodCheckRecord record = host.getCheckSource();
													final String remark = TextUtils2.removeSpecialChars(host.getName());
													ConsumeResult result;
													// Records that are not Mt are cancelled through the
													// pay page's groupon checker. Mt records are revoked on the
													// server, and the result is converted with
													// toCouponResult.
													if (!host.getCheckSource().isMt()) {
														result = host.getPayChecker().openSession(record.getCheckType(), host.getMethodMap(), entry.getName(), host.getOrderId(), host.getIdText(), remark);
													}
													else {
														// revoked through the task context of the enclosing permission task
														result = CancelGrouponView.this.toCouponResult(context.getServiceDataSource().loadSetting(entry.getName(), host.getOrderId()));
													}
													AppLog.debugFormat("CancelGrouponView", "cancel groupon code %s result=%s", new Object[] { entry.getName(), result });
													// A null result, including a null bean passed
													// through toCouponResult, is reported with a fixed
													// text and leaves the list unchanged.
													if (result != null) {
														if (!result.isSuccess()) {
															app.getMainView().showMessage("\u5238\u64a4\u9500\u5931\u8d25\uff0c" + result.getMessage());
															// Copied into a final local so that the posted
															// Runnable can read it.
															final String message = result.getMessage();
															app.getHost().runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	CancelGrouponView.this.messageLabel.setText(message);
																	CancelGrouponView.this.listView.refresh();
																}
															});
														}
														else {
															app.getHost().runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	CancelGrouponView.this.removeItem(entry);
																}
															});
														}
													}
													else {
														app.getMainView().showMessage("\u5238\u64a4\u9500\u5931\u8d25\uff0c\u672a\u77e5\u9519\u8bef");
													}
												}
											});
										}
										else {
											IdRegistry.registryEntry140.send();
										}
										// Both buttons return true.
										return true;
									}
								});
							}
						});
					}
					catch (Throwable t) {
						AppLog.error("CancelGrouponView", t);
					}
					return 0;
				}
				
				public void onCancelUpgradePermission(final int n) {
				}
			});
		}
	}
	
	/**
	 * Must run on the UI thread, since it touches views. An empty list closes the dialog, sets
	 * type 3 on Mt check sources, and opens a fresh GrouponQueryView. Otherwise the count label
	 * and the 1-based seat numbers are rewritten. For example, removing the middle entry of three
	 * renumbers the remaining entries "1" and "2".
	 */
	public final void refreshItems() {
		if (this.items.isEmpty()) {
			this.dialog.close();
			if (this.host.getCheckSource().isMt()) {
				this.host.getCheckSource().setType(3);
			}
			new GrouponQueryView(this.host).show();
		}
		else {
			this.countLabel.setText(String.valueOf(this.items.size()));
			int n = 0;
			while (n < this.items.size()) {
				this.items.get(n).setSeatNumber(String.valueOf(n + 1));
				++n;
			}
			this.listView.setItems(this.items);
			this.listView.refresh();
		}
	}
	
	/**
	 * Copies only the success flag and message of the bean. A null bean gives a null result, which
	 * onItemClicked reports as an unknown failure.
	 */
	public ConsumeResult toCouponResult(final SafeDataBean bean) {
		ConsumeResult consumeResult;
		if (bean == null) {
			consumeResult = null;
		}
		else {
			final ConsumeResult consumeResult2 = new ConsumeResult();
			consumeResult2.setSuccess(bean.isSuccess());
			consumeResult2.setMessage(bean.getMessage());
			consumeResult = consumeResult2;
		}
		return consumeResult;
	}
}
