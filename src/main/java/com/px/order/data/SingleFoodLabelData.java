/*
 * Adapts a single Food to the order screen's label interface. Most getters read straight from the
 * wrapped food, while prices, markers and sold-out checks let an attached activity detail, or a
 * FoodAddition stored in the food's tag, take precedence. Adding the food either hands a fresh
 * SingleLeftItem to the order view at once or, when needShowInput asks for input, opens an edit
 * dialog whose confirmation comes back through onEndEdit. Temporary commodities skip both paths
 * and go to the order view's temp-food entry. The order view passed in is shared by every path for
 * totals, quantities, focus and adding items.
 */
package com.px.order.data;

import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.food.FoodAddition;
import com.px.cloud.db.food.FoodPracticeCategory;
import com.px.db.Commission;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.order.view.IOrderView;
import com.px.order.view.dialog.EditOrderView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.order.view.soldout.SouldOutFoodDialog;
import com.px.view.uis.ConfirmDialogView;

public class SingleFoodLabelData extends BaseFoodLabelData {
    private static final String TAG = "SingleFoodLabelData";
    /**
     * The wrapped food is fixed for the object's life and is the source of nearly every value
     * returned here.
     */
    private final Food food;

    public SingleFoodLabelData(PxClientModuleManager context, Food food,
                               IOrderView orderView) {
        super(context, orderView);
        this.food = food;
    }

    @Override
    public String getName() {
        return food.getName();
    }

    @Override
    public String getId() {
        return food.getId();
    }

    @Override
    public String getOption() {
        // Builds the short marker shown on the label. The activity marker overrides the weight
        // marker, which overrides the commission marker, and the real-time marker is appended to
        // whichever one is left. For example, a commissioned real-time food yields 提时, a weighed
        // food in an activity yields 特, and a food with none of these yields null.
        String option = null;
        if (food.getCommission() != null) {
            option = "提";
        }
        if(food.isWeight()){
            option = "称";
        }

        if(food.getFoodActivityDetail()!=null){
            option = "特";
        }
        if(food.isRealTime()){
            if(option==null){
                option = "时";
            }else {
                option+="时";
            }
        }

        return option;
    }

    @Override
    public int getPrice() {
        // An attached activity detail replaces the regular price, while getOldPrice always returns
        // the regular one so both can be shown.
        FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
        if(foodActivityDetail==null){
            return food.getPrice();
        }
        return foodActivityDetail.getPrice();
    }

    @Override
    public int getOldPrice() {
        return food.getPrice();
    }

    @Override
    public int getVipPrice() {
        // Uses the same precedence as getPrice, applied to the member price.
        FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
        if(foodActivityDetail==null){
            return food.getVipPrice();
        }
        return foodActivityDetail.getVipPrice();
    }

    @Override
    public boolean isRealTime() {
        return food.isRealTime();
    }

    @Override
    public boolean isCombo() {
        // A single food is never a combo, which is also why getComboFood returns null.
        return false;
    }

    @Override
    public Commission getCommission() {
        return food.getCommission();
    }

    @Override
    public SingleItem newOrderView() {
        return new SingleLeftItem(this);
    }

    @Override
    public void updateTotal() {
        orderView.updateTotal();
    }

    @Override
    public FoodActivityDetail getFoodActivityDetail() {
        return food.getFoodActivityDetail();
    }

    @Override
    public String getType() {
        return food.getFoodType();
    }

    @Override
    public String getCodeLowerCase() {
        return food.getCodeLowerCase();
    }

    @Override
    public Object getTag() {
        return food.getTag();
    }

    @Override
    public ComboFood getComboFood() {
        return null;
    }

    @Override
    public unnamed.DishInfo2 getDishInfo() {
        return null;
    }

    @Override
    public PxClientModuleManager getContext() {
        return context;
    }

    @Override
    public boolean isSoldOut() {
        // The food is sold out when its own state is 1. Only if it is not does a FoodAddition held
        // in the tag get checked, with the same rule.
        boolean soldOut = food.getSoldOutState() == 1;
        if (!soldOut) {
            FoodAddition foodAdditon = getFoodAdditon();
            if (foodAdditon != null) {
                soldOut = foodAdditon.getSoldOutState() == 1;
            }
        }
        return soldOut;
    }

    @Override
    public boolean isWeight(){
        return food.isWeight();
    }

    @Override
    public int getSoldOutRemain() {
        FoodAddition foodAdditon = getFoodAdditon();
        // For an addition, the order view's addition count is multiplied by 10000; on the food
        // path, getFoodNum is taken as is. Both are truncated to long and divided by 100 before
        // being subtracted from the matching remaining stock. Example: an addition count of 1.5
        // gives 15000, so 150 is subtracted; a food count of 250 gives 2 after integer division.
        float realNum = foodAdditon != null ? orderView.getFoodAdditionNum(foodAdditon.getAdditionName()) * 10000.0F : orderView
                .getFoodNum(food.getId());
        long num = (long) realNum;
        return (foodAdditon != null ? foodAdditon.getSoldOutRemain() : food
                .getSoldOutRemain()) - (int) (num / 100);
    }

