/*
 * Holds one ordered dish in the left order list, turns its state into an amount, and writes it out
 * as SingleOrder or Order records. Its state covers quantity (scaled by 10000), price,
 * specification, practices, remarks, additions, wait and gift flags, and single-item discount.
 * User actions enter through onClick, which routes to add, decrease, edit or expand. Each change
 * recomputes money through getRealMoney and pushes the result to the attached SingleOrderView and
 * to the FoodLabelData totals. An explicit price wins when priceStr is set; otherwise the food or
 * specification price is used, with practices and additions folded in by SingleOrder helpers.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.calc.MoneyTool;
import com.px.client.Order;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.dialog.EditOrderView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 左边菜单项
 */
public class SingleLeftItem implements SingleItem {
    private static final String TAG = "SingleLeftItem";
    /**
     * When set, getRealPrice prices practices for a quantity of 1.0 instead of num, and the
     * weighed-dish branch of getRealMoney multiplies by tableNum.
     */
    protected boolean isJoinTableItem;
    /**
     * Non-null means an explicit price was chosen through setPrice, loadSingleData or a real-time
     * edit; getRealPrice, getRealVipPrice and getNoPracticeRealPrice then return mprice unchanged.
     */
    protected String priceStr;
    protected String singleDiscountReason;
    protected SingleOrderView singleOrderView;
    /*
     *数量，乘以10000表示
     */
    protected long num = 100 * 100;//默认数量

    /*
     *整个菜的上菜金额
     *价格 * 数量
     */
    protected long money = 0;
    protected boolean wait = false;
    protected boolean gift = false;//是否赠菜
    private String commisionNumberId = "";//提成工号Id
    /**
     * 单品折扣百分比
     */
    protected int singleDiscount = 100;
    /**
     * The price used when priceStr is set. It is also the unit price behind the "need" amount in
     * getNewOrder.
     */
    private int mprice;
    /**
     * Copied to and from SingleOrder so the item keeps its position when orders are written and
     * reloaded.
     */
    protected int orderIndex = 0;
    protected int tableNum;
    /**
     * Controls whether the addition child rows in subs are added by getSubs; it is toggled by
     * onExpandCombo and forced on after an edit that leaves additions.
     */
    private boolean showSub = false;
    protected final FoodLabelData foodLabelData;
    protected final MethodData methodData;
    private FoodSpecification specification;
    private FoodPractice[] practices;
    /**
     * Child rows rebuilt from foodAdditions by initSubs each time they are loaded, so they always
     * mirror the current array.
     */
    private List<SingleItemLeftItem> subs;
    private FoodAddition[] foodAdditions;
    /**
     * The sold-out cap multiplies the remaining count by 100, while num uses 10000 per unit. For
     * example, incept 3 gives num 30000, and a remain of 200 lowers it to min(30000, 20000) =
     * 20000.
     */
    public SingleLeftItem(FoodLabelData foodLabelData) {
        this.foodLabelData = foodLabelData;
        mprice = foodLabelData.getPrice();

        methodData = new MethodData();

        //多规格情况下，使用默认的规格
        Food food = foodLabelData.getFood();
        if (food != null) {
            specification = food.getDefaultSpecification();

            practices = food.getDefaultPractices();

            if (food.isWeight() || food.isTemp()) {
                //称重菜和临时菜不处理起点数量
            } else {
                int incept = food.getIncept();

                if (incept > 1) {
                    num = incept * 10000;

                    if (foodLabelData.isSoldOut()) {
                        num = Math.min(num, foodLabelData.getSoldOutRemain() * 100);
                    }
                }
            }
        }

        // A non-default specification switches the base price from getPrice to getOldPrice before
        // the first money calculation.
        if (specification != null && !specification.isDefault()) {
            mprice = foodLabelData.getOldPrice();
        }

        // getRealMoney is final, so this constructor-time call does not run a subclass override.
        money = getRealMoney();
    }

    public String getTypeStr() {
        return foodLabelData.getType();
    }

    /**
     * 获得折扣原因
     *
     * @return
     */
    public String getSingleDiscountReason() {
        return singleDiscountReason;
    }

