/*
 * Static helpers for building and editing order lines. copyOpenTable and the fill methods copy
 * cashier, opener, waiter, table and food or combo catalog data onto a ServerOrder.
 * splitSinglerOrder and splitComboOrder cut a quantity off a line into a new copy, recomputing
 * amounts, finished counts and food-addition numbers. mergeSingleOrder folds a newly added line
 * into an earlier matching line and removes the new line from the order, and cancelPrePrint pushes
 * a status change to the linked web order. The split and merge helpers change their arguments in
 * place.
 */
package com.px.order;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.CashierInfo;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodSpecification;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.table.OpenTable;
import com.px.table.Table;

/**
 * 订单工具
 */
public class OrderTool {

    private static final String TAG = "OrderTool";
    
    /**
     * Does nothing when the open table is null. The area name is always copied, but display name,
     * name, number and the real flag are copied only when the table id is found.
     */
    public static void copyOpenTable(ServerOrder order, OpenTable ot, TableModule tableModule) {
        if (ot != null) {
            CashierInfo cash = order.getCashierInfo();
            cash.setName(ot.getCheckerName());
            cash.setNumberId(ot.getCheckerId());
            BaseOrder bo = order.getBaseOrder();
            bo.setOpenerId(ot.getOpenerId());
            bo.setOpenerName(ot.getOpenerName());
            bo.setBothStartTime(ot.getStartTime());
            bo.setReOpterId(ot.getReOpterId());
            bo.setReOpterName(ot.getReOpterName());
            bo.setWaiterId(ot.getWaiterId());
            bo.setWaiterName(ot.getWaiterName());
            TableInfo ti = order.getTableInfo();
            ti.setAreaName(ot.getAreaName());
            Table table = tableModule.findTableByIdNoLock(ot.getTableId());
            if (table != null) {
                ti.setDisplayName(table.getDisplayName());
                ti.setName(table.getName());
                ti.setNumber(table.getNumber());
                ti.setReal(table.getReal());
            }
        }
    }

    /**
     * Fills plain foods first, then combos; null arrays are skipped, and null entries are skipped
     * inside the per-item helpers.
     */
    public static void fillServerOrderInfo(PxModuleManager context, ServerOrder order) {
        if (order != null) {
            SingleOrder[] foods = order.getFoods();
            if (foods != null) {
                int size = foods.length;
                for (int i = 0; i < size; i++) {
                    fillSingleOrderInfo(context, foods[i]);
                }
            }
            ComboOrder combos[] = order.getComboFoods();
            if (combos != null) {
                int size = combos.length;
                for (int i = 0; i < size; i++) {
                    fillComboOrderInfo(context, combos[i]);
                }
            }
        }
    }

    private static void fillSingleOrderInfo(PxModuleManager context, SingleOrder so) {
        if (so != null) {
            Commodity foodInfo = so.getFoodInfo();
            // When no food matches the id, copyFoodInfo leaves the line's stored food info as it
            // was.
            Food food = context.getFoodModule().findFoodById(so.getFoodId());
            copyFoodInfo(context, foodInfo, food);
        }
    }

    public static void copyFoodInfo(PxModuleManager context, Commodity foodInfo, Food food) {
        if (food != null) {
            foodInfo.copyData(food.getCommodity());
            // Type and unit are stored as dictionary values looked up from the food's type and
            // unit codes.
            foodInfo.setType(context.getDicModule().getValue(3, food.getFoodType()));
            foodInfo.setUnit(context.getDicModule().getValue(1, food.getUnit()));
        }
    }

    private static void fillComboOrderInfo(PxModuleManager context, ComboOrder co) {
        if (co != null) {
            ComboFood cf = context.getFoodModule().findComboFoodById(co.getFoodId());
            // The combo's info is refreshed first, then each detail line is filled like a plain
            // food.
            co.getComboInfo().copyData(cf);
            SingleOrder foods[] = co.getDetails();
            if (foods != null) {
                int size = foods.length;
                for (int i = 0; i < size; i++) {
                    fillSingleOrderInfo(context, foods[i]);
                }
            }
        }
    }

