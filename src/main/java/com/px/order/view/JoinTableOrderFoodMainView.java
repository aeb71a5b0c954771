/*
 * Builds a two-pane ordering screen for a group of joined tables, with the ordered-item list on
 * the left and the food selector on the right. Most actions are forwarded to one of the two panes.
 * Adding an item scales its count by the number of joined tables, and counts are stored times
 * 10000 per portion. When an earlier order is loaded, its per-food and per-addition totals are
 * kept in two maps and subtracted from reported counts. onShow must run before use: it resets
 * those maps, reloads food data, loads a pending order, registers listeners that onClose removes,
 * and replays an order carried over by reLoad.
 */
package com.px.order.view;

import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.ArrayTool;
import unnamed.ErrorMessages;
import com.px.calc.MoneyTool;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.Food;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.left.JoinTableOrderListView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.order.view.right.FoodPageView;
import com.px.order.view.right.FoodSelectView;
import com.px.order.view.right.JoinTableOrderFoodKeyEventDispatcher;
import com.px.preordain.PreordainInfo;

import java.util.HashMap;

public class JoinTableOrderFoodMainView implements IOrderView, RightViewGeter {

	private static final String TAG = JoinTableOrderFoodMainView.class
			.getSimpleName();
	protected final PxClientModuleManager context;
	private ILayout rightLayout;
	/**
	 * Order handed in through setPhoneOrder; onShow loads it ahead of any preordain order.
	 */
	private ServerOrder phoneOrder = null;
	/**
	 * Order carried over from a previous instance by reLoad; loadPreUiOrder applies it once and
	 * then drops it.
	 */
	private ServerOrder preUiOrder = null;
	/**
	 * True while a dialog replaces the food selector in the right pane; showFoodSelectView only
	 * acts while this is set.
	 */
	private boolean showDialog = false;
	/**
	 * Per-food totals from the earlier order given to loadPreOrder, subtracted in getFoodNum;
	 * onShow empties it.
	 */
	private final HashMap<String, Long> foodNumMap = new HashMap<String, Long>();
	/**
	 * Per-addition totals keyed by addition name, filled and emptied alongside foodNumMap and used
	 * by getFoodAdditionNum.
	 */
	private final HashMap<String, Float> additionNumMap = new HashMap<String, Float>();
	private JoinTableOrderListView joinTableOrderListView;
	private FoodSelectView foodSelectView;
	private final PreordainInfo preordainInfo;
	private final OrderFoodViewModuleImpl orderFoodViewModuleImpl;
	private final JoinTableInfo joinTableInfo;

	protected final ILineLayout view;
	private final boolean snack;
	/**
	 * The tables sharing this join id; its length multiplies item counts in addFood.
	 */
	private ClientTable[] clientTables;
	private boolean isInitMustSelectFood = false;
	
	public JoinTableOrderFoodMainView(PxClientModuleManager context,
			OrderFoodViewModuleImpl orderFoodViewModuleImpl,
			PreordainInfo preordainInfo, JoinTableInfo joinTableInfo) {
		this.context = context;
		this.preordainInfo = preordainInfo;
		this.orderFoodViewModuleImpl = orderFoodViewModuleImpl;
		this.joinTableInfo = joinTableInfo;
		snack = context.getClientSetModule().getRSet().getSnack();
		view = context.getUiBuilder().newLineLayout();

		// Looked up before initView so the panes are built for the table group already known.
		clientTables = context.getClientTableModule().getClientTablesByJoinId(
				joinTableInfo.getId());
		initView();
	}

	@Override
	public JoinTableInfo getJoinTableInfo() {
		return joinTableInfo;
	}

	public boolean isSnack() {
		return snack;
	}

	/**
	 * The left pane is added first, so it comes before the right frame in the line layout; run
	 * then asks the main view module to refresh.
	 */
	private void initView() {
		addLeftView();
		addRightView();
		run();
	}

