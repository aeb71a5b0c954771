/*
 * Static helpers that append header rows to a print group through the caller's
 * BasePrintModelBuilder. The rows hold table name, card number, serial or pickup number, person
 * count and contact details. Each row is built with addLine from a fixed label element and a "%s"
 * variable element. The int parameters are passed straight through as the elements' arguments, so
 * the caller decides which data each row reads. The helpers keep no state and only add to the
 * group they are given.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class TableTitle {
    public static final String TAG = "TableTitle";

    /**
     * With showOrder, each of the three rows also carries a person-count pair. That pair's value
     * is read through person_count_arg but tagged with the row's own leading arg. Without
     * showOrder, the rows hold only a label and a value. All text here uses the double-height
     * font.
     */
    public static void buildCancelFoodTableTitle(BasePrintModelBuilder builder,
                                                 ViewPrintGroup group,
                                                 int card_number_arg,
                                                 int table_arg,
                                                 int serial_Id_arg,
                                                 int pre_order_number_arg,
                                                 int table_number_arg,
                                                 int flow_number_arg,
                                                 int person_count_arg,
                                                 boolean showOrder) {
        ViewPrintFont doubleFont = ViewPrintFont.FONT_DOUBLE_HEIGHT;
        if (showOrder) {
            // Here the table-name value is read through serial_Id_arg, the card number through
            // pre_order_number_arg and the serial number through flow_number_arg.
            builder.addLine(group, builder.newStringElement("桌 名：", table_arg, doubleFont)
                    , builder.newVarStringElement("%s", table_arg, serial_Id_arg, doubleFont, "桌名")
                    , builder.newStringElement("   人 数：", table_arg, doubleFont)
                    , builder.newVarStringElement("%s", table_arg, person_count_arg, doubleFont, "人数"));
            builder.addLine(group, builder.newStringElement("牌 号：", card_number_arg, doubleFont)
                    , builder.newVarStringElement("%s", card_number_arg, pre_order_number_arg, doubleFont, "牌号")
                    , builder.newStringElement("   人 数：", card_number_arg, doubleFont)
                    , builder.newVarStringElement("%s", card_number_arg, person_count_arg, doubleFont, "人数"));
            builder.addLine(group, builder.newStringElement("流水号：", table_number_arg, doubleFont)
                    , builder.newVarStringElement("%s", table_number_arg, flow_number_arg, doubleFont, "流水号")
                    , builder.newStringElement("   人 数：", table_number_arg, doubleFont)
                    , builder.newVarStringElement("%s", table_number_arg, person_count_arg, doubleFont, "人数"));
        } else {

            builder.addLine(group, builder.newStringElement("桌  名：", table_arg, doubleFont)
                    , builder.newVarStringElement("%s", table_arg, serial_Id_arg, doubleFont, "桌名"));
            builder.addLine(group, builder.newStringElement("牌  号：", card_number_arg, doubleFont)
                    , builder.newVarStringElement("%s", card_number_arg, pre_order_number_arg, doubleFont, "牌号"));
            builder.addLine(group, builder.newStringElement("流水号：", table_number_arg, doubleFont)
                    , builder.newVarStringElement("%s", table_number_arg, flow_number_arg, doubleFont, "流水号"));
        }
    }

    /**
     * Prints card-number and serial-number rows, in bigFont when showTable is true and in
     * normalFont otherwise.
     */
    public static void buildTableTitle(BasePrintModelBuilder builder,
                                       ViewPrintGroup group,
                                       int card_number_arg,
                                       int table_arg,
                                       int table_number_arg,
                                       int card_number_arg_,
                                       int flow_number_arg_,
                                       int serial_Id_arg,
                                       boolean showTable) {
        ViewPrintFont font;
        if (showTable) {
            font = builder.bigFont;
        } else {
            font = builder.normalFont;
        }
        builder.addLine(group, builder.newStringElement("牌号：", card_number_arg, font),
                builder.newVarStringElement("%s", card_number_arg, card_number_arg_, font, "牌号"));
        // The serial row is tagged with flow_number_arg_, and its value is read via serial_Id_arg.
        builder.addLine(group, builder.newStringElement("流水号：", flow_number_arg_, font),
                builder.newVarStringElement("%s", flow_number_arg_, serial_Id_arg, font, "流水号"));
    }

    /**
     * Three bigFont rows, fed by position rather than by name. Arguments 2 and 3 feed the table
     * row, 1 and 4 the card row, and 5 and 6 the serial row. For example, the card-number value
     * comes from table_number_arg.
     */
    public static void buildTableTitle(BasePrintModelBuilder builder,
                                       ViewPrintGroup group,
                                       int card_number_arg,
                                       int table_arg,
                                       int pre_order_number_arg,
                                       int table_number_arg,
                                       int serial_Id_arg,
                                       int flow_number_arg) {
        ViewPrintFont mFont = builder.bigFont;
        builder.addLine(group, builder.newStringElement("桌名：", table_arg, mFont),
                builder.newVarStringElement("%s", table_arg, pre_order_number_arg, mFont, "桌名"));
        builder.addLine(group, builder.newStringElement("牌号：", card_number_arg, mFont),
                builder.newVarStringElement("%s", card_number_arg, table_number_arg, mFont, "牌号"));
        builder.addLine(group, builder.newStringElement("流水号：", serial_Id_arg, mFont),
                builder.newVarStringElement("%s", serial_Id_arg, flow_number_arg, mFont, "流水号"));
    }

    /**
     * Has the same positional shape as the bigFont three-row buildTableTitle. Arguments 2 and 3
     * feed the table row, 1 and 4 the card row, and 5 and 6 the last row. Here the last row is
     * labelled as the pickup number instead of the serial number.
     */
    public static void buildBillTableTitle(BasePrintModelBuilder builder,
                                           ViewPrintGroup group,
                                           int card_number_arg,
                                           int table_arg,
                                           int table_number_arg,
                                           int card_number_arg_,
                                           int flow_number_arg_,
                                           int serial_Id_arg) {
        ViewPrintFont mFont = builder.bigFont;
        builder.addLine(group, builder.newStringElement("桌名：", table_arg, mFont),
                builder.newVarStringElement("%s", table_arg, table_number_arg, mFont, "桌名"));
        builder.addLine(group, builder.newStringElement("牌号：", card_number_arg, mFont),
                builder.newVarStringElement("%s", card_number_arg, card_number_arg_, mFont, "牌号"));
        builder.addLine(group, builder.newStringElement("取餐号：", flow_number_arg_, mFont),
                builder.newVarStringElement("%s", flow_number_arg_, serial_Id_arg, mFont, "取餐号"));
    }


    /**
     * Three rows that share key_mutual_id as the leading argument. Only the serial row, read from
     * key_orderId, uses bigFont. The other two rows use the addLine overload without a font.
     */
    public static void buildH5(BasePrintModelBuilder builder, ViewPrintGroup group, int key_mutual_id,
                               int key_orderId,
                               int key_name,
                               int key_phone) {
        builder.addLine(group, "流水号", "%s", key_orderId, key_mutual_id, builder.bigFont);
        builder.addLine(group, "点餐人", "%s", key_name, key_mutual_id);
        builder.addLine(group, "手机号码", "%s", key_phone, key_mutual_id);
    }

    /**
     * Adds the booker and phone rows and returns the group that addLine produced for the booker
     * row, giving the caller a handle on that row only.
     */
    public static ViewPrintGroup buildPreOrdain(BasePrintModelBuilder builder, ViewPrintGroup group, int key_mutual_id,
                                                int key_name,
                                                int key_phone) {
        ViewPrintGroup classGroup = builder.addLine(group, "预订人", "%s", key_name, key_mutual_id);
        builder.addLine(group, "手机号码", "%s", key_phone, key_mutual_id);
        return classGroup;

    }
}
