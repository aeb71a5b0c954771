package com.px.phone.view;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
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
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.PageInfoView;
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
	private ILabel pageInfo;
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
		addBottom(ui);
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
		ILineLayout inputs = ui.newLineLayout();
		inputs.add(rangeTimeInput.getView());
		inputs.add(ui.newLabel("查询", smallFont), new LayoutParams(16).setScaleMargins(ui, 20, 0, 15, 0));
		searchInput = new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui, smallFont, "单号/餐台"));
		inputs.add(searchInput.getView(), new LayoutParams(ui, 160, 40));
		ColorPanel query = new ColorPanel(ui, "查 询", ui.newScaleFont(20), new Color(0xFF5E5867), new Color(0xFFED8D03),
				Color.WHITE, Color.WHITE);
		query.setOnClickListener(this);
		inputs.add(query.setId(1), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 30, 0, 0, 0));
		view.add(inputs);

		ILayout stateLine = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		for (int i = 0; i < STATES.length; i++) {
			SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), STATES[i], i, -1, ui.getDefaultLabelColor());
			button.setSelectLabelColor(Color.WHITE);
			button.setBorderSize(100);
			group.addButton(button);
			if (i == stateFilter)
				button.setSelected(true);
			stateLine.add(button.getView(), new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0)
					.setWeight(1).setGravity(16));
		}
		group.setSelectChangeListener(this);
		view.add(stateLine, new LayoutParams(-1, ui.scaleFont(60)).setScaleMargins(ui, 0, 5, 0, 5));
	}

	private void addBottom(UiBuilder ui) {
		final IFrameLayout bottom = ui.newFrameLayout();
		pageInfo = ui.newLabel("", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16));
		PageInfoView info = new PageInfoView(ui, orderPageView, false, true, null, ui.scaleFont(80), ui.scaleFont(40),
				ui.scaleFont(30)) {
			@Override
			public void updateInfo(String middleText) {
				pageInfo.setText(middleText + "　　共" + orderPageView.getItemCount() + "单");
				bottom.doLayout();
			}
		};
		orderPageView.setPageViewListener(info);
		bottom.add(info.getView(), new LayoutParams(17));
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 16, 0, 24));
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