	private void addLeftView() {
		joinTableOrderListView = new JoinTableOrderListView(context, this,
				joinTableInfo);
		final UiBuilder ui = context.getUiBuilder();
		// The list pane gets a fixed scaled width of 290 and a scaled right gap of 10.
		view.add(joinTableOrderListView.getView(),
				new LayoutParams(ui.scaleFont(290), -1).setMargins(0, 0,
						ui.scaleFont(10), 0));
	}

	protected void addRightView() {
		foodSelectView = new FoodSelectView(context, this, false,
				(preordainInfo != null));
		foodSelectView.getView().setLayoutParam(
				LayoutParams.newFullLayoutParams());
		final UiBuilder ui = context.getUiBuilder();
		rightLayout = ui.newFrameLayout();
		rightLayout.add(foodSelectView.getView(),
				foodSelectView.getView().getLayoutParam());
		view.add(rightLayout,
				new LayoutParams(0, -1).setWeight(1).setMargins(0, 0,
						ui.scaleFont(14), 0));
	}

	/**
	 * The parameter view is the dialog and shadows the field of the same name; the selector stays
	 * built and showFoodSelectView puts it back.
	 */
	@Override
	public void showRightDialog(IView view) {
		showDialog = true;
		rightLayout.removeAll();
		rightLayout.add(view, view.getLayoutParam());
		rightLayout.doLayout();
		rightLayout.repaint();
	}

	@Override
	public void showFoodSelectView() {
		// With no dialog shown this does nothing, so repeated calls neither re-lay the frame nor
		// move focus.
		if (showDialog) {
			showDialog = false;
			rightLayout.removeAll();
			rightLayout.add(foodSelectView.getView(),
					foodSelectView.getView().getLayoutParam());
			rightLayout.doLayout();
			rightLayout.repaint();
			focusSearch();
		}
	}

	public void run() {
		context.getMainViewModule().updateView();
	}

	/**
	 * Counts are set before handing the item to the list. Example with 3 tables, an incept of 2
	 * and a current count of 10000: a non-weight list item without input gets max(2, 1) = 2
	 * portions, giving 3 * 2 * 10000 = 60000. If it needs input it gets 2 * 10000 = 20000, with no
	 * table multiplier. Weight items keep their count, and any other item type gets 3 * 10000.
	 */
	@Override
	public void addFood(SingleItem singleItem, boolean updateView) {
		if (singleItem instanceof SingleLeftItem) {
			((SingleLeftItem) singleItem).setIsJoinTableItem(true);
			((SingleLeftItem) singleItem).setTableNum(clientTables.length);
		}
		if (singleItem instanceof SingleLeftItem) {
			if (!singleItem.getFoodLabelData().isWeight()
					&& singleItem.getFoodLabelData().needShowInput()) {
				int num = Math.max(((SingleLeftItem) singleItem).getIncept(),
						singleItem.getNum() / 10000);
				singleItem.setNum(Math.max(1, num) * 10000);
			} else if (!singleItem.getFoodLabelData().isWeight()) {
				int num = Math.max(((SingleLeftItem) singleItem).getIncept(),
						singleItem.getNum() / 10000);
				num = Math.max(1, num);
				singleItem.setNum(clientTables.length * num * 10000);
			}
		} else {
			singleItem.setNum(clientTables.length * 10000);
		}
		joinTableOrderListView.addFood(singleItem, updateView);
		if (updateView) {
			foodSelectView.getView().repaint();
		}
	}

	/**
	 * Marks the item the same way as addFood but leaves its count as the caller set it;
	 * initMustSelectFood has already set it from the headcount.
	 */
	public void addMustFood(SingleItem singleItem, boolean updateView) {
		if (singleItem instanceof SingleLeftItem) {
			((SingleLeftItem) singleItem).setIsJoinTableItem(true);
			((SingleLeftItem) singleItem).setTableNum(clientTables.length);
		}
		joinTableOrderListView.addFood(singleItem, updateView);
		if (updateView) {
			foodSelectView.getView().repaint();
		}
	}

	@Override
	public void delFood(SingleItem singleItem) {
		joinTableOrderListView.delFood(singleItem);
	}

	@Override
	public void setMethod(String method) {
	}

