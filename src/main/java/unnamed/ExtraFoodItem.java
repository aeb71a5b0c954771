/*
 * A selectable list entry for one add-on of an order line, showing its name, price and whether it
 * is selected. A click either rejects the add with a toast when the add-on's stock limit would be
 * exceeded, or increments the add-on's count, records it in the shared selected list and refreshes
 * the prices and the list. The stock checks combine the cart's current total for this add-on, the
 * count the add-on had when the item was built, and a multiplier; stock is compared as portions
 * times 100.
 */
package unnamed;

import java.util.List;

public class ExtraFoodItem extends BaseItem {

    public final DataViewHolder listener;
    public final SoldOutFood food;
    public final List<SoldOutFood> selectedFoods;
    public final SoldOutFood foodStock;
    public final EditOrderView host;
    public final Canvas2 orderView;
    public final int count0;
    public int remaining;

    public ExtraFoodItem(EditOrderView host, DataViewHolder listener, SoldOutFood food, List<SoldOutFood> selectedFoods) {
        this.listener = listener;
        this.food = food;
        this.selectedFoods = selectedFoods;
        this.host = host;
        // Null when the host has no add-on of that name; canAdd and hasStockFor then treat the
        // add-on as unlimited.
        this.foodStock = host.findAddon(food.getAdditionName());
        this.orderView = host.getCart();
        // Count at construction; it is subtracted from the cart total so that total excludes the
        // portions this add-on started with.
        this.count0 = food.getNum();
    }

    public String getPriceText() {
        return "￥" + NumericUtils.formatDoubleTwoDecimals(food.getPriceUpValue());
    }

    @Override
    public String getContent(){
        return this.food.getAdditionName();
    }

    @Override
    public boolean isSelected() {
        return selectedFoods.contains(food);
    }

    @Override
    public void onClicked(DataView<ViewData> dataView) {
        ProtocolCodes.metricKey48.send();
        ProtocolCodes.metricKey49.send();
        // canAdd(true) tests one more portion. Only if that is blocked does canAdd(false) tell
        // "sold out" apart from "some left", and it also fills remaining for the message.
        if (canAdd(true)) {
            String extraName = food.getAdditionName();
            String message = "加料【" + extraName + "】";
            if (canAdd(false)) {// 判断一下是不是售完了
                message += "已售完";
            } else {
                message += "剩余" + NumericUtils.formatCentsAsString(remaining) + "份，\n菜品数量不能超过加料沽清数量";
            }
            host.getApp().getMainView().showToast(message);
        } else {
            food.incrementNum();
            if (!selectedFoods.contains(food)) {
                selectedFoods.add(food);
            }
            host.refreshPrices();
            listener.reload();
        }
    }

    public int getCount(){
        return this.food.getNum();
    }

    /**
     * Returns true when adding is blocked, not when it is allowed. Example: stock 500, cart sum 3,
     * count0 1, num 2, countValue 1; with soldOut true, 500 - (2 + 3) * 100 = 0, which is not
     * below zero, so the result is false; with false, remaining = 500 - 400 = 100, again false.
     */
    public boolean canAdd(boolean soldOut){
        if (foodStock == null || !foodStock.isSoldOut()) {
            return false;
        }

        float foodRemain = orderView.getFloatSum(food.getAdditionName());
        if (count0 != 0) {
            foodRemain -= count0;
        }
        double food1Count = food.getNum() + (soldOut ? 1 : 0);
        double food1FoodRemain = foodRemain + food1Count * host.getCountValue();

        if (soldOut) {
            int foodRemain2 = foodStock.getSoldOutRemain() - (int) (food1FoodRemain * 100);
            return foodRemain2 < 0;
        } else {
            remaining = foodStock.getSoldOutRemain() - (int) (food1FoodRemain * 100);
            return remaining <= 0;
        }

    }

    /**
     * @param updateRatio 更改的倍率
     * @return boolean 是否有足够的加料
     */
    public boolean hasStockFor(double updateRatio){
        boolean enough = true;
        // Same arithmetic as canAdd, but with the given ratio instead of the host's count value
        // and with no extra portion; an unlimited add-on always has enough.
        if (foodStock != null && foodStock.isSoldOut()) {
            int soldOutRemain = this.foodStock.getSoldOutRemain();
            double foodRemain = orderView.getFloatSum(food.getAdditionName()) - count0;
            double food1Count = food.getNum();
            double food1FoodRemain = foodRemain + food1Count * updateRatio;
            int foodRemain2 = soldOutRemain - (int) (food1FoodRemain * 100);
            if (foodRemain2 < 0) {
                enough = false;
            }
        }
        return enough;
    }

    /**
     * 当前加料对象 完成updateRatio次数后剩余份量
     * @param updateRatio 更改后增加的份数
     * @return [份量*100]
     */
    public int remainingStock(double updateRatio){
        int soldOutRemain = this.foodStock.getSoldOutRemain();
        double foodRemain = orderView.getFloatSum(food.getAdditionName()) - count0;
        double food1Count = food.getNum();
        double food1FoodRemain = foodRemain + food1Count * updateRatio;
        return soldOutRemain - (int) (food1FoodRemain * 100);
    }
}
