/*
 * Static helpers that assemble the order-list (点菜单) print argument and nest each combo's child
 * rows into named groups. getFoodListArgument builds combo rows through GuestListArgument, numbers
 * the plain dishes after the last combo and adds food-type rows from BillArgument. It then calls
 * getComboGroupArguments, which runs getComboGroupArgument on each combo row to replace that row's
 * sub-arguments. newComboGroup wraps one group's rows together with its name. The combo rows are
 * stored in the list before they are grouped, and grouping mutates those same objects, so the
 * stored slot ends up with the grouped structure.
 */
package com.px.print.argument;

import com.px.print.PrintSource;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.ArrayUtils;
import unnamed.ComboFood;
import unnamed.OrderDetail2;
import unnamed.FoodItem8;
import unnamed.NumericUtils;
import unnamed.User;
import unnamed.OrderRecord7;
import unnamed.ServerOrder;
import unnamed.StringUtils;
import unnamed.ProductInfo;
import unnamed.Clock;
import unnamed.ArrayUtils3;
import unnamed.DishInfo2;

public class FoodFullArgument {
    public static final String TAG = "FoodFullArgument";

    /**
     * 套餐打印处理
     */
    public static PrintArgument getComboGroupArgument(ComboFood comboFood, ArrayPrintArgument arguments) {
        // Returns the argument unchanged when either input is null. Otherwise it installs new
        // sub-arrays on the same argument through setPas and returns that object.
        if (comboFood != null && arguments != null) {
            DishInfo2 ref = comboFood.getComboInfo();
            ArrayList<PrintArgument> temp = new ArrayList<>();
            // Child rows come from sub-array 18 of the combo row, and value 18 of each child is
            // read as an Integer key.
            PrintArgument[] comboChildArguments = arguments.getArguments(18);
            PrintArgument[] groupArguments;
            // Combo info types below 4 get one unnamed group that holds every child in its
            // existing order.
            if (ref.getType() < 4) {
                groupArguments = new PrintArgument[]{newComboGroup("", comboChildArguments)};
            } else {
                FoodItem8 temporaryGroupItem = null;
                ArrayList<PrintArgument> groups = new ArrayList<>();
                // Sorting by key puts children with the same key next to each other; null children
                // and null keys sort as 0. The array is sorted in place, so slot 0, set below,
                // holds the sorted order.
                Arrays.sort(comboChildArguments, new Comparator<PrintArgument>() {
                    @Override
                    public int compare(PrintArgument o1, PrintArgument o2) {
                        return (o1 == null || o1.get(18) == null ? 0 : ((Integer) o1.get(18)))
                                - (o2 == null || o2.get(18) == null ? 0 : ((Integer) o2.get(18)));
                    }
                });
                // 相邻且属于同一组的子项合并为一个分组
                for (int i = 0; i < comboChildArguments.length; i++) {
                    PrintArgument argument = comboChildArguments[i];
                    if (argument != null) {
                        FoodItem8 item = ref.findItemDeep(((Integer) argument.get(18)));
                        // Grouping compares FoodItem8 objects by identity, so a run ends whenever
                        // the looked-up item changes. Example: keys 3, 1, 3 sort to 1, 3, 3; if
                        // key 1 finds item A and key 3 finds item B, the result is group A with
                        // one child and group B with two. Children whose lookup returns null at
                        // the start join a run with no item and print under an empty name.
                        if (item == temporaryGroupItem) {
                            temp.add(argument);
                        } else {
                            // The run collected so far is flushed before a new one starts. An
                            // empty temp means this is the first child that has started a run.
                            if (!temp.isEmpty()) {
                                groups.add(newComboGroup(temporaryGroupItem == null ? "" : temporaryGroupItem.getGroupName(), temp.toArray(new PrintArgument[temp.size()])));
                            }
                            temp.clear();
                            temp.add(argument);
                            temporaryGroupItem = item;
                        }
                    }
                }
                // Flushes the final run, which the loop itself never closes.
                if (!temp.isEmpty()) {
                    groups.add(newComboGroup(temporaryGroupItem != null ? temporaryGroupItem.getGroupName() : "", temp.toArray(new PrintArgument[temp.size()])));
                }
                groupArguments = groups.toArray(new PrintArgument[groups.size()]);
            }
            // A 37-slot array replaces the row's sub-arguments: the sorted children go in slot 0,
            // the groups in slot 36, and every other slot is null.
            PrintArgument[][] pas = new PrintArgument[37][];
            pas[0] = comboChildArguments;
            pas[36] = groupArguments;
            arguments.setPas(pas);
            return arguments;
        }
        return arguments;
    }