    /**
     * 设置折扣原因
     *
     * @param reason
     */
    public void setSingleDiscountReason(String reason) {
        this.singleDiscountReason = reason;
    }

    /**
     * 设置提成工号Id
     *
     * @param commisionNumberId 提成工号Id
     */
    @Override
    public void setCommisionNumberId(String commisionNumberId) {
        this.commisionNumberId = commisionNumberId;
    }

    /**
     * 获得数量，乘以了10000
     *
     * @return
     */
    @Override
    public int getNum() {
        // Narrows the long quantity to int; 10000 stands for one unit.
        return (int) num;
    }

    /**
     * 设置数量
     *
     * @param num 数量
     */
    @Override
    public void setNum(int num) {
        // Also refreshes label totals, money and the view; setNumOnly below stores the value
        // without any of that.
        this.num = num;
        updateNum();
    }

    public void setNumOnly(int num) {
        this.num = num;
    }

    /**
     * 获得金额
     *
     * @return 金额
     */
    @Override
    public long getMoney() {
        return money;
    }

    /**
     * Recomputes money from the current price state without notifying the view or the totals.
     */
    public void updateMoney() {
        this.money = getRealMoney();
    }

    @Override
    public void addOne() {
        // The sold-out remain is counted in hundredths of a unit, so a value below 100 means not
        // even one more unit is left.
        if (foodLabelData.isSoldOut() && foodLabelData.getSoldOutRemain() < 100) {
            foodLabelData.getContext().getMainViewModule().showToast("已超出沽清数量！");
        } else {
            PxClientModuleManager context = foodLabelData.getContext();

            // Dishes without additions, and weighed dishes, simply grow by one unit (10000).
            if (ArrayTool.arrayLength(foodAdditions) == 0 || foodLabelData.isWeight()) {
                num += 10000;
                updateNum();
            } else {
                ArrayList<FoodAddition> additionList = new ArrayList<>(foodAdditions.length);

                for (FoodAddition addition : foodAdditions) {
                    if (addition != null) {
                        String additionName = addition.getAdditionName();
                        FoodAddition realAddition = context.getClientFoodModule().getFoodAddition(additionName);

                        if (realAddition != null &&
                                realAddition.isSoldOutState()) {
                            // The cast applies to getFoodAdditionNum alone, and the result is then
                            // scaled by num / 100. For example, a remain of 500, an addition count
                            // of 2 and num 20000 give 500 - 2 * 20000 / 100 = 100, which is still
                            // allowed.
                            long remain = realAddition.getSoldOutRemain() - (int) foodLabelData.getOrderView().getFoodAdditionNum(additionName) * num / 100;

                            if (remain < 100) {
                                additionList.add(addition);

                            }
                        }
                    }
                }

                // When any ordered addition would run out, the user is asked instead of increasing
                // num. Confirming adds a separate new item that copies this one's settings but
                // drops the exhausted additions.
                if (additionList.size() > 0) {
                    StringBuilder sb = new StringBuilder();

                    for (FoodAddition mAddition : additionList) {
                        sb.append("【").append(mAddition.getAdditionName()).append("】");
                    }
                    sb.append("已售完，是否继续添加菜品？");

                    context.getMainViewModule().showConfirmDialog("提示", sb.toString(), new ConfirmListener() {
                        @Override
                        public boolean onClicked(boolean ok) {
                            if (ok) {
                                SingleLeftItem newItem = (SingleLeftItem) foodLabelData.newOrderView();

                                newItem.setRemarks(SingleLeftItem.this.methodData.getSelectedMethods(), methodData.getMethod());
                                newItem.wait = wait;
                                newItem.gift = gift;
                                newItem.commisionNumberId = commisionNumberId;
                                newItem.mprice = mprice;
                                newItem.priceStr = priceStr;
                                newItem.singleDiscount = singleDiscount;
                                newItem.singleDiscountReason = singleDiscountReason;
                                newItem.setSpecification(specification);
                                newItem.setPractice(practices);
                                newItem.orderIndex = orderIndex;
                                newItem.isJoinTableItem = isJoinTableItem;
                                newItem.tableNum = tableNum;
                                newItem.foodAdditions = getNewAdditions(additionList);
                                // Assigns the enclosing item's flag, since the anonymous listener
                                // has none. This row collapses its child rows, and the new row
                                // then gets the opposite value, which is true.
                                showSub = false;
                                newItem.showSub = !SingleLeftItem.this.showSub;

                                // The sub rows and money must be rebuilt after the additions are
                                // replaced, before the new item is handed to the order view.
                                newItem.initSubs();

                                newItem.updateMoney();
                                foodLabelData.getOrderView().addFood(newItem, true);
                            }
                            // Returning true in both branches closes the dialog whether the user
                            // confirmed or cancelled.
                            return true;
                        }
                    });
                } else {
                    num += 10000;
                    updateNum();
                }
            }
        }
    }

