/*
 * Payment page for red-packet and coupon payment. loadPayTypes reduces the configured type-9 pay
 * items to a single selected pay type, or builds a placeholder when none exist. checkAndPay then
 * opens either the coupon input view or the pay-type dialog. Payments come back through
 * applyPayRecords or applyPayments, which rebuild payItems and selectedCoupons and add their
 * amounts to the page's money, and writeTo passes the selected coupons into the order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RedPacketCheckout extends PaymentPage {

    public PayItem2 selectedPayType;
    public final List<Coupon> selectedCoupons = new ArrayList<Coupon>();
    public List<PayItem2> payTypes;

    @Override
    public void initItem(ViewFactory resources, PayInputView context, int layout, String origin, boolean forPrint) {
        super.initItem(resources, context, layout, origin, forPrint);
        loadPayTypes();
    }

    @Override
    public void checkAndPay() {
        if (checkNotInUse() && checkNoOtherDiscount()) {
            loadPayTypes();
            this.getBillModel().getPay().queryPayItems(2, payTypes);
            boolean hasActivity = false;
            // Walks backwards so remove(i) never shifts an element that has not been checked yet;
            // hasActivity records whether any type-2 entry with the activity memo prefix was
            // dropped.
            for (int i = payTypes.size() - 1; i >= 0; i--) {
                PayItem2 t = payTypes.get(i);
                if (t.getRtype() == 2 && t.getMemo().startsWith("oss-activity-add")) {
                    payTypes.remove(i);
                    hasActivity = true;
                }
            }
            if (hasActivity && !getBillModel().getSet().getShopConfig().getVipCrm()) {
                new CouponInputView(this).show();
            } else {
                showPayTypeDialog();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        selectedPayType = null;
        selectedCoupons.clear();
        this.loadPayTypes();
    }

    public final void loadPayTypes() {
        payTypes = this.getBillModel().getPay().queryPayItems(9, null);
        if (payTypes.size() > 0) {
            selectedPayType = payTypes.get(0);
            // Scans from the end, so the last item whose memo lacks the oss-activity-add prefix
            // wins; if every memo has the prefix, the first item stays selected. Example: memos
            // oss-activity-add-x, plain-a, plain-b select plain-b.
            for (int i = payTypes.size() - 1; i >= 0; i--) {
                PayItem2 t = payTypes.get(i);
                final String memo = t.getMemo();
                if (!memo.startsWith("oss-activity-add")) {
                    selectedPayType = t;
                    break;
                }
            }
            // Either branch leaves payTypes holding exactly one entry, the selected type.
            payTypes.clear();
            payTypes.add(selectedPayType);
        } else {
            // Placeholder used when no type-9 items are configured; it is added to the list
            // returned by queryPayItems, so that list must accept additions.
            selectedPayType = new PayItem2();
            selectedPayType.setId("0");
            selectedPayType.setType(18);
            selectedPayType.setName("红包");
            this.selectedPayType.setMemo("oss-activity-add-redpacket");
            payTypes.add(selectedPayType);
        }
    }


    public void showPayTypeDialog() {
        if (payTypes.isEmpty()) {
            this.getBillModel().getMainView().showMessage("未配置该类型付款方式！");
        } else if (this.getBillModel().getHost().isAndroid()) {
            new MultiPayMethodView(this, payTypes, getPayNameValue()).show();
        } else {
            new MultiPayMethodView2(this, payTypes, getPayNameValue()).show();
        }
    }


    public void showCouponDialog(Coupon[] coupons) {
        // Reloads first so the dialog gets the single selected type rather than the list as
        // checkAndPay left it.
        loadPayTypes();
        new CouponSelectView(this, payTypes, getPayNameValue(), coupons).show();
    }

    @Override
    public void applyPayRecords(List<Desk> payRecords) {
        this.payItems.clear();
        this.selectedCoupons.clear();
        double total = 0;
        for (int i = 0; i < payRecords.size(); ++i) {
            Desk record = payRecords.get(i);
            double money = record.getDiscount();
            // Records with zero or negative discount skip this block, but their amount is still
            // added to total below; type-9 records without coupon settings leave through continue
            // and add nothing.
            if (money > 0) {
                Coupon settings = record.getSettings();
                if (settings == null) {
                    // 类型 9 的付款记录不计入
                    if (record.getPrinter().getRtype() == 9) {
                        continue;
                    }
                    this.payItems.add(new PayOrderItem(record.getPrinter(), (float) money, record.getIndex()));
                } else {
                    this.selectedCoupons.add(settings);
                    final double paymentLimit = settings.getPayMethod().getValue();
                    // A coupon pays at most its pay method value: a 30.00 record against a 20.00
                    // limit assigns 20.00 to the coupon and adds 20.00 to total.
                    if (money > paymentLimit) {
                        money = paymentLimit;
                    }
                    settings.assignPayMoney(money);
                }
            }
            total += money;
        }
        this.setMoney(total);
        if (total > 0) {
            this.getPayList().refreshTotal();
        }
        this.getPayList().calcPay(true, false, false, true);
    }

    @Override
    public boolean isCardPay() {
        // Also counts as card pay when the pay view's text is empty.
        return super.isCardPay() || super.getPayView().getTextLength() == 0;
    }

    @Override
    public void writeTo(OrderBuilder builder) {
        super.writeTo(builder);
        if (selectedCoupons.size() > 0) {
            builder.addCoupons(selectedCoupons);
        }
    }

    @Override
    public void applyPayments(OrderParams payment, boolean req) {
        super.applyPayments(payment, req);
        this.selectedCoupons.clear();
        Coupon[] settings = payment.getCoupons();
        if (settings != null) {
            double sum = 0;
            for (int i = 0; i < settings.length; ++i) {
                Coupon t = settings[i];
                // Null entries, CRM coupons and amounts of 0.009 or less are dropped; for example,
                // coupons paying 5.00 and 0.005 add only 5.00 to money.
                if (t != null && t.getPayMoney() > 0.009 && !t.isCrm()) {
                    this.selectedCoupons.add(t);
                    sum += t.getPayMoney();
                }
            }
            super.setMoney(super.getMoney() + sum);
        }
        // The special discount becomes its own pay item under the selected pay type, keyed by
        // getSpecialDiscountTime, and is skipped for reopt or preOrdain controllers and for
        // amounts under 0.01.
        if (this.getPayController() != null && !this.getPayController().isReopt() && !this.getPayController().isPreOrdain()) {
            double money = getPayList().getSpecialDiscount();
            long id = getPayList().getSpecialDiscountTime();
            if (selectedPayType != null && money >= 0.01) {
                payItems.add(new PayOrderItem(selectedPayType, money, id));
                super.setMoney(super.getMoney() + money);
            }
        }
    }



}
