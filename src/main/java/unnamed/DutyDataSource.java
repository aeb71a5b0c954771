package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the shift screen, built from the shift's takings (DutyInfo.getPays).
 * Ticket rows (OrderItemInfo): total 1 heads the coupons (rtype 2) and total 3 the groupons
 * (rtype 3); totals 2 and 4 are their payment methods, shown while the head's flag is on.
 * Takings rows (ItemInfo3): version 1 a plain payment method; version 3 heads third-party pay
 * (rtype 6, 7, 8, 12) and version 5 the member accounts (rtype 4, 10, 11); versions 4 and 6 are
 * their payment methods, shown while the head's flag is on.
 */
public class DutyDataSource implements UpgradeTaskCallback {

    public final ModuleRegistry2 context;
    public final DutyMainController controller;
    public final boolean hasFeature;
    public DutyInfo dutyInfo;
    /** Off after the start-shift form opened the shift: the loads skip the permission check. */
    public boolean needCheck = true;

    public DutyDataSource(ModuleRegistry2 context, DutyMainController controller, boolean hasFeature) {
        this.context = context;
        this.controller = controller;
        this.hasFeature = hasFeature;
    }

    public void setDutyInfo(DutyInfo dutyInfo) {
        this.dutyInfo = dutyInfo;
    }

    public DutyInfo getDutyInfo() {
        return dutyInfo;
    }

    /**
     * The shift tasks that the hand-over page queues on the client tasks (insertItem with the
     * action): 1 loads the open shift and shows it (refreshDuty), 2 and 6 hand it over
     * (submitDuty), 13 prints the preview sheet (printPreDuty). The task's context is kept as the
     * page's dutyRecord for the cash box and the permission upgrade.
     */
    @Override
    public int doTask(ElementFactory taskContext, int action) {
        controller.dutyRecord = taskContext;
        switch (action) {
            case 1:
                return loadDuty(taskContext);
            case 2:
            case 6:
                return controller.submitDuty(taskContext, action);
            case 13:
                controller.printPreDuty(taskContext);
                return 0;
            default:
                return 0;
        }
    }

    /** A refused permission upgrade closes the hand-over's loading dialog. */
    @Override
    public void onCancelUpgradePermission(int action) {
        controller.runFinishCallback();
    }

    /**
     * Loads the operator's open shift (155/13, the server's getDuty; its permission checked while
     * needCheck is on) and shows it on the UI thread.
     * Only the codes the task runner handles are returned; without a shift, 10094 offers the
     * start-shift form to users who may switch shifts, any other failure is shown as a toast, and
     * an empty shift is shown.
     */
    public final int loadDuty(ElementFactory taskContext) {
        DutyInfo info = taskContext.getReaderDevice().loadDuty("", false, false, !needCheck);
        int err = taskContext.getCount();
        if (taskContext.isSupportedCode(err)) {
            return err;
        }
        if (info == null) {
            info = new DutyInfo();
            if (err == 10094) {
                if (hasFeature) {
                    new DutyRetryDialog(context, this).show();
                }
            } else {
                context.getDialogHost().showToast("获取班次信息失败，" + ErrorMessages.getErrorMessage(err) + "!");
            }
        }
        final DutyInfo loaded = info;
        context.getUiFactory().post(new Runnable() {
            @Override
            public void run() {
                controller.refreshDuty(loaded);
            }
        });
        return 0;
    }

    private PayInfo[] getPays() {
        if (dutyInfo == null || dutyInfo.getPays() == null) {
            return new PayInfo[0];
        }
        return dutyInfo.getPays();
    }

    private static int getRtype(PayInfo pay) {
        return pay.getPayMethod() == null ? -1 : pay.getPayMethod().getRtype();
    }

    /**
     * The coupon and groupon rows. showCoupons and showGroupons open the two groups;
     * itemsOnly leaves the two heads out (the coupon dialog sums the rows it gets).
     */
    public OrderItemInfo[] getUnsettledOrders(boolean showCoupons, boolean showGroupons, boolean itemsOnly) {
        List<OrderItemInfo> rows = new ArrayList<>();
        addTicketGroup(rows, "优惠券", 2, 1, showCoupons, showCoupons, showGroupons, itemsOnly);
        addTicketGroup(rows, "团购劵", 3, 3, showGroupons, showCoupons, showGroupons, itemsOnly);
        return rows.toArray(new OrderItemInfo[0]);
    }