    /**
     * Adds count units at once, as used for join-table orders with one unit per table. The
     * sold-out check compares against count * 100 and does not look at additions.
     */
    public void addOne(int count) {
        if (foodLabelData.isSoldOut() && foodLabelData.getSoldOutRemain() < count * 100) {
            foodLabelData.getContext().getMainViewModule().showToast("已超出沽清数量！");
        } else {
            num += count * 10000;
            updateNum();
        }
    }

    /**
     * Dropping to zero or below removes the item from the label rather than keeping a zero row.
     * The label's count is then refreshed, because this item's own updateNum no longer applies.
     */
    public void decOne(int count) {
        num -= count * 10000;
        if (num <= 0) {
            foodLabelData.delFood(this);
            foodLabelData.updateNum();
        } else {
            updateNum();
        }
    }

    @Override
    public void decOne() {
        num -= 10000;
        if (num <= 0) {
            foodLabelData.delFood(this);
            foodLabelData.updateNum();
        } else {
            updateNum();
        }
    }

    @Override
    public String getRealName() {
        // The display name is the food name followed by the specification and practice text built
        // by SingleOrder.
        return (foodLabelData.getName() + SingleOrder.getSpecificationString(specification, practices));
    }

    @Override
    public void setPractice(FoodPractice[] practices) {
        // The comparison is by reference, so passing the same array again skips the money, view
        // and total refresh.
        if (this.practices != practices) {
            this.practices = practices;
            updateSpecification();
        }
    }

    @Override
    public void setRemarks(ArrayList<NameValuePair> selectedMethods, String method) {
        // Remarks are compared by reference as well, but the view's method text is refreshed on
        // every call.
        if (methodData.getSelectedMethods() != selectedMethods) {
            methodData.setSelectedMethods(selectedMethods);
        }

        if (methodData.getMethod() != method) {
            methodData.setMethod(method);
        }

        updateRemarks();
    }

    @Override
    public void setSpecification(FoodSpecification specification) {
        if (this.specification != specification) {
            this.specification = specification;
            updateSpecification();
        }
    }

    @Override
    public void repaint() {
        if (singleOrderView != null) {
            singleOrderView.repaint();
        }
    }

    /**
     * 设置单品的显示界面
     *
     * @param singleOrderView 显示界面
     */
    public void setSingleOrderView(SingleOrderView singleOrderView) {
        this.singleOrderView = singleOrderView;
    }

    public SingleOrderView getSingleOrderView() {
        return singleOrderView;
    }

    @Override
    public boolean isRealItem() {
        return true;
    }

    @Override
    public String getName() {
        return foodLabelData.getName();
    }

    @Override
    public void loadComboData(ComboOrder combo) {

    }

    @Override
    public boolean isCombo() {
        return false;
    }

    @Override
    public long getFoodNum(String foodId) {
        // Returns the scaled quantity only when the id matches this food, so summing over all
        // items gives a per-food total.
        return foodLabelData.getId().equals(foodId) ? num : 0;
    }

    @Override
    public void setBackGroundColor(Color color) {

    }

    @Override
    public void getSubs(List<SingleItem> datas) {
        // Child rows are collected only while expanded; loadSubs rebuilds them first.
        if (showSub) {
            loadSubs(datas);
        }
    }

    private void loadSubs(List<SingleItem> datas) {
        initSubs();

        if (datas != null && subs != null) {
            datas.addAll(subs);
        }
    }