    @Override
    public Food getFood() {
        return food;
    }

    public boolean checkPractices(FoodPractice[] selectedFoodPractices) {
        // Returns true only when the food has at least one practice category and every category is
        // matched by the category id of some selected practice. Null input, null categories or an
        // empty category array all give false. Several selections in one category still count that
        // category once because of the break. Example: with categories A and B and selections from
        // A only, okNum is 1 of 2, so the result is false.
        boolean result = false;
        if (selectedFoodPractices != null) {
            FoodPracticeCategory[] categorys = food.getPracticeCategorys();
            if (categorys != null) {
                int okNum = 0;
                int allNum = categorys.length;
                for (int i = 0; i < allNum; i++) {
                    FoodPracticeCategory category = categorys[i];
                    for (FoodPractice foodoodPractice : selectedFoodPractices) {
                        if (foodoodPractice.getPracticeCategoryId() == category.getId()) {
                            okNum++;
                            break;
                        }
                    }
                }
                if (okNum == allNum && okNum > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void showInputCommisiongView() {
        UiBuilder ui = context.getUiBuilder();
        // A fresh left item is built for the dialog instead of reusing one from the order list;
        // onEndEdit later adds it when a new entry is being edited.
        SingleLeftItem singleItem = (SingleLeftItem) newOrderView();
        EditOrderView editView = new EditOrderView(singleItem, false, orderView, false);
        ConfirmDialogView dialog = new ConfirmDialogView(getContext().getMainViewModule(), getName()
                + (food.getCommission() != null ? "（提成菜）" : ""), editView.getView());
        dialog.setTitleLayoutParams(new LayoutParams(17)
                .setScaleMargins(ui, 0, 20, 0, 0)
                .setMaxSize(ui.scaleFont(500), -2));
        dialog.setHaveCloseButton(true);
        dialog.setButton("取  消", "确  认");
        dialog.setButtonsLayoutParams(new LayoutParams(ui, -1, 60)
                .setScaleMargins(ui, 50, 15, 50, 20));
        dialog.setHaveSplitLine(false)
                .showScale(600, isCombo() ? 600 : 660, editView, new Runnable() {
                    @Override
                    public void run() {
                        orderView.focusSearch();
                    }
                });
        editView.onShowed();
    }

    @Override
    public boolean needShowInput() {
        boolean result = true;
        // Input is always requested for foods with several practices or specifications, and for
        // weighed and real-time foods. For any other food it is skipped in snack mode; otherwise
        // it is asked only when the food carries a commission.
        if (!food.isHaveMultyPractice() && !food.isHaveMultySpecification() && !isWeight() && !isRealTime()) {
            if (getContext().getClientSetModule().getRSet().isSnack()) {
                result = false;
            } else {
                if (getCommission() == null) {
                    result = false;
                }
            }

        }
        return result;
    }

    @Override
    public void onAddFood(boolean updateView) {
        // Temporary commodities go straight to the order view's temp-food input, and nothing
        // happens for them when updateView is false. endAddFood is not called on this branch.
        if (food.getCommodity().isTemp()) {
            if (updateView) {
                orderView.inputTempFood();
            }
        } else {
            // With updateView false the item is always added directly, so no dialog can appear
            // during silent adds.
            if (updateView && needShowInput()) {
                showInputCommisiongView();
            } else {
                orderView.addFood(newOrderView(), updateView);
            }
            // endAddFood also runs when only the dialog was opened; onEndEdit calls it again once
            // the edit ends.
            if (updateView) {
                endAddFood();
            }
        }
    }

    @Override
    public void onAddSouldOut(boolean updateView) {
        // Sold-out foods always open the sold-out dialog, whatever updateView is.
        new SouldOutFoodDialog(this).show();
    }

    @Override
    public String getUnit() {
        return context.getClientFoodModule().getUnit(food.getUnit());
    }

    @Override
    public IOrderView getOrderView() {
        return orderView;
    }

    @Override
    public int getIncept() {
        return food.getIncept();
    }

    public void onEndEdit(EditOrderView editView, int discount, String discountReason, int nnum,
                          boolean onEdit) {
        // Called when the edit dialog finishes. The item is the one the dialog was built with, and
        // nothing happens if it is null.
        SingleLeftItem item = editView.getData();
        if (item != null) {
            // Weighed items take the entered quantity before the item processes the discount.
            if (item.getFoodLabelData().isWeight()) {
                item.setNum(nnum);
            }
            item.onEndEdit(editView, discount, discountReason, nnum);
            // Only a new entry is added to the order; when onEdit is true the item is just updated
            // in place.
            if (!onEdit) {
                orderView.addFood(item, true);
            }
            endAddFood();
        }
    }

    private FoodAddition getFoodAdditon() {
        if (food != null) {
            // A food's tag may hold a FoodAddition, which switches sold-out state and remaining
            // stock over to the addition's values.
            Object tag = food.getTag();
            if (tag != null && tag instanceof FoodAddition) {
                return (FoodAddition) tag;
            }
        }
        return null;
    }
}
