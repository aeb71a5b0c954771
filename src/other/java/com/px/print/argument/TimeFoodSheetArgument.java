/*
 * Prints a long-running food sheet as one argument holding the restaurant name and the sheet
 * times, with one sub-argument per non-null group. Each group sub-argument carries its start time,
 * rows of non-combo foods grouped by food type and sorted, and rows of combo items. A combo's
 * component foods are gathered into a map that is shared by the group and cleared for every combo.
 * Only the first group has its title flag set, and each group's combo flag reflects whether any of
 * its items is a combo.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.calc.MoneyTool;
import com.px.order.sheet.ComboItem;
import com.px.order.sheet.LongTimeFoodSheet;
import com.px.order.sheet.LongTimeFoodSheetGroup;
import com.px.order.sheet.LongTimeFoodSheetItem;
import com.px.order.sheet.SingleFoodInfo;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 长单菜单打印参数
 *
 */
public class TimeFoodSheetArgument extends BaseArgument {
    private static final String TAG = "TimeFoodSheetArgument";

    private final LongTimeFoodSheet timeFoodSheet;


    public TimeFoodSheetArgument(PrintType printManager, LongTimeFoodSheet tv) {
        super(printManager);
        this.timeFoodSheet = tv;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // Null groups are dropped; the LinkedHashMap keyed by original index keeps the remaining
        // groups in sheet order, so the sub-argument slots are filled without gaps.
        LongTimeFoodSheetGroup[] timeFoodSheetGroup = timeFoodSheet.getGroups();
        int size = timeFoodSheetGroup.length;
        HashMap<Integer, LongTimeFoodSheetGroup> groupMap = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            if (timeFoodSheetGroup[i] != null) {
                groupMap.put(i, timeFoodSheetGroup[i]);
            }
        }

        int i;
        int groupCount = groupMap.size();
        PrintArgument[] subTimeFoodSheetArguments = new PrintArgument[groupCount];
        Iterator<LongTimeFoodSheetGroup> groupArgs;
        // havaTitle is cleared after the first group, and haveCombo is reset after each group so
        // that one group's combos do not set the next group's flag.
        boolean havaTitle = true;
        boolean haveCombo = false;
        for (i = 0, groupArgs = groupMap.values().iterator(); groupArgs.hasNext(); i++) {
            LongTimeFoodSheetGroup group = groupArgs.next();
            String startTime = TimeTool.dateTime(group.getStartTime());
            int index;
            // 判断是否有套餐数据
            for (index = 0; index < group.getItems().size(); index++) {
                if (group.getItems().get(index).isCombo()) {
                    haveCombo = true;
                }
            }
            // Each group uses start 28 and two row groups: food type rows first, then combo rows.
            subTimeFoodSheetArguments[i] = new ArrayPrintArgument(
                    new Object[]{
                            startTime
                    }, 28,
                    // 菜品类信息数组参数，套餐菜品信息数组参数
                    new PrintArgument[][]{getFoodTypeArguments(group),
                            getComoArguments(group)},

                    new boolean[]{havaTitle, haveCombo});
            havaTitle = false;
            haveCombo = false;
        }

        // The top-level argument uses start 43 and one row group holding the per-group
        // sub-arguments.
        ArrayPrintArgument PrintArgument = new ArrayPrintArgument(new Object[]{
                printType.getPrintSource().getRestaurantName(),
                TimeTool.dateTime(timeFoodSheet.getStartTime()),
                TimeTool.dateTime(timeFoodSheet.getEndTime())
        }, 43,
                // 多组数据
                new PrintArgument[][]{subTimeFoodSheetArguments},
                new boolean[]{true});

