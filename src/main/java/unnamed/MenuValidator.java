/*
 * Checks a PrintJobData for duplicate and unresolved entries. validate runs the table, dish and
 * set-meal checks in that order and stops at the first failure. A failing check stores an error
 * code with setType and a message with setRemark before returning false, so callers read the
 * reason from the data object. Set meals are checked last: checkSetMealItem resolves items through
 * getItemsById, the map into which checkDishes puts each dish.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuValidator {
    
    public boolean validate(PrintJobData data) {
        if (!checkTables(data)) return false;
        if (!checkDishes(data)) return false;
        if (!checkSetMeals(data)) return false;
        return true;
    }

    /**
     * Walks every table of every non-null area and keys it once by name and once by sort id in
     * maps local to this call. The first name or sort id seen twice fails, even when the two
     * tables sit in different areas.
     */
    public final boolean checkTables(PrintJobData data) {
        Area[] areas = data.getGroups();
        if (areas != null) {
            Map<String, OrderInfo6> tablesByName = new HashMap<>(512);
            Map<String, OrderInfo6> tablesById = new HashMap<>(512);

            for (int i = 0; i < areas.length; i++) {
                Area area = areas[i];
                if (area == null) {
                    continue;
                }
                List<OrderInfo6> tables = area.getTables();
                // getTables must not return null for a non-null area; a null list throws
                // NullPointerException here.
                int size = tables.size();
                for (int j = 0; j < size; j++) {
                    OrderInfo6 table = tables.get(j);

                    // HashMap.put returns the previous value, so a non-null oldR means the name
                    // was already used. The name check runs first, so a table that repeats both
                    // name and sort id reports only 10079.
                    OrderInfo6 oldR = tablesByName.put(table.getName(), table);
                    if (oldR != null) {
                        data.setType(10079);
                        data.setRemark("桌号为" + table.getName() + "的餐桌数量大于1");
                        return false;
                    }

                    oldR = tablesById.put(table.getSortId(), table);
                    if (oldR != null) {
                        data.setType(10127);
                        data.setRemark("序号为" + table.getSortId() + "的餐桌数量大于1");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Set meals come from getPrinters. Each non-null one needs a unique name (10084) and a unique
     * id (10085), the same codes checkDishes uses. Every item, and recursively every sub-item,
     * must then pass checkSetMealItem.
     */
    public final boolean checkSetMeals(PrintJobData data) {
        DishInfo2[] setmeals = data.getPrinters();
        if (setmeals != null) {
            Map<String, DishInfo2> setmealsByName = new HashMap<>();
            Map<String, DishInfo2> setmealsById = new HashMap<>();

            for (int i = 0; i < setmeals.length; i++) {
                DishInfo2 setmeal = setmeals[i];
                if (setmeal == null) {
                    continue;
                }
                DishInfo2 oldR = setmealsByName.put(setmeal.getName(), setmeal);
                if (oldR != null) {
                    data.setType(10084);
                    data.setRemark("名称为\"" + setmeal.getName() + "\"的套餐数量大于1," + "套餐编号为 \""
                            + oldR.getId() + "\" 和 \"" + setmeal.getId() + "\"");
                    return false;
                }

                oldR = setmealsById.put(setmeal.getId(), setmeal);
                if (oldR != null) {
                    data.setType(10085);
                    data.setRemark("编号为\"" + setmeal.getId() + "\"的套餐数量大于1," + "套餐名称为 \"" + oldR.getName() + "\" 和 \"" + setmeal.getName() + "\"");
                    return false;
                }

                FoodItem8[] foods = setmeal.getItems();
                if (foods != null) {
                    IntValueHolder counter = new IntValueHolder(1);
                    for (int j = 0; j < foods.length; j++) {
                        FoodItem8 fi = foods[j];
                        if (!checkSetMealItem(setmeal, fi, counter, data, false)) return false;
                        fi.getPrice();
                        fi.getNum();
                        fi.getVipPrice();
                        fi.getNum();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Unlike the other checks, it puts dishes into the maps obtained from data rather than into
     * local maps. Null entries are skipped; a repeated name fails with 10084 and a repeated
     * commodity code with 10085.
     */
    public final boolean checkDishes(PrintJobData data) {
        Dish[] dishes = data.getSeats();
        if (dishes != null) {
            HashMap<String, Dish> dishesByName = data.getItemsByName();
            HashMap<String, Dish> dishesById = data.getItemsById();

            for (int i = 0; i < dishes.length; i++) {
                Dish dish = dishes[i];
                if (dish == null) {
                    continue;
                }
                Dish oldR = dishesByName.put(dish.getName(), dish);
                if (oldR != null) {
                    data.setType(10084);
                    data.setRemark("名称为\"" + dish.getName() + "\"的菜品数量大于1," + "菜品编号为 \""
                            + oldR.getCommodityCode() + "\" 和 \"" + dish.getCommodityCode() + "\"");
                    return false;
                }

                // Dishes are keyed by commodity code. checkSetMealItem looks up this same key with
                // the item's food-info item id.
                oldR = dishesById.put(dish.getCommodityCode(), dish);
                if (oldR != null) {
                    data.setType(10085);
                    data.setRemark("编号为\"" + dish.getCommodityCode() + "\"的菜品数量大于1," + "菜品名称为 \"" + oldR.getName() + "\" 和 \"" + dish.getName() + "\"");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks one set-meal item and then its sub-items depth first, and fails with 10166 on a null
     * item. An item whose id matches no dish fails only when it is a sub-item or the set meal's
     * type is 2 or less; otherwise it passes without dish data. For example, under a type-3 set
     * meal, an unknown id passes on a top-level item but fails on a sub-item. A found dish has its
     * commodity copied into the item's food info, so validation also fills items in.
     */
    public final boolean checkSetMealItem(DishInfo2 setmeal, FoodItem8 fi, IntValueHolder counter,
            PrintJobData data, boolean isChilde) {
        if (fi == null) {
            data.setType(10166);
            data.setRemark("编号为" + setmeal.getId() + "的套餐数据错误");
            return false;
        }

        Dish dish = data.getItemsById().get(fi.getFoodInfo().getItemId());
        if (dish == null && (isChilde || setmeal.getType() <= 2)) {
            data.setType(10166);
            data.setRemark("编号为" + setmeal.getId() + "的套餐数据错误,无ID为" + fi.getFoodInfo().getItemId() + "的菜品");

            return false;
        }

        if (dish != null) {
            fi.getFoodInfo().copyData(dish.getCommodity());
        }

        FoodItem8[] subitems = fi.getSubItems();
        if (subitems != null) {
            for (int i = 0; i < subitems.length; i++) {
                if (!checkSetMealItem(setmeal, subitems[i], counter, data, true)) {
                    return false;
                }
            }
        }

        return true;
    }
    
}
