package com.px.phone.view;

import unnamed.ElementFactory;
import unnamed.ErrorMessages;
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
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The phone order list (as unnamed.PhoneOrderView): the phone orders of the chosen period (159/29)
 * filtered by state and by order number or table, newest first, numbered from 1.
 */
public class PhoneOrderView extends SimpleViewFactory<SinglePhoneOrderView>
		implements ClickListener, UpgradeTaskCallback, Runnable, SelectChangeListener {

	private static final String TAG = "PhoneOrderView";
	/** The state tabs; canShow switches on their index. */
	private static final String[] STATES = {"全部", "待处理", "已取消", "已下单"};
	private final PxClientModuleManager context;
	private final DataLoader dataLoader;
	private final TextStyle smallFont;
	private final ILineLayout view;
	private final IPageView<SinglePhoneOrderView, CloudPhoneOrderData> orderPageView;
	private final Comparator<CloudPhoneOrderData> orderSorter;
	private RangeTimeInput rangeTimeInput;
	private ValidateInput searchInput;
	private int stateFilter = 1;
	private String seachFilter = "";
	/** The last orders loaded; null until the first load. */
	private ServerOrder[] orders;

	public PhoneOrderView(final PxClientModuleManager context) {
		super(context.getUiBuilder(), 0, 80, 0, 1);
		this.context = context;
		this.dataLoader = new DataLoader(context, this);
		orderSorter = new Comparator<CloudPhoneOrderData>() {
			@Override
			public int compare(CloudPhoneOrderData o1, CloudPhoneOrderData o2) {
				return Long.compare(o2.getTime(), o1.getTime());
			}
		};
		UiBuilder ui = context.getUiBuilder();
		smallFont = ui.newScaleFont(16);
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
					context.getUiBuilder().invokeLater(PhoneOrderView.this);
				}
			}
		});
		reLoadData();
	}

	private void addTimeInput(UiBuilder ui) {
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));
		searchInput = new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui, smallFont, "单号/餐台"));
		OrderListTool.addQueryLine(ui, view, rangeTimeInput, searchInput, smallFont, this);
		OrderListTool.addStateLine(ui, view, STATES, stateFilter, this);
	}

	public void show(IFrameLayout frame) {
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
	}

	public PxClientModuleManager getContext() {
		return context;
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

	@Override
	public void onSelectChange(int id, int action) {
		if (action != stateFilter) {
			stateFilter = action;
			context.getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public SinglePhoneOrderView newView() {
		return new SinglePhoneOrderView(context.getUiBuilder(), smallFont, this);
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		Log.d(TAG, "loadPhoneOrders");
		ServerOrder[] mOrders = pc.getWebServiceClient().listOrderInfo(rangeTimeInput.getStartTime(),
				rangeTimeInput.getEndTime() + 999L, 0, Integer.MAX_VALUE);
		int err = pc.getCount();
		// Only a no-permission error goes back to the task module; any other is told here.
		if (pc.isSupportedCode(err))
			return err;
		if (err == 0) {
			orders = mOrders;
			context.getUiBuilder().invokeLater(this);
		} else {
			context.getMainViewModule().showToast("获取手机点餐列表失败，" + ErrorMessages.getErrorMessage(err));
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public void run() {
		List<CloudPhoneOrderData> datas = new ArrayList<>();
		ServerOrder[] mOrders = orders;
		if (mOrders != null) {
			for (ServerOrder order : mOrders) {
				if (order != null && canShow(order.getPhoneOrderState())) {
					CloudPhoneOrderData data = new CloudPhoneOrderData(context, order);
					if (checkSeach(data))
						datas.add(data);
				}
			}
		}
		CloudPhoneOrderData[] mDatas = datas.toArray(new CloudPhoneOrderData[datas.size()]);
		Arrays.sort(mDatas, orderSorter);
		for (int i = 0; i < mDatas.length; i++)
			mDatas[i].setId(i + 1);
		orderPageView.setDatas(mDatas, false);
		view.repaint();
	}

	/** 全部: all but those awaiting payment (11); 待处理: 1; 已取消: neither 1 nor 2; 已下单: 2. */
	private boolean canShow(int state) {
		switch (stateFilter) {
		case 1:
			return state == 1;
		case 2:
			return state != 1 && state != 2;
		case 3:
			return state == 2;
		default:
			return state != 11;
		}
	}

	private boolean checkSeach(CloudPhoneOrderData data) {
		if (StringTool.isEmpty(seachFilter))
			return true;
		String id = data.getPhoneOrderId();
		String table = data.getTableName();
		return (id != null && id.contains(seachFilter)) || (table != null && table.contains(seachFilter));
	}

	/** The state's icon: waiting (1), ordered (2), else cancelled. */
	public String getStateIcon(int state) {
		switch (state) {
		case 1:
			return "/img/phone/waitforOper.png";
		case 2:
			return "/img/phone/hasOrdered.png";
		default:
			return "/img/phone/hasCancled.png";
		}
	}
}
