package unnamed;

/**
 * Takes a table's service charge rule as the pay screen's service charge and prices the bill again
 * with it. A timed rule (type 3) is charged for every started unit since the table opened; every
 * other rule gives its amount (hundredths) as the charge, a percentage for type 0.
 */
public class ChargeRuleSaver {
    public final ServiceChargeItemView item;
    public final ServiceCharge rule;

    public ChargeRuleSaver(ServiceChargeItemView item, ServiceCharge rule) {
        this.item = item;
        this.rule = rule;
    }

    public void save() {
        PayInputView payList = this.item.getPayList();
        int type = this.rule.getType();
        double charge;
        if (type == 3) {
            TableOrderInfo table = payList.orderModel.getBill();
            long start = table == null ? Clock.now() : table.getFirstStartTime();
            charge = this.item.calcIntervalCount(this.rule, start) * this.rule.getAmount() / 100.0;
        } else {
            charge = this.rule.getAmount() / 100.0;
        }
        this.item.setFixedMode(true);
        this.item.setChargeType(type);
        this.item.setServiceCharge(charge);
        payList.refresh();
    }
}
