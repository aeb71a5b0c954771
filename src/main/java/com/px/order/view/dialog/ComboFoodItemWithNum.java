/*
 * Pairs one combo entry with its food record and a quantity, and carries an optional memo in
 * MethodData. init resolves the chosen specification and the preselected practices once. The price
 * methods start from the specification price when one was found, else the food price, run it
 * through SingleOrder.getPrice with the current practices, and scale the result by num. copy gives
 * a separate entry for editing, with the practices shared and the memo data copied. The static
 * getInfo overloads build the display label without needing an instance.
 */
package com.px.order.view.dialog;


import unnamed.DishInfo2;
import unnamed.NameValuePair;
import unnamed.ProductItem;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.view.left.MethodData;

import java.util.ArrayList;

public class ComboFoodItemWithNum {
    private static final String TAG = "ComboFoodItemWithNum";
    private final FoodItem8 item;
    private final Food food;
    /**
     * Quantity; it multiplies the per-unit price and is also passed to SingleOrder.getPrice as num
     * / 100f.
     */
    private int num;
    /**
     * 子品项规格信息
     */
    private FoodSpecification specification;
    /**
     * Stays null when food is null; otherwise it is set in init.
     */
    private FoodPractice[] practices = null;
    private MethodData methodData;

    public ComboFoodItemWithNum (int num, FoodItem8 item, Food food) {
        this.num = num;
        this.item = item;
        this.food = food;
        init();
    }

    /**
     * Takes the quantity from the entry itself instead of from the caller.
     */
    public ComboFoodItemWithNum (FoodItem8 item, Food food) {
        this.item = item;
        this.num = item.getNum();
        this.food = food;
        init();
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public FoodItem8 getItem() {
        return item;
    }

    public ProductItem getFoodInfo() {
        return item.getFoodInfo();
    }

    public int getPrice() {
        return item.getPrice();
    }

    public Food getFood() {
        return food;
    }

    public FoodPractice[] getPractices() {
        return practices;
    }

    public void setPractices(FoodPractice[] practices) {
        this.practices = practices;
    }

    public MethodData getMethodData() {
        return methodData;
    }

    public void setMethodData(MethodData methodData) {
        this.methodData = methodData;
    }

    public ArrayList<NameValuePair> getSelectedMethods() {
        return methodData != null ? methodData.getSelectedMethods() : null;
    }

    public String getAllMethod() {
        return methodData == null ? "" : methodData.getAllMethod();
    }

    public String getMethod() {
        return methodData == null ? "" : methodData.getMethod();
    }

    /**
     * A food with exactly one practice gets that practice preselected; with none or several, the
     * food's default practices are used instead. With a null food both specification and practices
     * stay null, which makes getPracticeAddPrice return 0.
     */
    private void init() {
        if (food != null) {
            specification = food.findSpecification(item.getSpecification());
            if (food.getPractices() != null && food.getPractices().length == 1) {
                practices = food.getPractices();
            } else
                practices = food.getDefaultPractices();
        }
    }

    /**
     * 判断当前是否需要做法选择
     * @return 如果当前食品需要做法选择,则返回true
     */
    public boolean needPractice() {
        // 做法字段有可能是空的,所以需要判断一下
        return food != null
                && food.getPractices() != null
                && food.getPractices().length > 0;
    }

    /**
     * 复制当前对象，做法数组共用引用，备注数据单独复制
     * @return  复制后的对象
     */
    public ComboFoodItemWithNum copy(){
        // The constructor reruns init and so resets practices to the food's defaults; setting them
        // afterwards restores this entry's current choice.
        ComboFoodItemWithNum ret = new ComboFoodItemWithNum(num, item, food);
        ret.setPractices(practices);
        if (methodData != null) {
            ret.setMethodData(methodData.copy());
        }
        return ret;
    }

    public FoodSpecification getSpecification() {
        return specification;
    }

    public String getInfo(boolean withId, int id) {
        return getInfo(food, specification, item, withId, id);
    }

    /**
     * Unlike the overload below, food must be non-null here because the specification is looked up
     * on it.
     */
    public static String getInfo(Food food, FoodItem8 item, boolean withId, int id) {
        return getInfo(food, food.findSpecification(item.getSpecification()), item, withId, id);
    }

    /**
     * With withId true, id 3, name Cola and a specification named Large, the result is "3
     * Cola(Large)". When food is null, any specification passed in is left out.
     */
    public static String getInfo(Food food, FoodSpecification specification, FoodItem8 item, boolean withId, int id) {
        ProductItem commodity = item.getFoodInfo();
        String s;
        if (food == null)
            s = withId ? (id + " " + commodity.getName()) : commodity.getName();
        else {
            StringBuilder sb = new StringBuilder();
            if (withId) sb.append(id).append(" ");
            sb.append(commodity.getName());
            if (specification != null) {
                sb.append('(').append(specification.getName()).append(')');
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Returns only the extra cost of the practices. For a base price of 1000, a practice-adjusted
     * price of 1200 and num 2, the result is (1200 - 1000) * 2 = 400. The base price is cast to
     * int before it is passed on.
     */
    public long getPracticeAddPrice() {
        long addPrice;
        if (practices != null && practices.length >= 1) {
            long price;
            price = food.getPrice();
            if (specification != null) {
                price = specification.getPrice();
            }
            long newPrice = SingleOrder.getPrice(practices, (int) price, false, num / 100f, null);
            addPrice = (newPrice - price) * num;
        } else {
            addPrice = 0;
        }
        return addPrice;
    }

    /**
     * Needs a non-null food, because the base price is read from it without a check. The result is
     * the practice-adjusted unit price times num.
     */
    public long getTotalPrice() {
        long price = food.getPrice();
        if (specification != null) {
            price = specification.getPrice();
        }
        long newPrice = SingleOrder.getPrice(practices, (int) price, false, num / 100f, null);
        return num * newPrice;
    }

    @Override
    public String toString() {
        // Also needs a non-null food. The hash is Object's identity hash, which tells copies
        // apart.
        return "ComboFoodItemWithNum{" +
                "num=" + num +
                ", name=" + food.getName() +
                ", hash=" + super.hashCode() +
                '}';
    }
}
