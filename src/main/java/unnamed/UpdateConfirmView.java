/*
 * Shows a confirmation dialog listing, per data category, the counts of the new and old data sets,
 * and runs the update or its cancellation as client tasks. buildLayout builds the header and list,
 * shows the dialog and queues task 3, which doTask routes to handleDiffResult and then
 * fillDiffList. A dialog click calls startUpdate, which queues task 1 (update) or 2 (cancel); both
 * reach handleUpdateResult. loadingDialog keeps the Runnable returned by showLoadingDialog, run
 * after a handled update result or a cancelled permission.
 */
package unnamed;

import java.util.ArrayList;

public class UpdateConfirmView implements UpgradeTaskCallback, ClickCallback {
	public DataListView<RowPresenter, SortKey> diffList;
	public Runnable loadingDialog;
	public final ModuleRegistry2 host;
	public final CallbackHost taskListener;

	public UpdateConfirmView(ModuleRegistry2 mainui, CallbackHost listener) {
		this.host = mainui;
		this.taskListener = listener;
	}

	public void buildLayout() {
		ViewFactory factory = host.getHost();
		PanelBuilder root = factory.createColumn();
		PanelBuilder top = factory.newPanel();
		PanelBuilder left = factory.createRow();

		// 当前数量 更新数量
		top.setBackground(0xFFE5E5F0);
		// title start
		ControllerView title1 = createLabel("    类型", false);
		// Header weights are 2, 1 and 1, so the type column takes twice the width of each count
		// column.
		LayoutParams param1 = new LayoutParams();
		param1.setWeight(2);
		left.insertChild(title1, param1);
		// title start
		ControllerView title2 = createLabel("当前数量", true);
		LayoutParams param2 = new LayoutParams();
		param2.setWeight(1);
		left.insertChild(title2, param2);
		// title start
		ControllerView title3 = createLabel("更新数量", true);
		LayoutParams param3 = new LayoutParams();
		param3.setWeight(1);
		left.insertChild(title3, param3);

		LayoutParams leftParam = new LayoutParams(-1, -2);
		leftParam.setMarginsFrom(factory, 0, 8, 0, 8);
		top.insertChild(left, leftParam);

		final TextStyle font = factory.getTextStyle(18);
		// Rows are RowPresenter views with the size-18 style, as wide as the list and toPixels(40)
		// high, with no gaps between them.
		this.diffList = new DataListView<RowPresenter, SortKey>(factory, "", new ItemLayout<RowPresenter>() {
			@Override
			public int getItemHeight(int width, int paneHeight) {
				return factory.toPixels(40);
			}

			@Override
			public int getItemWidth(int width, int paneHeight) {
				return width;
			}

			@Override
			public int getXMargin(int index) {
				return 0;
			}

			@Override
			public int getYMargin(int index) {
				return 0;
			}

			@Override
			public RowPresenter newView() {
				return new RowPresenter(factory, font, true);
			}

		});

		top.pack();
		LayoutParams toplp = new LayoutParams(-1, -2);
		// The third margin is 60 only if the list already reports ready here, otherwise 0.
		toplp.setMarginsFrom(factory, 0, 0, diffList.isListReady() ? 60 : 0, 0);
		root.insertChild(top, toplp);

		ModeView view = this.diffList.getPanel();
		LayoutParams centerlp = new LayoutParams(-1, 0);
		centerlp.setWeight(1);
		root.insertChild(view, centerlp);

		PanelBuilder rootPanel = factory.newPanel();

		LayoutParams layoutParam = new LayoutParams(-1, -1);
		layoutParam.setMarginsFrom(factory, 25, 0, 25, 0);
		rootPanel.insertChild(root, layoutParam);
		
		ConfirmDialogView2 dialog = new ConfirmDialogView2(host.getMainView(), "数据更新确认", rootPanel);
		// This object is the dialog's ClickCallback, so its button clicks arrive at onClicked;
		// right after this, task 3 is queued to fetch the diff.
		dialog.showWithHeight(600, UpdateConfirmView.this);
		// 获取更新信息
		host.getClientTask().insertItem(UpdateConfirmView.this, 3);
	}

