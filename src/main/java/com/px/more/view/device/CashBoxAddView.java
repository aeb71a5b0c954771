/*
 * Shows a dialog with a combo box of printers that can take a cash box, and registers the chosen
 * one. show() builds the dialog and then calls updatePage(), which gathers candidates on a client
 * task and hands them to the combo box on the UI thread. Confirming runs a second client task that
 * records the choice through the print client, then closes the dialog and refreshes the owning
 * CashBoxView.
 */
package com.px.more.view.device;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.PrintClient;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import unnamed.CashBoxSet;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.ui.CComboBox;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class CashBoxAddView implements ConfirmListener {
	private static final String TAG = "CashBoxAddView";
	private final PxClientModuleManager context;
	private ConfirmDialogView dialog;
	private ILabel deviceInput;
	/**
	 * devices and dialog are only assigned in show(); updatePage() and onClicked() use them, so
	 * show() has to run first.
	 */
	private CComboBox<CashBoxAddPrintItem, Print> devices;
	private final CashBoxView cashBoxView;

	public CashBoxAddView(PxClientModuleManager context, CashBoxView cashBoxView) {
		this.context = context;
		this.cashBoxView = cashBoxView;
	}

	public void show() {
		// 显示面板
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(ui.newScaleLabel("选择钱箱连接的打印机：", new Color(-12500391), 16));
		deviceInput = ui.newLabel("", ui.newScaleFont(14));
		deviceInput.setCursor(12);
		// The combo box shows its choice in deviceInput and is also that label's click listener,
		// so clicks on the label go to the combo box.
		devices = new CComboBox<CashBoxAddPrintItem, Print>(context.getMainViewModule(),
		        new CashBoxAddPrintItemViewFactory(ui), deviceInput,
		        20, Color.BLACK,
		        true);
		deviceInput.setOnClickListener(devices);
		center.add(devices.getView(), new LayoutParams(-1, ui.scaleFont(40))
		        .setScaleMargins(ui, 0, 20, 0, 0));
		view.add(center.toJPanel(), new LayoutParams(-1, -1)
		        .setScaleMargins(ui, 30, 30, 30, 0));
		dialog = new ConfirmDialogView(context.getMainViewModule(), "添加钱箱", view.toJPanel());
		dialog.setHaveCloseButton(true);
		dialog.setHaveSplitLine(false);
		dialog.setScalexMargin(40);
		// Passing this makes onClicked the dialog's listener; updatePage runs after the dialog is
		// up and fills the list asynchronously.
		dialog.showScale(320, this);
		updatePage();
	}

	public void updatePage() {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				if (pc == null)
					return;
				PrintClient pclient = pc.getPrintClient();
				if (pclient == null)
					return;
				final List<Print> array = new ArrayList<Print>();
				List<Print> printList = new ArrayList<Print>();
				// With a direct box IP set, the direct box is offered only if its CashBoxSet has
				// no print yet (one is made and saved here) or is not yet inManage; with no set it
				// is not offered.
				if (MakeDirectCashBox.getDirectBoxIp() != null) {
					CashBoxSet set = context.getDeviceModule().getAIDLDirectCashBoxSet();
					if (set != null) {
						if (set.print == null) { // 如果已设置直连钱箱IP但无钱箱信息，直接在此设置
							set.print = MakeDirectCashBox.makeDirectPrint();
							printList.add(set.print);
							context.getDeviceModule().setAIDLDirectCashBox(set);
						} else if (!set.isInManage())
							printList.add(set.print);
					}
				}
				// getAllPrints receives the direct-box list and every print the client lists from
				// offset 0 with no upper bound.
				Print[] prints = MakeDirectCashBox.getAllPrints(printList, pclient.list(0, Integer.MAX_VALUE));
				if (prints != null && prints.length > 0) {
					for (Print print : prints) {
						// Id 99999 is always kept; any other print is kept only when its first
						// PrintDetail is not isOpenBox. Example: ids 99999, 3 (open box) and 5
						// yield 99999 and 5.
						if (print.getId() == 99999) {
							array.add(print);
						} else {
							if (!print.getPrints()[0].isOpenBox())
								array.add(print);
						}
					}
				}
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						devices.add(array);
					}
				});
			}
		});
	}

	@Override
	public boolean onClicked(boolean confirm) {
		// Confirm returns false and leaves closing to the task below; any other click returns
		// true.
		if (confirm) {
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int errorNum) {
					if (pc == null)
						return 0;
					PrintClient pclient = pc.getPrintClient();
					if (pclient == null)
						return 0;
					// With nothing selected the task returns 0 and the dialog stays open.
					Print print = devices.getSelected();
					if (print != null) {
						if (print.getId() == 99999) { // 直连钱箱
							CashBoxSet set = context.getDeviceModule().getAIDLDirectCashBoxSet();
							// The stored set is marked inManage only when its print also has id
							// 99999; saving it lets CashBoxView.updatePage list the direct box.
							if (set.print.getId() == 99999) { // 并且默认
								set.inManage = true;
								context.getDeviceModule().setAIDLDirectCashBox(set);
							}
						} else {
							PrintDetail detail = print.getPrints()[0];
							int option = detail.getOption();
							// Bit 0x200 is OR-ed into the first detail's option with other bits
							// kept; CashBoxItemView clears the same bit on delete.
							option |= 0x200;
							detail.setOption(option);
							print.setPrints(new PrintDetail[] { detail });
						}
						pclient.addMoneyBox(String.valueOf(print.getId()), print);
						errorNum = pc.getCount();
						// When pc.isSupportedCode accepts the count from pc.getCount(), it becomes
						// the task result and the dialog stays open with no refresh.
						if (pc.isSupportedCode(errorNum))
							return errorNum;
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								dialog.close();
								cashBoxView.updatePage();
							}
						});
					}
					return 0;
				}

				@Override
				public void onCancelUpgradePermission(int errorNum) {
				}
			});
			return false;
		}
		return true;
	}

}
