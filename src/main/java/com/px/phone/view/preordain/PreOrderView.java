package com.px.phone.view.preordain;

import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.PageListArg;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import com.px.phone.view.DataLoader;
import com.px.phone.view.OrderListTool;
import com.px.phone.view.TimeInputTool;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The web reservation list (as unnamed.PreOrderView): the reservations of the chosen period in the
 * chosen state (162/15, the server filtering by state), searched by order number, phone or
 * orderer, newest first and numbered; a row opens its detail in place of the list.
 */
public class PreOrderView extends SimpleViewFactory<SinglePreordainView>
		implements ClickListener, UpgradeTaskCallback, Runnable, SelectChangeListener {

	private static final String TAG = "PreOrderView";
	/** A tab's index is the state the server is asked for. */
	private static final String[] STATES = {"待处理", "已下单", "已完成", "已撤销"};
	private final PxClientModuleManager context;
	private final DataLoader dataLoader;
	private final PermissionSaver permissionSaver;
	private final TextStyle smallFont;
	private final TextStyle bigFont;
	private final ILineLayout view;
	private final IPageView<SinglePreordainView, PreordainData> orderPageView;
	private final Comparator<PreordainData> orderSorter;
	private RangeTimeInput rangeTimeInput;
	private ValidateInput searchInput;
	private IFrameLayout frame;
	private int stateFilter = 0;
	private String seachFilter = "";
	private PreordainInfo[] orders;

	public PreOrderView(final PxClientModuleManager context) {
		super(context.getUiBuilder(), 0, 68, 0, 1);
		this.context = context;
		this.dataLoader = new DataLoader(context, this);
		this.permissionSaver = new PermissionSaver(context);
		orderSorter = new Comparator<PreordainData>() {
			@Override
			public int compare(PreordainData o1, PreordainData o2) {
				return Long.compare(o2.getOrderTime(), o1.getOrderTime());
			}
		};
		UiBuilder ui = context.getUiBuilder();
		smallFont = ui.newScaleFont(14);
		bigFont = ui.newScaleFont(1, 16);
		view = ui.newVerticalLineLayout();
		addTimeInput(ui);
		orderPageView = ui.newPageView(this);
		view.add(orderPageView, new LayoutParams(-1, 0).setWeight(1));
		OrderListTool.addPageLine(ui, view, orderPageView);
		searchInput.getInput().addEditListener(new EditListener() {
			@Override
			public void onUpdate(ITextField textField) {
				String keyword = searchInput.getText();
				if (!keyword.equals(seachFilter)) {
					seachFilter = keyword;
					context.getUiBuilder().invokeLater(PreOrderView.this);
				}
			}
		});
		reLoadData();
	}

	private void addTimeInput(UiBuilder ui) {
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));
		searchInput = new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui, smallFont, "订单号/电话/订餐人"));
		OrderListTool.addQueryLine(ui, view, rangeTimeInput, searchInput, smallFont, this);
		OrderListTool.addStateLine(ui, view, STATES, stateFilter, this);
	}

	public void show(IFrameLayout frame) {
		this.frame = frame;
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
	}

	public final void reLoadData() {
		dataLoader.reLoadData();
	}

	/** The query button: a start after the end is refused before any load. */
	@Override
	public void onClick(IView clickedView) {
		if (rangeTimeInput.getStartTime() > rangeTimeInput.getEndTime() + 999L) {
			context.getMainViewModule().showToast("起始时间应小于结束时间！");
			return;
		}
		reLoadData();
	}

	/** A new state tab asks the server again, the server filtering by state. */
	@Override
	public void onSelectChange(int id, int action) {
		if (action != stateFilter) {
			stateFilter = action;
			reLoadData();
		}
	}

	@Override
	public SinglePreordainView newView() {
		return new SinglePreordainView(context.getUiBuilder(), smallFont, bigFont);
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		Log.d(TAG, "loadPreordains");
		PageListArg arg = new PageListArg();
		arg.setStartTime(rangeTimeInput.getStartTime());
		arg.setEndTime(rangeTimeInput.getEndTime() + 999L);
		arg.setSize(Integer.MAX_VALUE);
		arg.setOption(stateFilter);
		arg.setType(0);
		permissionSaver.upgradePermission(pc);
		PreordainInfo[] mOrders = pc.getPreOrderClient().listPreordain(arg);
		int err = pc.getCount();
		// Only a no-permission error goes back to the task module; any other is told here.
		if (pc.isSupportedCode(err))
			return err;
		permissionSaver.saveUpgradePermissionInfo();
		if (err == 0) {
			orders = mOrders;
			context.getUiBuilder().invokeLater(this);
		} else {
			context.getMainViewModule().showToast("获取预订信息失败，" + ErrorMessages.getErrorMessage(err));
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public void run() {
		List<PreordainData> datas = new ArrayList<>();
		PreordainInfo[] mOrders = orders;
		if (mOrders != null) {
			for (PreordainInfo order : mOrders) {
				if (order != null && checkSeach(order))
					datas.add(new PreordainData(context, order, this));
			}
		}
		PreordainData[] mDatas = datas.toArray(new PreordainData[datas.size()]);
		Arrays.sort(mDatas, orderSorter);
		for (int i = 0; i < mDatas.length; i++)
			mDatas[i].setId(i + 1);
		orderPageView.setDatas(mDatas, false);
		view.repaint();
	}

	private boolean checkSeach(PreordainInfo order) {
		if (StringTool.isEmpty(seachFilter))
			return true;
		String id = order.getPhoneOrder() == null ? order.getBillId() : order.getPhoneOrder().getOrderNo();
		String name = order.getPreordian().getName();
		String phone = order.getPreordian().getPhone();
		return (id != null && id.contains(seachFilter)) || (name != null && name.contains(seachFilter))
				|| (phone != null && phone.contains(seachFilter));
	}

	/** show(frame) must have run first. */
	public void showPreordainInfo(PreordainData preordain) {
		frame.removeAll();
		new PreordainDetailView(context.getUiBuilder(), preordain).show(frame);
	}

	/** Puts the list back into the frame that the detail replaced. */
	public void onClosePreordainInfo() {
		frame.removeAll();
		show(frame);
		frame.doLayout();
		frame.repaint();
	}

	/** A reservation added (1) or changed (5) loads the list again. */
	public void onOrderChanged(int action, PreordainInfo preordainInfo) {
		switch (action) {
		case 1:
		case 5:
			reLoadData();
			break;
		}
	}
}