    /**
     * Reuses the existing list. Each non-null addition gets a row whose index is its array
     * position plus one, so skipped nulls leave gaps in the numbering.
     */
    private void initSubs() {
        if (subs == null) {
            subs = new ArrayList<>();
        } else {
            subs.clear();
        }

        for (int i = 0; i < ArrayTool.arrayLength(foodAdditions); i++) {
            FoodAddition foodAddition = foodAdditions[i];

            if (foodAddition != null) {
                SingleItemLeftItem subItem = new SingleItemLeftItem(this, foodAddition, i + 1);

                subs.add(subItem);
            }
        }
    }

    @Override
    public void waitFood() {
        // Toggles rather than sets, so each call flips between waiting and not waiting.
        wait = !wait;
        if (singleOrderView != null) {
            singleOrderView.setWait(wait);
        }
    }

    /**
     * The flag is stored only while a display view is attached; setGift stores it without touching
     * the view.
     */
    public void giftFood(boolean gift) {
        if (singleOrderView != null) {
            singleOrderView.setGift(gift);
            this.gift = gift;
        }
    }

    @Override
    public boolean isWait() {
        return wait;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    @Override
    public void setPrice(int price) {
        mprice = price;
        // Setting priceStr makes this price override specification, practice and addition pricing
        // in every later money calculation.
        this.priceStr = NumTool.intToFloat2(price);
        updateNum();
    }

    @Override
    public FoodLabelData getFoodLabelData() {
        return foodLabelData;
    }

    /**
     * 获得总金额折扣数量 活动折扣+单品折扣
     *
     * @return
     */
    @Override
    public float getDiscountMoney() {
        // The single discount applies to what is left after the activity discount. For example,
        // money 10000, activity discount 2000 and singleDiscount 80 give 2000 + 8000 * 20 / 100 =
        // 3600.
        float ret = getActivityDiscount();

        if (singleDiscount != 100) {
            ret += (money - ret) * (100 - singleDiscount) / 100f;
        }
        return ret;
    }

    @Override
    public void loadSingleData(SingleOrder so) {
        orderIndex = so.getOrderIndex();
        // MoneyTool.toMoney turns the stored float quantity back into the scaled form used by num.
        num = (int) MoneyTool.toMoney(so.getNum());

        // Specification and practices go through their setters, which recompute money and refresh
        // the view when they change.
        setSpecification(so.getSpecification());
        setPractice(so.getPractices());
        methodData.loadMethod(so.getMethod(), so.getMemo());

        // Real-time-priced dishes recover their unit price from the saved order; a near-zero
        // quantity is skipped.
        if (foodLabelData.isRealTime() && so.getNum() > 0.001) {
            mprice = so.calcRealPrice();
            priceStr = NumTool.intToFloat2(mprice);
        }

        wait = so.isWait();
        gift = so.isGift();
        singleDiscountReason = so.getOrderSingleDiscountReason();
        singleDiscount = so.getOrderSingleDiscount();

        FoodCommission comm = so.getCommission();
        if (comm != null) {
            commisionNumberId = comm.getNumberId();
        }

        foodAdditions = so.getFoodAdditions();

        // Recomputed last, because the additions and price assigned above bypass the update
        // helpers.
        money = getRealMoney();
        if (singleOrderView != null) {
            singleOrderView.updateAllView(this);
        }
    }

    @Override
    public String getMethod() {
        return methodData.getMethod();
    }

    /**
     * 获得订单
     *
     * @param orders 订单
     */
    @Override
    public void getOrder(ArrayList<Order> orders) {
        // Builds the lighter Order record: food id, quantity as a float, and the combined remark
        // text.
        Order order = new Order(foodLabelData.getId());

        order.num = MoneyTool.toFloat(num);
        order.method = getAllMethod();
        orders.add(order);
    }

    @Override
    public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean isFullOrder) {
        SingleOrder so = new SingleOrder();
        // 选项位：1 等叫，0x400 临时菜，4 赠菜
        int wait = this.wait ? 1 : 0;

        if (foodLabelData.getFood().getCommodity().isTemp()) {
            wait |= 0x400;
        }

        int option = gift ? 4 | wait : wait;
        so.setOption(option);
        so.getFoodInfo().copyData(foodLabelData.getFood().getCommodity());
        so.setNum(MoneyTool.toFloat(num));
        // The amount due is mprice times the scaled quantity divided by 100, passed through
        // MoneyTool.keepMoney. Unlike money, it ignores practices and additions.
        so.setNeed(MoneyTool.toFloat(MoneyTool.keepMoney(num * mprice / 100)));
        so.setMethod(getAllMethod());
        so.setOrderSingleDiscount(singleDiscount);
        so.setOrderSingleDiscountReason(singleDiscountReason);
        so.setPractices(practices);
        so.setSpecification(specification);
        // A commission record is attached only when a commission number id is present.
        if (StringTool.isNotEmpty(commisionNumberId)) {
            FoodCommission fc = new FoodCommission();
            fc.setNumberId(commisionNumberId);
            so.setCommission(fc);
        }

        // The remark memo is written only for full orders.
        if (isFullOrder) {
            so.setMemo(methodData.getMethodMemo());
        }

        so.setOrderIndex(orderIndex);
        so.setFoodAdditions(foodAdditions);
        sos.add(so);
    }

