/*
 * Holds one slot of a combo in the order's left list: the fixed combo item, its numbered position
 * and the list of dishes currently chosen for that slot. The selection starts with the slot's own
 * item and is replaced wholesale by loadDetailData (from order details), loadDefault, loadFirst or
 * updateInfo. The text methods getInfo, getMemoInfo and getNumStr read the first selected dish.
 * checkValid compares the summed quantities with what the slot requires, and Food lookups go
 * through the parent combo's client food module.
 */
package com.px.order.view.left;


import unnamed.DishInfo2;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.ComboItemEditView;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐子项
 */
public class ComboItemLeftItem extends FakeLeftItem {

	private static final String TAG = "ComboItemLeftItem";

	private ComboItemView comboItemView;// 界面可能为空
	private final int id;
	private final FoodItem8 item;
	/**
	 * setSelectedItem swaps in the caller's own list; later loads then clear and refill that same
	 * list.
	 */
	private List<ComboFoodItemWithNum> selectedItems;
	private final ComboLeftItem comboLeftItem;

	public ComboItemLeftItem(ComboLeftItem comboView, FoodItem8 item, int id) {
		super();
		this.id = id;
		this.item = item;
		this.selectedItems = new ArrayList<ComboFoodItemWithNum>();

		// Seeds the selection with the slot's own item so the first-dish accessors work from the
		// start. newItem and getInfo both allow for the looked-up Food being null.
		Food food = comboView.getFoodLabelData().getContext()
				.getClientFoodModule().getFood(item.getFoodInfo().getItemId());

		selectedItems.add(new ComboFoodItemWithNum(item, food));

		this.comboLeftItem = comboView;
	}

	public ComboItemView getComboItemView() {
		return comboItemView;
	}

	public void showMemo() {
		// The edit view gets the first matching item found by the parent combo. The dialog title
		// shows the first selected dish's name and its quantity converted by NumTool.intToFloat2.
		ComboItemEditView editView = new ComboItemEditView(comboLeftItem.findFirstItem(this));

		PxClientModuleManager context = comboLeftItem.getFoodLabelData()
				.getContext();
		ConfirmDialogView dialog = new ConfirmDialogView(
				context.getMainViewModule(), "单品备注", editView.getView());
		ComboFoodItemWithNum mitem = selectedItems.get(0);
		dialog.showScale(600, 420, editView, mitem.getFoodInfo().getName()
				+ "  " + NumTool.intToFloat2(mitem.getNum()));

	}

	public void setComboItemView(ComboItemView comboItemView) {
		this.comboItemView = comboItemView;
	}

	/**
	 * 当前已经选择的 切换菜品
	 */
	public List<ComboFoodItemWithNum> getSelectItems() {
		return selectedItems;
	}

	/**
	 * 当前已经选择的 切换菜品
	 */
	public void setSelectedItem(List<ComboFoodItemWithNum> selectedItems) {
		this.selectedItems = selectedItems;
	}

	/**
	 * 套餐项
	 */
	public FoodItem8 getItem() {
		return item;
	}

	/**
	 * 根据套餐菜品明细重新设置选择情况
	 */
	public boolean loadDetailData(SingleOrder[] details) {

		// Each detail becomes a selection only if newItem accepts it, and rejected details are
		// dropped. The method returns true in every case.
		FoodItem8[] switchs = item.getSubItems();
		boolean ok = true;

		ArrayList<ComboFoodItemWithNum> items = new ArrayList<ComboFoodItemWithNum>();
		for (int i = 0; i < details.length; i++) {
			SingleOrder so = details[i];
			ComboFoodItemWithNum mitem = newItem(switchs, so);
			if (mitem != null) {
				items.add(mitem);
			}
		}

		// Clears and refills the existing list instead of replacing it, so anyone holding the list
		// from getSelectItems sees the new content.
		selectedItems.clear();
		selectedItems.addAll(items);

		return ok;
	}

