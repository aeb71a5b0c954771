/*
 * Builds the order-taking screen as a horizontal layout. The ordered-items list sits on the left
 * and a swappable right pane normally holds the food picker; most actions are forwarded to one of
 * these two child views. When the screen is shown, onShow resets the per-show counters and loads
 * any phone, preordain or earlier unsettled order into the list. It also installs the key
 * dispatcher and two event listeners, which onClose removes. In snack mode it may fetch the
 * table's open order from the server in a background task. Counts from a loaded earlier order are
 * kept in two maps, so that getFoodNum and getFoodAdditionNum report only what was added on top of
 * it.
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
import unnamed.ElementFactory;
import com.px.client.ServiceClient;
import com.px.client.db.ClientBillOrder;
import unnamed.TaskHandler;
import unnamed.DeviceRecord;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.Food;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.left.OrderListView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.order.view.right.FoodPageView;
import com.px.order.view.right.FoodSelectView;
import com.px.order.view.right.OrderFoodKeyEventDispatcher;
import com.px.preordain.PreordainInfo;

import java.util.HashMap;

public class OrderFoodMainView implements IOrderView, RightViewGeter {
	private static final String TAG = OrderFoodMainView.class.getSimpleName();
	protected final PxClientModuleManager context;
	protected final ILineLayout view;
	protected ILayout rightLayout;	//显示原来的 foodSelectView 或者其他的 dialog
	protected FoodSelectView foodSelectView;
	private ClientTable clientTable;
	private OrderListView orderListView;
	/**
	 * Quantity per food id from the loaded earlier order, summed over its lines by loadMap and
	 * cleared on every onShow.
	 */
	private final HashMap<String, Long> foodNumMap = new HashMap<String, Long>();
	/**
	 * Set through setPhoneOrder before the screen is shown; onShow loads it in preference to the
	 * preordain order.
	 */
	private ServerOrder phoneOrder = null;
	/**
	 * One-shot order carried over by reLoad; loadPreUiOrder adds it to the list and then drops it,
	 * so it is replayed at most once.
	 */
	private ServerOrder preUiOrder = null;
	/**
	 * True while some other view, not the food picker, occupies the right pane.
	 */
	private boolean showDialog = false;
	private boolean isInitMustSelectFood = false;//是否初始化了必选菜品
	/**
	 * Keyed by addition name rather than by food, so same-named additions on different foods add
	 * up together.
	 */
	private final HashMap<String, Float> additionNumMap = new HashMap<String, Float>();//做法点数量
	/**
	 * Read once in the constructor; showOrderFoodView compares it with the current setting to
	 * decide whether this screen can be reused.
	 */
	private final boolean snack;
	private final PreordainInfo preordainInfo;
	private final OrderFoodViewModuleImpl orderFoodViewModuleImpl;
	public boolean isSnack() {
		return snack;
	}

	/**
	 * A null table is replaced by an empty ClientTable, so clientTable is non-null after
	 * construction.
	 */
	public OrderFoodMainView(PxClientModuleManager context, ClientTable clientTable, OrderFoodViewModuleImpl orderFoodViewModuleImpl, int peopleNum, PreordainInfo preordainInfo) {
		this.context = context;
		this.preordainInfo = preordainInfo;
		this.orderFoodViewModuleImpl = orderFoodViewModuleImpl;
		this.snack = context.getClientSetModule().getRSet().getSnack();
		this.view = context.getUiBuilder().newLineLayout();
		this.clientTable = clientTable == null? new ClientTable() : clientTable;
		initView(peopleNum);
	}

	/**
	 * Builds both panes, then asks the main view module to refresh its display.
	 */
	private void initView(int people) {
		addLeftView(people);
		addRightView();
		run();
	}
	
	private void addLeftView(int people) {
		orderListView = new OrderListView(context, this, clientTable, people);
		UiBuilder ui = context.getUiBuilder();
		view.add(orderListView.getView(), new LayoutParams(ui.scaleFont(290), -1).setMargins(0, 0, ui.scaleFont(10), 0));
	}

	protected void addRightView() {
		foodSelectView = new FoodSelectView(context, this, false, preordainInfo != null);
		foodSelectView.getView().setLayoutParam(LayoutParams.newFullLayoutParams());
		UiBuilder ui = context.getUiBuilder();
		rightLayout = ui.newFrameLayout();
		rightLayout.add(foodSelectView.getView(), foodSelectView.getView().getLayoutParam());
		// Zero width with weight 1 lets the right pane take the row space left after the list's
		// fixed scaled width.
		view.add(rightLayout, new LayoutParams(0, -1).setWeight(1).setMargins(0, 0, ui.scaleFont(14), 0));
	}
	
	/**
	 * Replaces whatever the right pane holds with the given view and sets the dialog flag;
	 * showFoodSelectView reverses this.
	 */
	@Override
	public void showRightDialog(IView view) {
		this.showDialog = true;
		rightLayout.removeAll();
		rightLayout.add(view, view.getLayoutParam());
		rightLayout.doLayout();
		rightLayout.repaint();
	}
	
	@Override
	public void showFoodSelectView() {
		// Does nothing when no dialog is shown, so repeated calls neither rebuild the pane nor
		// move focus to the search box.
		if (this.showDialog) {
			this.showDialog = false;
			rightLayout.removeAll();
			rightLayout.add(foodSelectView.getView(), foodSelectView.getView().getLayoutParam());
			rightLayout.doLayout();
			rightLayout.repaint();
			focusSearch();
		}
	}
	
	public void run() {
		context.getMainViewModule().updateView();
	}

	@Override
	public void addFood(SingleItem singleItem, boolean onlyOne) {
		orderListView.addFood(singleItem, onlyOne);
		if (onlyOne) {
			foodSelectView.getView().repaint();
		}
	}

	@Override
	public void delFood(SingleItem singleItem) {
		orderListView.delFood(singleItem);
	}

	@Override
	public void setMethod(String methodText) {
		
	}

	@Override
	public void updateTotal() {
		orderListView.delFood(null);
	}

	@Override
	public boolean haveOrdered(boolean singleItem, String id) {
		return orderListView.haveOrdered(singleItem, id);
	}

	@Override
	public void clearFilter() {
		foodSelectView.clearFilter();
	}

	public void setClientTable(ClientTable ct) {
		this.clientTable = ct;
		orderListView.setClientTable(clientTable);
	}
	
	@Override
	public ClientTable getClientTable() {
		return clientTable;
	}

	@Override
	public ServerOrder getOrder(boolean orderAll) {
		return orderListView.getOrder(orderAll);
	}

	@Override
	public FoodLabelData findFood(String foodId, boolean once) {
		return foodSelectView.findFood(foodId, once);
	}

	@Override
	public long getFoodNum(String id) {
		// Reports only the quantity added on top of a loaded earlier order. For example, 5 in the
		// list minus 3 already ordered gives 2; with no earlier order the list count is returned
		// unchanged.
		return orderListView.getFoodNum(id) - (this.foodSelectView.getPreOrder() == null ? 0L : getOldFoodNum(id));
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
	
	public void preOrderFoodPage() {
		orderListView.preOrderFoodPage();
	}
	
	public void nextOrderFoodPage() {
		orderListView.nextOrderFoodPage();
	}

	@Override
	public void focusSearch() {
		foodSelectView.focusSearch();
	}

	public void orderSearchFood() {
		foodSelectView.orderSearchFood();
	}
	
	public void addSelectedFood() {
		orderListView.addSelectedFood();
	}
	
	public void decSelectedFood() {
		orderListView.decSelectedFood();
	}
	
	public void preFood() {
		orderListView.preFood();
	}
	
	public void nextFood() {
		orderListView.nextFood();
	}

	@Override
	public void clearFood() {
		orderListView.clearFood();
		orderListView.reset();
	}
	
	public void showClearFood() {
		orderListView.showClearFoodView();
	}
	
	public void showEditOrderMethod() {
		orderListView.showEditOrderMemoView();
	}
	
	public void showWaitFood() {
		orderListView.showWaitFoodView();
	}
	
	public void showCancelOrder() {
		orderListView.cancelOrder();
	}
	
	public void orderFood() {
		foodSelectView.orderFood(0, true);
	}
	
	@Override
	public boolean isCurrentSelected(SingleItem item) {
		return orderListView.isCurrentSelected(item);
	}
	
	@Override
	public void inputTempFood() {
		orderListView.inputTempFood();
	}
	
	/**
	 * Background tasks call this so that the list and picker are touched only on the UI thread; a
	 * null order is ignored.
	 */
	private void loadPreOrderInUiThread(final ServerOrder so) {
		if (so != null) {
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					loadPreOrder(so);
				}
			});
		}
	}
	
	@Override
	public void onShow() {
		// Counts are rebuilt from scratch on each show, so loadMap never adds onto totals from an
		// earlier showing.
		foodNumMap.clear();
		additionNumMap.clear();
		foodSelectView.loadFoodData();
		if (phoneOrder != null) {
			loadPhoneOrder(phoneOrder);
		} else if (preordainInfo != null) {
			loadPhoneOrder(preordainInfo.getOrder());
		}
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		context.getMainViewModule().setKeyEventDispatcher(new OrderFoodKeyEventDispatcher(this));
		// onClose removes these two registrations using the same ids and the same listener.
		context.getClientEventModule().addListener(144, foodSelectView.getFoodPageView());
		context.getClientEventModule().addListener(308, foodSelectView.getFoodPageView());
		orderListView.updateTableInfo();
		orderListView.updateTotal();
		focusSearch();
		// State falls back to 0 without a table; in snack mode only states 2 and 3 lead to loading
		// an open order.
		final int state = clientTable == null? 0 : clientTable.getState();
		if (snack) {
			orderListView.loadSerial();
			if (state == 2 || state == 3) {
				// An earlier order the picker already holds is reloaded directly instead of being
				// fetched again.
				if (foodSelectView.getPreOrder() != null) {
					loadPreOrder(foodSelectView.getPreOrder());
				} else {
					context.getClientTaskModule().addClientTask(new TaskHandler() {
						@Override
						public void doTask(ElementFactory pc) {
							String billId = null;
							ServiceClient sc = pc.getServiceClient();
							// When the server's row version is above 71, the table's order is
							// first requested by name. If that yields nothing, or on older
							// versions, the first order id for the table is fetched instead, after
							// upgradePermission.
							if (pc.getRow().getVersion() > 71) {
								ClientBillOrder co = sc.getClientOrder(clientTable.getName());
								if (co != null) {
									loadPreOrderInUiThread(co.getOrder());
									return;
								}
							}
							// When several orders exist, only the first id is used.
							String[] orderIds = sc.getOrderIds(clientTable.getName());
							if (orderIds != null && orderIds.length > 0) {
								billId = orderIds[0];
							}
							if (billId != null) {
								context.getClientTaskModule().upgradePermission(pc);
								ServerOrder so = pc.getOrderClient().getOrderInfo(billId);
								loadPreOrderInUiThread(so);
							}
						}
					});
				}
			} else {
				loadPreUiOrder();
			}
		} else {
			// In these cases only an order carried over by reLoad is replayed.
			loadPreUiOrder();
		}
	}
	
	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(144, foodSelectView.getFoodPageView());
		context.getClientEventModule().removeListener(308, foodSelectView.getFoodPageView());
		foodSelectView.getFoodPageView().onClose();
		context.getMainViewModule().updateOrderFoodInfo(null);
	}

	@Override
	public void onOrderFoodFail(int ret, String[] foodErr) {
		// The short-food name is appended only for result code 10179, and only when the first
		// failing id resolves to a name.
		String foodName = null;
		if (foodErr != null && foodErr.length > 0) {
			foodName = context.getClientFoodModule().getFoodName(foodErr[0]);
		}
		context.getMainViewModule().showToast("下单失败，" + ErrorMessages.getErrorMessage(ret)
				+ (ret == 10179 && foodName != null
					? "，不足菜品为" + foodName : ""));
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void updateFoodsView() {
		foodSelectView.updateFoodsView();
	}
	
	private void loadPreUiOrder() {
		if (preUiOrder != null) {
			orderListView.loadTempOrder(preUiOrder, true);
			preUiOrder = null;
		}
	}
	
	/**
	 * 载入预定信息
	 */
	public void loadPhoneOrder(ServerOrder phoneOrder) {
		// The phone order goes into the list before any carried-over order, and the picker is told
		// about it afterwards.
		orderListView.loadTempOrder(phoneOrder, true);
		loadPreUiOrder();
		foodSelectView.setPhoneOrder(phoneOrder);
	}
	
	/**
	 * 载入 已下单未结账等信息
	 */
	public void loadPreOrder(ServerOrder preOrder) {
		// Loaded with the flag false, unlike a phone order. The picker gets the order before
		// loadMap runs, so getFoodNum subtracts the earlier counts from then on.
		orderListView.loadTempOrder(preOrder, false);
		foodSelectView.setPreOrder(preOrder);
		loadPreUiOrder();
		loadMap(preOrder.getAllFoods());
	}
	
	public ServerOrder getPhoneOrder() {
		return foodSelectView.getPhoneOrder();
	}

	@Override
	public void onOrderFoodOk() {
		orderListView.onOrderFoodOk();
		// Clearing the earlier order makes getFoodNum and getFoodAdditionNum stop subtracting the
		// loaded counts.
		foodSelectView.setPreOrder(null);		
	}

	@Override
	public PreordainInfo getPreordainInfo() {
		return preordainInfo;
	}
	
	/**
	 * Captures the current list, including unsent items, and stores it in the new screen's
	 * preUiOrder after construction, so it appears when that screen's onShow runs.
	 * newOrderFoodView also makes the new screen the module's current one.
	 */
	@Override
	public RightViewGeter reLoad() {
		ServerOrder order = orderListView.getOrder(true);
		OrderFoodMainView ret = orderFoodViewModuleImpl.newOrderFoodView(clientTable);
		ret.preUiOrder = order;
		return ret;
	}

	@Override
	public void switchCurrentItem(SingleItem item) {
		orderListView.switchCurrentItem(item);
	}
	private long getOldFoodNum(String foodId) {
		Long num = foodNumMap.get(foodId);
		return num == null ? 0 : num.longValue();
	}

	/**
	 * Sums quantities per food id: two lines of the same food with 2 and 1 give 3. Additions are
	 * summed the same way per name, and a null array leaves both maps unchanged.
	 */
	private void loadMap(SingleOrder[] foods) {
		if (foods != null) {
			HashMap<String, Long> map = foodNumMap;
			for (int i = 0, size = foods.length; i < size; i++) {
				SingleOrder so = foods[i];
				String id = so.getFoodId();
				Long old = map.get(so.getFoodId());
				long num = MoneyTool.toNum(so.getNum());
				if (old == null) {
					map.put(id, num);
				} else {
					map.put(id, old + num);
				}
				//下面是做法点的计算
				FoodAddition[] foodAditions = so.getFoodAdditions();
				if (ArrayTool.arrayLength(foodAditions) != 0) {
					for (FoodAddition foodAdition: foodAditions) {
						if (foodAdition != null) {
							String additionName = foodAdition.getAdditionName();//这里直接用做法点的名称作为key
							Float additionOldNum = additionNumMap.get(additionName);
							additionNumMap.put(additionName, additionOldNum == null ? foodAdition.getNum() 
									: additionOldNum + foodAdition.getNum());
						}
					}
				}
			}
		}
	}
	public void setPhoneOrder(ServerOrder phoneOrder) {
		this.phoneOrder = phoneOrder;
	}
	public void onSerialGetOk(DeviceRecord info) {
		orderListView.onSerialGetOk(info);
	}
	
	public void onSerialGetFail() {
		orderListView.onSerialGetFail();
	}

	@Override
	public boolean isRightShowDialogIng() {
		return showDialog;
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

	/**
	 * Adds each must-select food once per diner. The diner count is the table's use count if at
	 * least 1, else useNum if at least 1, else 1. With 4 diners each item gets setNumOnly(40000)
	 * and is skipped if sold out with less than 400 remaining. The flag is set even when there are
	 * no must-select foods.
	 */
	public void initMustSelectFood(int useNum) {
		Food[] mustSelectFoods = context.getClientFoodModule().getMustSelectFoods();
		if (mustSelectFoods != null && mustSelectFoods.length > 0) {
			int num = 1;
			FoodPageView foodPageView = foodSelectView.getFoodPageView();
			if (clientTable.getUseNum() >= 1) {
				num = clientTable.getUseNum();
			} else if (useNum >= 1) {
				num = useNum;
			}
			for (Food food : mustSelectFoods) {
				SingleFoodLabelData data = null;
				if (foodPageView != null) {
					// Reuses the picker's label data when it holds a single-food entry for this
					// id, otherwise builds a fresh one.
					FoodLabelData fd = foodPageView.getFoodLabelDatabyId(food.getId());
					if (fd != null && fd instanceof SingleFoodLabelData) {
						data = (SingleFoodLabelData) fd;
					}
				}
				if (data == null) {
					data = new SingleFoodLabelData(context, food, this);
				}
				SingleLeftItem item = new SingleLeftItem(data);
				if (data.isSoldOut() && data.getSoldOutRemain() < num * 100) {
					continue;//设定沽清
				}
				item.setNumOnly(num * 10000);
				item.updateMoney();
				// Passing true also makes addFood repaint the picker.
				addFood(item, true);
			}
		}
		isInitMustSelectFood = true;
	}

	public boolean isInitMustSelectFood() {
		return isInitMustSelectFood;
	}
	
	public void setInitMustSelectFood(boolean b) {
		isInitMustSelectFood = b;
	}

	@Override
	public float getFoodAdditionNum(String additionName) {
		// Same subtraction as getFoodNum, applied to addition counts by name.
		return orderListView.getFoodAdditionNum(additionName) - (this.foodSelectView.getPreOrder() == null ? 0L : getOldFoodAdditionNum(additionName));
	}
	
	private float getOldFoodAdditionNum(String additionName) {
		Float num = additionNumMap.get(additionName);
		return num == null ? 0 : num.floatValue();
	}
}
