/*
 * Gives every SingleItem method a neutral answer, so a subclass overrides only what it shows:
 * counts and money come back as 0, collectors leave the lists passed in unchanged, and lookups
 * return null or empty text.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.px.client.Order;
import unnamed.NameValuePair;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list rows that are not real order lines: isRealItem is false, all amounts and counts
 * are 0, and setters and actions do nothing.
 */
public abstract class FakeLeftItem implements SingleItem {

    private static final String TAG = "FakeLeftItem";

    /**
     * The money getters, getDiscountMoney and getFoodNum all return 0, so summing over a list that
     * mixes these rows with real ones gives the same total.
     */
    @Override
    public long getDiscountMoneyLong() {
        return 0;
    }

    @Override
    public long getMoneyLong() {
        return 0;
    }

    @Override
    public int getNum() {
        return 0;
    }

    @Override
    public long getMoney() {
        return 0;
    }

    /**
     * Leaves datas untouched, so this row adds no child rows to a list being built; getSub does
     * the same.
     */
    @Override
    public void getSubs(List<SingleItem> datas) {
    }

    @Override
    public void loadSingleData(SingleOrder so) {
    }

    @Override
    public void loadComboData(ComboOrder combo) {
    }

    @Override
    public void getSub(List<SingleItem> datas) {
    }

    @Override
    public void setCommisionNumberId(String numberId) {
    }

    @Override
    public void setPrice(int price) {
    }

    @Override
    public FoodLabelData getFoodLabelData() {
        // Always null, so callers must check before using the label data.
        return null;
    }

    @Override
    public void setSpecification(FoodSpecification specification) {
    }

    @Override
    public void setPractice(FoodPractice[] practices) {
    }

    @Override
    public FoodPractice[] getPractice() {
        return null;
    }

    @Override
    public void setRemarks(ArrayList<NameValuePair> methods, String remarksText) {
    }

    @Override
    public long getFoodNum(String foodId) {
        return 0;
    }

    @Override
    public void addOne() {
    }

    @Override
    public void decOne() {
    }

    /**
     * Adds nothing to orders, and getNewOrder leaves sos and cos unchanged, so these rows produce
     * no order lines.
     */
    @Override
    public void getOrder(ArrayList<Order> orders) {

    }

    @Override
    public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean temp) {
    }

    /**
     * Ignores its argument, so getNum stays 0 after setNum, addOne or decOne.
     */
    @Override
    public void setNum(int num) {
    }

    @Override
    public float getDiscountMoney() {
        return 0;
    }

    @Override
    public void setBackGroundColor(Color color) {
    }

    @Override
    public void repaint() {
    }

    @Override
    public void waitFood() {
    }

    /**
     * Returns null, as getPractice does, so callers must check for null before using the result.
     */
    @Override
    public SingleLeftItem getFoodData() {
        return null;
    }

    @Override
    public boolean isRealItem() {
        return false;
    }

    @Override
    public boolean isWait() {
        return false;
    }

    @Override
    public String getMethod() {
        // Text getters return empty strings rather than null, so callers can use them directly.
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getRealName() {
        return "";
    }
}
