/*
 * Backs the order list's entry for a combo dish: it expands the combo's dish items into per-slot
 * ComboItemLeftItem selections, decides whether the customer must edit them before the combo is
 * confirmed, and turns the current selections into billing orders. Slots are built lazily once by
 * initSubs and flattened into display rows cached in subItems. Selections become SingleOrder
 * details under one ComboOrder header, and priced totals go through BillService. While an edit
 * view is attached, rows, selections and real price come from it. When it is detached, its last
 * real price is kept in editPrice. Sub-item quantities are scaled by 100.
 */
package com.px.order.view.left;

import com.chen.iui.IView;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.calc.MoneyTool;
import com.px.client.Order;
import unnamed.DishInfo2;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.combo.BaseComboEditView;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.service.table.BillService;

import java.util.ArrayList;
import java.util.List;

public class ComboLeftItem extends SingleLeftItem {

	private static final String TAG = "ComboLeftItem";

	/**
	 * Per-unit activity discount, set at construction and recomputed by updateMoney.
	 * getActivityDiscount multiplies it by num.
	 */
	private float activityDiscount = 0;

	public ComboLeftItem(FoodLabelData foodLabelData) {
		super(foodLabelData);
		// Runs after super, so num and foodLabelData already hold the values the superclass set.
		activityDiscount = getActivityDiscountValue();
	}

	/**
	 * Returns the gap between list price and activity price, negated when price type is 2, times
	 * num / 100. For example, price 3000, activity 2500 and num 100 give 100 * 500 / 100 = 500.
	 * Returns 0 with no activity or no gap.
	 */
	private float getActivityDiscountValue() {
		FoodActivityDetail detail = foodLabelData.getFoodActivityDetail();
		if (detail != null) {
			int change = 0;
			DishInfo2 comboFood = foodLabelData.getDishInfo();
			change = comboFood.getPrice() - detail.getPrice();
			if (change != 0) {
				if (comboFood.getPriceType() == 2) {
					change = -change;
				}
				return num * change / 100f;
			}
		}
		return 0;
	}

	@Override
	public String getTypeStr() {
		return foodLabelData.getType();
	}

	/**
	 * 切换套餐子单的显示
	 */
	@Override
	public void onExpandCombo() {
		this.showSub = !this.showSub;
		// Refreshes the label data's totals after the visibility change.
		this.foodLabelData.updateTotal();
	}

	/**
	 * 隐藏套餐子单
	 */
	@Override
	public void hideSub() {
		this.showSub = false;
	}