    /**
     * src keeps its quantity minus total and the returned copy gets total. Example: num 3, need
     * 30, total 1 gives a unit price of 10, src num 2 with need 20, and a copy with num 1 and need
     * 10. The subtraction is done on values scaled by 10000, then divided back.
     */
    public static SingleOrder splitSinglerOrder(SingleOrder src, float total) {
        float iprice = src.getNeed() / src.getNum();
        float old = src.getNum();
        float fdold = old * 10000;
        float fdtotal = total * 10000;
        float oldFinish = src.getFinishNum();
        float betterV = (fdold - fdtotal) / 10000.0f;
        src.setNum(betterV);
        // The copy is taken after src has been reduced, so it starts with the remaining quantity
        // until it is set to total below.
        SingleOrder newOrder = src.copy();
        boolean haveFoodAddition = src.haveFoodAdditions();
        //如果有附加项，需要修改数量，按比例重算
        if (haveFoodAddition) {
            // For counted foods old becomes 1, so the rates are piece counts: src num 2 gives rate
            // 2 and total 1 gives rate 1. For weighed foods the rates are fractions, for example
            // 2/3 and 1/3 of a weight of 3.
            if (!src.isWeight()) {
                old = 1;
            }
            float rateOld = src.getNum() / old;
            float rateNew = total / old;
            updateFoodAdditionNumOnSplitFood(src, rateOld);
            updateFoodAdditionNumOnSplitFood(newOrder, rateNew);
        }
        newOrder.setNum(total);
        // Amounts are split by unit price when the price is real-time, when there are no constant
        // additions and no food additions, or when an activity detail is present. Otherwise both
        // halves are priced again from practices, base price, weight flag, quantity and additions.
        if (src.getFoodInfo().isRealTime() || (!src.haveConstAdd() && !haveFoodAddition) || src.getFoodActivityDetail() != null) {
            src.setNeed(src.getNum() * iprice);
            newOrder.setNeed(iprice * total);
        } else {
            src.setRealPrice(src.getRealPrice(src.getFoodInfo()));
            newOrder.setRealPrice(newOrder.getRealPrice(newOrder.getFoodInfo()));
            FoodSpecification sp = src.getSpecification();
            // The specification price from src, when present, is used for both halves.
            src.setNeed(SingleOrder.getMoney(src.getPractices(), sp == null ? src.getFoodInfo().getPrice() : sp.getPrice(), src.isWeight(), src.getNum(), src.getFoodAdditions()));
            newOrder.setNeed(SingleOrder.getMoney(newOrder.getPractices(), sp == null ? newOrder.getFoodInfo().getPrice() : sp.getPrice(), newOrder.isWeight(), newOrder.getNum(), newOrder.getFoodAdditions()));
        }
        // Finished quantity fills src first. Example: num 3, finished 3, split 1 gives src
        // finished 2 and copy finished 1. With finished 1, src keeps 1 and the copy gets 0.
        if (oldFinish > src.getNum()) {
            src.setFinishNum(src.getNum());
            newOrder.setFinishNum(oldFinish - src.getNum());
        } else {
            newOrder.setFinishNum(0);
        }
        // Adds src's detail id to the copy's base64-encoded list of old detail ids;
        // mergeSingleOrder later walks this list to find a line to merge back into.
        String detailIds[] = IOTool.base64ToStringArray(newOrder.getOldDetailIds());
        newOrder.setOldDetailIds(IOTool.stringArrayToString(StringTool.merge(detailIds, src.getDetailId())));
        return newOrder;
    }

    /**
     * Like splitSinglerOrder, but without the 10000 scaling. Each detail line is split by the same
     * rate: combo num 2 split by 1 gives rate 0.5, so a detail with num 4 gives up 2.
     */
    public static ComboOrder splitComboOrder(ComboOrder src, float total) {
        float iprice = src.getNeed() / src.getNum();
        float old = src.getNum();
        float oldFinish = src.getFinishNum();
        float rate = total / old;
        src.setNum(old - total);
        src.setNeed(src.getNum() * iprice);
        // The details are read and the combo copied before the details are split, so src keeps the
        // reduced detail lines while the copy gets the split-off ones.
        SingleOrder foods[] = src.getDetails();
        ComboOrder newOrder = (ComboOrder) src.copy();
        newOrder.setNeed(iprice * total);
        newOrder.setNum(total);
        if (oldFinish > src.getNum()) {
            src.setFinishNum(src.getNum());
            newOrder.setFinishNum(oldFinish - src.getNum());
        } else {
            newOrder.setFinishNum(0);
        }
        if (foods != null) {
            SingleOrder details[] = new SingleOrder[foods.length];
            for (int i = 0; i < foods.length; i++) {
                SingleOrder so = foods[i];
                details[i] = splitSinglerOrder(so, so.getNum() * rate);
            }
            newOrder.setDetails(details);
        }
        String detailIds[] = IOTool.base64ToStringArray(newOrder.getOldDetailIds());
        newOrder.setOldDetailIds(IOTool.stringArrayToString(StringTool.merge(detailIds, src.getDetailId())));
        return newOrder;
    }
    
    /**
     * 加菜时合并跟之前相同的菜品(如果正品价格改变，此时不允许合并)
     * @param serverOrder
     * @param singleOrder 需要合并的菜品
     */
    public static boolean mergeSingleOrder(ServerOrder serverOrder, SingleOrder singleOrder) {
        String detailIds[] = IOTool.base64ToStringArray(singleOrder.getOldDetailIds());
        if (detailIds != null && detailIds.length > 0) {
            for (int i = detailIds.length - 1; i >= 0; i--) {
                String detailId = detailIds[i];
                if (detailId != null) {
                    SingleOrder oldSingleOrder = serverOrder.findSingleOrderDetail(detailId);
                    if (oldSingleOrder != null && checkEqual(oldSingleOrder, singleOrder)) {
                        mergeSingleOrder(serverOrder,oldSingleOrder, singleOrder);
                        return true;
                    }
                }
            }
            Log.w(TAG, "Merge fail");
        }
        return false;
    }
    
