/*
 * Builds the guest-slip print template as a tree of ViewPrintGroup and ViewPrintElement nodes.
 * addTitle lays down the logo, the restaurant name, the title row, the table and order lines and
 * the first split, and addBody adds the column header, the combo list, the single-food list and
 * the closing block. Food rows are nested ViewPrintModel templates built by private factories that
 * call one another: combo → combo group → single item, and single item → addition.
 * newBillSingleFoodModel stores its column layouts in numLayoutParams and priceLayoutParams, and
 * newBillFoodAdditionModel reads them back, so addition rows line up under the same columns.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 * 客单通用内置数据模板
 *
 */
public class GuestListModel extends BasePrintModelBuilder {

    /**
     * Fixed ids given to anchor elements: the title row, the first split and its derived header id
     * (5004), and the closing block (100000 and offsets from it).
     */
    public final static int ID_TITLE = 100;
    public final static int ID_FIRST_SPLIT = 5000;
    public final static int ID_END_START = 100000;
    public final static boolean SHOW_COMBO_GROUP = true;
    public final static boolean SHOW_PRICE = true;

    /**
     * Set as a side effect of newBillSingleFoodModel and read by newBillFoodAdditionModel, so they
     * hold whichever layout was assigned last; they are null until a single-food model has been
     * built.
     */
    public PrintLayoutParams numLayoutParams;
    public PrintLayoutParams priceLayoutParams;

    public final static String TAG = "GuestListModel";

    @Override
    public long getDefaultOption() {
        return 68719480320L;
    }

    @Override
    public String getName() {
        return "客单";
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        // The logo goes first, so it sits above the restaurant name.
        super.addTopLogo(group);
        ViewPrintFont font = this.bigFont;
        group.add(
                newVarStringElement("%s", 0, 0, font, "餐厅名称"), new PrintLayoutParams(1));
        addBlank(group, 30);
        ViewPrintGroup titleGroup = new ViewPrintGroup();
        titleGroup.add(newStringElement("客单", 0, font));
        titleGroup.add(newStringElement("-", 19, font));
        titleGroup.add(newVarStringElement("%s", 19, 39, font, "(外卖/外带)属性"));
        titleGroup.add(newStringElement("-加菜", 16, font));
        titleGroup.add(newStringElement("", 0, font));
        // group.add returns the node added for titleGroup, and ID_TITLE is set on that node rather
        // than on titleGroup.
        ViewPrintGroup titleElem = group.add(titleGroup, new PrintLayoutParams(1));
        titleElem.setId(ID_TITLE);
        addBlank(group, 30);
        TableTitle.buildPreOrdain(this, group, 31,
                47, 48);
        TableTitle.buildH5(this, group, 32, 42, 49, 50);
        TableTitle.buildTableTitle(this, group, 20, 21, 3,
                36, 27, 42);
        addLine(group, "消费人数", "%d", 5);
        add58Line(group, "下单时间", "%s", 12);
        addLine(group, "账单号", "%s", 9);
        addLine(group, "服务员", "%s", 7);
        addSplit(group).setId(ID_FIRST_SPLIT);
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        // Splits the paper into four columns: with a width of 48, unit is 12, the price header
        // starts at 24 (unit << 1) and the quantity header at 36 (unit * 3).
        int unit = getWidth() / 4;
        ViewPrintGroup titleGroup = new ViewPrintGroup((byte) 3);
        titleGroup.add(newStringElement("  品名", 0, normalFont));
        titleGroup.add(newStringElement("单价", 0, normalFont),
                new PrintLayoutParams().setMargins(unit << 1, 0, 0, 0));
        ViewPrintElement numElem = titleGroup.add(newStringElement("数量", 0, normalFont),
                new PrintLayoutParams().setMargins(unit * 3, 0, 0, 0));
        // The quantity header is tagged as the first split id plus 4, which gives 5004.
        numElem.setId(ID_FIRST_SPLIT + 4);
        group.add(titleGroup);
        ViewPrintElement initFoodsElem = new ViewPrintElement();
        initFoodsElem.setType((byte) 3);
        // The combo list is built before the single list; its nested items call
        // newBillSingleFoodModel with setFood true, which overwrites numLayoutParams, and the
        // single-list build below reassigns it before any addition row reads it.
        initFoodsElem.setModel(newBillComboFoodModel(unit,
                6));
        group.add(initFoodsElem);
        ViewPrintElement addFoodsElem = new ViewPrintElement();
        addFoodsElem.setType((byte) 3);
        // Read once and passed through as the highlight flag of whichever single-food model is
        // chosen.
        boolean bSplitChanged = isSplitByTypeChanged();
        // Splitting by type wraps each single item in a category header model; otherwise plain
        // single items are used, with root id 30000 and setFood false so price and additions are
        // shown.
        if (isSplitByType()) {
            ViewPrintModel typeElem = newTypeBillSingleFoodModel(unit, 6, bSplitChanged);
            addFoodsElem.setModel(typeElem);
        } else {
            ViewPrintModel singleElem = newBillSingleFoodModel(unit, 6,
                    false, 30000, bSplitChanged);
            addFoodsElem.setModel(singleElem);
        }
        group.add(addFoodsElem);
        addEnd(group);
    }