	@Override
	public int doTask(ElementFactory kd, int taskId) {
		// A null kd or an unknown task id returns 0. taskListener is checked with kd (canAssign) for every
		// id, before the id is dispatched.
		if (kd != null) {
			host.getClientTask().canAssign(taskListener, kd);
			// Tasks 1 and 2 send their ViewIdTable value before the result is handled; task 1
			// applies the update (ensure true), task 2 cancels it.
			if (taskId == 1) {
				ViewIdTable.valsMv.send();
				return handleUpdateResult(kd, true);
			} else if (taskId == 2) {
				ViewIdTable.valsMcF.send();
				return handleUpdateResult(kd, false);
			} else if (taskId == 3) {
				return handleDiffResult(kd);
			}
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int paramInt) {
		dismissDialog();
		if (loadingDialog != null) {
			this.loadingDialog.run();
		}
	}

	/**
	 * A pressed click starts the full update with a loading dialog (task 1); an unpressed one
	 * queues task 2 with no loading dialog.
	 */
	@Override
	public boolean onClicked(boolean pressed) {
		startUpdate(pressed);
		return true;
	}

	/**
	 * flagChar true sets gravity 0, used for the two count columns; the type column keeps the
	 * label's default gravity.
	 */
	public final ControllerView createLabel(String str, boolean flagChar) {
		ViewFactory widgetFactory = host.getHost();
		ControllerView label = widgetFactory.createTextLabel(str, widgetFactory.getTextStyle(18));
		if (flagChar) {
			label.setGravity(0);
		}
		return label;
	}

	/**
	 * Each SortKey takes the label, the new count, then the old count. With the snack setting on,
	 * the area, table and service-charge rows are left out, giving 12 rows instead of 15.
	 */
	public final void fillDiffList(final SyncInfoPair updateInfo) {
		AppLog.debugFormat("UpdateConfirmView", "updateInfo %s", updateInfo);
		ArrayList<SortKey> records = new ArrayList<SortKey>();
		VersionedObjectReader nowInfo = updateInfo.getNewInfo();
		VersionedObjectReader oldInfo = updateInfo.getOldInfo();
		records.add(new SortKey("菜品", nowInfo.getFoodNum(), oldInfo.getFoodNum()));
		records.add(new SortKey("套餐", nowInfo.getComboNum(), oldInfo.getComboNum()));
		records.add(new SortKey("菜品分类", nowInfo.getFoodTypeNum(), oldInfo.getFoodTypeNum()));
		records.add(
				new SortKey("菜品二级分类", nowInfo.getFoodSecondCategoryNum(), oldInfo.getFoodSecondCategoryNum()));
		records.add(new SortKey("原因备注", nowInfo.getDicNum(), oldInfo.getDicNum()));
		records.add(new SortKey("特价菜活动", nowInfo.getFoodActivityNum(), oldInfo.getFoodActivityNum()));

		if (!host.getSet().getShopConfig().getSnack()) {
			records.add(new SortKey("分区", nowInfo.getAreaNum(), oldInfo.getAreaNum()));
			records.add(new SortKey("桌台", nowInfo.getTableNum(), oldInfo.getTableNum()));
		}
		records.add(new SortKey("付款方式", nowInfo.getPayMethodNum(), oldInfo.getPayMethodNum()));
		records.add(new SortKey("折扣方案", nowInfo.getDiscountNum(), oldInfo.getDiscountNum()));

		if (!host.getSet().getShopConfig().getSnack()) {
			records.add(new SortKey("服务费", nowInfo.getServiceChargeNum(), oldInfo.getServiceChargeNum()));
		}

		records.add(new SortKey("用户", nowInfo.getUserNum(), oldInfo.getUserNum()));

		records.add(new SortKey("用户组", nowInfo.getUserGroupNum(), oldInfo.getUserGroupNum()));

		records.add(new SortKey("打印大类信息", nowInfo.getPrintCategoryNum(), oldInfo.getPrintCategoryNum()));

		records.add(new SortKey("会员输入设备配置", nowInfo.getVipInputConfig(), oldInfo.getVipInputConfig()));

		diffList.setItems(records);
		diffList.refresh();
	}

	/**
	 * A kd.getCount() of 0 means success: the diff is posted through the view factory and filled
	 * later, or only logged if null. A nonzero code kd supports goes back to doTask as is; any
	 * other is toasted with its ErrorMessages text and 0 is returned.
	 */
	public final int handleDiffResult(final ElementFactory kd) {
		final SyncInfoPair updateInfo = kd.getPrintDataService().getPrintConfig();
		int resultCode = kd.getCount();
		if (resultCode == 0) {
			if (updateInfo != null) {
				this.host.getHost().post(new Runnable() {

					@Override
					public void run() {
						fillDiffList(updateInfo);

					}
				});
			} else {
				AppLog.error("UpdateConfirmView", "get SetUpdateDiff == null");
			}
		} else {
			if (kd.isSupportedCode(resultCode)) {
				return resultCode;
			}
			String errorStr = ErrorMessages.getErrorMessage(resultCode);
			this.host.getMainView().showToast("获取数据更新信息失败," + errorStr);
		}
		return 0;
	}

	public final void startUpdate(boolean updateAll) {
		if (updateAll) {
			this.loadingDialog = this.host.getMainView().showLoadingDialog(null, "数据更新中...");
		}

		this.host.getClientTask().insertItem(UpdateConfirmView.this, updateAll ? 1 : 2);
	}

	/**
	 * setAutoPrint(ensure) gives the result code. On success a toast is shown; after a real update
	 * it waits one second, then refreshes the order view, restarts the login view, resets the
	 * client task and clears event tasks.
	 */
	public final int handleUpdateResult(ElementFactory kd, boolean ensure) {
		int code = kd.getPrintDataService().setAutoPrint(ensure);
		if (code == 0) {
			dismissDialog();
			this.host.getMainView().showToast(ensure ? "数据更新成功！" : "数据更新已取消！");
			if (ensure) {
				IoUtils.sleepQuietly(1000L);
				host.getOrderFoodView().refresh();
				host.getLoginView().onStart();
				host.getClientTask().reset();
				host.getEvent().clearTasks();
			}
		} else {
			// A supported code is returned at once, before loadingDialog runs; a failed cancel
			// still calls dismissDialog, a failed update does not.
			if (kd.isSupportedCode(code)) {
				return code;
			}
			if (!ensure) {
				dismissDialog();
			}
			String errorStr = ErrorMessages.getErrorMessage(code);
			this.host.getMainView().showToast((ensure ? "数据更新失败," : "取消数据更新失败，") + errorStr);

		}
		if (loadingDialog != null) {
			this.loadingDialog.run();
		}
		return 0;
	}

	public final void dismissDialog() {
	}
}
