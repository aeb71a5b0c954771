/*
 * Backs one selectable addition tile on an order editing page. A click adds one unit to the
 * addition, records it in the shared selected list, and refreshes the price and the page. When the
 * original addition is in sold-out state, each check compares its sold-out remain, kept in
 * hundredths, with the amount the order would use. remain keeps the last after-click result for
 * messages.
 */
package com.px.order.view.combo.dialog.addition;

import com.chen.iui.PageViewData;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.cloud.db.food.FoodAddition;
import com.px.order.view.IOrderView;
import com.px.order.view.dialog.EditOrderView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import java.util.List;

public class FoodAdditionData extends BaseSelectItemData {
    private int remain;// 剩余沽清数量（用于加料沽清时，配菜中限制配菜数量超过加料沽清数量）
    private final PageViewData pageView;
    private final FoodAddition addition;
    private final List<FoodAddition> selectedFoodAdditions;
    private final EditOrderView editOrderView;
    private final FoodAddition originAddition;// 该加料的初始状态（用于加料沽清
    protected final IOrderView orderView;
    /**
     * Count of the addition when this data was built; it is subtracted from the order total so the
     * existing amount is not counted twice.
     */
    private final int originNum;

    public FoodAdditionData(EditOrderView editOrderView, PageViewData pageView, FoodAddition addition, List<FoodAddition> selectedFoodAdditions) {
        this.pageView = pageView;
        this.addition = addition;
        this.selectedFoodAdditions = selectedFoodAdditions;
        this.editOrderView = editOrderView;
        originAddition = editOrderView.findFoodAdditionByName(addition.getAdditionName());
        orderView = editOrderView.getOrderView();
        originNum = addition.getNum();
    }

    @Override
    public boolean isSelected() {
        return selectedFoodAdditions.contains(addition);
    }

    @Override
    public String getContent() {
        return addition.getAdditionName();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        // The add is refused when one more unit would go past the remain. The message calls
        // isSoldOut(false) first, which refreshes remain before it is shown.
        if (isSoldOut(true)) {
            editOrderView.getContext().getMainViewModule().showToast(
                    "加料【" + addition.getAdditionName() + "】"
                            + (isSoldOut(false) ? "已售完" : ("剩余" + NumTool.intToFloat2(remain) + "份，\n菜品数量不能超过加料沽清数量"))
            );
            return;
        }
        addition.addOne();
        // The shared list holds each addition only once, however many clicks there are.
        if (!selectedFoodAdditions.contains(addition)) {
            selectedFoodAdditions.add(addition);
        }
        editOrderView.updatePrice();
        pageView.notifyDataSetChanged();
    }

    public String getFoodAdditionAddMoney() {
        return "￥" + NumTool.floatString2(addition.getPriceUpValue());
    }

    public int getAdditionNum() {
        return addition.getNum();
    }

    public FoodAddition getData() {
        return addition;
    }

    /**
     * 检查该加料是否已沽清,
     * 该方法在点击时或点击后（选择是否沽清）
     * 作为判断条件
     * 由于沽清的精度是到1得所以需要乘100
     */
    public boolean isSoldOut(boolean onAdd) {
        if (originAddition != null && originAddition.isSoldOutState()) {
            //每次已使用的加料
            float usedNum = orderView.getFoodAdditionNum(addition.getAdditionName());

            double num;
            if (originNum == 0) {
                //原来没有改加料
                num = usedNum + ((onAdd ? 1 : 0) + addition.getNum()) * editOrderView.getFoodNum();
            } else {
                //原来有该加料，将原来的减去
                num = usedNum - originNum + ((onAdd ? 1 : 0) + addition.getNum()) * editOrderView.getFoodNum();
            }
            if (onAdd) {
                //如果是点击时作为下一次的判断（这里不能使用返回的数，避免不必要的判断
                return originAddition.getSoldOutRemain() - (int) (100 * num) < 0;
            } else {
                //如果点击后作为是否沽清的判断，并计算数量
                remain = originAddition.getSoldOutRemain() - (int) (100 * num);
                return remain <= 0;
            }

        }
        return false;
    }

    /**
     * 当前的数量是否足够
     *
     * @param num 点击后的数量
     * @return 是否足够
     */
    public boolean isEnough(double num) {
        // True when no sold-out limit applies. Otherwise the order total, minus originNum, plus
        // the count times num, must not take the remain below zero.
        return originAddition == null || !originAddition.isSoldOutState()
                || originAddition.getSoldOutRemain() - (int) ((orderView.getFoodAdditionNum(addition.getAdditionName()) - originNum
                + addition.getNum() * num) * 100) >= 0;
    }

    /**
     * Same amount as isEnough, but returns the remain itself; it needs an original addition to
     * have been found.
     */
    public int getRemainNum(double num) {
        return originAddition.getSoldOutRemain() - (int) ((orderView.getFoodAdditionNum(addition.getAdditionName()) - originNum
                + addition.getNum() * num) * 100);
    }
}