    /**
     * Closes the slip: a split tagged 100000, an optional total, the order remark (100010), the
     * invoice line, the red-packet QR code (101000) and the bottom logo (102000).
     */
    private void addEnd(ViewPrintGroup group) {
        ViewPrintElement splitElem = addSplit(group);
        splitElem.setId(ID_END_START);
        // The total line is added only when bit 0x20 of option is set, and it is highlighted when
        // isPrintMoneyChanged reports that exact change.
        if (isPrintMoney()) {
            addLine(group, "消费合计", "%.2f", 54, 0, getValueOff(),
                    isPrintMoneyChanged());
        }
        ViewPrintGroup remarkElem = addLine(group, "整单备注", "%s", 22, 9, normalFont);
        remarkElem.setId(ID_END_START + 10);
        addLine(group, "发票抬头", "%s", 52, 34);
        ViewPrintElement qrCodeElem = addRedPayQRCode(group);//红包二维码
        qrCodeElem.setId(ID_END_START + 1000);
        super.addBottomLogo(group, ID_END_START + 2000);
    }

    //得到小菜的字体
    private ViewPrintFont getSmallItemFont() {
        // 58 mm paper uses its own small-item font; every food factory uses this font for its item
        // rows.
        return (is58 ? ViewPrintFont.SMALL_ITEM_FONT_58 : ViewPrintFont.SMALL_ITEM_FONT);
    }

    //套餐消息数据模板
    private ViewPrintModel newBillComboFoodModel(int width, int state) {
        // Combo row: a "#"-prefixed line with name, gift/return status, price and quantity plus
        // unit, followed by the combo's inner groups, all shown under the given state.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(30);
        ViewPrintData foodData = model.getLayout();
        foodData.setLayout(true);
        ViewPrintGroup mealRootGroup = new ViewPrintGroup((byte) 2);
        foodData.setGroup(mealRootGroup);
        ViewPrintFont font = getSmallItemFont();
        ViewPrintGroup mealLineGroup = new ViewPrintGroup((byte) 3);
        mealRootGroup.add(mealLineGroup);
        PrintLayoutParams lineLayoutParams = new PrintLayoutParams(-1, -2);
        foodData.setLayoutParams(lineLayoutParams);

        ViewPrintGroup sGroup = new ViewPrintGroup((byte) 4);
        sGroup.add(newStringElement("#", state, font));
        sGroup.add(newVarStringElement("%s", state, 0, font, "套餐名"));
        sGroup.add(newVarStringElement("%s", state, 1, font, "赠退情况"));
        mealLineGroup.add(sGroup);
        mealLineGroup.add(newVarStringElement("%.2f", state, 2, font, "单价"),
                new PrintLayoutParams().setMargins(width << 1, 0, 0, 0));
        ViewPrintGroup numGroup = new ViewPrintGroup();
        numGroup.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        numGroup.add(newVarStringElement("%s", 0, 5, font, "单位"));
        // Quantity starts at 3 * width - 2, two dots left of the header; with width 12 that is 34
        // against the header's 36.
        mealLineGroup.add(numGroup, new PrintLayoutParams().setMargins((width << 1)+ width - 2, 0,
                0, 0));

        ViewPrintElement mealElem = new ViewPrintElement();
        mealElem.setType((byte) 3);
        // Inner groups reuse the combo's state both inside the group model and as this element's
        // condition, and their item roots get id 10000.
        mealElem.setModel(newComboGroupModel(width, state, true, 10000));
        mealElem.setCondition(state);
        mealRootGroup.add(mealElem);
        // A virtual split under the same state closes each combo block.
        addVirtualSplit(mealRootGroup, state);
        return model;
    }