    /**
     * 检测是否相同
     * @param oldSingleOrder
     * @param singleOrder 
     */
    private static boolean checkEqual(SingleOrder oldSingleOrder, SingleOrder singleOrder) {
        // Lines match when their options are the same. For real-time priced foods the real prices
        // must also be equal, and for other foods the price is ignored.
        return oldSingleOrder.getOption() == singleOrder.getOption()
                && (!oldSingleOrder.getFoodInfo().isRealTime() || oldSingleOrder.getRealPrice() == singleOrder.getRealPrice());
    }
    
    /**
     * 合并菜品详情
     * @param serverOrder 总账单
     * @param oldSingleOrder 老菜品
     * @param singleOrder  新菜品
     */
    private static void mergeSingleOrder(ServerOrder serverOrder, SingleOrder oldSingleOrder, SingleOrder singleOrder) {
        FoodAddition[] newFoodAdditions = null;
        FoodAddition[] oldFoodAdditions = oldSingleOrder.getFoodAdditions();
        int oldAdditionSize = ArrayTool.arrayLength(oldFoodAdditions);
        boolean haveFoodAddition = false;
        // Food-addition quantities are summed index by index only when both lines have the same
        // non-zero number of additions; otherwise the old line's additions are left unchanged.
        if(oldAdditionSize>0){
            newFoodAdditions = singleOrder.getFoodAdditions();
            int newAdditionSize = ArrayTool.arrayLength(newFoodAdditions);
            if(newAdditionSize>0&&oldAdditionSize==newAdditionSize){
                haveFoodAddition = true;
            }
        }
        if(haveFoodAddition){
            for(int i=0;i<oldFoodAdditions.length;i++){
                FoodAddition oldFoodAddition =oldFoodAdditions[i];
                if(oldFoodAddition!=null){
                    oldFoodAddition.setRealNum(oldFoodAddition.getRealNum()+newFoodAdditions[i].getRealNum());
                }
            }
        }
        // Quantity and finished quantity are added to the old line's fields directly.
        oldSingleOrder.num+=singleOrder.getNum();
        
        // Uses the same pricing choice as splitSinglerOrder: the new line's need is added as is,
        // or the old line is priced again from its total quantity and its merged additions.
        if (oldSingleOrder.getFoodInfo().isRealTime() || (!singleOrder.haveConstAdd() && !haveFoodAddition) || oldSingleOrder.getFoodActivityDetail() != null) {
            oldSingleOrder.need+=singleOrder.getNeed();
        } else {
            oldSingleOrder.setRealPrice(oldSingleOrder.getRealPrice(oldSingleOrder.getFoodInfo()));
            FoodSpecification sp = oldSingleOrder.getSpecification();
            oldSingleOrder.setNeed(SingleOrder.getMoney(oldSingleOrder.getPractices(), sp == null ? oldSingleOrder.getFoodInfo().getPrice() : sp.getPrice(), oldSingleOrder.isWeight(), oldSingleOrder.getNum(), 1, oldSingleOrder.getFoodAdditions()));
        }
        oldSingleOrder.finishNum+=singleOrder.getFinishNum();
        
        //删除之前菜品
        serverOrder.delFood(singleOrder);
    }   
    
    /**
     * 取消预结单(服务员取消，此时需要修改点单宝订单状态)
     * @param context
     * @param order 
     */
    public static void cancelPrePrint(PxModuleManager context, ServerOrder order) {
        // The web order is notified only when cancelPrePrint on the order returns true and a web
        // order id is set.
        if (order.cancelPrePrint()&&StringTool.isNotEmpty(order.getWebOrderId())) {
            WebOrderTool.changePhoneOrderStatus(context, new String[]{ order.getWebOrderId()}, 2, "");
        }
    }
    
    //按照比例更新附加项数量
    private static void updateFoodAdditionNumOnSplitFood(SingleOrder singleOrder, float rate) {
        // Null lines and lines without additions are skipped. Each addition's real quantity
        // becomes a base quantity times rate: the current real quantity for weighed foods that
        // already have one, otherwise the addition's plain quantity.
        if (singleOrder != null) {
            FoodAddition[] foodAdditions = singleOrder.getFoodAdditions();
            if (ArrayTool.arrayLength(foodAdditions) != 0) {
                for (FoodAddition foodAddition : foodAdditions) {
                    if (foodAddition != null) {
                        foodAddition.setRealNum((foodAddition.haveRealNum() && singleOrder.isWeight() ? foodAddition.getRealNum() : foodAddition.getNum()) * rate);
                    }
                }
            }
        }
    }
    
}