	/* 初始化套餐子项,不需要编辑时自动确认 */
	public boolean inited() {
		showSub = true;
		// confirmed must be set before initSubs, because slots of combos with type above 2 load
		// their defaults using it.
		confirmed = !needEdit();

		initSubs();

		if (confirmed) {
			// For a combo that needs no editing, an edit view is created so getRealMoney can price
			// the defaults. Detaching it then keeps its real price in editPrice.
			BaseComboEditView.newComboEditView(this);
			this.money = getRealMoney();
			setEditView(null);
		}

		return confirmed;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	private boolean showSub = false;
	private boolean confirmed = true;
	/**
	 * Real price kept after an edit view is detached, or computed by updatePrice. getRealPrice
	 * returns it whenever no view is attached.
	 */
	private int editPrice = 0;
	private BaseComboEditView editView;

	/**
	 * 检查套餐是否需要编辑(存在可替换菜品或多做法菜品)
	 * @return true or false
	 */
	public boolean needEdit() {
		// Types up to 2 need editing if any item offers substitutes or any item's food has
		// multiple practices. Higher types need editing if a slot's count (num / 100) differs from
		// its number of choices, if more than one is picked with multi-select, or if any choice
		// has multiple practices. Example: num 200 with 3 choices gives 2 != 3, so editing is
		// needed.
		DishInfo2 comboFood = foodLabelData.getDishInfo();
		FoodItem8[] items = comboFood.getItems();
		if (items != null && items.length > 0) {
			int type = comboFood.getType();
			if ( type <= 2 ) {
				for (int i = 0; i < items.length; i++) {
					FoodItem8 item = items[i];
					if ( item.getSubItems() != null ) {
						return true;
					}
					// A food missing from the client module is skipped rather than forcing an
					// edit.
					Food food = getFoodLabelData().getContext().getClientFoodModule().getFood(item.getFoodInfo().getItemId());
					if ( food != null && food.isHaveMultyPractice() ) {
						return true;
					}
				}
			} else {
				for ( int i = 0; i < items.length; i++ ) {
					FoodItem8 item = items[i];
					FoodItem8[] switchs = item.getSubItems();
					if ( switchs != null ) {
						int num = item.getNum() / 100;
						if ( num != switchs.length || (num > 1 && item.isMultiSelect()) ) {
							return true;
						}
						for ( int j = 0; j < switchs.length; j++ ) {
							FoodItem8 switchItem = switchs[j];
							if ( switchItem != null ) {
								Food food = getFoodLabelData().getContext().getClientFoodModule().getFood(switchItem.getFoodInfo().getItemId());
								if ( food != null && food.isHaveMultyPractice() ) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Stays null until initSubs runs on a combo that has at least one item.
	 */
	private List<ComboItemLeftItem> subs = null;

	/**
	 * Flattened display rows, built once by loadSubs. updateSubs clears them so the next load
	 * rebuilds them.
	 */
	private final List<SingleItem> subItems = new ArrayList<>();

	/**
	 * 加载套餐子菜品
	 */
	private void initSubs() {
		// Runs only once, so later calls keep existing selections. Slot positions passed to
		// ComboItemLeftItem are 1-based.
		if (subs == null) {
			DishInfo2 comboFood = foodLabelData.getDishInfo();
			FoodItem8[] items = comboFood.getItems();
			if (items != null && items.length > 0) {
				subs = new ArrayList<ComboItemLeftItem>(16);

				for (int i = 0; i < items.length; i++) {
					FoodItem8 item = items[i];
					ComboItemLeftItem subItem = new ComboItemLeftItem(this, item, i + 1);
					if ( comboFood.getType() > 2 ) {
						subItem.loadDefault(confirmed);
					} else {
						subItem.loadFirst();
					}
					subs.add(subItem);
				}
			}
		}
	}

	private void loadSubs(List<SingleItem> datas) {
		// A null target list always takes the cache path, so callers passing null fill subItems
		// even while editing.
		if ( editView != null && datas != null ) {
			editView.getSubs(datas);
		} else {
			initSubs();

			if ( subs != null ) {
				if ( getFoodLabelData().getComboFood().getType() > 2 && datas != null ) {
					// This header row goes straight into the target list on every call and is not
					// cached in subItems.
					datas.add(new ComboEditData(this));
				}

				if ( subItems.isEmpty() ) {
					int num = 0;
					int type = getFoodLabelData().getComboFood().getType();
					for ( int i = 0; i < subs.size(); i++ ) {
						ComboItemLeftItem sub = subs.get(i);
						// Type 4 combos put a group title before each slot's rows. Row numbers run
						// on across slots, starting at 1.
						if ( type == 4 ) {
							subItems.add(new ComboGroupTitle(null, sub.getTitle()));
						}

						List<ComboFoodItemWithNum> items = sub.getSelectItems();
						for ( int j = 0; j < items.size(); j++ ) {
							subItems.add(new SubComboItem(++num, sub, items.get(j), this));
						}
					}

					if ( datas != null ) {
						datas.addAll(subItems);
					}

				} else {
					if ( datas != null ) {
						datas.addAll(subItems);
					}
				}
			}
		}
	}

	@Override
	public void getSubs(List<SingleItem> datas) {
		// Collapsed combos add nothing, so cache-filling callers that pass null get an empty
		// subItems while collapsed.
		if ( showSub ) {
			loadSubs(datas);
		}
	}

	@Override
	public void getSub(List<SingleItem> datas) {
		loadSubs(datas);
	}

	@Override
	public void getOrder(ArrayList<Order> orders) {
		// Emits one Order per combo item only when confirmed, using the item's first food id.
		// Items without ids are skipped.
		if ( confirmed ) {
			DishInfo2 comboFood = foodLabelData.getDishInfo();
			FoodItem8[] items = comboFood.getItems();
			if ( items != null ) {
				for ( int i = 0; i < items.length; i++ ) {
					FoodItem8 item = items[i];
					String[] ids = item.getFoodIds();
					if ( ids != null && ids.length > 0 ) {
						Order o = new Order(ids[0]);
						orders.add(o);
						o.packageId = comboFood.getId();
						// Example: num 100 and item num 200 give 100 * 200 / 100 = 200.
						o.num = num * item.getNum() / 100f;
						o.method = getAllMethod();
						o.option = 32;
					}
				}
			}
		}
	}

	private SingleOrder newOrder(FoodItem8 item, int itemNum) {
		SingleOrder so = new SingleOrder();
		so.setFoodId(item.getFoodInfo().getItemId());
		// Option bits: 0x20 is always set, bit 1 marks wait and bit 4 marks gift. writeComboInfo
		// uses the same layout for the header.
		int option = 0x20;
		if ( wait ) {
			option |= 1;
		}
		if ( gift ) {
			option |= 4;
		}
		so.setOption(option);

		// Integer arithmetic scales the slot quantity by the combo count. For example, num 100,
		// itemNum 200 and price 1500 give quantity 200 and need 100 * 200 * 1500 / 10000 = 3000
		// before keepMoney.
		so.setNum(MoneyTool.toFloat(num * itemNum / 100));
		so.setNeed(MoneyTool.toFloat(MoneyTool.keepMoney(num * itemNum * item.getPrice() / 10000)));
		so.setOrderSingleDiscount(this.singleDiscount);
		so.setOrderSingleDiscountReason(this.singleDiscountReason);
		so.setItemid(item.getItemId());
		so.getFoodInfo().copyData(item.getFoodInfo());

		so.setMethod(getAllMethod());

		return so;
	}

	private SingleOrder newOrderTemp(FoodItem8 item, int itemNum) {
		SingleOrder so = new SingleOrder();
		so.setFoodId(item.getFoodInfo().getItemId());
		int option = 0x20;
		if ( wait ) {
			option |= 1;
		}
		if ( gift ) {
			option |= 4;
		}
		so.setOption(option);

		// Unlike newOrder, uses only the slot quantity and float division, ignoring the combo
		// count.
		so.setNum(itemNum / 100f);
		so.setNeed(item.getPrice() * itemNum / 10000f);
		so.setOrderSingleDiscount(this.singleDiscount);
		so.setOrderSingleDiscountReason(this.singleDiscountReason);
		so.setItemid(item.getItemId());
		so.getFoodInfo().copyData(item.getFoodInfo());

		so.setMethod(getAllMethod());

		return so;
	}

	private ComboOrder getComboOrder(BaseComboEditView editView, boolean temp) {
		List<ComboFoodItemWithNum> items = new ArrayList<ComboFoodItemWithNum>();
		// Takes the selections currently held by the edit view instead of the slots.
		editView.getItems(items);

		return getComboOrder(temp, items);
	}

	private ComboOrder getComboOrder(boolean temp, List<ComboFoodItemWithNum> items) {
		ComboOrder co = new ComboOrder();

		ArrayList<SingleOrder> details = new ArrayList<SingleOrder>();
		for ( int j = 0; j < items.size(); j++ ) {
			ComboFoodItemWithNum item = items.get(j);
			SingleOrder so = newOrder(item.getItem(), item.getNum());
			// Per-selection method, specification and practices replace the combo-wide method
			// newOrder set.
			so.setMethod(item.getAllMethod());
			so.setSpecification(item.getSpecification());
			so.setPractices(item.getPractices());
			details.add(so);

			if ( temp && item.getMethodData() != null ) {
				so.setMemo(item.getMethodData().getMethodMemo());
			}
		}

		writeComboInfo(co, details, temp);

		return co;
	}

	/**
	 * Fills the header. Need is num * getRealPrice() / 100, so it reflects the edit view or
	 * editPrice.
	 */
	private void writeComboInfo(final ComboOrder co, ArrayList<SingleOrder> details, boolean temp) {
		DishInfo2 cf = foodLabelData.getDishInfo();

		co.setDetails(details.toArray(new SingleOrder[details.size()]));
		co.setFoodId(cf.getId());
		co.setNum(MoneyTool.toFloat(num));
		co.setNeed(MoneyTool.toFloat(MoneyTool.keepMoney(num * getRealPrice() / 100)));
		co.setMethod(getAllMethod());
		co.getComboInfo().copyData(foodLabelData.getComboFood());
		co.setOrderSingleDiscount(this.singleDiscount);

		/* 临时账单打印 清单的时候 要替换为原始的名称 */
		if ( temp ) {
			// Temporary bills print the combo's raw dish name.
			co.getFoodInfo().setName(cf.getName());
		}

		int option = 0x20;
		if ( wait ) {
			option |= 1;
		}
		if ( gift ) {
			option |= 4;
		}
		co.setOption(option);
		co.setOrderIndex(orderIndex);
	}

	/**
	 * Returns null when the combo has no items. Before slots exist, it prices each item at its
	 * default quantity. The header is written only if at least one detail exists.
	 */
	private ComboOrder getComboOrder(boolean temp) {
		ComboOrder order = null;
		DishInfo2 cf = foodLabelData.getDishInfo();
		FoodItem8[] items = cf.getItems();
		if ( items != null ) {
			order = new ComboOrder();

			ArrayList<SingleOrder> details = new ArrayList<SingleOrder>();
			if (subs == null) {
				for ( int i = 0; i < items.length; i++ ) {
					FoodItem8 item = items[i];
					SingleOrder so = newOrder(item, item.getNum());
					details.add(so);
				}

			} else {
				for ( int i = 0; i < subs.size(); i++ ) {
					ComboItemLeftItem co = subs.get(i);
					List<ComboFoodItemWithNum> mitems= co.getSelectItems();
					for ( int j = 0; j < mitems.size(); j++ ) {
						ComboFoodItemWithNum item = mitems.get(j);
						SingleOrder so = newOrder(item.getItem(), item.getNum());
						so.setMethod(item.getAllMethod());
						so.setSpecification(item.getSpecification());
						so.setPractices(item.getPractices());
						details.add(so);

						if ( temp && item.getMethodData() != null ) {
							so.setMemo(item.getMethodData().getMethodMemo());
						}
					}
				}
			}

			if ( details.size() > 0 ) {
				writeComboInfo(order, details, temp);
			}
		}

		return order;
	}

	@Override
	public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean temp) {
		// An unconfirmed combo is emitted only while editing, flagged 0x40000000 so loadComboData
		// can reopen it. Confirmed combos are built from the slots.
		if (!confirmed) {
			if (editView != null) {
				/* 生成未确认的套餐 */
				ComboOrder co = getComboOrder(editView, temp);
				if (co != null) {
					co.setOption(co.getOption() | 0x40000000);
					cos.add(co);
				}
			}

		} else {
			ComboOrder co = getComboOrder(temp);
			if ( co != null ) {
				cos.add(co);
			}
		}
	}

	@Override
	public void loadComboData(ComboOrder combo) {
		num = (int) MoneyTool.toMoney(combo.getNum());
		this.orderIndex = combo.getOrderIndex();
		wait = combo.isWait();
		this.singleDiscount = combo.getOrderSingleDiscount();
		this.gift = combo.isGift();
		SingleOrder[] details = combo.getDetails();
		if ( details != null && details.length > 0 ) {
			// The discount reason is read from the first detail, since the combo header's reason
			// is not read here.
			this.singleDiscountReason = combo.getDetails()[0].getOrderSingleDiscountReason();
		}
		// Slots must exist before saved details can be matched into them. A null details array
		// clears every slot's selection.
		initSubs();
		if (details != null) {
			if (subs != null) {
				for (int i = 0; i < subs.size(); i++) {
					ComboItemLeftItem item = subs.get(i);
					item.loadDetailData(details);
				}
			}
		} else {
			if (subs != null) {
				for (int i = 0; i < subs.size(); i++) {
					subs.get(i).setSelectedItem(new ArrayList<ComboFoodItemWithNum>());
				}
			}
		}

		// Recomputed after selections load so editPrice and money match the restored choices.
		updatePrice();

		if (singleOrderView != null) {
			singleOrderView.updateAllView(this);
		}

		// A combo saved mid-edit is reopened expanded and unconfirmed in the edit view.
		if ((combo.getOption() & 0x40000000) > 0) {
			showSub = true;
			confirmed = false;
			onEditClick();
		}
	}

	@Override
	public void setCommisionNumberId(String numberId) {
	}

	@Override
	public void setPrice(int price) {
	}

	@Override
	public FoodLabelData getFoodLabelData() {
		return foodLabelData;
	}

	@Override
	protected float getActivityDiscount() {
		return activityDiscount * num;
	}

	@Override
	public void updateMoney() {
		// Sums quantity times price over selections, or over default items before slots exist.
		// With an activity, the total is scaled by activity / list price. Example: sum 300000,
		// list 3000 and activity 2500 give activityDiscount (500 * 300000 / 3000) / 10000 = 5.0
		// and money 250000.
		DishInfo2 cf = foodLabelData.getDishInfo();
		FoodItem8[] items = cf.getItems();
		long ret = 0;
		if ( items != null ) {
			if (subs == null) {
				for ( int i = 0; i < items.length; i++ ) {
					FoodItem8 item = items[i];
					ret += item.getNum() * item.getPrice();
				}
			} else {
				for ( int i = 0; i < subs.size(); i++ ) {
					ComboItemLeftItem co = subs.get(i);
					List<ComboFoodItemWithNum> mitems= co.getSelectItems();
					for ( int j = 0; j < mitems.size(); j++ ) {
						ComboFoodItemWithNum item = mitems.get(j);
						ret += item.getNum() * item.getItem().getPrice();
					}
				}
			}
		}
		FoodActivityDetail detail = foodLabelData.getFoodActivityDetail();
		if ( detail != null ) {
			activityDiscount = ((cf.getPrice() - detail.getPrice()) * ret / cf.getPrice()) / 10000f;
			ret = detail.getPrice() * ret / cf.getPrice();
		}
		priceStr = NumTool.intToFloat2((int) (ret / 100));
		money = ret;
		if (singleOrderView != null) {
			singleOrderView.updateAllView(this);
		}
	}

	@Override
	public long getFoodNum(String foodId) {
		// Adds the scaled quantities of entries matching foodId, then multiplies by num and 100.
		// Example: mnum 100 and num 100 give 1000000.
		int mnum = 0;

		DishInfo2 cf = foodLabelData.getDishInfo();
		FoodItem8[] items = cf.getItems();
		if ( items != null ) {
			if (subs == null) {
				for ( int i = 0; i < items.length; i++ ) {
					FoodItem8 item = items[i];
					if (item.getFoodInfo().getItemId().equals(foodId)) {
						mnum += item.getNum();
					}
				}
			} else {
				for ( int i = 0; i < subs.size(); i++ ) {
					ComboItemLeftItem co = subs.get(i);
					List<ComboFoodItemWithNum> mitems= co.getSelectItems();
					for ( int j = 0; j < mitems.size(); j++ ) {
						ComboFoodItemWithNum item = mitems.get(j);
						if (item.getFoodInfo().getItemId().equals(foodId)) {
							mnum += item.getNum();
						}
					}
				}
			}
		}

		return mnum == 0 ? 0 : mnum * num * 100L;
	}

	@Override
	public String toString() {
		return "ComboOrderView{ name=" + foodLabelData.getName() + " num=" + num + "}";
	}

	@Override
	public boolean isShowSub() {
		return showSub;
	}

	@Override
	public boolean isCombo() {
		return true;
	}

	public String onConfirm() {
		// Marks the combo confirmed, then returns a message for the first slot left incomplete or
		// the first selection lacking a required practice. Returns null when all pass.
		confirmed = true;

		if (subs != null) {
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);

				if ( ! sub.checkValid() ) {
					return "套餐内存在未选择菜品！";
				}

				List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
				for (int j = 0; j < mitems.size(); j++) {
					ComboFoodItemWithNum item = mitems.get(j);
					if (item.getPractices() == null && item.needPractice()) {
						return "请为已选菜品选择做法！";
					}
				}
			}
		}

		return null;
	}

	public BaseComboEditView getEditView() {
		return editView;
	}

	public void setEditView(BaseComboEditView editView) {
		// On detach, the view's real price is saved so getRealPrice still has a value without a
		// view.
		if (this.editView != null && editView == null) {
			this.editPrice = this.editView.getRealPrice();
		}

		this.editView = editView;
	}

	public SubComboItem getFirstNeedEditItem() {
		// getSubs(null) fills the row cache. Only rows of item type 3 are SubComboItem.
		this.getSubs(null);

		if (subItems != null) {
			for ( int i = 0; i < subItems.size(); i++ ) {
				SingleItem mItem = subItems.get(i);
				if ( mItem.getItemType() == 3 ) {
					SubComboItem item = (SubComboItem) mItem;
					if (item.haveSwitchs() || item.haveMultiPractice()) {
						return item;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void decOne(int tableNum) {
		super.decOne(tableNum);

		// When the quantity reaches zero during editing, the right panel returns to food
		// selection.
		if (num <= 0 && editView != null) {
			foodLabelData.showFoodSelectView();
		}
	}

	@Override
	public void decOne() {
		super.decOne();

		// Same rule as the overload that takes a table number.
		if (num <= 0 && editView != null) {
			foodLabelData.showFoodSelectView();
		}
	}

	public int getSelectedFoodNum() {
		// Total of the raw scaled quantities across all slot selections, without the combo count.
		int total = 0;
		if (subs != null) {
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
				for (int j = 0; j < mitems.size(); j++) {
					ComboFoodItemWithNum item = mitems.get(j);
					total += item.getNum();
				}
			}
		}
		return total;
	}

	public List<ComboItemLeftItem> getSubItems() {
		return subs;
	}

	@Override
	public int getRealPrice() {
		// A combo that was never edited and never priced by updatePrice returns 0.
		return editView == null ? editPrice : editView.getRealPrice();
	}

	public void onEdit(SubComboItem subItem) {
		Log.d(TAG, "editView='%s'", editView);

		// With a view open the edit is forwarded to it. Otherwise, unless a right dialog is
		// already showing, a view is created. Types up to 2 show it as a dialog. Higher types use
		// it without showing it and drop it by plain assignment, so editPrice is not updated.
		if (editView != null) {
			editView.onEdit(subItem);
		} else if (!foodLabelData.isRightShowDialogIng()) {
			IView view = BaseComboEditView.newComboEditView(this);
			if ( foodLabelData.getComboFood().getType() <= 2) {
				foodLabelData.showRightDialog(view);
				if ( editView != null ) {
					editView.onEdit(subItem);
				}
			} else {
				if ( editView != null ) {
					editView.setNeedClear(true);
					editView.onEdit(subItem);
					editView = null;
				}
			}
		}
	}

	@Override
	public void onEditClick() {
		if (editView == null) {
			foodLabelData.showRightDialog(BaseComboEditView.newComboEditView(this));
		}
	}

	public void updateSubs() {
		subItems.clear();
	}

	/**
	 * 清理套餐内所有菜品的数据
	 */
	public void clearFood() {
		// Resets every slot to its first option. The cached rows in subItems are left as they are.
		if (subs != null) {
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				sub.loadFirst();
			}
		}
	}

	public SubComboItem findFirstItem(ComboItemLeftItem comboItemLeftItem) {
		// Finds the first display row that belongs to the given slot, after filling the cache.
		this.getSubs(null);
		if (subItems != null) {
			for ( int i = 0; i < subItems.size(); i++ ) {
				SingleItem mItem = subItems.get(i);
				if ( mItem.getItemType() == 3 ) {
					SubComboItem item = (SubComboItem) mItem;
					if (item.getComboItemLeftItem() == comboItemLeftItem) {
						return item;
					}
				}
			}
		}

		return null;
	}

	public void updateRealMoney() {
		long price = getRealPrice();
		// Example: num 200 and price 1500 give money 3000, and priceStr is built from 15.
		money = num * price / 100L;
		priceStr = NumTool.intToFloat2((int) (price / 100));
	}

	public void updatePrice() {
		// Prices the slot selections through BillService, then scales the result down by 10000
		// into editPrice.
		ComboOrder co = getComboOrder(false);
		editPrice = (int) (BillService.calcComboPrice(co) / 10000L);
		money = getRealMoney();
	}

	public List<SubComboItem> getAllItem() {
		// Returns only SubComboItem rows, dropping titles. It is empty while the combo is
		// collapsed.
		this.getSubs(null);
		List<SingleItem> items = subItems;
		List<SubComboItem> subComboItems = new ArrayList<SubComboItem>();
		if (items != null) {
			for ( int i = 0; i < items.size(); i++ ) {
				SingleItem mItem = items.get(i);
				if ( mItem.getItemType() == 3 ) {
					SubComboItem item = (SubComboItem) mItem;
					subComboItems.add(item);
				}
			}
		}

		return subComboItems;
	}
}
