/*
 * Represents one TYPE_FOOD_ADDITION row in the order list, showing an addition attached to a food
 * row. It wraps a FoodAddition for the displayed name and count, plus the owning SingleLeftItem,
 * whose money and label data it refreshes. Apart from the item type and the label data forwarded
 * from the owner, every SingleItem method here does nothing or returns 0, null, "" or false. As a
 * result the row adds nothing to money, counts or order lists through this interface.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.px.client.Order;
import unnamed.NameValuePair;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.List;

public class SingleItemLeftItem implements SingleItem {

	private static final String TAG = SingleItemLeftItem.class.getSimpleName();

	private final FoodAddition item;

	private final SingleLeftItem singleLeftItem;

	private final int id;

	public SingleItemLeftItem(SingleLeftItem singleLeftItem, FoodAddition item, int id) {
		this.id = id;
		this.item = item;
		this.singleLeftItem = singleLeftItem;
	}

	public FoodAddition getItem() {
		return item;
	}

	/**
	 * Runs the owner's money update first, then refreshes the total and the count on the owner's
	 * label data.
	 */
	public void updateInfo() {
		singleLeftItem.updateMoney();
		singleLeftItem.getFoodLabelData().updateTotal();
		singleLeftItem.getFoodLabelData().updateNum();
	}

	/**
	 * Refreshes only the label total and leaves the owner's money as it is.
	 */
	public void updateTotal() {
		singleLeftItem.getFoodLabelData().updateTotal();
	}

	public String getInfo() {
		return item.getAdditionName();
	}

	/**
	 * Example: an addition count of 2 gives "x 2".
	 */
	public String getNumStr() {
		return "x " + item.getNum();
	}

	@Override
	public boolean isRealItem() {
		return false;
	}

	@Override
	public void getOrder(ArrayList<Order> orders) {
	}

	@Override
	public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean commission) {
	}

	@Override
	public boolean isCombo() {
		return false;
	}

	@Override
	public int getItemType() {
		return TYPE_FOOD_ADDITION;
	}

	@Override
	public float getFoodAdditionNum(String number) {
		return 0;
	}

	@Override
	public void getSub(List<SingleItem> datas) {
	}

	@Override
	public int getNum() {
		return 0;
	}

	@Override
	public long getMoney() {
		return 0;
	}

	@Override
	public void addOne() {
	}

	@Override
	public void decOne() {
	}

	@Override
	public float getDiscountMoney() {
		return 0;
	}

	@Override
	public void waitFood() {
	}

	@Override
	public void setBackGroundColor(Color backGroundColor) {
	}

	@Override
	public void repaint() {
	}

	@Override
	public SingleLeftItem getFoodData() {
		return null;
	}

	@Override
	public String getMethod() {
		return "";
	}

	@Override
	public void setCommisionNumberId(String commisionNumberId) {
	}

	@Override
	public void setPrice(int price) {
	}

	@Override
	public long getMoneyLong() {
		return 0;
	}

	@Override
	public FoodPractice[] getPractice() {
		return null;
	}

	@Override
	public void setNum(int num) {
	}

	@Override
	public boolean isWait() {
		return false;
	}

	@Override
	public long getFoodNum(String foodId) {
		return 0;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getRealName() {
		return "";
	}

	@Override
	public long getDiscountMoneyLong() {
		return 0;
	}

	@Override
	public FoodLabelData getFoodLabelData() {
		return singleLeftItem.getFoodLabelData();
	}

	@Override
	public void getSubs(List<SingleItem> datas) {
	}

	@Override
	public SubComboItem getComboItemData() {
		return null;
	}

	@Override
	public void loadSingleData(SingleOrder so) {
	}

	@Override
	public void loadComboData(ComboOrder combo) {
	}

	@Override
	public void setSpecification(FoodSpecification specification) {
	}

	@Override
	public void setPractice(FoodPractice[] practices) {
	}

	@Override
	public void setRemarks(ArrayList<NameValuePair> methods, String remarksText) {
	}

}
