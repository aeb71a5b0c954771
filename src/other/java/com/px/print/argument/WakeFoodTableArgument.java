/*
 * Assembles the print argument for an order's food ticket. Single foods are turned into rows by
 * BillFoodArgument and combos by GuestListArgument. getComboGroupArguments then rewrites each
 * combo argument's sub-arguments in place, so that its foods are listed in named groups. Order,
 * table, take-out and shop data fill a fixed-position value array, alongside a boolean array built
 * from order and shop state.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.order.ComboOrder;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.print.PrintSource;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WakeFoodTableArgument {
    private static final String TAG = "WakeFoodTableArgument";
    /**
     * foods may be null, giving an empty food list. The order's table info and web order id must
     * be non-null, since both are dereferenced. A non-null msg turns one flag on, and isAddFood
     * sets two opposite flags.
     */
    public static PrintArgument getFoodListArgument(PrintSource printSource, ServerOrder order,
                                                    SingleOrder[] foods, ComboOrder[] combos,
                                                    User urger, boolean isAddFood, String msg) {
        PrintArgument[] foodArguments = new PrintArgument[foods == null ? 0 : foods.length];
        int length = foodArguments.length;
        for (int i = 0; i < length; i++)
            foodArguments[i] = BillFoodArgument.getWakeTableBillFoodArgument(order, foods[i], null);
        ArrayPrintArgument[] comboArguments = GuestListArgument.
                getWakeTableComboFoodArgument(order, combos);
        String weiXing = printSource.getWeiXing();
        String option = order.getOutOption();
        TableInfo tableInfo = order.getTableInfo();
        OutOrderSimpleInfo outSimpleInfo = order.getOutOrderSimpleInfo();
        String takeId = null;
        String sendRequest = null;
        String acctivity = "";
        // Take-out details come from the simple info when present, with the take id prefixed by
        // '#'. An out order without that info gets a fixed default send-request text. acctivity
        // stays an empty string rather than null.
        if( outSimpleInfo != null ){
            takeId = "#" + outSimpleInfo.getTakeId();
            sendRequest = outSimpleInfo.getSendRequest();
            acctivity = outSimpleInfo.getAcctivity();
        }else if( order.isOut() ){
            sendRequest = "立即送达";
        }
        // Only slots 0, 10 and 12 are filled; the other ten stay null.
        PrintArgument[][] subArguments = new PrintArgument[13][];
        subArguments[0] = foodArguments;
        subArguments[10] = BillArgument.getFoodTypeArguments(foods, foodArguments);
        subArguments[12] = comboArguments;
        // The return value is not kept: the work is done by setPas on each combo argument. Those
        // are the same objects already placed in slot 12, so the grouping shows up there.
        getComboGroupArguments(combos, comboArguments);
        // The web order id is cut to its last four characters, e.g. a nine-character id ending in
        // 3456 prints as 3456, while ids of four or fewer characters print whole. The amount is 0
        // for a free order, otherwise real money minus the overflow groupon.
        ArrayPrintArgument pa = new ArrayPrintArgument(new Object[]{
                printSource.getRestaurantName(),
                order.getOptionString(),
                tableInfo.getName(),
                tableInfo.getDisplayName(),
                tableInfo.getAreaName(),
                order.getPeople(),
                order.getBaseOrder().getOpenerName(),
                order.getBaseOrder().getWaiterName(),
                "",
                order.getBillId(),
                TimeTool.dateTime(order.getBaseOrder().getStartTime()),
                "",
                TimeTool.dateTime(order.getOrderTime()),
                0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f,
                order.getMemo(),
                printSource.getAd(),
                printSource.getAddress(),
                printSource.getPhone(),
                0, 0, 0, 0, 0, 0,
                weiXing,
                "",
                order.getDayID(),
                "",
                order.getCardId(),
                TimeTool.dateTime(TimeTool.currentTimeMillis()),
                urger == null ? "" : urger.getPrintName(),
                option,
                msg,
                "",
                NumTool.getID(order.getSerialId(), 4),
                order.getDepositMoney(),
                0,
                0,
                null,
                order.getPreordainName(),
                order.getPreordainPhone(),
                order.getPreordainName(),
                order.getPreordainPhone(),
                order.isFree() ? 0f : (order.getRealMoney() - order.getOverFlowGroupon()),
                order.getInvoiceTitle(),
                printSource.getLogo(),
                0,
                0,
                0,
                0,
                0,
                0,


                takeId,
                sendRequest,
                acctivity,
                order.getWebOrderId().length() > 4 ? order.getWebOrderId().substring(
                        order.getWebOrderId().length() - 4) : order.getWebOrderId()}, 18,
                subArguments, new boolean[]{
                order.isFree(),
                order.isCredit(),
                false,
                false,
                false,
                false,
                false,
                false,
                StringTool.isNotEmpty(order.getMemo()),
                false,
                false,
                false,
                false,
                StringTool.isNotEmpty(weiXing),
                false,
                isAddFood,
                !isAddFood,
                false,
                StringTool.isNotEmpty(option) && !order.isOut(),
                PrintArgumentTool.isSnackWithCard(printSource,order),
                PrintArgumentTool.isNotSnack(printSource,order),
                msg != null,
                false,
                false,
                false,
                false,
                PrintArgumentTool.isSnackNoCard(printSource,order),
                order.getDepositMoney() > 0.001,
                false,
                false,
                order.isPreOrdain() && !order.isMeiDaPre(),
                order.isPreOrder(),
                false,
                false,
                false,
                false,
                false, false,
                printSource.getSet().isSnack(),
                false,
                StringTool.isNotEmpty(sendRequest),
                StringTool.isNotEmpty(takeId),
                StringTool.isNotEmpty(acctivity),
                order.isMeiDaPre()
        });
        return pa;
    }

    /**
     * 得到套餐分组打印参数组列表，{@code combos}或{@code comboArguments}中为{@code null}的元素会被跳过。
     * 如果任意一个参数为{@code null}都将返回{@code null}。
     * <pre>
     *     打印[数组]->套餐列表[0]->{菜品A,菜品B,菜品C}->分组列表->{分组[0]->{菜品B,菜品C},分组[1]->{菜品A}}
     *     打印[数组]->套餐列表[1]->{菜品X,菜品Y}->分组列表->{分组->{菜品X,菜品Y}}
     * </pre>
     * <p>
     * 打印没有分组的套餐，直接取用其子参数组，不进行复制。
     *
     * @param combos          套餐订单数组
     * @param comboArguments  套餐参数组
     * @return 每个套餐中进行打印分组参数组
     */
    public static PrintArgument[] getComboGroupArguments(ComboOrder[] combos, ArrayPrintArgument[] comboArguments) {
        if (combos == null || comboArguments == null) return null;
        int combosLength = combos.length;
        // Elements are paired by index, so comboArguments needs at least combos.length elements;
        // any extra arguments are returned untouched.
        for (int i = 0; i < combosLength; i++) {
            ComboOrder combo = combos[i];
            ArrayPrintArgument pArg = comboArguments[i];
            // 将一个套餐中的菜品按分组写入其参数组
            getComboGroupArgument(combo, pArg);
        }
        return comboArguments;
    }

    /**
     * A group is a one-value argument holding its name, with the foods as its sub-arguments under
     * 18 and one flag that is on only when the name is non-empty.
     */
    private static PrintArgument newComboGroup(String groupName, PrintArgument[] foodArgs) {
        return new ArrayPrintArgument(new Object[]{groupName}, 18,
                new PrintArgument[][]{foodArgs},
                new boolean[]{StringTool.isNotEmpty(groupName)});
    }

    /**
     * Reads the combo's food arguments from pArg under 18 and then replaces pArg's sub-argument
     * table; a null combo or pArg returns pArg unchanged.
     */
    private static PrintArgument getComboGroupArgument(ComboOrder combo, ArrayPrintArgument pArg) {
        if (combo == null || pArg == null) return pArg;
        ComboFood comboFood = combo.getComboInfo();
        PrintArgument[] foodArgs = pArg.getArguments(18);

        PrintArgument[] groupArray;
        // 类型小于4时不分组，直接使用原参数组
        if (comboFood.getType() < 4) {
            groupArray = new PrintArgument[]{newComboGroup("", foodArgs)};
        } else {
            // Sorts in place by the integer each food argument holds at 18, with null arguments or
            // null values counting as 0. The same sorted array is later stored in slot 0, so the
            // plain food list follows this order too.
            Arrays.sort(foodArgs, new Comparator<PrintArgument>() {
                @Override
                public int compare(PrintArgument o1, PrintArgument o2) {
                    int sortId1 = o1 != null ? o1.get(18) != null ?
                            (int) o1.get(18) : 0 : 0;
                    int sortId2 = o2 != null ? o2.get(18) != null ?
                            (int) o2.get(18) : 0 : 0;
                    return sortId1 - sortId2;
                }
            });
            // 需要打印分组
            // 菜品按套餐分组打印，每一组使用一次分组标签
            ArrayList<PrintArgument> groups = new ArrayList<>();
            // 缓存同一组 参数
            ArrayList<PrintArgument> foods = new ArrayList<>();
            ComboFoodItem currentItem = null;
            // Walks the sorted foods and starts a new group whenever findFirstItem returns a
            // different object than for the previous food. For example, values 1, 1, 2 mapping to
            // items A, A, B give group A with two foods and group B with one. Null arguments are
            // skipped. Foods whose item is null before any item was seen stay in a group with an
            // empty name.
            for (int i = 0; i < foodArgs.length; i++) {
                PrintArgument foodArg = foodArgs[i];
                if (foodArg == null) continue;
                int comboId = foodArg.get(18) != null ? (int) foodArg.get(18) : 0;
                ComboFoodItem firstItem = comboFood.findFirstItem(comboId);
                // Compared by identity, so two values only share a group when findFirstItem
                // returns the very same item object.
                if (firstItem != currentItem) {
                    if (!foods.isEmpty()) {
                        groups.add(newComboGroup(currentItem == null ? "" : currentItem.getGroupName(),
                                foods.toArray(new PrintArgument[foods.size()])));
                    }
                    foods.clear();
                    foods.add(foodArg);
                    currentItem = firstItem;
                } else {
                    foods.add(foodArg);
                }
            }
            // Flushes the last group, which the loop itself never closes.
            if (!foods.isEmpty()) {
                groups.add(newComboGroup(currentItem == null ? "" : currentItem.getGroupName(),
                        foods.toArray(new PrintArgument[foods.size()])));
            }
            groupArray = groups.toArray(new PrintArgument[groups.size()]);
        }
        // 0  - 菜品参数组
        // 36 - 分组列表数组
        PrintArgument[][] subArguments = new PrintArgument[37][];
        subArguments[0] = foodArgs;
        subArguments[36] = groupArray;
        pArg.setPas(subArguments);
        return pArg;
    }
}