	/**
	 * 新建选择食物
	 * 
	 * @param switchs
	 * @param so
	 * @return
	 */
	private ComboFoodItemWithNum newItem(FoodItem8[] switchs,
			SingleOrder so) {

		ComboFoodItemWithNum ret = null;
		if (so != null) {
			int itemId = so.getItemid();
			
			float num=so.getNum();
			// Quantities below 0.01, including zero and negatives, produce no selection.
			if(num<0.01){
				return null;
			}
			// 是否是来自本分组
			FoodItem8 it = null;
			// A detail matches the slot's own item first, then the first non-null switch with the
			// same item id. Anything else leaves it null, so no selection is made.
			if (itemId == item.getItemId()) {
				it = item;
			} else {
				// 切换项列表中匹配
				if (switchs != null) {
					for (int i = 0; i < switchs.length; i++) {
						FoodItem8 mit = switchs[i];
						if (mit != null && mit.getItemId() == itemId) {
							it = mit;
							break;
						}
					}
				}
			}

			if (it != null) {
				Food food = comboLeftItem.getFoodLabelData().getContext()
						.getClientFoodModule()
						.getFood(it.getFoodInfo().getItemId());

				// The float quantity passes through its string form into the stored integer; for
				// example, 2.0 becomes "2.0" before floatStringToInt.
				ret = new ComboFoodItemWithNum(NumTool.floatStringToInt(String
						.valueOf(num)), it, food);
				if (food != null) {
					// Practices are resolved only when the Food is known, using the detail's
					// practices without defaults.
					ret.setPractices(food.findPracticeNoDefault(so
							.getPractices()));
				}

				// Method data is built only for a non-empty method string and loads both the
				// method and the detail's memo.
				if (StringTool.isNotEmpty(so.getMethod())) {
					MethodData methodData = new MethodData();
					methodData.loadMethod(so.getMethod(), so.getMemo());
					ret.setMethodData(methodData);
				}
			}
		}
		return ret;
	}

	/**
	 * 当前已经选择的总数量是否等于套餐项要求的数量
	 * 
	 * @return
	 */
	public boolean checkValid() {
		// Sums every selected quantity. For example, two dishes of 1 each against a slot needing 2
		// gives true, and an empty selection sums to 0.
		int num = 0;
		List<ComboFoodItemWithNum> items = selectedItems;
		for (int i = 0; i < items.size(); i++) {
			ComboFoodItemWithNum mitem = items.get(i);
			num += mitem.getNum();
		}
		return num == item.getNum();
	}

	/**
	 * 换菜后改变
	 * 
	 * @param items
	 */
	public void updateInfo(List<ComboFoodItemWithNum> items) {
		// 更新本地数据
		selectedItems.clear();
		// Copies into the current list rather than keeping the argument. Then the parent combo
		// recomputes its money, and the label data refreshes its total and count, in that order.
		selectedItems.addAll(items);
		if (comboItemView != null) {
		}

		comboLeftItem.updateMoney();
		comboLeftItem.getFoodLabelData().updateTotal();
		comboLeftItem.getFoodLabelData().updateNum();
	}

	/**
	 * 更新 总价
	 */
	public void updateTotal() {
		comboLeftItem.getFoodLabelData().updateTotal();

	}

	/**
	 * 套餐子项的信息
	 * 
	 * @return
	 */
	public String getInfo() {

		// Reads the first selected dish, so the selection must not be empty. The text is the slot
		// number and dish name, plus the specification in round brackets when the Food resolves
		// one.
		ComboFoodItemWithNum mitem = selectedItems.get(0);
		Food food = mitem.getFood();
		String s;
		if (food == null) {
			s = id + " " + mitem.getFoodInfo().getName();
		}

		else {
			StringBuilder sb = new StringBuilder();
			FoodItem8 comboItem = mitem.getItem();
			sb.append(id).append(" ").append(mitem.getFoodInfo().getName());
			// 套餐子项是可以选规格的
			FoodSpecification sp = food.findSpecification(comboItem
					.getSpecification());
			if (sp != null) {
				sb.append('(').append(sp.getName()).append(')');
			}

			s = sb.toString();
		}

		return s;
	}