	@Override
	public void updateTotal() {
		joinTableOrderListView.delFood(null);
	}

	@Override
	public boolean haveOrdered(boolean combo, String id) {
		return joinTableOrderListView.haveOrdered(combo, id);
	}

	@Override
	public void clearFilter() {
		foodSelectView.clearFilter();
	}

	public ClientTable[] getClientTables() {
		return clientTables;
	}

	public void setClientTables(ClientTable[] clientTables) {
		this.clientTables = clientTables;
	}

	@Override
	public ServerOrder getOrder(boolean quiet) {
		return joinTableOrderListView.getOrder(quiet);
	}

	@Override
	public FoodLabelData findFood(String foodId, boolean combo) {
		return foodSelectView.findFood(foodId, combo);
	}

	/**
	 * Subtracts the earlier order's total only while the selector still holds that order. Example:
	 * 5 portions in the list and 3 in the earlier order give 2.
	 */
	@Override
	public long getFoodNum(String foodId) {
		return joinTableOrderListView.getFoodNum(foodId)
				- (foodSelectView.getPreOrder() == null ? 0
						: getOldFoodNum(foodId));
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public void preFoodPage() {
		foodSelectView.preFoodPage();
	}

	public void nextFoodPage() {
		foodSelectView.nextFoodPage();
	}

	public void preOrderFoodPage() {
		joinTableOrderListView.preOrderFoodPage();
	}

	public void nextOrderFoodPage() {
		joinTableOrderListView.nextOrderFoodPage();
	}

	public void focusSearch() {
		foodSelectView.focusSearch();
	}

	public void orderSearchFood() {
		foodSelectView.orderSearchFood();
	}

	public void addSelectedFood() {
		joinTableOrderListView.addSelectedFood();
	}

	public void decSelectedFood() {
		joinTableOrderListView.decSelectedFood();
	}

	public void preFood() {
		joinTableOrderListView.preFood();
	}

	public void nextFood() {
		joinTableOrderListView.nextFood();
	}

	@Override
	public void clearFood() {
		joinTableOrderListView.clearFood();
		joinTableOrderListView.reset();
	}

	public void showClearFood() {
		joinTableOrderListView.showClearFoodView();
	}

	public void showEditOrderMethod() {
		joinTableOrderListView.showEditOrderMemoView();
	}

	public void showWaitFood() {
		joinTableOrderListView.showWaitFoodView();
	}

	public void showCancelOrder() {
		joinTableOrderListView.cancelOrder();
	}

	public void orderFood() {
		foodSelectView.orderFood(0, true);
	}

	@Override
	public boolean isCurrentSelected(SingleItem singleItem) {
		return joinTableOrderListView.isCurrentSelected(singleItem);
	}

	@Override
	public void inputTempFood() {
		joinTableOrderListView.inputTempFood();
	}

	/**
	 * The maps are emptied first so totals from an earlier showing are not carried over. A phone
	 * order wins over the preordain order. Calling loadPreUiOrder at the end is harmless after
	 * loadPhoneOrder, because the carried-over order is dropped once it is applied.
	 */
	@Override
	public void onShow() {
		foodNumMap.clear();
		additionNumMap.clear();
		foodSelectView.loadFoodData();
		if (phoneOrder != null) {
			loadPhoneOrder(phoneOrder);
		} else if (preordainInfo != null) {
			loadPhoneOrder(preordainInfo.getOrder());
		}
		context.getMainViewModule()
				.setBackGroundImage("/img/di_small.jpg");
		context.getMainViewModule().setKeyEventDispatcher(
				new JoinTableOrderFoodKeyEventDispatcher(this));
		// The food page view is registered for two client event codes; onClose removes this same
		// pair.
		context.getClientEventModule().addListener(
				144,
				foodSelectView.getFoodPageView());
		context.getClientEventModule().addListener(
				308,
				foodSelectView.getFoodPageView());
		joinTableOrderListView.updateTotal();
		joinTableOrderListView.updateTableInfo();
		focusSearch();
		loadPreUiOrder();
	}

	/**
	 * Undoes what onShow registered and clears the order food info on the main view.
	 */
	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(
				144,
				foodSelectView.getFoodPageView());
		context.getClientEventModule().removeListener(
				308,
				foodSelectView.getFoodPageView());
		foodSelectView.getFoodPageView().onClose();
		context.getMainViewModule().updateOrderFoodInfo(null);
	}