    /**
     * 获得不包含做法的价格
     *
     * @return 价格
     */
    public int getNoPracticeRealPrice() {
        // Unlike getRealPrice, this leaves out practices and additions, so activity discounts are
        // measured against the plain food or specification price.
        int mprice;

        if (priceStr != null) {
            mprice = this.mprice;
        } else {
            mprice = foodLabelData.getOldPrice();

            if (specification != null) {
                mprice = specification.getPrice();
            }
        }

        return mprice;
    }

    /**
     * 获得本菜的折扣！
     *
     * @return
     */
    protected float getActivityDiscount() {
        float ret = 0;

        // Real-time-priced dishes never get an activity discount.
        if (!foodLabelData.isRealTime()) {
            FoodActivityDetail ad = foodLabelData.getFoodActivityDetail();

            //除默认规格的情况下，不处理外，其它都得处理
            if (specification != null && !specification.isDefault()) {
                ad = null;
            }

            if (ad != null) {
                int price = getNoPracticeRealPrice();
                int discount = price - ad.getPrice();//原价与活动价的差额
                if (discount != 0) {
                    // The per-unit price gap is scaled by the quantity. For example, price 1500,
                    // activity price 1200 and num 20000 give 300 * 20000 / 100 = 60000.
                    ret = num * discount / 100f;
                }
            }
        }
        return ret;
    }

    private void updateNum() {
        // The label's count is refreshed before money is recomputed, and the label total last, so
        // the total includes this item's new money.
        foodLabelData.updateNum();
        this.money = getRealMoney();
        if (singleOrderView != null) {
            singleOrderView.updateNum(this);
        }
        foodLabelData.updateTotal();
    }

    private void updateSpecification() {
        // Specification or practice changes alter the unit price, so money is recomputed before
        // the view and the label total are updated.
        money = getRealMoney();
        if (singleOrderView != null) {
            singleOrderView.updateSpecification(this);
        }
        foodLabelData.updateTotal();
    }

    private void updateRemarks() {
        if (singleOrderView != null) {
            singleOrderView.updateMethod(getAllMethod(), true);
        }
    }

    /**
     * @return 返回选择的备注列表
     */
    public ArrayList<NameValuePair> getSelectedMethods() {
        return methodData.getSelectedMethods();
    }

    public int getSingleDiscount() {
        return singleDiscount;
    }

