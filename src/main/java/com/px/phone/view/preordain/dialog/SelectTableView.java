package com.px.phone.view.preordain.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.UpgradeTaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The free table (state 0) a web reservation is taken to: the reservation's bill is ordered onto
 * the chosen table (162/19, as the snack till does on its own table); onOk runs once ordered.
 */
public final class SelectTableView implements ConfirmListener, UpgradeTaskCallback {
	private final PxClientModuleManager context;
	private final PreordainInfo preordain;
	private final Runnable onOk;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> tablesView;
	private ClientTable selected;

	public SelectTableView(PxClientModuleManager context, PreordainInfo preordain, Runnable onOk) {
		this.context = context;
		this.preordain = preordain;
		this.onOk = onOk;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 60);
		ILineLayout view = ui.newVerticalLineLayout();
		view.add((tablesView = new PageViewWithButton<>(ui, "", factory)).getView(),
				new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 20, 10, 20, 10));
		List<SelectItemData> datas = new ArrayList<>();
		ClientTable[] tables = context.getClientTableModule().listClientTable();
		if (tables != null) {
			for (ClientTable table : tables) {
				if (table != null && table.getState() == 0)
					datas.add(newSelectItemData(table));
			}
		}
		tablesView.setDatas(datas);
		int people = preordain.getPreordian().getPeople();
		new ConfirmDialogView(context.getMainViewModule(), "选择餐台(" + Math.max(1, people) + "人)", view.toJPanel())
				.setButton("取消", "下单").showScale(610, this);
	}

	private SelectItemData newSelectItemData(final ClientTable table) {
		return new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				return selected == table;
			}

			@Override
			public String getContent() {
				return table.getName();
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> viewItem) {
				if (selected != table) {
					selected = table;
					tablesView.updatePageView();
				}
			}
		};
	}

	/** OK without a table keeps the dialog open and sends nothing. */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			if (selected == null) {
				context.getMainViewModule().showToast("请先选择餐台！");
				return false;
			}
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err = pc.getColumnIndex().matchNames(preordain.getOrder().getBillId(), selected.getName());
		// A permission error goes back to the task module for the upgrade.
		if (pc.isSupportedCode(err))
			return err;
		if (err != 0) {
			context.getMainViewModule().showToast("下单失败，" + ErrorMessages.getErrorMessage(err));
		} else {
			context.getMainViewModule().showToast("下单成功！");
			context.getUiBuilder().invokeLater(onOk);
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
}
