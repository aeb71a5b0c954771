/*
 * Shows the sold-out management screen, with a list of sold-out foods on the left and a food
 * selector on the right. The constructor builds both panes and loads them at once through run().
 * Search, paging, food lookup and refresh calls are passed to the shared FoodSelectView.
 * updateTotal and clearFood are passed to SoldOutListView, which reads its rows from that same
 * FoodSelectView. Most order-related IOrderView methods do nothing or return false, 0 or null.
 * onShow and onClose must be called in pairs so the page view's event listeners are added and
 * removed together.
 */
package com.px.order.view.soldout;

import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.right.FoodSelectView;
import com.px.preordain.PreordainInfo;

public class SoldOutFoodMainView implements IOrderView, RightViewGeter {
	private static final String TAG = "SoldOutFoodMainView";

	private final PxClientModuleManager context;
	private final ILineLayout view;

	/**
	 * Created in initView and handed to SoldOutListView, which pulls its sold-out rows from it, so
	 * both panes share one food source.
	 */
	private FoodSelectView foodSelectView;

	private SoldOutListView soldOutListView;

	private final OrderViewSet set;

	/**
	 * view must be assigned before initView runs, because initView adds both panes into it.
	 */
	public SoldOutFoodMainView(PxClientModuleManager context) {
		this.context = context;
		this.view = context.getUiBuilder().newLineLayout();
		this.set = context.getOrderFoodViewModule().getOrderViewSet();

		// 初始化界面
		initView();
	}

	private void initView() {
		// This must be created before SoldOutListView, which takes it as a constructor argument;
		// this main view is passed in as the selector's order view.
		this.foodSelectView = new FoodSelectView(context, this, true, false);
		this.soldOutListView = new SoldOutListView(context, foodSelectView);

		UiBuilder ui = context.getUiBuilder();
		// The left pane gets a fixed scaled width of 290, a minimum width of 200 and a right
		// margin; the right pane has weight 1, so it takes all remaining width.
		this.view.add(this.soldOutListView.getView(), new LayoutParams(ui.scaleFont(290), -1).setMargins(0, 0, ui.scaleFont(9), 0).setMinSize(200, 0));
		this.view.add(this.foodSelectView.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 12, 5));

		run();
	}

	/**
	 * The selector loads first because SoldOutListView.loadFoodData fills its rows from
	 * foodSelectView.listSouldOutFoods; the main view module is then told to update.
	 */
	public void run() {
		this.foodSelectView.loadFoodData();
		this.soldOutListView.loadFoodData();
		context.getMainViewModule().updateView();
	}

	@Override
	public void addFood(SingleItem singleItem, boolean updateView) {
	}

	@Override
	public void delFood(SingleItem singleItem) {

	}

	@Override
	public void setMethod(String method) {

	}

	/**
	 * Here a total update reloads the sold-out list and repaints it, so edits made elsewhere show
	 * up in the left pane.
	 */
	@Override
	public void updateTotal() {
		this.soldOutListView.loadFoodData();
		this.soldOutListView.getView().repaint();
	}

	@Override
	public boolean haveOrdered(boolean combo, String id) {
		return false;
	}

	@Override
	public void clearFilter() {
		foodSelectView.clearFilter();
	}

	@Override
	public FoodLabelData findFood(String foodId, boolean combo) {
		return this.foodSelectView.findFood(foodId, combo);
	}

	@Override
	public long getFoodNum(String foodId) {
		return 0;
	}

	@Override
	public ClientTable getClientTable() {
		return null;
	}

	@Override
	public ServerOrder getOrder(boolean temp) {
		return null;
	}

	@Override
	public PxClientModuleManager getContext() {
		return context;
	}

	public void preFoodPage() {
		foodSelectView.preFoodPage();
	}

	public void nextFoodPage() {
		foodSelectView.nextFoodPage();
	}

	@Override
	public void focusSearch() {
		foodSelectView.focusSearch();
	}

	public void orderSearchFood() {
		foodSelectView.orderSearchFood();
	}

	@Override
	public void clearFood() {
		this.soldOutListView.clearFood();
	}

	public void orderFood() {
		foodSelectView.orderFood(0, true);
	}

	@Override
	public boolean isCurrentSelected(SingleItem singleItem) {
		return false;
	}

	@Override
	public void inputTempFood() {
	}

	/**
	 * Registers the selector's page view for events 144 and 308; onClose removes exactly this
	 * pair, and without it the page view would still receive them after the screen closes.
	 */
	@Override
	public void onShow() {
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		context.getClientEventModule().addListener(144, foodSelectView.getFoodPageView());
		context.getClientEventModule().addListener(308, foodSelectView.getFoodPageView());
	}

	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(144, foodSelectView.getFoodPageView());
		context.getClientEventModule().removeListener(308, foodSelectView.getFoodPageView());
		// The listeners are removed before the page view's own onClose runs.
		foodSelectView.getFoodPageView().onClose();
	}

	@Override
	public void onOrderFoodFail(int err, String[] errRet) {

	}

	@Override
	public IView getView() {
		return this.view;
	}

	@Override
	public void updateFoodsView() {
		this.foodSelectView.updateFoodsView();
	}

	@Override
	public void onOrderFoodOk() {

	}

	@Override
	public PreordainInfo getPreordainInfo() {
		return null;
	}

	/**
	 * Builds a fresh instance on the same context, whose constructor runs initView and run again,
	 * so the new screen starts with freshly loaded data.
	 */
	@Override
	public RightViewGeter reLoad() {
		return new SoldOutFoodMainView(context);
	}

	@Override
	public void switchCurrentItem(SingleItem currentSelected) {

	}

	@Override
	public void showRightDialog(IView dialogView) {

	}

	@Override
	public void showFoodSelectView() {

	}

	@Override
	public boolean isRightShowDialogIng() {
		return false;
	}

	@Override
	public ClientTable[] getClientTables() {
		return null;
	}

	@Override
	public JoinTableInfo getJoinTableInfo() {
		return null;
	}

	@Override
	public boolean isJoinTableOrderView() {
		return false;
	}

	@Override
	public FoodSelectView getFoodSelectView() {
		return foodSelectView;
	}

	@Override
	public float getFoodAdditionNum(String additionName) {
		return 0;
	}

}
