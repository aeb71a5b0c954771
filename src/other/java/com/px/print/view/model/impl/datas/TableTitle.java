/*
 * Static helpers that append header lines for reservation, H5 queue, normal, bill and cancel-food
 * tickets into a group the caller supplies. Each line pairs a fixed label with a variable element
 * from the given builder. The caller passes the argument index for the value and the condition
 * index for that line. The helpers use the builder's fonts and element factories and add nothing
 * of their own to the builder.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class TableTitle {

    private static final String TAG = "TableTitle";

    //region 预订
    public static ViewPrintGroup buildPreOrdain(
            BasePrintModelBuilder builder,
            ViewPrintGroup group,
            int condition, int name, int phone) {
        // Returns the group that the first addLine produced, the reserver line, so the caller can
        // reach it. The phone line shares the same condition.
        ViewPrintGroup ret = builder.addLine(group, "预订人", "%s", name, condition);
        builder.addLine(group, "手机号码", "%s", phone, condition);
        return ret;
    }
    //endregion

    //region h5排队
    public static void buildH5(BasePrintModelBuilder builder,
                               ViewPrintGroup group, int condition,
                               int serialId, int name, int phone) {
        // Only the serial line passes the builder's big font. The name and phone lines are added
        // without a font argument.
        builder.addLine(group,
                "流水号", "%s", serialId, condition, builder.bigFont);
        builder.addLine(group,
                "点餐人", "%s", name, condition);
        builder.addLine(group, "手机号码", "%s", phone, condition);
    }
    //endregion

    //region 正常
    public static void buildTableTitle(BasePrintModelBuilder builder,
                                       ViewPrintGroup group, int cardCondition,
                                       int noCardCondition, int table,
                                       int card, int serialCondition,
                                       int serial) {
        // Each of the three lines has its own condition: the table name follows noCardCondition,
        // the card follows cardCondition and the serial follows serialCondition. All three use the
        // big font and bind to the table, card and serial argument indexes.
        ViewPrintFont font = builder.bigFont;
        builder.addLine(group,
                builder.newStringElement("桌名：", noCardCondition, font),
                builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"));
        // Label and value in each line share the same condition, so they are always governed
        // together.
        builder.addLine(group,
                builder.newStringElement("牌号：", cardCondition, font),
                builder.newVarStringElement("%s", cardCondition, card, font, "牌号"));
        builder.addLine(group,
                builder.newStringElement("流水号：", serialCondition, font),
                builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"));
    }

    public static void buildTableTitle(BasePrintModelBuilder builder,
                                       ViewPrintGroup group, int cardCondition,
                                       int noCardCondition, int table,
                                       int card, int serialCondition,
                                       int serial, boolean isBigFont) {
        // This overload adds only the card and serial lines, in the big or normal font as
        // isBigFont selects.
        ViewPrintFont font = isBigFont ? builder.bigFont : builder.normalFont;
        builder.addLine(group,
                builder.newStringElement("牌号：",
                        cardCondition, font),
                builder.newVarStringElement("%s",
                        cardCondition, card, font, "牌号"));
        builder.addLine(group,
                builder.newStringElement("流水号：",
                        serialCondition, font),
                builder.newVarStringElement("%s",
                        serialCondition, serial, font, "流水号"));
    }
    //endregion

    //region 账单打印标题
    public static void buildBillTableTitle(BasePrintModelBuilder builder,
                                           ViewPrintGroup group, int cardCondition,
                                           int noCardCondition, int table,
                                           int card, int serialCondition,
                                           int serial) {
        // Adds the same three lines, with the same conditions and big font, as the first
        // buildTableTitle.
        ViewPrintFont font = builder.bigFont;
        builder.addLine(group,
                builder.newStringElement("桌名：", noCardCondition, font),
                builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"));
        builder.addLine(group,
                builder.newStringElement("牌号：", cardCondition, font),
                builder.newVarStringElement("%s", cardCondition, card, font, "牌号"));
        builder.addLine(group,
                builder.newStringElement("流水号：", serialCondition, font),
                builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"));
    }
    //endregion

    //region 退菜单打印标题
    public static void buildCancelFoodTableTitle(BasePrintModelBuilder builder,
                                                 ViewPrintGroup group, int cardCondition,
                                                 int noCardCondition, int table,
                                                 int card, int serialCondition,
                                                 int serial, int peopleNum,
                                                 boolean withPeopleNum) {
        // Every line here uses the double-height font, whatever fonts the builder holds.
        ViewPrintFont font = ViewPrintFont.FONT_DOUBLE_HEIGHT;
        if (withPeopleNum) {
            // Each line gets the people count appended, placed under that line's own condition, so
            // the count follows the same condition as the table, card or serial value beside it.
            builder.addLine(group,
                    builder.newStringElement("桌 名：", noCardCondition, font),
                    builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"),
                    builder.newStringElement("   人 数：", noCardCondition, font),
                    builder.newVarStringElement("%s", noCardCondition, peopleNum, font, "人数"));
            builder.addLine(group,
                    builder.newStringElement("牌 号：", cardCondition, font),
                    builder.newVarStringElement("%s", cardCondition, card, font, "牌号"),
                    builder.newStringElement("   人 数：", cardCondition, font),
                    builder.newVarStringElement("%s", cardCondition, peopleNum, font, "人数"));
            builder.addLine(group,
                    builder.newStringElement("流水号：", serialCondition, font),
                    builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"),
                    builder.newStringElement("   人 数：", serialCondition, font),
                    builder.newVarStringElement("%s", serialCondition, peopleNum, font, "人数"));
        } else {
            // Without the people count, the table and card labels carry two spaces inside them
            // rather than one.
            builder.addLine(group,
                    builder.newStringElement("桌  名：", noCardCondition, font),
                    builder.newVarStringElement("%s", noCardCondition, table, font, "桌名"));
            builder.addLine(group,
                    builder.newStringElement("牌  号：", cardCondition, font),
                    builder.newVarStringElement("%s", cardCondition, card, font, "牌号"));
            builder.addLine(group,
                    builder.newStringElement("流水号：", serialCondition, font),
                    builder.newVarStringElement("%s", serialCondition, serial, font, "流水号"));
        }
    }
    //endregion

}