    private void addTicketGroup(List<OrderItemInfo> rows, String name, int rtype, int total, boolean open,
                                boolean showCoupons, boolean showGroupons, boolean itemsOnly) {
        List<OrderItemInfo> items = new ArrayList<>();
        int num = 0;
        int count = 0;
        double money = 0;
        for (PayInfo pay : getPays()) {
            if (getRtype(pay) != rtype) {
                continue;
            }
            OrderItemInfo item = newTicketRow(pay.getName(), pay.getNum(), pay.getCount(), pay.getMoney(), total + 1, showCoupons, showGroupons);
            items.add(item);
            num += pay.getNum();
            count += pay.getCount();
            money += pay.getMoney();
        }
        if (!itemsOnly) {
            rows.add(newTicketRow(name, num, count, money, total, showCoupons, showGroupons));
        }
        if (open || itemsOnly) {
            rows.addAll(items);
        }
    }

    private static OrderItemInfo newTicketRow(String name, int num, int count, double money, int total,
                                              boolean showCoupons, boolean showGroupons) {
        OrderItemInfo row = new OrderItemInfo();
        row.setName(name);
        row.setPosition(num);
        row.setCount(count);
        // The price of one ticket: the dialog's subtotal is price times tickets.
        row.setPrice(num == 0 ? money : money / num);
        row.setTotal(total);
        row.setEnabled(showCoupons);
        row.setActive(showGroupons);
        return row;
    }

    /** The coupon dialog's rows: every coupon and groupon method, without the heads. */
    public OrderItemInfo[] queryCoupons(boolean showCoupons, boolean showGroupons, boolean itemsOnly) {
        return getUnsettledOrders(showCoupons, showGroupons, itemsOnly);
    }

    /** The money taken in coupons and groupons. */
    public double getCashTotal() {
        double total = 0;
        for (PayInfo pay : getPays()) {
            int rtype = getRtype(pay);
            if (rtype == 2 || rtype == 3) {
                total += pay.getMoney();
            }
        }
        return total;
    }

    /**
     * The takings by payment method; showThirdParty and showMembers open the two groups.
     */
    public ItemInfo3[] getRefundItems(boolean showThirdParty, boolean showMembers) {
        List<ItemInfo3> rows = new ArrayList<>();
        List<PayInfo> thirdParty = new ArrayList<>();
        List<PayInfo> members = new ArrayList<>();
        for (PayInfo pay : getPays()) {
            int rtype = getRtype(pay);
            if (rtype == 2 || rtype == 3) {
                continue;
            }
            if (rtype == 6 || rtype == 7 || rtype == 8 || rtype == 12) {
                thirdParty.add(pay);
            } else if (rtype == 4 || rtype == 10 || rtype == 11) {
                members.add(pay);
            } else {
                rows.add(newTakingsRow(pay.getName(), pay.getCount(), MoneyUtils.toDouble(pay.getTotalAmount()), MoneyUtils.toDouble(pay.getTotalPay()), 1));
            }
        }
        addTakingsGroup(rows, "第三方支付", thirdParty, 3, showThirdParty);
        addTakingsGroup(rows, "会员卡消费", members, 5, showMembers);
        return rows.toArray(new ItemInfo3[0]);
    }

    private static void addTakingsGroup(List<ItemInfo3> rows, String name, List<PayInfo> pays, int version, boolean open) {
        if (pays.isEmpty()) {
            return;
        }
        int count = 0;
        double money = 0;
        double realMoney = 0;
        for (PayInfo pay : pays) {
            count += pay.getCount();
            money += MoneyUtils.toDouble(pay.getTotalAmount());
            realMoney += MoneyUtils.toDouble(pay.getTotalPay());
        }
        rows.add(newTakingsRow(name, count, money, realMoney, version));
        if (open) {
            for (PayInfo pay : pays) {
                rows.add(newTakingsRow(pay.getName(), pay.getCount(), MoneyUtils.toDouble(pay.getTotalAmount()), MoneyUtils.toDouble(pay.getTotalPay()), version + 1));
            }
        }
    }

    /**
     * Count, amount taken, real amount and the difference (discount) of one row; both amounts
     * hold the member recharges less withdrawals through the method, as the count holds them.
     */
    private static ItemInfo3 newTakingsRow(String name, int count, double money, double realMoney, int version) {
        return new ItemInfo3(name, count, NumericUtils.formatTwoDecimalsNoNegZero(money),
                NumericUtils.formatTwoDecimalsNoNegZero(realMoney),
                NumericUtils.formatTwoDecimalsNoNegZero(money - realMoney), version);
    }
}