        return PrintArgument;
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 35,
                "", "");
    }

    @Override
    protected int getModelType() {
        return 42;
    }

    /**
     * 获得单组中所有菜品类数组参数
     *
     * @param group 单组菜点
     * @return 所有的菜品类参数
     */
    public static PrintArgument[] getFoodTypeArguments(LongTimeFoodSheetGroup group) {
        // 获取单组菜品item信息
        ArrayList<LongTimeFoodSheetItem> items = group.getItems();

        // item数量
        int size = items.size();
        // 菜品类信息
        HashMap<String, LongFoodTypeArgument> types = new LinkedHashMap<>();
        // Non-combo items are bucketed by food type name in first-seen order, each bucket being a
        // LongFoodTypeArgument with start 44. Null items and combos are skipped, so a group
        // holding only combos yields an empty array.
        int i;
        // 添加单组所有菜品类数据
        for (i = 0; i < size; i++) {
            LongTimeFoodSheetItem item = items.get(i);
            if (item != null) {
                if (!item.isCombo()) {
                    // 菜品类名称
                    String type = item.getFoodTypeName();
                    // 拿出某一菜品类中的所有信息
                    LongFoodTypeArgument arg = types.get(type);
                    if (arg == null) {
                        // 初始化菜品类
                        arg = new LongFoodTypeArgument(type, 44);
                        // 添加此菜品类
                        types.put(type, arg);
                    }
                    // 添加菜品类中的菜品
                    arg.addItem(item, getFoodArguments(item));

                }
            }
        }
        // The buckets become print arguments and are then reordered by FoodTypeSorter(0), so
        // output order follows the sorter rather than first appearance.
        PrintArgument[] ret = new PrintArgument[types.size()];
        // 拿出所有的菜品类
        Iterator<LongFoodTypeArgument> typeArgs = types.values().iterator();
        for (i = 0; typeArgs.hasNext(); i++) {
            ret[i] = typeArgs.next().getPrintArgument();
        }
        // 按分类顺序打印
        Arrays.sort(ret, new FoodTypeSorter(0));
        return ret;
    }


    /**
     * 获取单份菜品参数
     *
     * @param item 长单中的菜品信息
     * @return 菜品参数
     */
    private static PrintArgument getFoodArguments(LongTimeFoodSheetItem item) {
        String name = item.getFoodName();
        long need = item.getNeedMony();
        long num = item.getNum();
        long real = item.getRealMony();
        long price = item.getPrice() * 100L;
        String practice = item.getPractice();
        String specification = item.getSpecification();

        StringBuilder sb = new StringBuilder(64);
        sb.append(name);
        // For non-combo items, practice and specification are appended in brackets, e.g. name
        // Fish, practice Spicy and specification Large give Fish[Spicy][Large]. The raw practice
        // and specification are also passed at indexes 5 and 6.
        if (!item.isCombo()) {
            // 菜品做法
            if (StringTool.isNotEmpty(practice)) {
                sb.append("[").append(practice).append("]");
            }
            // 菜品规格
            if (StringTool.isNotEmpty(specification)) {
                sb.append("[").append(specification).append("]");
            }
        }
        return new ArrayPrintArgument(
                new Object[]{
                        sb.toString(),
                        MoneyTool.toDouble(price),
                        MoneyTool.toDouble(num),
                        MoneyTool.toDouble(need),
                        MoneyTool.toDouble(real),
                        practice,
                        specification
                }, 0, (PrintArgument[][]) null, new boolean[0]);
    }

    /**
     * @param group 单组菜品信息
     * @return 套餐菜品信息数组
     */
    private PrintArgument[] getComoArguments(LongTimeFoodSheetGroup group) {
        // 此类的所有菜品item信息
        ArrayList<LongTimeFoodSheetItem> items = group.getItems();
        // 菜品数量
        int size = items.size();
        // 套餐数组参数
        PrintArgument[] comoArguments = new PrintArgument[size];
        // 套餐的所有菜品信息
        Map<SingleFoodInfo, SingleFoodInfo> foods = new HashMap<>();
        // The array has one slot per item, so slots of non-combo items stay null. Each combo row
        // has start 44, a fourth value fixed at 0, and its component rows as the only row group.
        LongTimeFoodSheetItem item;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            // 判断是不是套餐
            if (item.isCombo()) {
                comoArguments[i] = new ArrayPrintArgument(new Object[]{
                        item.getFoodName(),
                        MoneyTool.toDouble(item.getNeedMony()),
                        MoneyTool.toDouble(item.getRealMony()),
                        0,
                        MoneyTool.toDouble(item.getNum())
                }, 44,
                        new PrintArgument[][]{
                                // 获取该套餐单份的菜品数组参数
                                getComoSingleFood(foods, item)
                        }, null
                );
            }
        }
        return comoArguments;
    }

    /**
     * 将同一个套餐菜品每份信息进行合并整理后添加到PrintArgument[]中
     *
     * @param foods 所有菜品信息
     * @param item  某一份套餐的所有菜品
     * @return 单份套餐的所有菜品参数
     */
    private PrintArgument[] getComoSingleFood(Map<SingleFoodInfo, SingleFoodInfo> foods, LongTimeFoodSheetItem item) {
        // 获取套餐所有菜品信息
        getDetails(foods, item);
        // Size is taken after getDetails refilled the map, so the array holds one row per map
        // entry, and HashMap iteration decides row order. Indexes 5 and 6 are null for component
        // rows.
        int size = foods.size();
        // 用来放单份套餐的所有菜品参数，及整理相同的菜之后的参数信息
        PrintArgument[] comBoSingleFoodArguments = new PrintArgument[size];
        Iterator<Map.Entry<SingleFoodInfo, SingleFoodInfo>> iterator = foods.entrySet().iterator();
        int i = 0;
        SingleFoodInfo order;
        while (iterator.hasNext()) {
            Map.Entry<SingleFoodInfo, SingleFoodInfo> entry = iterator.next();
            order = entry.getValue();
            comBoSingleFoodArguments[i] = new ArrayPrintArgument(new Object[]{
                    order.getName(),
                    order.getPrice(),
                    order.getNum(),
                    order.getNeed(),
                    order.getReal(),
                    null,
                    null
            });
            i++;
        }

        return comBoSingleFoodArguments;

    }


    /**
     * 获取单份套餐菜品
     *
     * @param foods 所有菜品信息
     * @param item  套餐信息
     */
    private void getDetails(Map<SingleFoodInfo, SingleFoodInfo> foods, LongTimeFoodSheetItem item) {
        // Clearing first keeps the components of an earlier combo out of this one. Items with a
        // combo list merge every ComboItem into the map; otherwise the single ComboItem from
        // getComboItem is used.
        foods.clear();
        ArrayList<ComboItem> combos = item.getCombos();
        if (combos != null) {
            int size = combos.size();
            for (int i = 0; i < size; i++) {
                getDetails(foods, combos.get(i));
            }
        } else {
            getDetails(foods, item.getComboItem());
        }
    }


    private void getDetails(Map<SingleFoodInfo, SingleFoodInfo> foods, ComboItem item) {
        // A null ComboItem adds nothing, which leaves the map empty.
        if (item != null) item.getDetails(foods);
    }


}