    /**
     * Pairs comboFoods[i] with childArguments[i], so childArguments must be at least as long as
     * comboFoods. Returns the same array with its elements rewritten in place, or null if either
     * array is null.
     */
    public static PrintArgument[] getComboGroupArguments(ComboFood[] comboFoods, ArrayPrintArgument[] childArguments) {
        if (comboFoods != null && childArguments != null) {
            for (int i = 0, length = comboFoods.length; i < length; i++) {
                ComboFood comboFood = comboFoods[i];
                ArrayPrintArgument argument = childArguments[i];
                getComboGroupArgument(comboFood, argument);
            }
            return childArguments;
        }
        return null;
    }

    /**
     * 点菜单
     */
    public static PrintArgument getFoodListArgument(PrintSource printSource, ServerOrder order, OrderDetail2[] foods, ComboFood[] comboFoods, User waiter, boolean showAreaName, String remark) {
        PrintArgument[] mainArguments = new PrintArgument[foods == null ? 0 : foods.length];
        ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, comboFoods);
        // Plain dishes are numbered after the combos. previous is the value at index 21 of the
        // last combo row, parsed as an integer, or 0 when that value is empty or there are no
        // combos. If it is "3", dishes get numbers 4, 5 and so on, and each number serves as both
        // the actual and the displayed sequence. The value must be non-null numeric text, or
        // parsing throws.
        int previous = 0;
        if (ArrayUtils3.sizeOfObjects(comboArguments) > 0) {
            ArrayPrintArgument lastCombo = comboArguments[ArrayUtils3.sizeOfObjects(comboArguments) - 1];
            previous = Integer.parseInt(StringUtils.isNotEmpty(lastCombo.get(21).toString()) ? lastCombo.get(21).toString() : "0");
        }
        if (foods != null) {
            for (int i = 0; i < mainArguments.length; i++) {
                OrderDetail2 food = foods[i];
                int foodNo = previous + i + 1;
                mainArguments[i] = BillFoodArgument.getBillFoodArgument(order, food, null, foodNo, foodNo, 0);//实际序号、显示序号、级别
            }
        }
        String wxResId = printSource.getWeiXing();
        String opt = order.getOutOption();
        ProductInfo tableInfo = order.getTableInfo();
        OrderRecord7 pushInfo7 = order.getOutOrderSimpleInfo();