	public String getMemoInfo() {

		String s;
		// An empty list gives empty text. Otherwise the first dish gives the slot number, name,
		// [specification], {practices}, [methods], the custom method and "  x " with the quantity.
		if (selectedItems != null && selectedItems.isEmpty()) {
			s = "";
		} else {
			ComboFoodItemWithNum mitem = selectedItems.get(0);
			Food food = mitem.getFood();
			if (food == null) {
				s = id + " " + mitem.getFoodInfo().getName();
			} else {
				StringBuilder sb = new StringBuilder();
				FoodItem8 comboItem = mitem.getItem();
				sb.append(id).append(" ").append(mitem.getFoodInfo().getName());
				// 套餐子项是可以选规格的
				FoodSpecification sp = food.findSpecification(comboItem
						.getSpecification());
				if (sp != null) {
					sb.append('[').append(sp.getName()).append(']');
				}
				FoodPractice i_selPractice[] = mitem.getPractices();
				FoodPractice practices[] = null;
				if (i_selPractice != null) {
					practices = food.findPractice(i_selPractice);
				}

				if (practices != null && practices.length > 0) {
					sb.append('{');
					for (int i = 0; i < practices.length; i++) {
						if (i > 0) {
							sb.append(',');
						}
						sb.append(practices[i].getName());
					}
					sb.append('}');
				}
				// 添加做法名称到界面
				ArrayList<NameValuePair> methods = getSelectedMethods();
				// The space is appended even when no methods follow, and each method value is
				// followed by a comma, the last one included.
				sb.append(" ");
				if (methods != null && !methods.isEmpty()) {
					sb.append('[');
					for (NameValuePair dic : methods) {
						sb.append(dic.getValue()).append(",");
					}

					sb.append(']');
				}

				// 添加自定义做法到界面

				String methodMemo = mitem.getMethod();
				if (StringTool.isNotEmpty(methodMemo)) {
					sb.append(" ").append(methodMemo);
				}
				sb.append("  x ").append(NumTool.intToFloat(mitem.getNum()));

				s = sb.toString();
			}
		}

		return s;
	}

	/**
	 * 基本做法
	 */
	public ArrayList<NameValuePair> getSelectedMethods() {
		ArrayList<NameValuePair> list;
		// An empty selection yields a new empty list; otherwise the first dish's selected methods
		// are returned.
		if (selectedItems != null && selectedItems.isEmpty()) {
			list = new ArrayList<NameValuePair>();
		} else {
			ComboFoodItemWithNum mitem = selectedItems.get(0);
			// 基本做法
			list = mitem.getSelectedMethods();
		}
		return list;
	}

	public String getNumStr() {
		// Needs at least one selected dish. The text is "x " plus the quantity converted by
		// NumTool.intToFloat.
		ComboFoodItemWithNum mitem = selectedItems.get(0);

		return "x " + NumTool.intToFloat(mitem.getNum());
	}

	/**
	 * 是否有切换项
	 * 
	 * @return
	 */
	public boolean haveSwitchs() {
		// True only for a non-null, non-empty switch array.
		FoodItem8[] switchs = item.getSubItems();
		return switchs != null && switchs.length > 0;
	}

	public ComboLeftItem getComboLeftItem() {
		return comboLeftItem;
	}

	@Override
	public FoodLabelData getFoodLabelData() {
		return comboLeftItem.getFoodLabelData();
	}

	@Override
	public SubComboItem getComboItemData() {
		return null;
	}

	@Override
	public boolean isCombo() {
		return true;
	}

	/**
	 * Only switches are added, never the main item. With confirmed true every switch is added;
	 * otherwise only the required ones (option bit 8), as the combo loads them by default. No
	 * switches leaves the selection empty.
	 */
	public void loadDefault(boolean confirmed) {
		selectedItems.clear();
		FoodItem8[] switchs = item.getSubItems();
		if (switchs != null) {
			for (int i = 0; i < switchs.length; i++) {
				FoodItem8 switchItem = switchs[i];
				if (confirmed || switchItem.isRequired()) {
					selectedItems
							.add(new ComboFoodItemWithNum(switchItem,
									comboLeftItem
											.getFoodLabelData()
											.getContext()
											.getClientFoodModule()
											.getFood(
													switchItem.getFoodInfo()
															.getItemId())));
				}
			}
		}

	}

	public void loadFirst() {
		// Resets the selection to just the slot's own item, as the constructor does.
		selectedItems.clear();
		selectedItems.add(new ComboFoodItemWithNum(item, comboLeftItem
				.getFoodLabelData().getContext().getClientFoodModule()
				.getFood(item.getFoodInfo().getItemId())));

	}

	@Override
	public int getItemType() {
		// Combo slots report item type 2, while the combo edit row uses 4.
		return 2;
	}

	public String getTitle() {
		// ArrayTool.arrayLength counts the switches, and an empty group name drops both the name
		// and its trailing space.
		return (StringTool.isEmpty(item.getGroupName()) ? "" : item
				.getGroupName() + " ")
				+ (ArrayTool.arrayLength(item.getSubItems()))
				+ "选"
				+ NumTool.intToFloat(item.getNum());
	}

	@Override
	public float getFoodAdditionNum(String additionName) {
		return 0;
	}

}
