/*
 * Builds the panel that lists saved temporary orders and shows the selected order's items, total
 * and cashier, for use inside a confirm dialog. The constructor sorts the orders by serial id and
 * selects the first one. It then lays out the paged order list on the left and the item pages with
 * the summary area on the right, and fills them via loadOrderInfo. TempOrderData items link back
 * to this view, and setSelectedOrder refreshes the right side. When the dialog is closed,
 * onClicked queues a repository task for the selected serial id and, on confirm, hands the order
 * to the OrderListView.
 */
package com.px.order.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.TempOrderData;
import com.px.order.data.TempSingleOrderData;
import com.px.order.view.left.OrderListView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LoadTempOrderView implements ConfirmListener{
	
	private static final String TAG = "LoadTempOrderView";
	
	/**
	 * Owner of the dialog; it supplies the context and receives the chosen order on confirm.
	 */
	private final OrderListView orderListView;
	private final ServerOrder[] tempOrders;//所有的订单
	private ServerOrder selectedOrder;//选中的临时订单
	private final ILineLayout view;//调用者看到的页面
	private PageViewWithButton orderList;//全部的订单 可翻页
	private IPageView singles;//看到的订单中的所有的单品 可翻页
	private ILineLayout rightBottom;//看到的订单 右下角的地方 用来放置放置收银员和计价
	
	private ILabel foodNumLabel;//显示总共多少道单品
	private ILabel moneyLabel;//显示总价
	private ILabel userLabel;//显示总收银员
	
	public LoadTempOrderView(ServerOrder[] tempOrders , OrderListView orderLisView){
		// Sorts the caller's array in place, ascending by serial id; for example, ids 7, 3, 5
		// become 3, 5, 7.
		Arrays.sort(tempOrders, new Comparator<ServerOrder>() {
			@Override
			public int compare(ServerOrder o1, ServerOrder o2) {
				return o1.getSerialId() - o2.getSerialId();
			}
		});
		this.tempOrders = tempOrders;
		this.orderListView = orderLisView;
		// Precondition: at least one order, since index 0 is read here; after sorting this is the
		// order with the lowest serial id.
		selectedOrder = tempOrders[0];
		UiBuilder ui = orderListView.getContext().getUiBuilder();
		this.view = ui.newLineLayout();
		// loadOrderInfo needs the labels created by addRight and the singles page view, so both
		// panels must be built before it runs.
		addLeft(ui);//添加左部
		addRight(ui);//添加右侧
		loadOrderInfo();//加载页面
	}
	
	private void addLeft(final UiBuilder ui){
		final TextStyle rightLabelFont = ui.newScaleFont(14);
		final TextStyle leftLabelFont = ui.newScaleFont(1, 14);
		
		final Color bkColor = new Color(0xFFE5E5F0);
		final Color selectColor = new Color(0xFFFA8C00);
		// Each row spans the full list width and has a scaled height of 60; the title shows how
		// many orders can be taken.
		orderList = new PageViewWithButton<>(ui, "共有"+tempOrders.length+"单可取", new ViewFactory<TempOrderView>() {

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(60);
			}

			@Override
			public TempOrderView newView() {
				return new TempOrderView(ui, bkColor , selectColor , leftLabelFont , rightLabelFont);
			}

			@Override
			public int getXMargin(int width) {
				return 0;
			}

			@Override
			public int getYMargin(int height) {
				return 0;
			}
		}, true, ui.scaleFont(12), null);
		orderList.getView().setBackGroundColor(0xFFE5E5F0);
		// Width weight 200 against the right side's 500 gives this list about 2/7 of the row.
		view.add(orderList.getView().toJPanel() , new LayoutParams(0, -1).setScaleMargins(ui, 20, 0, 50, 0).setWeight(200));
		
		final ArrayList<Object> datas = new ArrayList<Object>();
		// Each TempOrderData holds this view, so a row can read or change the current selection.
		for(int i = 0 ; i < tempOrders.length ; i++)datas.add(new TempOrderData(tempOrders[i], this));
		// The list data is set on a later UI pass, after the page view has been added to the
		// layout, rather than during construction.
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				orderList.setDatas(datas);
				orderList.updatePageView();
			}
		});
	}
	
	private ILabel newJLabel(UiBuilder ui , String label , boolean center){
		ILabel ret = ui.newLabel(label , ui.newScaleFont(18));
		// Alignment value 0 is used for the centred column headers.
		if(center)ret.setHorizontalAlignment(0);
		return ret;
	}
	private void addRight(final UiBuilder ui){
		ILineLayout right = ui.newVerticalLineLayout();
		
		{
			IFrameLayout top = ui.newFrameLayout();
			top.setBackGroundColor(0xFFE5E5F0);
			ILineLayout center = ui.newLineLayout();
			
			
			// Header weights 2:1:1 split the width among name, quantity and unit price.
			center.add(newJLabel(ui, "名称", true) , new LayoutParams().setWeight(2));
			center.add(newJLabel(ui, "数量", true) , new LayoutParams().setWeight(1));
			center.add(newJLabel(ui, "单价", true) , new LayoutParams().setWeight(1));
			
			top.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 8, 0, 8));
			
			right.add(top.toJPanel(), new LayoutParams(-1, -2));
		}
		final TextStyle labelFont = ui.newScaleFont(18);
		singles = ui.newPageView(new ViewFactory<TempSingleOrderView>() {

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(40);
			}

			@Override
			public TempSingleOrderView newView() {
				return new TempSingleOrderView(ui, labelFont);
			}

			@Override
			public int getXMargin(int width) {
				return 0;
			}

			@Override
			public int getYMargin(int height) {
				return 0;
			}
		});
		
		
		PageInfoView pi = new PageInfoView(ui, singles,true,true, null);
		// The page info widget listens to the item page view so its page display follows paging;
		// it is placed in the bottom-right corner by newRightBottom.
		singles.setPageViewListener(pi);
		
		right.add(singles, new LayoutParams(-1, 0).setWeight(1));
		right.add(rightBottom = newRightBottom(ui ,pi) , new LayoutParams(-1, -2));
		// Weight 500 against the left list's 200 gives this side about 5/7 of the row.
		view.add(right, new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 20, 0).setWeight(500));
	}
	
	private ILineLayout newRightBottom(UiBuilder ui , PageInfoView pi){
		ILineLayout ret = ui.newVerticalLineLayout();
		
		IFrameLayout up = ui.newFrameLayout();
		TextStyle font = ui.newScaleFont(1, 18);
		up.add(foodNumLabel = ui.newLabel("", font));
		// Gravity 5 places the total and the page info on the right; the item count and cashier
		// stay on the left.
		up.add(moneyLabel = ui.newLabel("", font) , new LayoutParams().setGravity(5));
		
		ret.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 20));
		
		IFrameLayout down = ui.newFrameLayout();
		down.add(userLabel = ui.newLabel("", font));
		down.add(pi.getView() , new LayoutParams().setGravity(5));
		
		ret.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 20));
		
		return ret;
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if(selectedOrder == null)return !ok;
		final String serialId = String.valueOf(selectedOrder.getSerialId());
		orderListView.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				int ret = pc.getTableRepository().countOf(serialId);
				Log.d(TAG, "del tmpOrder ret = %d", ret);
			}
		});
		// The false argument is passed straight through to loadTempOrder.
		if(ok)orderListView.loadTempOrder(selectedOrder, false);
		return true;
	}
	
	public ServerOrder getSelectedOrder(){
		return selectedOrder;
	}
	
	public void setSelectedOrder(ServerOrder order){
		// Compares by reference; choosing the order that is already selected does nothing.
		if(selectedOrder != order){
			this.selectedOrder = order;
			loadOrderInfo();
			// Repaints the order list so the rows are redrawn after the selection changes.
			orderList.getView().repaint();
		}
	}
	
	private void loadOrderInfo(){
		// Builds the item rows and the summary from the selection, with combos listed before
		// single foods. With a null order, the labels show 0, a zero total and an empty cashier.
		final ArrayList<Object> datas = new ArrayList<Object>();
		final ServerOrder order = selectedOrder;
		int num = 0;
		float money = 0;
		String user = "";
		
		if(order != null){
			SingleOrder[] foods = order.getFoods();
			ComboOrder[] combos = order.getComboFoods();
			
			if(combos != null){
				for(int i = 0 ; i < combos.length ; i++){
					datas.add(new TempSingleOrderData(combos[i]));
				}
				num += combos.length;
			}
			if(foods != null){
				for(int i = 0 ; i < foods.length ; i++){
					datas.add(new TempSingleOrderData(foods[i]));
				}
				// num counts entries, not quantities; for example, 2 combos and 3 foods give
				// "已点餐品：5".
				num += foods.length;
			}
			money = order.getTempMoney();
			user = order.getWaiterId();
		}
		
		foodNumLabel.setText("已点餐品："+num);
		moneyLabel.setText("总额：￥ " + NumTool.floatString(money));
		userLabel.setText("收银员：" + user);
		
		singles.setDatas(datas);
		
		// Re-lays out the bottom area, because the new label texts can change their widths.
		rightBottom.doLayout();
	}
	
	public ILineLayout getView(){
		return view;
	}

}
