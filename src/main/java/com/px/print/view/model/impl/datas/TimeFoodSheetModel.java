/*
 * Builds the layout for a time-period dish report: a title block with restaurant name and start
 * and end times, then a repeating section per time period. Each section is a nested model holding
 * a period header, column titles and a per-category model that nests a per-dish row model. The
 * section also holds a combo block whose model nests the same row model. Column positions come
 * from one split of the print width, computed in newTimeFoodSheetGroupModel and passed down, so
 * titles and data rows share the same margins. buildModel sets the order: the title first, then
 * the time-period element.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class TimeFoodSheetModel extends BasePrintModelBuilder {

    public static final String TAG = "TimeFoodSheetModel";

    /**
     * Combo block of model type 29. It starts with a "#name(quantity/amount)" line that reads
     * values 0, 4 and 2, with the two numbers formatted "%.2f". Then come a nested dish-row model
     * with isComo true, a line and a dashed split.
     */
    private ViewPrintModel comoModel(int size, int mTableWidth) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(29);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        //套餐名（销售数量/销售额）
        ViewPrintGroup taoCanGroup = new ViewPrintGroup();
        PrintLayoutParams layoutParams = new PrintLayoutParams(1);
        group.add(taoCanGroup, layoutParams);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        //#
        ViewPrintElement num = newStringElement("#", 0, normalFont);
        taoCanGroup.add(num);

        //套餐名
        ViewPrintElement taocanName = newVarStringElement("%s", 0, 0, normalFont, "套餐名");
        taoCanGroup.add(taocanName);

        //（
        ViewPrintElement startNum = newStringElement("(", 0, normalFont);
        taoCanGroup.add(startNum);
        //销售数量/
        ViewPrintElement saleNumber = newVarStringElement("%.2f", 0, 4, normalFont, "销售数量");
        taoCanGroup.add(saleNumber);
        ViewPrintElement surgeElement = newStringElement("/", 0, normalFont);

        taoCanGroup.add(surgeElement);
        //销售额
        ViewPrintElement price = newVarStringElement("%.2f", 0, 2, normalFont, "销售额");
        taoCanGroup.add(price);

        //）
        ViewPrintElement endElement = newStringElement(")", 0, normalFont);
        taoCanGroup.add(endElement);

        //单菜
        ViewPrintElement singleElement = new ViewPrintElement();
        singleElement.setType((byte) 3);
        ViewPrintModel content = newBillSingleFoodModel(size, mTableWidth, true);
        singleElement.setModel(content);
        group.add(singleElement);
        group.add(newLine(normalFont, 0));
        addVirtualSplit(group, 0);
        return model;
    }

    /**
     * One dish row of five columns reading values 0 to 4: name, unit price, sales quantity,
     * receivable and actual received. The name uses "%s" and the numbers use "%.2f". The numbers
     * start at margins from size*mTableWidth through (size+3)*mTableWidth, the same margins
     * addTimeGroupTitle gives its headers. isComo only changes the model's name.
     */
    private ViewPrintModel newBillSingleFoodModel(int size, int mTableWidth, boolean isComo) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName(isComo ? "套餐单菜" : "单菜");
        model.setType(44);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup viewPrintGroup = new ViewPrintGroup((byte) 2);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        layout.setGroup(viewPrintGroup);
        boolean is58 = this.is58;
        ViewPrintGroup table_group = new ViewPrintGroup((byte) 3);
        //品名，58 纸宽时单独成行
        ViewPrintGroup singleGoodsName = new ViewPrintGroup(is58 ? (byte) 1 : (byte) 4);
        singleGoodsName.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
        // The name group is added to viewPrintGroup before table_group, which is why it comes
        // ahead of the numbers row. On wider paper it instead fills the first column inside
        // table_group.
        if (is58) {
            viewPrintGroup.add(singleGoodsName);
        } else {
            table_group.add(singleGoodsName);
        }
        viewPrintGroup.add(table_group);

        //单价
        ViewPrintElement single_price = newVarStringElement("%.2f", 0, 1, normalFont, "单价");
        table_group.add(single_price, new PrintLayoutParams().setMargins(size * mTableWidth, 0, 0, 0));

        //销量
        ViewPrintElement total_num = newVarStringElement("%.2f", 0, 2, normalFont, "销量");
        table_group.add(total_num, new PrintLayoutParams().setMargins((size + 1) * mTableWidth, 0, 0, 0));

        //应收
        ViewPrintElement order_price = newVarStringElement("%.2f", 0, 3, normalFont, "应收");

        table_group.add(order_price, new PrintLayoutParams().setMargins((size + 2) * mTableWidth, 0, 0, 0));

        //实收
        ViewPrintElement actual_price = newVarStringElement("%.2f", 0, 4, normalFont, "实收");
        table_group.add(actual_price, new PrintLayoutParams().setMargins((size + 3) * mTableWidth, 0, 0, 0));
        return model;
    }

    /**
     * Per-category block of model type 28. It holds the category name from value 0, a line, a
     * nested dish-row model and a closing dashed split.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int size, int w) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(28);
        ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        ViewPrintGroup viewPrintGroup = new ViewPrintGroup((byte) 2);
        layout.setGroup(viewPrintGroup);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        //菜类名称
        ViewPrintElement typeName = newVarStringElement("%s", 0, 0, normalFont, "菜类名称");
        viewPrintGroup.add(typeName, new PrintLayoutParams(1));

        //---虚线-----
        ViewPrintElement splitLine_0 = newLine(normalFont, 0);
        viewPrintGroup.add(splitLine_0);

        //单菜
        ViewPrintElement singleElement = new ViewPrintElement();
        singleElement.setType((byte) 3);
        ViewPrintModel content = newBillSingleFoodModel(size, w, false);
        singleElement.setModel(content);
        viewPrintGroup.add(singleElement);
        //---虚线-----
        addVirtualSplit(viewPrintGroup, 0);

        return model;
    }

    /**
     * The given typeArg is used on both the heading text and its dashed split.
     */
    public void addComoTitle(ViewPrintGroup group, int typeArg) {
        ViewPrintElement title = newStringElement("套餐销售情况", typeArg, normalFont);
        group.add(title, new PrintLayoutParams(1));
        addVirtualSplit(group, typeArg);
    }

    /**
     * Wraps the per-period model from newTimeFoodSheetGroupModel in a type-3 element that holds
     * that model.
     */
    public void addTimeGroup(ViewPrintGroup group) {
        ViewPrintElement component_time = new ViewPrintElement();
        component_time.setType((byte) 3);
        ViewPrintModel timeModel = newTimeFoodSheetGroupModel();
        component_time.setModel(timeModel);
        group.add(component_time);
    }

    /**
     * Header margins use the same formulas as newBillSingleFoodModel. The headers therefore line
     * up with the data only when both get the same size and mTableWidth, as
     * newTimeFoodSheetGroupModel passes. The two leading spaces in "  品名" are part of the label.
     */
    public void addTimeGroupTitle(int size, int mTableWidth, ViewPrintGroup group, int typeArg) {
        //~~~~~~~~~~~~~~~~~~~~~菜品分类~~~~~~~~~~~~~~~
        ViewPrintElement anElementPrintLayout = newStringElement("菜品分类", typeArg, normalFont);
        group.add(anElementPrintLayout, new PrintLayoutParams(1));

        //品名
        ViewPrintGroup goods_name = new ViewPrintGroup((byte) 3);

        goods_name.add(newStringElement("  品名", typeArg, normalFont));
        //单价
        ViewPrintElement table_name = newStringElement("单价", typeArg, normalFont);
        goods_name.add(table_name, new PrintLayoutParams().setMargins(size * mTableWidth, 0, 0, 0));
        //销量
        ViewPrintElement used_times = newStringElement("销量", typeArg, normalFont);
        goods_name.add(used_times, new PrintLayoutParams().setMargins((size + 1) * mTableWidth, 0, 0, 0));
        //应收
        ViewPrintElement actual_sale = newStringElement("应收", typeArg, normalFont);
        goods_name.add(actual_sale, new PrintLayoutParams().setMargins((size + 2) * mTableWidth, 0, 0, 0));
        //实收
        ViewPrintElement costPrice = newStringElement("实收", typeArg, normalFont);
        goods_name.add(costPrice, new PrintLayoutParams().setMargins((size + 3) * mTableWidth, 0, 0, 0));
        group.add(goods_name);
        addSplit(group, typeArg);
    }

    @Override
    public void addTitle(ViewPrintGroup body) {
        ViewPrintElement title = newStringElement("【时段菜品报表】", 0, bigFont);
        body.add(title, new PrintLayoutParams(1));
        ViewPrintElement name = newVarStringElement("%s", 0, 0, normalFont, "餐厅名称");

        body.add(name, new PrintLayoutParams(1));
        addSplit(body);
        add58Line(body, "起始时间", "%s", 1);
        add58Line(body, "终止时间", "%s", 2);
        addSplit(body);
    }

    @Override
    public void buildModel(ViewPrintData data) {
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        data.setGroup(group);
        addTitle(group);
        addTimeGroup(group);
    }

    @Override
    public int getType() {
        return 42;
    }

    @Override
    public String getName() {
        return "时段菜品报表";
    }

    @Override
    public long getDefaultOption() {
        return 0L;
    }

    private ViewPrintModel newTimeFoodSheetGroupModel() {
        // The width is split by integer division into size + 4 equal slots: size slots for the
        // name and one slot for each of the four numbers. For a width of 48 with size 2,
        // mTableWidth is 8, so the numbers start at 16, 24, 32 and 40. For a width of 32 with size
        // 1, mTableWidth is 6 (32/5 truncated), so they start at 6, 12, 18 and 24.
        int gt = getWidth();
        int size = is58 ? 1 : 2;
        int mTableWidth = gt / (size + 4);
        ViewPrintModel timeModel = new ViewPrintModel();
        timeModel.setName("单菜");
        timeModel.setType(43);
        ViewPrintData layout = timeModel.getLayout();
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup timeGroup = new ViewPrintGroup((byte) 2);
        layout.setGroup(timeGroup);
        //------虚线------
        ViewPrintElement line = newLine(normalFont, 0);
        timeGroup.add(line);
        //时间
        timeGroup.add(newVarStringElement("%s", 0, 0, normalFont, "时段组开始时间"), new PrintLayoutParams(1));
        //------虚线------
        addVirtualSplit(timeGroup, 0);
        //~~~~~~~~~~~菜品分类~~~~~~~~~~~~
        addTimeGroupTitle(size, mTableWidth, timeGroup, 1);
        //单菜
        ViewPrintElement singleElement = new ViewPrintElement();
        singleElement.setType((byte) 3);
        ViewPrintModel content = newTypeBillSingleFoodModel(size, mTableWidth);
        singleElement.setModel(content);
        timeGroup.add(singleElement);
        //套餐情况
        addComoTitle(timeGroup, 2);
        //套餐
        ViewPrintElement comoElement = new ViewPrintElement();
        comoElement.setType((byte) 3);
        comoElement.setModel(comoModel(size, mTableWidth));
        timeGroup.add(comoElement);

        return timeModel;
    }
}
