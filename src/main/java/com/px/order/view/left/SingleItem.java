/*
 * Defines the common contract for each row in the order's left list, built on SingleOrderItem.
 * getItemType returns one of six kinds, and OrderLabelView uses it to choose the view for the row.
 * The rest covers money and quantity access, editing the row, collecting orders from it and
 * loading it from saved single or combo orders.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.px.client.Order;
import unnamed.NameValuePair;
import com.px.client.db.SingleOrderItem;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.List;

public interface SingleItem extends SingleOrderItem {

	/**
	 * The numeric order matters: OrderLabelView treats values below TYPE_COMBO_ITEM as the two
	 * food kinds that share one view.
	 */
	public int TYPE_FOOD = 1;

	public int TYPE_COMBO_FOOD = 2;

	public int TYPE_COMBO_ITEM = 3;

	public int TYPE_COMBO_EDIT = 4;

	public int TYPE_COMBO_GROUP_TITLE = 5;

	public int TYPE_FOOD_ADDITION = 6;

	public int getItemType();

	public void setPrice(int price);

	public long getDiscountMoneyLong();

	public long getFoodNum(String foodId);

	public boolean isRealItem();

	public boolean isWait();

	public FoodPractice[] getPractice();

	/**
	 * 获取所有子菜品和套餐分项
	 */
	public void getSub(List<SingleItem> datas);

	public void getOrder(ArrayList<Order> orders);

	public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean commission);

	/**
	 * Supplies the data for the food, combo-food and combo-edit views; other kinds may return
	 * null, as SingleItemLeftItem does.
	 */
	public SingleLeftItem getFoodData();

	/**
	 * Supplies the data for the combo-item view.
	 */
	public SubComboItem getComboItemData();

	public boolean isCombo();

	public void addOne();

	public void decOne();

	public float getDiscountMoney();

	public void waitFood();

	public float getFoodAdditionNum(String number);

	public void setBackGroundColor(Color backGroundColor);

	public void repaint();

	public void setNum(int num);

	public void setCommisionNumberId(String commisionNumberId);

	public FoodLabelData getFoodLabelData();

	public String getMethod();

	public void getSubs(List<SingleItem> datas);

	public void loadSingleData(SingleOrder so);

	public void loadComboData(ComboOrder combo);

	public void setSpecification(FoodSpecification specification);

	public void setPractice(FoodPractice[] practices);

	public void setRemarks(ArrayList<NameValuePair> methods, String remarksText);

}
