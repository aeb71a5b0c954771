/*
 * Shows third-party preordains on a paged screen. The top row holds a time range, a search field
 * and a query button, followed by a row of five state buttons, the list, and a bottom count label.
 * The query button or reLoadData goes through DataLoader to doTask, and loadPreordains fetches
 * every preordain in the time range. It stores them in orders, stores two waiting counts, and
 * schedules run with invokeLater. run filters the cached orders by state and search text, sorts
 * them by time, numbers them from 1, updates the red points and refreshes the page view. A
 * search-text or state change only reschedules run, so it re-filters without a new fetch.
 */
package com.px.phone.view.thridpre;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.swing.Icon;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.TotalPageViewListener;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.Preordain;
import unnamed.PageListArg;
import com.px.phone.view.DataLoader;
import com.px.phone.view.TimeInputTool;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ThridPreView extends SimpleViewFactory<MDSinglePreordainView> implements ClickListener, UpgradeTaskCallback, Runnable, SelectChangeListener {

	private static final String TAG = "ThridPreView";
	private final int CMD_QUERY = 1;
	private final DataLoader dataLoader;
	
	private ILabel pageInfo;
	
	private final PxClientModuleManager context;
	
	/**
	 * Index into states, 0 to 4, compared directly with each order's getState(). It is set from
	 * option in the constructor and from the state buttons.
	 */
	private int stateFilter = 0;
	private final String[] states;
	/**
	 * An empty value disables the text search in checkSeach.
	 */
	private String seachFilter = "";
	
	private RangeTimeInput rangeTimeInput ;
	private ValidateInput searchInput;
	
	/**
	 * Counts returned by the server for option 0 and option 1; they only control the two red
	 * points.
	 */
	private int waitProcessNum = 0;
	private int waitOpenNum = 0;
	
	private IView waitOpenButton;
	private IView waitProcessButton;
	
	private final PermissionSaver permissionSaver;
	
	private final Comparator<MDPreordainData> orderSorter;
	
	private final Icon waitIcon;
	private final Icon confirmedIcon;
	private final Icon canceldIcon;

	public ThridPreView(PxClientModuleManager context, int option) {
		super(context.getUiBuilder(), 0, 68, 0, 1);

		dataLoader = new DataLoader(context, this);
		this.context = context;

		// Order matters: each button's action is index + 1 and onSelectChange subtracts 1. Indexes
		// 0 and 1 get red-point buttons.
		states = new String[]{"待处理", "待开台",  "已取消", "已开台", "未到店"};
		
		permissionSaver = new PermissionSaver(context);
		// Sorts ascending by getTime(), so the earliest order becomes row 1.
		orderSorter = new Comparator<MDPreordainData>() {
			@Override
			public int compare(MDPreordainData o1, MDPreordainData o2) {
				return Long.compare(o1.getTime(), o2.getTime());
			}
		};
		
		// For example, option 7 gives state 2 ("已取消"); any option outside 6 to 9 gives 0.
		stateFilter = getState(option);
		UiBuilder ui = context.getUiBuilder();
		int iconSize = 25;
		waitIcon = ui.loadImageIcon("/img/phone/waitforOper.png", iconSize, iconSize);
		confirmedIcon = ui.loadImageIcon("/img/phone/hasOrdered.png", iconSize, iconSize);
		canceldIcon = ui.loadImageIcon("/img/phone/hasCancled.png", iconSize, iconSize);
		smallFont = ui.newScaleFont(14);
		bigFont = ui.newScaleFont(1, 16);
		view = ui.newVerticalLineLayout();
		
		addTimeInput(context, ui, view);

		orderPageView = PageViewData.newPageView(ui, this);
		view.add(orderPageView, new LayoutParams(-1, 0).setWeight(1));
		addBottom(ui);
		
		reLoadData();
		
		searchInput.getInput().addEditListener(new EditListener() {
			
			@Override
			public void onUpdate(ITextField textField) {
				String end = searchInput.getText();
				// run is scheduled only when the text really changed, and it re-filters the
				// already loaded orders.
				if (!end.equals(seachFilter)) {
					seachFilter = end;
					context.getUiBuilder().invokeLater(ThridPreView.this);
				}
			}
		});
	}
	
	private IView newButton(UiBuilder ui, String text, int action){
		ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(0xFF5E5867), 
				new Color(0xFFED8D03), Color.WHITE, Color.WHITE);
		ret.setOnClickListener(this);
		// The action becomes the view id, but onClick in this class ignores the id and always
		// reloads.
		return ret.setId(action);
	}
	
	private final ILineLayout view;
	private void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center){
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));
		ILineLayout inputs = ui.newLineLayout();
		inputs.add(rangeTimeInput.getView());
		inputs.add(ui.newLabel("查询", smallFont), new LayoutParams(16).setScaleMargins(ui, 20, 0, 15, 0));
		searchInput = new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui, smallFont, "订单号/电话/订餐人"));
		inputs.add(searchInput.getView(), new LayoutParams(ui, 160, 40));
		inputs.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 30, 0, 0, 0));
		
		center.add(inputs);
		
		ILayout stateLine = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		group.setSelectChangeListener(this);
		// Buttons 0 and 1 are kept in fields so modifyRedPointState can reach them. The button
		// whose index equals stateFilter starts selected.
		for (int i = 0; i < states.length; i++) {
			if (i == 0) {
				stateLine.add(waitProcessButton = newSelectButtonWithRedPoint(group,ui, states[i], i + 1,
						i == stateFilter),
						new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0).setWeight(1).setGravity(16));
			} else if (i == 1){
				stateLine.add(waitOpenButton = newSelectButtonWithRedPoint(group,ui, states[i], i + 1,
						i == stateFilter),
						new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0).setWeight(1).setGravity(16));
			} else {
				stateLine.add(newSelectButton(group,ui, states[i], i + 1,
						i == stateFilter),
						new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0).setWeight(1).setGravity(16));
			}
		}
		// The state row's width is the measured width of the input row plus scaleFont(20), so it
		// depends on inputs being filled first.
		center.add(stateLine, new LayoutParams(inputs.getExpectedSize().width + ui.scaleFont(20), ui.scaleFont(60)).setScaleMargins(ui, 0, 5, 0, 5));
	}
	
	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String str, int action, boolean selected){
		SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), str, action, -1, ui.getDefaultLabelColor());
		button.setSelectLabelColor(Color.WHITE);
		button.setBorderSize(100);
		group.addButton(button);
		if (selected) {
			button.setSelected(true);
		}
		return button.getView();
	}
	
	private IView newSelectButtonWithRedPoint(SelectButtonGroup group, UiBuilder ui, String str, int action, boolean selected){
		SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), str, action, -1, ui.getDefaultLabelColor(),
				true);
		button.setSelectLabelColor(Color.WHITE);
		button.setBorderSize(100);
		group.addButton(button);
		if (selected) {
			button.setSelected(true);
		}
		return button.getView();
	}
	
	private IFrameLayout frame;
	/**
	 * The frame is kept for the detail views and onClosePreordainInfo, which use it after this
	 * call.
	 */
	public void show(IFrameLayout frame) {
		this.frame = frame;
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
	}
	
	@Override
	public void onClick(IView view) {
		reLoadData();
	}
	
	private final TextStyle smallFont;
	private final TextStyle bigFont;

	@Override
	public MDSinglePreordainView newView() {
		return new MDSinglePreordainView(context.getUiBuilder(), smallFont, bigFont);
	}
	
	@Override
	public int doTask(ElementFactory pc, int action) {
		return loadPreordains(pc);
	}
	private int loadPreordains(ElementFactory pc){
		Log.d(TAG, "loadPreordains");
		PageListArg arg = new PageListArg();
		arg.setStartTime(rangeTimeInput.getStartTime());
		// Widens the end by 999; for example, an end time of 1000 is sent as 1999.
		arg.setEndTime(rangeTimeInput.getEndTime()+999L);
		// Maximum size with option -1 requests every order in the range. State and search
		// filtering happen later in run.
		arg.setSize(Integer.MAX_VALUE);
		arg.setOption(-1);
		arg.setType(1);
		permissionSaver.upgradePermission(pc);
		PreordainInfo[] mOrders = pc.getPreOrderClient().listMeiDaPreordain(arg);
		// The result code is read through pc.getCount(). Codes for which isSupportedCode is true
		// are returned unchanged; all others are handled here and reported as 0.
		int err = pc.getCount();
		if(!pc.isSupportedCode(err)){
			permissionSaver.saveUpgradePermissionInfo();
			if(err == 0) {
				orders = mOrders;
				// The same arg is reused with options 0 and 1 to count the orders behind the two
				// red-point buttons.
				arg.setOption(0);
				waitProcessNum = pc.getColumnIndex().countAll(arg);
				arg.setOption(1);
				waitOpenNum = pc.getColumnIndex().countAll(arg);
				context.getUiBuilder().invokeLater(this);
			} else {
				context.getMainViewModule().showToast("获取预订信息失败，" + ErrorMessages.getErrorMessage(err));
			}
			err = 0;
		}
		
		return err;
	}
	
	private PreordainInfo[] orders;
	private final PageViewData<MDSinglePreordainView, MDPreordainData> orderPageView;
	@Override
	public void run() {
		List<MDPreordainData> datas = new ArrayList<MDPreordainData>();
		// Reads the field once, so the whole pass works on one array even if loadPreordains
		// assigns a new one meanwhile.
		final PreordainInfo[] mOrders = orders;
		MDPreordainData[] mDatas;
		if(mOrders != null){
			for(int i=0;i<mOrders.length;i++) {
				PreordainInfo order = mOrders[i];
				if(checkOrder(order)) {
					datas.add(new MDPreordainData(context, order, this));
				}
			}
			mDatas = datas.toArray(new MDPreordainData[datas.size()]);
			Arrays.sort(mDatas, orderSorter);
			for(int i=0;i<mDatas.length;i++) {
				// Numbers are 1-based and follow the sorted order; three orders become 1, 2 and 3
				// in the rows' number labels.
				mDatas[i].setId(i+1);
			}
		} else {
			// Before the first successful load orders is null, so the list is shown empty while
			// the red points are still updated.
			mDatas = new MDPreordainData[0];
		}
		modifyRedPointState(waitOpenButton, waitOpenNum);
		modifyRedPointState(waitProcessButton, waitProcessNum);
		orderPageView.setDatas(mDatas, false);
		orderPageView.notifyDataSetChanged();
	}
	/**
	 * 检查订单类型是否符合筛选条件
	 */
	private boolean checkOrder(PreordainInfo order) {
		// Null entries and orders whose state differs from stateFilter are dropped before the text
		// search.
		return order != null && checkState(order.getState()) && checkSeach(order);
	}
	
	private boolean checkSeach(PreordainInfo order) {
		if (StringTool.isNotEmpty(seachFilter)) {
			Preordain pe = order.getPreordian();
			// A match is a case-sensitive substring of the id, the name or the phone; for example,
			// "138" keeps any order whose phone contains 138.
			return pe.getId().contains(seachFilter) || pe.getName().contains(seachFilter) || pe.getPhone().contains(seachFilter);
		}
		return true;
	}
	/**
	 * 检查状态是否符合筛选条件
	 */
	private boolean checkState(int state){
		return stateFilter == state;
	}
	
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}
	
	public Icon getStateIcon(int mState){
		// This local shadows the field of the same name. State 1 gives the wait icon, 2 the
		// confirmed icon, and any other value the cancelled icon.
		Icon waitIcon;
		switch(mState){
		case 1:
			waitIcon = this.waitIcon;
			break;
		case 2:
			waitIcon = confirmedIcon;
			break;
		default:
			waitIcon = canceldIcon;
		}
		return waitIcon;
	}

	public final void reLoadData(){
		dataLoader.reLoadData();
	}
	
	private void addBottom(UiBuilder ui){
		IFrameLayout bottom = ui.newFrameLayout();
		pageInfo = ui.newLabel("共0单", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16).setMinSize(ui.scaleFont(80), 0));
		// With a page view, the page text and the total count share the label. Otherwise
		// TotalPageViewListener fills it as "共N单".
		if(orderPageView.isPageView()){
			PageInfoView info = new PageInfoView(ui, orderPageView.getPageView(), false, true, null, ui.scaleFont(80), ui.scaleFont(40), ui.scaleFont(30)) {

				@Override
				public void updateInfo(String info) {
					ThridPreView.this.pageInfo.setText(info + "　　共" + ThridPreView.this.orderPageView.getItemCount() + "单");
					bottom.doLayout();
				}
			};
			orderPageView.setPageViewListener(info);
			bottom.add(info.getView(), new LayoutParams(17));
		} else {
			orderPageView.setPageViewListener(new TotalPageViewListener("共", "单", pageInfo, orderPageView));
		}
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 16, 0, 24));
	}
	
	@Override
	public void onSelectChange(int id, int selectAction) {
		// For example, selecting "已开台" (action 4) sets the filter to 3. Selecting the current
		// state again does nothing.
		int newState = selectAction - 1;
		if (newState != stateFilter) {
			stateFilter = newState;
			context.getUiBuilder().invokeLater(this);
		}
	}
	
	public void showPreordainInfo(MDPreordainData preordain){
		// Replaces everything in the frame stored by show with the detail view.
		frame.removeAll();
		MDPreordainDetailView detail = new MDPreordainDetailView(context.getUiBuilder(), preordain);
		detail.show(frame);
	}
	
	public void showPreordainInfo(MDPreordainData preordain, IFrameLayout frame){
		frame.removeAll();
		MDPreordainDetailView detail = new MDPreordainDetailView(context.getUiBuilder(), preordain);
		detail.show(frame);
	}
	
	public void onClosePreordainInfo(){
		// Rebuilds the list screen in the same frame by re-adding view through show.
		frame.removeAll();
		show(frame);
		frame.doLayout();
		frame.repaint();
	}
	public void onOrderChanged(int type, PreordainInfo preordainInfo){
		// Only types 1 and 5 trigger a reload; every other type is ignored.
		switch(type){
		case 1:
			reLoadData();
			break;
		case 5:
			reLoadData();
			break;
		}
	}

	@Override
	public void onCancelUpgradePermission(int taskId) {
		
	}
	
	public void modifyRedPointState(IView button, int num) {
		if (button != null && button.getSubViews() != null && button.getSubViews().size() > 0) {
			// The red point is taken as the second sub view of a red-point button. num above zero
			// sets visibility 0, otherwise 4.
			IView redPoint = (IView) button.getSubViews().get(1);
			if (redPoint != null) {
				if (num > 0) {
					redPoint.setVisibility(0);
				} else {
					redPoint.setVisibility(4);
				}
			}
		}
	}
	
	/**
	 * Inverse direction of the menu options: 6 to 9 map to states 1 to 4, and anything else maps
	 * to 0.
	 */
	private int getState(int action){
		int ret;
		switch(action){
		case 6:
			ret = 1;
			break;
		case 7:
			ret = 2;
			break;
		case 8:
			ret = 3;
			break;
		case 9:
			ret = 4;
			break;
		default:
			ret = 0;
		}
		return ret;
	}

}
