/*
 * Renders one row of the cash box list: its index, the connected printer's name, and a delete area
 * shown only while the item is flagged inManage. bindViewData stores the CashBoxItemData that
 * onClick later reads. Deleting runs a client task that either unmarks the direct box in the
 * device module or clears an option bit and removes the box through the print client, then asks
 * the owning CashBoxView to reload.
 */
package com.px.more.view.device;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.PrintClient;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import unnamed.CashBoxSet;
import com.px.print.Print;
import com.px.print.PrintDetail;

public class CashBoxItemView implements ViewItem<CashBoxItemData>, ClickListener {
	private static final String TAG = "CashBoxItemView";
	private static final int CMD_DELETE = 0;
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	private final IFrameLayout view;
	private final ILabel labelNumber;
	private final ILabel labelName2;
	private final ILineLayout viewDelete;

	private CashBoxItemData cashBoxItemData;
	private final CashBoxView cashBoxView;

	public CashBoxItemView(PxClientModuleManager context, CashBoxView cashBoxView) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.cashBoxView = cashBoxView;
		// 视图
		this.view = ui.newFrameLayout();
		ILineLayout layout = ui.newLineLayout();
		// Ten weight units split 9 to 1 between the details column and the delete area.
		layout.setWeightCount(10);
		ILineLayout layoutLeft = ui.newVerticalLineLayout();
		labelNumber = ui.newLabel("", ui.newScaleFont(16));
		layoutLeft.add(labelNumber, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 20, 10, 0, 0));
		ILineLayout layoutName = ui.newLineLayout();
		ILabel labelName1 = ui.newScaleLabel("连接打印机名称：", new Color(-12500391), 16);
		layoutName.add(labelName1, new LayoutParams(ui, 140, -1));
		labelName2 = ui.newScaleBoldLabel("", new Color(-12500391), 16);
		layoutName.add(labelName2, new LayoutParams(ui, -1, -1));
		layoutLeft.add(layoutName, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 20, 0, 0, 0));
		layout.add(layoutLeft.toJPanel(), new LayoutParams(ui, 0, -1).setWeight(9));

		viewDelete = ui.newVerticalLineLayout();
		viewDelete.setBackGroundColor(0xffcccccc);
		viewDelete.setCursor(12);
		ILabel labelDelete = ui.newScaleLabel("删除", new Color(-3662802), 16);
		viewDelete.add(labelDelete, new LayoutParams().setGravity(17));
		viewDelete.setId(CMD_DELETE);
		viewDelete.setOnClickListener(this);
		layout.add(viewDelete.toJPanel(), new LayoutParams(ui, 0, -1).setWeight(1));
		// The delete area starts at visibility 4; bindViewData switches it between 4 and 0 from
		// the data's isInManage flag.
		viewDelete.setVisibility(4);

		this.view.add(layout, new LayoutParams(ui, -1, -1));
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public void bindViewData(CashBoxItemData data) {
		// Kept for onClick, which runs later and reads the print from this field.
		cashBoxItemData = data;
		labelNumber.setText("钱箱序号：" + data.getIndex());
		labelName2.setText(data.getPrint().getName());
		if (data.isInManage())
			viewDelete.setVisibility(0);
		else
			viewDelete.setVisibility(4);
	}

	@Override
	public CashBoxItemData getViewData() {
		return cashBoxItemData;
	}

	@Override
	public void onClick(IView view) {
		if (view.getId() == CMD_DELETE) {
			Log.d(TAG, "点击 删除 钱箱%s", cashBoxItemData.getPrint().getId());
			// With no ElementFactory or print client the task returns 0 and nothing changes.
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int errorNum) {
					if (pc == null)
						return 0;
					PrintClient pclient = pc.getPrintClient();
					if (pclient == null)
						return 0;
					Print print = cashBoxItemData.getPrint();
					// For id 99999 only the stored CashBoxSet changes: inManage false drops the
					// direct box from CashBoxView's list, with no print client call.
					if (print != null && print.getId() == 99999) { // 直连钱箱
						CashBoxSet set = context.getDeviceModule().getAIDLDirectCashBoxSet();
						set.inManage = false;
						context.getDeviceModule().setAIDLDirectCashBox(set);
					} else {
						PrintDetail detail = print.getPrints()[0];
						int option = detail.getOption();
						// Other prints lose bit 0x200 on their first detail, the reverse of
						// CashBoxAddView, before delMoneyBox removes them by id.
						option &= ~0x200;
						detail.setOption(option);
						print.setPrints(new PrintDetail[] { detail });

						pclient.delMoneyBox(String.valueOf(print.getId()), print);
						errorNum = pc.getCount();
						// When pc.isSupportedCode accepts the count, it is returned and the list
						// is not reloaded.
						if (pc.isSupportedCode(errorNum))
							return errorNum;
					}
					// Called on the task thread; CashBoxView.updatePage only queues another client
					// task.
					cashBoxView.updatePage();
					return 0;
				}

				@Override
				public void onCancelUpgradePermission(int errorNum) {
				}
			});
		}
	}
}