    public void setSingleDiscount(int singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    public int getPrice() {
        return foodLabelData.getPrice();
    }

    public int getVipPrice() {
        return foodLabelData.getVipPrice();
    }

    /**
     * 得到所有的备注
     *
     * @return
     */
    public String getAllMethod() {
        return methodData.getAllMethod();
    }

    @Override
    public SingleLeftItem getFoodData() {
        return this;
    }

    /**
     * 得到价格
     *
     * @return
     */
    public int getRealPrice() {
        int mprice;

        if (priceStr != null) {
            mprice = this.mprice;
        } else {
            int price = foodLabelData.getOldPrice();

            if (specification != null) {
                price = specification.getPrice();
            }

            // Join-table items price practices for one unit; all others pass the scaled quantity,
            // because practice pricing may depend on it.
            mprice = SingleOrder.getPricePractice(practices, price, foodLabelData.isWeight(), isIsJoinTableItem() ? 1.0F : num, foodAdditions);
        }

        return mprice;
    }

    /**
     * 得到VIP价格
     *
     * @return
     */
    public int getRealVipPrice() {
        int mprice;

        if (priceStr != null) {
            mprice = this.mprice;
        } else {
            int price = foodLabelData.getVipPrice();

            if (specification != null) {
                price = specification.getVipPrice();
            }
            // The VIP path always passes num and uses SingleOrder.getPrice rather than
            // getPricePractice.
            mprice = SingleOrder.getPrice(practices, price, foodLabelData.isWeight(), num, foodAdditions);
        }

        return mprice;
    }

    /**
     * 得到本菜金额，包含做法，做法*数量
     *
     * @return
     */
    public final long getRealMoney() {
        long result;

        // Only weighed dishes with practices or additions and no explicit price go through
        // getMoneyLong. That path gets the raw quantity and a multiplier of tableNum for
        // join-table items, otherwise 1.
        if (priceStr == null && (practices != null || foodAdditions != null)) {
            if (foodLabelData.isWeight()) {
                int price = foodLabelData.getOldPrice();

                if (specification != null) {
                    price = specification.getPrice();
                }

                result = SingleOrder.getMoneyLong(practices, price, true, (int) num, isIsJoinTableItem() ? tableNum : 1, foodAdditions);
            } else {
                // Everything else is unit price times the scaled quantity divided by 100. For
                // example, 1500 * 20000 / 100 = 300000 before keepMoney; the long num keeps the
                // product from overflowing an int.
                result = MoneyTool.keepMoney(getRealPrice() * num / 100);
            }
        } else {
            result = MoneyTool.keepMoney(getRealPrice() * num / 100);
        }

        return result;
    }

    public FoodActivityDetail getFoodActivityDetail() {
        return foodLabelData.getFoodActivityDetail();
    }

    public FoodSpecification getSpecifications() {
        return specification;
    }

    public FoodPractice[] getPractices() {
        return practices;
    }

    public String getSpecification() {
        // Returns the specification name in parentheses for display, or an empty string when there
        // is none.
        return specification == null ? "" : "(" + specification.getName() + ")";
    }

    public void onEndEdit(EditOrderView editOrderView, int discount, String disountReason, int nnum) {

        // Remarks and additions are taken from the edit view only for non-combo labels, and an
        // empty remark selection is stored as null.
        if (!foodLabelData.isCombo()) {
            methodData.setMethod(editOrderView.getMethod());
            ArrayList<NameValuePair> ms = editOrderView.getSelectedMethods();
            if (ms != null && !ms.isEmpty()) {
                methodData.setSelectedMethods(ms);
            } else {
                methodData.setSelectedMethods(null);
            }
            foodAdditions = editOrderView.getSelectedFoodAdditions();

            if (haveFoodAdditions()) {
                showSub = true;
            }
        }

        // Practices are assigned directly, without setPractice, so the money recalculation at the
        // end of this method is what accounts for them.
        practices = editOrderView.getSelectedFoodPractices();

        setSpecification(editOrderView.getSelectedFoodSpecification());
        // The edit view's discount switch is the inverse of the gift flag.
        giftFood(!editOrderView.isDiscount());

        if (num != nnum) {
            num = nnum;
            updateNum();
        }

        if (singleDiscount != discount) {
            singleDiscount = discount;
            foodLabelData.updateTotal();
        }

        // Null-aware comparison: the reason is replaced only when it actually differs.
        if (disountReason == null ? singleDiscountReason != null : !disountReason.equals(singleDiscountReason)) {
            singleDiscountReason = disountReason;
        }

        // For real-time dishes, the entered price becomes mprice, and the entered text becomes
        // priceStr so it overrides normal pricing.
        if (foodLabelData.isRealTime()) {
            mprice = editOrderView.getRealTimeFoodRealPrice();
            priceStr = editOrderView.getRealTimeFoodPriceInput();
            updateNum();
        }

        if (singleOrderView != null) {
            singleOrderView.updateAllView(this);
        }

        // Money and the total are recomputed once more after the full view update, so the directly
        // assigned practices and additions are included.
        money = getRealMoney();
        foodLabelData.updateTotal();
    }

    public static final int CMD_ADD = 1;
    public static final int CMD_DEC = 2;
    public static final int CMD_EDIT = 3;
    public static final int CMD_EXPEND_COMBO = 4;

    public final void onClick(int cmd) {
        // The clicked item becomes the label's current item before any command runs.
        foodLabelData.switchToCurrent(this);

        boolean isByJoinTable = foodLabelData.getOrderView().isJoinTableOrderView();
        switch (cmd) {
            case CMD_ADD: {
                Log.d(TAG, "点击增加 %s", foodLabelData.getName());

                // In join-table order views, add and decrease change the quantity by the number of
                // client tables instead of one.
                if (isByJoinTable) {
                    addOne(foodLabelData.getOrderView().getClientTables().length);
                } else {
                    addOne();
                }

            }
            break;
            case CMD_DEC: {
                Log.d(TAG, "点击减少 %s", foodLabelData.getName());

                if (isByJoinTable) {
                    decOne(foodLabelData.getOrderView().getClientTables().length);
                } else {
                    decOne();
                }
            }
            break;
            case CMD_EDIT: {
                Log.d(TAG, "点击编辑 %s", foodLabelData.getName());

                onEdit();
            }
            break;
            case CMD_EXPEND_COMBO: {
                Log.d(TAG, "点击%s %s", isShowSub() ? "折叠" : "展开", foodLabelData.getName());

                onExpandCombo();
            }
            break;
        }
    }

    /**
     * Flips the child-row visibility; the label total is refreshed afterwards.
     */
    protected void onExpandCombo() {
        showSub = !showSub;
        foodLabelData.updateTotal();
    }

    public void hideSub() {
        showSub = false;
    }

    private void onEdit() {
        UiBuilder ui = foodLabelData.getContext().getUiBuilder();

        // The edit dialog title is marked when the label carries a commission. Combo labels get a
        // 600-high dialog and others 660, and closing the dialog returns focus to the order view's
        // search.
        EditOrderView editOrderView = new EditOrderView(this, gift, foodLabelData.getOrderView(), true);
        ConfirmDialogView dialog = new ConfirmDialogView(foodLabelData.getContext().getMainViewModule(), getFoodLabelData().getName() + (getFoodLabelData().getCommission() != null ? "（提成菜）" : ""),
                editOrderView.getView());
        dialog.setTitleLayoutParams(new LayoutParams(17).setScaleMargins(ui, 0, 20, 0, 0).setMaxSize(ui.scaleFont(500), -2));
        dialog.setHaveCloseButton(true);
        dialog.setButton("取  消", "确  认");
        dialog.setButtonsLayoutParams(new LayoutParams(ui, -1, 60).setScaleMargins(ui, 50, 15, 50, 20));
        dialog.setHaveSplitLine(false).showScale(600, foodLabelData.isCombo() ? 600 : 660, editOrderView, new Runnable() {
            @Override
            public void run() {
                foodLabelData.getOrderView().focusSearch();

            }
        });

        // Called after showScale so the edit view starts working on an already visible dialog.
        editOrderView.onShowed();
    }

    @Override
    public SubComboItem getComboItemData() {
        return null;
    }

    public boolean isShowSub() {
        return showSub;
    }

    @Override
    public void getSub(List<SingleItem> datas) {

    }

    public boolean isNeedSetPractice() {
        Food food = foodLabelData.getFood();

        if (food != null) {
            // True only when the food exists and defines practices.
            return food.getPractices() != null;
        }

        return false;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public void onEditClick() {
    }

    public boolean isIsJoinTableItem() {
        return isJoinTableItem;
    }

    public void setIsJoinTableItem(boolean isJoinTableItem) {
        this.isJoinTableItem = isJoinTableItem;
    }

    public int getTableNum() {
        return tableNum;
    }

    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }

    public int getIncept() {
        return foodLabelData.getIncept();
    }

    /**
     * 获得本菜的折扣！
     *
     * @return
     */
    protected long getActivityDiscountLong() {
        long ret = 0;

        if (!foodLabelData.isRealTime()) {
            FoodActivityDetail foodActivityDetail = foodLabelData.getFoodActivityDetail();

            //除默认规格的情况下，不处理外，其它都得处理
            if (specification != null && !specification.isDefault()) {
                foodActivityDetail = null;
            }

            if (foodActivityDetail != null) {
                int price = getNoPracticeRealPrice();
                int discount = price - foodActivityDetail.getPrice();
                // The activity gap is applied to money and the remainder goes through
                // keepPositiveMoney. The returned discount is the difference between money and
                // that result, not the raw gap.
                long valueTmp = num * discount / 100;
                long newValue = MoneyTool.keepPositiveMoney(money - valueTmp); //原来金额-总折扣金额

                ret = money - newValue;
            }
        }

        return ret;
    }

    /**
     * 获得总金额折扣数量 活动折扣+单品折扣
     *
     * @return
     */
    @Override
    public long getDiscountMoneyLong() {
        long ret = getActivityDiscountLong();

        if (singleDiscount != 100) {
            long valueTmp = money - ret;
            // singleDiscount is a percentage kept by the customer, so 80 keeps 80% of the amount
            // left after the activity discount. For example, money 10000 and activity 2000 give
            // 8000 * 80 / 100 = 6400, and the return value is 10000 - 6400 = 3600, which already
            // includes the activity part.
            long newValue = MoneyTool.keepPositiveMoney(singleDiscount * valueTmp / 100); // 减活动折扣后单的折扣后的金额
            ret = money - newValue; // 扣掉单品折扣的金额
        }
        return ret;
    }

    @Override
    public long getMoneyLong() {
        return money;
    }

    public boolean haveFoodAdditions() {
        return foodAdditions != null && foodAdditions.length > 0;
    }

    public String getCommisionNumberId() {
        return commisionNumberId;
    }

    /**
     * Returns the current additions minus any whose name matches a selected one. A null or empty
     * selection returns the same array instance, and removing every addition returns null rather
     * than an empty array.
     */
    FoodAddition[] getNewAdditions(ArrayList<FoodAddition> selected) {
        FoodAddition[] ret = null;

        if (selected == null || selected.isEmpty()) {
            ret = foodAdditions;
        } else {
            ArrayList<FoodAddition> additions = new ArrayList<>(ArrayTool.arrayLength(foodAdditions));

            for (FoodAddition foodAddition : foodAdditions) {
                if (foodAddition != null) {
                    boolean enableAdd = true;

                    for (FoodAddition addition : selected) {
                        if (addition != null && StringTool.equals(foodAddition.getAdditionName(), addition.getAdditionName())) {
                            enableAdd = false;
                        }
                    }

                    if (enableAdd) {
                        additions.add(foodAddition);
                    }
                }
            }

            // The survivors are copied through ArrayTool.copyArray with FoodAddition.READER before
            // being given to another item.
            ret = additions.isEmpty() ? null : ArrayTool.copyArray(additions.toArray(new FoodAddition[additions.size()]), FoodAddition.READER);
        }

        return ret;
    }

    @Override
    public float getFoodAdditionNum(String name) {
        // Sums the counts of every addition with this name, since the same name may appear more
        // than once.
        int len = ArrayTool.arrayLength(foodAdditions);
        float ret = 0;

        if (len != 0) {
            for (FoodAddition foodAddition : foodAdditions) {
                if (foodAddition != null && StringTool.equals(foodAddition.getAdditionName(), name)) {
                    ret += foodAddition.getNum();
                }
            }
        }

        return ret;
    }

    public FoodAddition[] getFoodAdditions() {
        return foodAdditions;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setFoodAdditions(FoodAddition[] tmpAdditions) {
        foodAdditions = tmpAdditions;
    }

    @Override
    public FoodPractice[] getPractice() {
        return practices;
    }
}
