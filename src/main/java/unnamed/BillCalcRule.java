package unnamed;

/**
 * The pay screen's bill rules: a local pricing of the bill (the first result shown before the
 * server answers), the prepay that a code scan already paid, and whether paid amounts may be
 * refunded from the pay screen.
 */
public class BillCalcRule {
    public final ModuleRegistry2 context;

    public BillCalcRule(ModuleRegistry2 context) {
        this.context = context;
    }

    /**
     * Prices a copy of the bill arg the same way the server does: checked against the catalog,
     * discounts filled in, then priced with the shop's wipe method. The given arg is not changed.
     */
    public BillCalcResult calculate(Catalog catalog, ServerOrder order, OrderParams billArg) {
        if (catalog == null || order == null) {
            return null;
        }
        ServerBillArg serverArg = MoneyAllocator.calcOrder(catalog, order, billArg);
        return BillCalcHelper.calcBill(order, serverArg, catalog, catalog.getCount(), false);
    }

    /**
     * The old client filled cash with the whole amount due after every calculation.
     */
    public boolean isAutoWipeEnabled() {
        return true;
    }

    /**
     * The old client set cash to the amount due, so a typed amount below it was not kept.
     */
    public boolean isPartialPayMode() {
        return false;
    }

    /**
     * When the order's last prepay is a code scan (type 4), the pay of the same kind in the arg is
     * lowered by what the scan paid, never below 0, or dropped when the two are equal. With
     * equalOnly only the equal pay is dropped.
     */
    public void applyBillArg(ServerOrder order, OrderParams billArg, boolean equalOnly) {
        PayOrder3[] prePays = order.getPrePays();
        if (prePays == null || prePays.length == 0) {
            return;
        }
        PayOrder3 last = prePays[prePays.length - 1];
        PayOrderItem[] pays = billArg.getPays();
        if (last == null || last.getType() != 4 || pays == null) {
            return;
        }
        for (int i = 0; i < pays.length; i++) {
            PayOrderItem pay = pays[i];
            PayItem2 method = pay == null ? null : pay.getPayMethod();
            if (method != null && method.getRtype() == last.getPayType()) {
                if (MoneyUtils.isNonZero(pay.getMoney() - last.getMoney())) {
                    if (!equalOnly) {
                        pay.setMoney(Math.max(0.0, pay.getMoney() - last.getMoney()));
                    }
                } else {
                    PayOrderItem[] rest = new PayOrderItem[pays.length - 1];
                    System.arraycopy(pays, 0, rest, 0, i);
                    System.arraycopy(pays, i + 1, rest, i, pays.length - i - 1);
                    billArg.setPays(rest);
                }
                return;
            }
        }
    }

    /**
     * Paid amounts can be refunded here only when the order holds prepays.
     */
    public boolean canCancelPay(ServerOrder order) {
        PayOrder3[] prePays = order == null ? null : order.getPrePays();
        if (prePays != null) {
            for (PayOrder3 prePay : prePays) {
                if (prePay != null && prePay.getMoney() > 0.0) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getCancelPayMessage(ServerOrder order) {
        return "账单中没有可退款的支付";
    }
}
