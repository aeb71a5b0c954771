/*
 * Represents one dish inside a combo as a left-list entry. Most calls pass straight through to the
 * wrapped ComboFoodItemWithNum, while the combo-level objects supply the data context, total
 * recalculation and edit handling. The id given at construction becomes the prefix of the info and
 * memo strings. Clicks go to the owning combo's onEdit, and showMemo opens a memo dialog built
 * around this entry.
 */
package com.px.order.view.left;


import unnamed.DishInfo2;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.ComboItemEditView;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;

/**
 * Holds no order data of its own; quantity, methods, practices and food are all read from subItem.
 */
public class SubComboItem extends FakeLeftItem {
	private static final String TAG = "SubComboItem";
	private final ComboItemLeftItem comboItemLeftItem;
	private final ComboLeftItem comboLeftItem;
	private final ComboFoodItemWithNum subItem;
	private ComboItemView comboItemView;
	private final int id;

	public SubComboItem(int id, ComboItemLeftItem comboItemLeftItem, ComboFoodItemWithNum subItem, ComboLeftItem comboView) {
		this.id = id;
		this.comboItemLeftItem = comboItemLeftItem;
		this.subItem = subItem;
		this.comboLeftItem = comboView;
		comboItemLeftItem.getComboLeftItem().getEditView();
	}

	public ComboItemView getComboItemView() {

		return comboItemView;
	}

	public MethodData getMethodData() {
		return subItem.getMethodData();
	}

	public void setMethodData(MethodData methodData) {
		subItem.setMethodData(methodData);
	}

	public ArrayList<NameValuePair> getSelectedMethods() {
		return subItem.getSelectedMethods();
	}

	@Override
	public String getMethod() {
		return subItem.getMethod();
	}

	public String getAllMethod() {
		return subItem.getAllMethod();
	}

	public void showMemo() {
		ComboItemEditView editView = new ComboItemEditView(this);
		PxClientModuleManager context = this.comboLeftItem.getFoodLabelData().getContext();
		ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), "单品备注", editView.getView());
		// The dialog is shown at a scaled 600 by 420, with the dish name and its quantity
		// formatted to two decimals as extra text.
		dialog.showScale(600, 420, editView, subItem.getFoodInfo().getName() + "  " + NumTool.intToFloat2(subItem.getNum()));

	}

	public void setComboItemView(ComboItemView comboItemView) {
		this.comboItemView = comboItemView;
	}

	public FoodItem8 getItem() {
		return subItem.getItem();
	}

	public void updateTotal() {

		comboLeftItem.getFoodLabelData().updateTotal();
	}

	public String getInfo(boolean equal) {

		return subItem.getInfo(equal, this.id);
	}

	public String getNumStr() {
		return "x " + NumTool.intToFloat(subItem.getNum());

	}

	public String getNumValue() {

		return NumTool.intToFloat(subItem.getNum());

	}

	/**
	 * Builds the printable line "id name[spec]{practice,practice} [value,value,] memo  x num"; for
	 * example, id 2, "Cola", spec "Large", practice "Ice", method values a and b, no memo,
	 * quantity 1 give "2 Cola[Large]{Ice} [a,b,]  x 1" with the quantity shown as NumTool formats
	 * it. Without a Food, only the id and name are returned.
	 */
	public String getMemoInfo() {
		ComboFoodItemWithNum item = subItem;
		Food food = item.getFood();

		if (food == null) {
			return this.id + " " + item.getFoodInfo().getName();
		} else {
			StringBuilder sb = new StringBuilder();

			item.getItem();
			sb.append(this.id).append(" ").append(item.getFoodInfo().getName());
			// The spec name and practice names come from the Food's own lists, so stored entries
			// the Food cannot resolve are left out.
			FoodSpecification sp = food.findSpecification(item.getSpecification());
			if (sp != null) {
				sb.append('[').append(sp.getName()).append(']');
			}

			FoodPractice[] selPractices = item.getPractices();
			FoodPractice[] practices = null;
			if (selPractices != null) {
				practices = food.findPractice(selPractices);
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

			ArrayList<NameValuePair> methods = getSelectedMethods();

			// This space is appended even when there are no methods, so the memo and quantity
			// parts keep their spacing.
			sb.append(" ");
			if (methods != null && !methods.isEmpty()) {
				sb.append('[');
				for (NameValuePair dic : methods) {
					sb.append(dic.getValue()).append(",");
				}
				sb.append(']');
			}

			String methodMemo = this.getMethod();
			if (StringTool.isNotEmpty(methodMemo)) {
				sb.append(" ").append(methodMemo);
			}

			sb.append("  x ").append(NumTool.intToFloat(item.getNum()));
			return sb.toString();
		}
	}

	public boolean haveSwitchs() {
		boolean have = false;
		// Switching is offered only when the combo food's type is below 3 and the combo item has
		// at least one sub item.
		if (this.comboItemLeftItem.getFoodLabelData().getComboFood().getType() < 3) {
			FoodItem8[] switchs = comboItemLeftItem.getItem().getSubItems();
			if (switchs != null && switchs.length > 0) {
				have = true;
			}
		}
		return have;
	}

	public ComboLeftItem getComboLeftItem() {
		return this.comboLeftItem;
	}

	public void onClick() {
		this.comboItemLeftItem.getComboLeftItem().onEdit(this);

	}

	@Override
	public SubComboItem getComboItemData() {

		return this;
	}

	/**
	 * True when the dish's Food defines a practice list, even if nothing is chosen yet.
	 */
	public boolean isNeedSetPractice() {
		ComboFoodItemWithNum item = subItem;
		Food food = item.getFood();

		return food != null && food.getPractices() != null;
	}

	public FoodPractice[] getPractices() {

		ComboFoodItemWithNum item = subItem;

		return item.getPractices();
	}

	/**
	 * A combo sub dish has no additions of its own and is not a combo, so these fixed answers keep
	 * the expand button collapsed in a row view.
	 */
	@Override
	public float getFoodAdditionNum(String code) {

		return 0;
	}

	@Override
	public boolean isCombo() {
		return false;
	}

	public boolean haveMultiPractice() {

		ComboFoodItemWithNum item = subItem;
		Food food = item.getFood();
		return food != null ? food.isHaveMultyPractice() : false;
	}

	public ComboItemLeftItem getComboItemLeftItem() {
		return this.comboItemLeftItem;
	}

	@Override
	public int getItemType() {

		return 3;
	}

	public ComboFoodItemWithNum getSubItem() {
		return this.subItem;
	}
}
