/*
 * Shows a filterable, paged list of takeout orders with a detail view and an auto-accept switch. A
 * fetch goes through DataLoader into doTask and loadOutOrders, which query the whole selected time
 * range, cache the result in orders and queue run on the UI builder. run applies the state,
 * keyword and source filters to that cache, sorts the result and hands it to the page view.
 * Changing a filter only re-runs run, while the query button and reLoadData fetch again. The
 * auto-accept checkbox mirrors outOrderSet and is only re-synced through setOutOrderSet.
 */
package com.px.phone.view.outorder;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import unnamed.OutOrderInfo;
import unnamed.AutoOrderConfig;
import unnamed.SignConfig;
import com.px.phone.view.DataLoader;
import com.px.phone.view.TimeInputTool;
import com.px.phone.view.outorder.dialog.ChangeAutoOrderView;
import com.px.phone.view.outorder.dialog.ChangeOutOrderSetTask;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OutOrderView extends SimpleViewFactory<SingleOutOrderView>
		implements ClickListener, UpgradeTaskCallback, Runnable, SelectChangeListener, SelectItemChangeListener {

	private static final String TAG = "OutOrderView";
	protected final PxClientModuleManager context;
	private final PermissionSaver permissionSaver;
	/**
	 * Orders are sorted by state code ascending and, within one state, by order time ascending:
	 * state 1 comes before state 2, and two state-1 orders come oldest first.
	 */
	private final Comparator<OutOrderData> orderSorter;
	protected final TextStyle smallFont;
	private final ILineLayout view;
	private final IPageView<SingleOutOrderView, OutOrderData> orderPageView;
	private ILabel pageInfo;
	private final String[] states = new String[] { "全部", "待处理", "已下单", "已配送", "已完成", "已取消" };
	/**
	 * 0 means every state; any other value is both a button index in states and the order state
	 * code it must equal.
	 */
	private int stateFilter = 0;
	/**
	 * An empty keyword disables the search filter.
	 */
	private String seachFilter = "";
	private RangeTimeInput rangeTimeInput;
	protected final TextStyle bigFont;
	private IFrameLayout frame;
	private SignConfig currentType;
	private final DataLoader dataLoader;
	private final SignConfig[] outOrderTypes;
	private CComboBox<ObjLabel<String>, String> outOrderTypeSelect;
	private ValidateInput searchInput;
	private ICheckBox autoRecive;
	private AutoOrderConfig outOrderSet;
	/**
	 * Holds the last successful fetch; run filters this cache, so filter changes need no new
	 * request.
	 */
	private OutOrderInfo[] orders;

	public OutOrderView(final PxClientModuleManager context, int option) {
		super(context.getUiBuilder(), 0, 68, 0, 1);
		this.dataLoader = new DataLoader(context, this);
		this.context = context;
		this.outOrderTypes = context.getClientPhoneOrderModule().getOutOrderTypes();
		this.permissionSaver = new PermissionSaver(context);
		orderSorter = new Comparator<OutOrderData>() {

			@Override
			public int compare(OutOrderData o1, OutOrderData o2) {
				if (o1.getState() != o2.getState())
					return o1.getState() - o2.getState();
				return Long.compare(o1.getOrderTime(), o2.getOrderTime());
			}
		};
		final UiBuilder ui = context.getUiBuilder();
		this.smallFont = ui.newScaleFont(14);
		this.bigFont = ui.newScaleFont(1, 16);

		view = ui.newVerticalLineLayout();
		// stateFilter must be set before addTimeInput so that the matching state button starts out
		// selected.
		stateFilter = getState(option);
		addTimeInput(context, ui, view, option);
		orderPageView = ui.newPageView(this);
		view.add(orderPageView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, -20, 0, -9, 0));
		addBottom(ui);
		// searchInput is created inside addTimeInput, so this listener must come after it; only a
		// changed keyword queues a refilter of the cached orders.
		searchInput.getInput().addEditListener(new EditListener() {

			@Override
			public void onUpdate(ITextField textField) {
				String keyword = searchInput.getText();
				if (!keyword.equals(seachFilter)) {
					seachFilter = keyword;
					context.getUiBuilder().invokeLater(OutOrderView.this);
				}
			}
		});
		// setOutOrderSet touches autoRecive, which addTimeInput creates, so it must run
		// afterwards; it needs a non-null config.
		setOutOrderSet(context.getClientSetModule().getOutOrderSet());
		reLoadData();
	}

	/**
	 * Clicks on the button go to onClick, which ignores the id and always reloads.
	 */
	private IView newButton(UiBuilder ui, String text, int action) {
		ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(-1209085), new Color(-10594201),
				Color.WHITE, Color.WHITE);
		ret.setOnClickListener(this);
		return ret.setId(action);
	}

	private void addTimeInput(final PxClientModuleManager context, UiBuilder ui, ILineLayout center, int option) {
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));
		ILineLayout inputs = ui.newLineLayout();
		TextStyle labelFont = ui.newScaleFont(16);
		ILabel idInput = ui.newLabel("", labelFont);
		outOrderTypeSelect = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, labelFont),
				idInput, 4);
		// Entry 0 is the "all" item and the entries after it follow outOrderTypes in order, so
		// combo index i maps to outOrderTypes[i - 1] in onSelectItemChanged.
		idInput.setOnClickListener(outOrderTypeSelect);
		outOrderTypeSelect.add("全部");
		if (outOrderTypes != null) {
			for (int i = 0; i < outOrderTypes.length; i++) {
				outOrderTypeSelect.add(outOrderTypes[i].getTypeName());
			}
		}
		outOrderTypeSelect.setMaxHeight(ui.scaleFont(500));
		outOrderTypeSelect.setSelectItemChangeListener(this);
		inputs.add(ui.newLabel("来源", smallFont), new LayoutParams(16).setScaleMargins(ui, 0, 20, 15, 0));
		inputs.add(outOrderTypeSelect.getView(), new LayoutParams(ui, 180, 40).setScaleMargins(ui, 0, 0, 30, 0));
		inputs.add(rangeTimeInput.getView());
		center.add(inputs);

		ILineLayout secondLayout = ui.newLineLayout();
		ILabel searchLabel = ui.newLabel("查询", smallFont);
		secondLayout.add(searchLabel, new LayoutParams(16).setScaleMargins(ui, 0,
				0, 15, 0));
		searchInput = new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui, smallFont, "订单号/电话/订餐人"));
		secondLayout.add(searchInput.getView(), new LayoutParams(ui, 180, 40).setScaleMargins(ui, 0,
				0, 0, 0));
		secondLayout.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 30,
				0, 0, 0));

		autoRecive = ui.newCheckBox(ui.scaleFont(30));
		autoRecive.setText("自动接单");
		autoRecive.setFont(smallFont);
		// The click is undone at once and the real state comes back only through setOutOrderSet
		// after the dialog or task has finished. The early return also swallows the events raised
		// by those programmatic setChecked calls.
		autoRecive.setSelectChangeListener(new SelectChangeListener() {

			@Override
			public void onSelectChange(int id, int action) {
				if (autoRecive.isChecked() == outOrderSet.hasAnyAutoFlag())
					return;
				if (autoRecive.isChecked()) {
					autoRecive.setChecked(false);
					new ChangeAutoOrderView(OutOrderView.this).show();
				} else {
					autoRecive.setChecked(true);
					// Works on a copy so that the shown config stays unchanged until the task
					// reports the new one.
					AutoOrderConfig newSet = (AutoOrderConfig) outOrderSet.copy();
					newSet.setAutoOrder(0);
					context.getClientTaskModule().addClientTask(new ChangeOutOrderSetTask(OutOrderView.this, newSet));
				}
			}
		});
		secondLayout.add(autoRecive, new LayoutParams(16).setScaleMargins(ui, 40, 0,
				15, 0));
		center.add(secondLayout, new LayoutParams().setScaleMargins(ui, 0, 20, 20, 0));

		ILayout stateLine = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		// Each button's action is its index i, which onSelectChange stores as the new stateFilter.
		for (int i = 0; i < states.length; i++)
			stateLine.add(newSelectButton(group, ui, states[i], i, i == stateFilter),
					new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0).setWeight(1)
							.setGravity(16));
		group.setSelectChangeListener(this);
		center.add(stateLine, new LayoutParams(-1, ui.scaleFont(60)).setScaleMargins(ui, 0, 5, 0, 5));
	}

	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action, boolean selected) {
		SelectButton button = new SelectButton(ui, new Color(-1209085), text, action, -1,
				ui.getDefaultLabelColor());
		button.setSelectLabelColor(Color.WHITE);
		button.setBorderSize(100);
		group.addButton(button);
		if (selected)
			button.setSelected(true);
		return button.getView();
	}

	/**
	 * The frame is kept so that the detail view can later replace this view inside it.
	 */
	public void show(IFrameLayout frame) {
		this.frame = frame;
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
	}

	@Override
	public void onClick(IView clickedView) {
		reLoadData();
	}

	@Override
	public SingleOutOrderView newView() {
		return new SingleOutOrderView(context.getUiBuilder(), smallFont, bigFont);
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		return loadOutOrders(pc);
	}

	private int loadOutOrders(ElementFactory pc) {
		Log.d(TAG, "loadOutOrders");
		permissionSaver.upgradePermission(pc);
		// The end bound is widened by 999 before the query, and the whole range is requested in a
		// single call.
		OutOrderInfo[] mOrders = pc.getOutOrderClient().list(rangeTimeInput.getStartTime(),
				rangeTimeInput.getEndTime() + 999L, 0, Integer.MAX_VALUE);
		// The result code is read from pc after the call. If pc supports it, the code is returned
		// unchanged to the caller. Otherwise the permission info is saved and 0 is returned after
		// either a toast for a non-zero code or caching the orders and queuing run.
		int err = pc.getCount();
		if (!pc.isSupportedCode(err)) {
			permissionSaver.saveUpgradePermissionInfo();
			if (err != 0) {
				context.getMainViewModule().showToast("获取外卖信息失败，" + ErrorMessages.getErrorMessage(err));
			} else {
				this.orders = mOrders;
				context.getUiBuilder().invokeLater(this);
			}
			return 0;
		}
		return err;
	}

	/**
	 * Rebuilds the visible list from the cached orders. It runs on the UI builder through
	 * invokeLater and is also called directly from onSelectItemChanged. If nothing has been
	 * fetched yet, the page shows no rows.
	 */
	@Override
	public void run() {
		OutOrderData[] mDatas;
		List<OutOrderData> datas = new ArrayList<>();
		// Reads the field into a local once, so that a fetch landing mid-loop cannot mix two
		// lists.
		OutOrderInfo[] mOrders = this.orders;
		if (mOrders != null) {
			for (int i = 0; i < mOrders.length; i++) {
				OutOrderInfo order = mOrders[i];
				if (checkOrder(order))
					datas.add(new OutOrderData(context, order, this,
							context.getClientPhoneOrderModule().getOutOrderType(order.getType())));

			}
			mDatas = datas.toArray(new OutOrderData[datas.size()]);
			Arrays.sort(mDatas, orderSorter);
		} else
			mDatas = new OutOrderData[0];
		orderPageView.setDatas(mDatas, false);
		view.repaint();
	}

	/**
	 * Null entries are dropped, and an order must pass all three filters.
	 */
	private boolean checkOrder(OutOrderInfo order) {
		return order != null && checkState(order.getState()) && checkSeach(order) && checkSource(order);
	}

	private boolean checkState(int state) {
		return stateFilter == 0 || stateFilter == state;
	}

	private boolean checkSource(OutOrderInfo order) {
		// Matching is done on the type code, so any order whose type equals the selected config's
		// type is kept.
		return currentType == null || order.getType() == currentType.getType();
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	public final void reLoadData() {
		this.dataLoader.reLoadData();
	}

	private void addBottom(UiBuilder ui) {
		final IFrameLayout bottom = ui.newFrameLayout();
		this.pageInfo = ui.newLabel("", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16));
		PageInfoView info = new PageInfoView(ui, orderPageView, false, true, null, ui.scaleFont(80),
				ui.scaleFont(40), ui.scaleFont(30)) {

			@Override
			public void updateInfo(String middleText) {
				// The page label is followed by the total number of orders that passed the
				// filters.
				pageInfo.setText(middleText + "　　共" + orderPageView.getItemCount() + "单");
				bottom.doLayout();
			}
		};
		orderPageView.setPageViewListener(info);
		bottom.add(info.getView(), new LayoutParams(17));
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 16, 0, 24));
	}

	/**
	 * Case-sensitive substring match against the order id, name or recipient phone; for example
	 * "138" matches the phone "13800001111".
	 */
	private boolean checkSeach(OutOrderInfo order) {
		return !StringTool.isNotEmpty(seachFilter) || order.getOrderId().contains(seachFilter)
				|| order.getName().contains(seachFilter) || order.getRecipientPhone().contains(seachFilter);
	}

	/**
	 * A new state resets the time inputs and then refilters only the cached orders; no new fetch
	 * is started here.
	 */
	@Override
	public void onSelectChange(int id, int action) {
		int newState = action;
		if (newState != stateFilter) {
			stateFilter = newState;
			TimeInputTool.initTimeInput(rangeTimeInput);
			context.getUiBuilder().invokeLater(this);
		}
	}

	public void showOutOrderInfo(OutOrderData preordain) {
		// The list view is removed rather than hidden, so onCloseOutOrderInfo has to add it back.
		frame.removeAll();
		new OutOrderDetailView(context.getUiBuilder(), preordain).show(frame);
	}

	public void onCloseOutOrderInfo() {
		frame.removeAll();
		// show re-adds the same list view with its filters and page intact, and the frame is then
		// laid out and repainted.
		show(frame);
		frame.doLayout();
		frame.repaint();
	}

	@Override
	public void onCancelUpgradePermission(int err) {
		// 没有权限时，不执行操作
	}

	@Override
	public void onSelectItemChanged(Object box) {
		int index = outOrderTypeSelect.getSelectedIndex();
		SignConfig type;
		if (index == 0)
			type = null;
		else
			type = outOrderTypes[index - 1];
		// The check is by reference, so choosing the same entry again does not refilter.
		if (type != currentType) {
			currentType = type;
			run();
		}
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public AutoOrderConfig getOutOrderSet() {
		return outOrderSet;
	}

	public PermissionSaver getPermissionSaver() {
		return permissionSaver;
	}

	/**
	 * The checkbox is synced from the config's auto flags, and a refilter is queued so that the
	 * rows repaint with the new config.
	 */
	public final void setOutOrderSet(AutoOrderConfig outOrderSet) {
		this.outOrderSet = outOrderSet;
		autoRecive.setChecked(outOrderSet.hasAnyAutoFlag());
		context.getUiBuilder().invokeLater(this);
	}

	public boolean isStateAll() {
		return stateFilter==0;
	}
	
	/**
	 * Maps the start option to an initial state filter: 3 selects state 1, 4 selects state 5, and
	 * anything else shows all states.
	 */
	private int getState(int option) {
		int state;
		switch(option) {
		case 3:
			state = 1;
			break;
		case 4:
			state = 5;
			break;
		default:
			state = 0;
			break;
		}
		return state;
	}
}
