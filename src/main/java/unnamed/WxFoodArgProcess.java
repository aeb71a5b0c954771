/*
 * Sorts incoming order foods into plain foods and combos while they arrive one at a time.
 * Consecutive foods with the same combo id and group id go into one ComboFood. Its foods are
 * handed over when the next combo starts or when flushComboFoods runs. buildOrderFood then packs
 * both lists into a new ServerOrder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品参数后处理
 */
public class WxFoodArgProcess {
    public static final OrderDetail2[] EMPTY_FOODS = new OrderDetail2[0];
    public static final ComboFood[] EMPTY_COMBOS = new ComboFood[0];

    public List<OrderDetail2> plainFoods = new ArrayList<>();
    public List<ComboFood> combos = new ArrayList<>();
    public List<OrderDetail2> comboFoods = new ArrayList<>();
    public ComboFood currentCombo;
    public String lastGroupId;

    /**
     * A combo id that is empty or "0" means a plain food. A new combo starts when there is none
     * yet, or when the combo id or group id changes. Before that, the previous combo gets its
     * collected foods. For example, A(c1,g1), B(c1,g1), C(c1,g2) give two combos, [A,B] and [C].
     */
    public void process(String comboId, OrderDetail2 v, String ratio, String groupId) {
        AppLog.debugFormat("WxFoodArgProcess", "process comboItem %s comboId=%s groupId=%s", v.getFoodId(), comboId, groupId);
        if (TextUtils2.isNotEmpty(comboId) && !comboId.equals("0")) {
            // 标记为套餐内菜品
            v.setOption(v.getOption() | 0x20);
            if (currentCombo == null || !currentCombo.getFoodId().equals(comboId) ||
                    !TextUtils2.equalsNullSafe(groupId, lastGroupId)) {
                if (currentCombo != null) {
                    currentCombo.setSubFoods(comboFoods.toArray(EMPTY_FOODS));
                }
                lastGroupId = groupId;
                currentCombo = new ComboFood();
                currentCombo.setFoodId(comboId);
                combos.add(currentCombo);
                // The ratio (the combo's count) is taken only from the first food of each combo.
                if (TextUtils2.isNotEmpty(ratio)) {
                    currentCombo.setNum(NumericUtils.parseLeadingFloat(ratio));
                }
                comboFoods.clear();
            }
            comboFoods.add(v);
        } else {
            plainFoods.add(v);
        }
    }

    /**
     * Must run after the last process call and before buildOrderFood. Otherwise the last combo
     * gets no sub-foods.
     */
    public void flushComboFoods() {
        if (currentCombo != null) {
            if (!comboFoods.isEmpty()) {
                currentCombo.setSubFoods(comboFoods.toArray(EMPTY_FOODS));
                comboFoods.clear();
            }
        }
    }

    public ServerOrder buildOrderFood() {
        ServerOrder orderFood = new ServerOrder();
        orderFood.setComboFoods(combos.toArray(EMPTY_COMBOS));
        orderFood.setFoods(plainFoods.toArray(EMPTY_FOODS));
        return orderFood;
    }
}