    /**
     * Addition row: a tree-branch glyph, the addition name, an optional price and the quantity.
     * The price and quantity use the shared layout objects, so those must already be assigned by
     * newBillSingleFoodModel.
     */
    private ViewPrintModel newBillFoodAdditionModel(boolean is58, boolean isChanged) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("加料");
        model.setType(59);
        ViewPrintData foodData = model.getLayout();
        foodData.setLayout(true);
        ViewPrintGroup rootGroup = new ViewPrintGroup((byte) 2);
        rootGroup.setHighLight(isChanged);
        foodData.setGroup(rootGroup);
        ViewPrintGroup mealLineGroup = new ViewPrintGroup((byte) 3);
        rootGroup.add(mealLineGroup);
        PrintLayoutParams lineLayoutParams = new PrintLayoutParams(-1,
                -2);
        foodData.setLayoutParams(lineLayoutParams);

        ViewPrintGroup sGroup = new ViewPrintGroup((byte) 4);
        sGroup.add(newStringElement(" \u2514", 0, normalFont));
        sGroup.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
        mealLineGroup.add(sGroup);
        // When is58 is true the price column is left out and only name and quantity are printed.
        if (!is58) {
            mealLineGroup.add(newVarStringElement("%.2f", 0, 1, normalFont, "单价"), priceLayoutParams);
        }
        mealLineGroup.add(newVarStringElement("%.2f", 0, 3, normalFont, "数量"), numLayoutParams);
        return model;
    }

    /**
     * setFood marks an item inside a combo group. Such an item gets a " ." prefix and no price
     * column or additions, while a top-level item gets price and, if enabled, additions. elementId
     * becomes the root group's id.
     */
    private ViewPrintModel newBillSingleFoodModel(int width, int state, boolean setFood,
                                                  int elementId, boolean isChanged) {
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(18);
        ViewPrintData foodData = model.getLayout();
        foodData.setLayout(true);
        ViewPrintGroup rootGroup = new ViewPrintGroup((byte) 2);
        rootGroup.setId(elementId);
        foodData.setGroup(rootGroup);
        rootGroup.setHighLight(isChanged);
        ViewPrintFont font = getSmallItemFont();
        ViewPrintGroup mealLineGroup = new ViewPrintGroup((byte) 3);
        rootGroup.add(mealLineGroup);
        PrintLayoutParams lineLayoutParams = new PrintLayoutParams(-1,
                -2);
        foodData.setLayoutParams(lineLayoutParams);

        ViewPrintGroup sGroup = new ViewPrintGroup((byte) 4);
        if (setFood) {
            sGroup.add(newStringElement(" .", 0, font));
        }
        sGroup.add(newVarStringElement("%s", state, 0, font, "品名"));
        sGroup.add(newVarStringElement("%s", state, 1, font, "赠退情况"));
        mealLineGroup.add(sGroup);

        // The assignment inside the call both places the price column and stores the layout in
        // priceLayoutParams for later addition rows.
        if (!setFood) {
            mealLineGroup.add(newVarStringElement("%.2f", state, 2,
                    font, "单价"),
                    priceLayoutParams = new PrintLayoutParams().setMargins
                            ((width << 1), 0, 0, 0));
        }
        ViewPrintGroup numGroup = new ViewPrintGroup();
        numGroup.add(newVarStringElement("%.2f", 0, 4, font, "数量"));
        numGroup.add(newVarStringElement("%s", 0, 5, font, "单位"));
        // numLayoutParams is reassigned on every call, including combo items, so the latest call
        // decides the layout additions reuse.
        mealLineGroup.add(numGroup, numLayoutParams = new PrintLayoutParams().setMargins
                ((width << 1)+ width - 2, 0,
                        0, 0));

        // Additions appear only on top-level items and only when showFoodAddition is on; they are
        // highlighted if the item is, or if the addition option alone changed.
        if (!setFood) {
            if(showFoodAddition()) {
                ViewPrintElement addtionElem = new ViewPrintElement();
                addtionElem.setType((byte) 3);
                ViewPrintModel additionModel = newBillFoodAdditionModel(setFood,
                        isChanged || isShowFoodAdditionChanged());//此处展示加料
                addtionElem.setModel(additionModel);
                rootGroup.add(addtionElem);
            }
        }
        // Every item, combo item or not, ends with its own remark line.
        addLine(rootGroup, "备注", "%s", 9, 1, font);
        return model;
    }

    //套餐组模板，套餐内的组  54
    private ViewPrintModel newComboGroupModel(int width, int state, boolean isAddState, int
            elementId) {
        // Combo group: the group name on its own line, then its items built as combo items (state
        // 0, setFood true, id 10000, no highlight), shown only under the given state.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐内菜品组");
        model.setType(54);
        ViewPrintData foodData = model.getLayout();
        foodData.setLayoutParams(new PrintLayoutParams(-1,
                -2));//占满整行
        foodData.setLayout(true);
        ViewPrintGroup rootGroup = new ViewPrintGroup((byte) 2);
        foodData.setGroup(rootGroup);
        ViewPrintFont font = getSmallItemFont();
        rootGroup.add(newVarStringElement("%s", 1, 0, font, "套餐组名"),
                new PrintLayoutParams(1));
        ViewPrintElement mealElem = new ViewPrintElement();
        mealElem.setType((byte) 3);
        ViewPrintModel foodModel = newBillSingleFoodModel(width, 0, true,
                10000,
                false);
        mealElem.setModel(foodModel);
        mealElem.setCondition(state);
        rootGroup.add(mealElem);
        return model;
    }

    //type_bill_single 28
    private ViewPrintModel newTypeBillSingleFoodModel(int unit,
                                                      int state, boolean isChanged) {
        // Category block for split-by-type printing: a bold line with category name and amount
        // due, a rule, the single items (root id 25000) and a bold remark, with a virtual split
        // under state 2 at the end.
        ViewPrintModel model = new ViewPrintModel();
        model.setName("单菜");
        model.setType(28);
        ViewPrintData foodData = model.getLayout();
        foodData.setLayout(true);
        ViewPrintGroup mealRootGroup = new ViewPrintGroup((byte) 2);
        mealRootGroup.setHighLight(isChanged);
        foodData.setGroup(mealRootGroup);
        PrintLayoutParams lineLayoutParams = new PrintLayoutParams(-1,
                -2);
        foodData.setLayoutParams(lineLayoutParams);

        ViewPrintGroup typeLineGroup = new ViewPrintGroup();
        typeLineGroup.add(newVarStringElement("%s", 2, 0, boldNormalFont, "菜类名称"));
        typeLineGroup.add(newStringElement("  ", 2, boldNormalFont));
        typeLineGroup.add(newVarStringElement("%s", 2, 1,
                boldNormalFont, "应收金额"));
        mealRootGroup.add(typeLineGroup, new PrintLayoutParams(1));

        mealRootGroup.add(newLine(normalFont, 2));

        ViewPrintElement mealElem = new ViewPrintElement();
        mealElem.setType((byte) 3);
        mealElem.setModel(newBillSingleFoodModel(unit, state, false,
                25000,
                isChanged));
        mealRootGroup.add(mealElem);
        addLine(mealRootGroup, "备注", "%s", 9, 1, boldNormalFont);
        addVirtualSplit(mealRootGroup, 2);
        return model;
    }

    public boolean isPrintMoney() {
        // Bit test on option: any value with 0x20 (32) set turns the money total on.
        return (option & 0x20L) > 0L;
    }

    public boolean isPrintMoneyChanged() {
        // Plain equality, so it is true only when changeOption is exactly 32, not when other bits
        // change at the same time.
        return changeOption == 32L;
    }

    public boolean isShowFoodAdditionChanged() {
        // Also an exact match, so it is true only when this single change is the whole of
        // changeOption.
        return changeOption == 68719476736L;
    }

}