        // Take-out details come from the out-order summary when one exists, with takeId prefixed
        // by "#". An out order without that summary gets only the 立即送达 send type. Any other order
        // leaves takeId and takeType null and address empty, which turns off the three matching
        // flags near the end.
        String takeId = null, takeType = null, address = "";
        if (pushInfo7 != null) {
            takeId = "#" + pushInfo7.getTakeId();
            takeType = pushInfo7.getSendRequest();
            address = pushInfo7.getAddress();
        } else if (order.isOut()) {
            takeId = null;
            takeType = "立即送达";
        }
        // Only slots 0, 10 and 12 are filled, with dish rows, food-type rows and combo rows.
        PrintArgument[][] preListArgs = new PrintArgument[13][];
        preListArgs[0] = mainArguments;
        preListArgs[10] = BillArgument.getFoodTypeArguments(foods, mainArguments, previous);
        preListArgs[12] = comboArguments;
        // Runs after the combo rows are placed in slot 12. Because it mutates those objects, slot
        // 12 ends up holding the grouped combos.
        getComboGroupArguments(comboFoods, comboArguments);
        // Value 51 is 0 for a free order and otherwise real money minus overflow groupon. Value 63
        // keeps the last four characters of the web order id, so 12345678 becomes 5678, and
        // shorter ids print whole; the id must be non-null. The flags are positional too:
        // showAreaName and its negation select one of two layouts, the deposit flag needs more
        // than 0.001, and the last flag is set for a non-empty out option other than 外带.
        return new ArrayPrintArgument(new Object[]{
                printSource.getRestaurantName(),//0->营业地点
                order.getOptionString(),//1->单据名称
                tableInfo.getName(), //2->台号
                tableInfo.getDisplayName(),//3->桌台显示名称
                tableInfo.getAreaName(), //4->操作区域名称
                order.getPeople(),//5->人数
                order.getBaseOrder().getOpenerName(),//6->开台员
                order.getBaseOrder().getWaiterName(), //7->服务员
                "",
                order.getBillId(),//9->单据ID
                Clock.formatDateTime(order.getBaseOrder().getStartTime()), //10->开台时间
                "",
                Clock.formatDateTime(order.getOrderTime()),//12->起菜时间
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                order.getMemo(),//22->备注
                printSource.getAd(),
                printSource.getAddress(),
                printSource.getPhone(),//25->电话
                0,
                0,
                0,
                0,
                0,
                0,
                wxResId,//32->二维码内容
                "",
                order.getDayID(),//34->日序号
                "",
                order.getCardId(),//36->会员ID
                Clock.formatDateTime(Clock.now()),//37->打印时间
                waiter == null ? "" : waiter.getDisplayName(),//38->收银员
                opt,//39
                remark,//40->备注
                "",
                NumericUtils.padLeftZeros(order.getSerialId(), 4),//42->序号
                order.getDepositMoney(), //43->押金
                0, 0,
                null,
                order.getPreordainName(), //47->预点人
                order.getPreordainPhone(), //48->电话号码
                order.getPreordainName(), //49->预点人
                order.getPreordainPhone(), //50->联系电话
                order.isFree() ? 0f : order.getRealMoney() - order.getOverFlowGroupon(), //51->金额
                order.getInvoiceTitle(), //52->票头
                printSource.getLogo(), //53->logo
                0, 0, 0,
                0, 0, 0,
                takeId, takeType, address,//60,61,62
                order.getWebOrderId().length() > 4 ? order.getWebOrderId().substring(order.getWebOrderId().length() - 4) : order.getWebOrderId()//63
                },
                18,
                preListArgs,
                new boolean[]{
                        order.isFree(),
                        order.isCredit(),//反结账
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        StringUtils.isNotEmpty(order.getMemo()), //备注
                        false,
                        false,
                        false,
                        false,
                        StringUtils.isNotEmpty(wxResId), //公众账号
                        false,
                        showAreaName,
                        !showAreaName,
                        false,
                        StringUtils.isNotEmpty(opt) && !order.isOut(), //其它费用
                        PrintArgumentTool.isSnackWithCard(printSource, order),
                        PrintArgumentTool.isNotSnack(printSource, order),
                        remark != null,
                        false,
                        false,
                        false,
                        false,
                        PrintArgumentTool.isSnackNoCard(printSource, order),
                        order.getDepositMoney() > 0.001,
                        false,
                        false,
                        order.isPreOrdain() && !order.isMeiDaPre(),//30
                        order.isPreOrder(),
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        printSource.getSet().getSnack(), false,
                        StringUtils.isNotEmpty(takeType),
                        StringUtils.isNotEmpty(takeId),
                        StringUtils.isNotEmpty(address),
                        order.isMeiDaPre(),
                        StringUtils.isNotEmpty(opt) && !opt.equals("外带")
                }
        );
    }

    /**
     * The flag lets the template hide the group heading when the name is empty, as for groups
     * built from combos whose type is below 4 or whose lookup found no item.
     */
    public static PrintArgument newComboGroup(String name, PrintArgument[] printArguments) {
        return new ArrayPrintArgument(new Object[]{name}, 18, new PrintArgument[][]{printArguments},
                new boolean[]{StringUtils.isNotEmpty(name)});//判断组名称是否为空处理
    }
}