	/**
	 * The first entry of errRet is read as a food id. Its name is added to the message only for
	 * error code 10179 and only when the lookup finds a name.
	 */
	@Override
	public void onOrderFoodFail(int errCode, String[] errRet) {
		String foodName = null;
		if (errRet != null && errRet.length > 0) {
			foodName = context.getClientFoodModule().getFoodName(errRet[0]);
		}

		context.getMainViewModule().showToast(
				"下单失败，" + ErrorMessages.getErrorMessage(errCode)
						+ (errCode == 10179 && foodName != null ? "，不足菜品为"
								+ foodName : ""));
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void updateFoodsView() {
		foodSelectView.updateFoodsView();
	}

	/**
	 * Applied only once: clearing the field makes later calls do nothing.
	 */
	private void loadPreUiOrder() {
		if (preUiOrder != null) {
			joinTableOrderListView.loadTempOrder(preUiOrder, true);
			preUiOrder = null;
		}
	}

	/**
	 * The carried-over order is applied after the phone order, so its items go into the list after
	 * the phone order's.
	 */
	public void loadPhoneOrder(ServerOrder phoneOrder) {
		joinTableOrderListView.loadTempOrder(phoneOrder, true);
		loadPreUiOrder();
		foodSelectView.setPhoneOrder(phoneOrder);
	}

	/**
	 * Loaded with false where phone orders pass true, then recorded on the selector so count
	 * lookups begin subtracting. preOrder must not be null. Totals add onto the maps until onShow
	 * clears them, so loading twice counts the order twice.
	 */
	public void loadPreOrder(ServerOrder preOrder) {
		joinTableOrderListView.loadTempOrder(preOrder, false);
		foodSelectView.setPreOrder(preOrder);
		loadPreUiOrder();
		loadMap(preOrder.getAllFoods());
	}

	public ServerOrder getPhoneOrder() {
		return foodSelectView.getPhoneOrder();
	}

	/**
	 * Dropping the selector's earlier order makes getFoodNum and getFoodAdditionNum stop
	 * subtracting, even though the maps still hold their totals.
	 */
	@Override
	public void onOrderFoodOk() {
		foodSelectView.setPreOrder(null);
	}

	@Override
	public PreordainInfo getPreordainInfo() {
		return preordainInfo;
	}

	/**
	 * Takes the current order quietly, builds a new screen for the same join through the module,
	 * and hands the order to it so its onShow reloads it into the list.
	 */
	@Override
	public RightViewGeter reLoad() {
		ServerOrder order = joinTableOrderListView.getOrder(true);
		JoinTableOrderFoodMainView ret = orderFoodViewModuleImpl
				.newJoinTableOrderFoodView(joinTableInfo);
		ret.preUiOrder = order;
		return ret;
	}

	@Override
	public void switchCurrentItem(SingleItem item) {
		joinTableOrderListView.switchCurrentItem(item);
	}

	/**
	 * Returns 0 for a food that was not in the earlier order.
	 */
	private long getOldFoodNum(String foodId) {
		Long num = foodNumMap.get(foodId);
		return num == null ? 0 : num.longValue();
	}

	private float getOldFoodAdditionNum(String additionName) {
		Float num = additionNumMap.get(additionName);
		return num == null ? 0 : num.floatValue();
	}

	/**
	 * Each line's amount, converted by MoneyTool.toNum, is added to its food's running total, so
	 * two lines of the same food add up. Addition amounts are added per name as floats, and null
	 * additions are skipped. A null array leaves both maps unchanged.
	 */
	private void loadMap(SingleOrder[] allFoods) {
		if (allFoods != null) {

			HashMap<String, Long> map = foodNumMap;
			// 合并菜品份数
			for (int i = 0; i < allFoods.length; i++) {
				SingleOrder so = allFoods[i];
				String id = so.getFoodId();
				Long old = map.get(so.getFoodId());
				long num = MoneyTool.toNum(so.getNum());
				if (old == null) {
					map.put(id, num);
				} else {
					map.put(id, old + num);
				}
				// 合并加料数量
				FoodAddition[] foodAditions = so.getFoodAdditions();
				if (ArrayTool.arrayLength(foodAditions) == 0) {
					continue;
				}

				for (FoodAddition foodAdition : foodAditions) {
					if (foodAdition == null) {
						continue;
					}
					String additionName = foodAdition.getAdditionName();
					Float additionOld = additionNumMap.get(additionName);
					if (additionOld == null) {
						additionNumMap.put(additionName,
								(float) foodAdition.getNum());
					} else {
						additionNumMap.put(
								additionName,
								(float) (additionOld.floatValue() + foodAdition
										.getNum()));
					}
				}
			}
		}
	}

	public void setPhoneOrder(ServerOrder phoneOrder) {
		this.phoneOrder = phoneOrder;
	}

	@Override
	public boolean isRightShowDialogIng() {
		return showDialog;
	}

	/**
	 * A join covers several tables, so no single table is returned; use getClientTables.
	 */
	@Override
	public ClientTable getClientTable() {
		return null;
	}

	@Override
	public boolean isJoinTableOrderView() {
		return true;
	}

	@Override
	public FoodSelectView getFoodSelectView() {
		return foodSelectView;
	}

	/**
	 * Same rule as getFoodNum, applied to additions keyed by name.
	 */
	@Override
	public float getFoodAdditionNum(String additionName) {
		return joinTableOrderListView.getFoodAdditionNum(additionName)
				- (foodSelectView.getPreOrder() == null ? 0f
						: getOldFoodAdditionNum(additionName));
	}

	/**
	 * Adds each joined table's use count; gives 0 when there are no tables.
	 */
	public int getUserNum() {
		int num = 0;
		if (clientTables != null && clientTables.length > 0) {
			for (ClientTable table : clientTables) {
				num += table.getUseNum();
			}
		}
		return num;
	}

	/**
	 * The headcount is the tables' summed use count, or peopleNum when that sum is 0. Existing
	 * label data from the food page is reused, so the item shares its state; otherwise new data is
	 * built. A food is added only if it is not sold out or has enough left. Example: 4 people give
	 * a count of 40000, and a sold-out food needs at least 400 remaining.
	 */
	public void initMustSelectFood(int peopleNum) {
		Food[] mustSelectFoods = context.getClientFoodModule()
				.getMustSelectFoods();
		if (mustSelectFoods != null && mustSelectFoods.length > 0) {
			FoodPageView foodPageView = foodSelectView.getFoodPageView();

			int num;
			if (getUserNum() > 0) {
				num = getUserNum();
			} else {
				num = peopleNum;
			}
			for (Food food : mustSelectFoods) {
				SingleFoodLabelData data = null;
				if (foodPageView != null) {
					FoodLabelData foodLabelData = foodPageView
							.getFoodLabelDatabyId(food.getId());
					if (foodLabelData != null
							&& foodLabelData instanceof SingleFoodLabelData) {
						data = (SingleFoodLabelData) foodLabelData;
					}
				}
				if (data == null) {
					data = new SingleFoodLabelData(context, food, this);
				}
				SingleLeftItem item = new SingleLeftItem(data);
				item.setPractice(food.getDefaultNoAddPricePractice());
				if (!data.isSoldOut()
						|| data.getSoldOutRemain() >= num * 100) {
					item.setNumOnly(num * 10000);
					item.updateMoney();

					addMustFood(item, true);
				}
			}
		}
		// Set even when there are no must-select foods, so callers can tell the step already ran.
		isInitMustSelectFood = true;
	}

	public void setInitMustSelectFood(boolean isInitMustSelectFood) {
		this.isInitMustSelectFood = isInitMustSelectFood;
	}

	public boolean isInitMustSelectFood() {
		return isInitMustSelectFood;
	}
}
