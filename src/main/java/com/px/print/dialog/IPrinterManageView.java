/*
 * Declares the contract for a printer-management view that handles clicks and actions and can be
 * shown, closed, stepped back and rebuilt. It also holds shared constant tables: interface labels,
 * paper widths grouped by print kind, and ticket-type names. These tables are built once, when the
 * interface is initialized.
 */
package com.px.print.dialog;

import com.px.print.PrintDetail;

import unnamed.ActionListener;
import unnamed.ClickListener3;
import unnamed.ItemMatcher;
import unnamed.View2;

public interface IPrinterManageView extends ClickListener3, ActionListener {

    void onNextButtonClicked();

    View2 getView();

    void onBacked();

    void show();

    void close();

    void back();

    void initView();

    ItemMatcher getPrintStateMainViewKeyEventDispatcher();

    int CMD_CLOSE = -1;

    static String[] INTERFACE_STR = {"windows驱动", "网络"};
    /**
     * Two rows of paper widths: three roll widths in the first row and two label sizes in the
     * second.
     */
    static String[][] PRINT_WIDTHS = {{"80mm", "76mm", "58mm"}, {"50x40mm", "40x30mm"}};

    /**
     * Builds three rows of ticket names, one for each entry of PRINT_TYPE_STR, in the same order.
     * Some names are fixed, and others are read by index from PrintDetail.PRINT_TYPE_NAMES, so
     * that array needs at least 59 entries because index 58 is read.
     */
    static String[][] initTicketTypeStr() {

        String[][] TICKET_TYPE_STR = new String[3][];

        String[] typeStr = PrintDetail.PRINT_TYPE_NAMES;

        TICKET_TYPE_STR[0] = new String[]{"结账单", "预结算", "客单", "交班",
                "会员卡充值", "会员卡消费", "外卖单",
                typeStr[36], typeStr[37], typeStr[38],
                typeStr[55], typeStr[56], typeStr[58],
                "营业日报表", "菜品销售表", "餐时段营业统计表","发票单"
        };

        TICKET_TYPE_STR[1] = new String[]{
                "点菜整单", "点菜分单", "整桌催菜", "单品催菜", "退菜单"
                , "叫起整单", "换台", "并台", "转菜"};

        TICKET_TYPE_STR[2] = new String[]{
                typeStr[31], typeStr[52], typeStr[53]
        };

        return TICKET_TYPE_STR;
    }

    static String[] PRINT_TYPE_STR = {"打印客户小票", "打印厨房小票", "打印标签小票"};

    int TYPE_NET = 1;

    /**
     * Interface fields are implicitly static and final, so this table is built by a single call to
     * initTicketTypeStr when the interface is initialized.
     */
    String[][] TICKET_TYPE_STR = initTicketTypeStr();

    int CMD_TEST = 1000, CMD_PRE = 888, CMD_NEXT = 999;
}
