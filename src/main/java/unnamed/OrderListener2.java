/*
 * Receives order events, uploads the order through the recorder with code 6 under conditions that
 * depend on the event, and logs each event with the order as versioned Base64. When a change
 * event's action text ends with the settlement marker, the bill is recomputed into the summary
 * objects and checked. The four summary fields are shared across calls: the order sheet is reset
 * before each check, and the other three are reused as they are.
 */
package unnamed;

public class OrderListener2 implements ItemCallback {
    public final OrderMoney orderSheet = new OrderMoney();
    public final PayCalculator billTemplate = PayCalculator.create();
    public final DiscountSummary2 orderContext = new DiscountSummary2();
    public final SettlementSummary checker = new SettlementSummary();
    public final ModuleService orderRecorder;
    public final String tag;

    public OrderListener2(String tag, ModuleService orderRecorder) {
        this.tag = tag;
        this.orderRecorder = orderRecorder;
    }

    public final String describeOrder(ServerOrder order) {
        // A null order logs as the text "null"; any other order is encoded with version 24301.
        return order == null ? "null" : order.toBase64WithVersion(24301);
    }

    @Override
    public void hide(String str, ServerOrder order) {
        this.orderRecorder.upload(6, order);
        AppLog.debugFormat(this.tag, "onRemoveOrder %s %s", str, describeOrder(order));
    }

    @Override
    public void displayOptional(String str, ServerOrder order, boolean silent) {
        // Silent adds are logged but not uploaded.
        if (!silent) {
            this.orderRecorder.upload(6, order);
        }
        AppLog.debugFormat(this.tag, "onAddOrder %s %s", str, describeOrder(order));
    }

    @Override
    public void display(String str, ServerOrder order) {
        // Only an order without a parent bill id is uploaded.
        if (TextUtils2.isNullOrEmpty(order.getParentBillId())) {
            this.orderRecorder.upload(6, order);
        }
        AppLog.debugFormat(this.tag, "onRemoveOrder %s %s", str, describeOrder(order));
    }

    @Override
    public void displayWithExtra(String str, ServerOrder oldOrder, ServerOrder newOrder) {
        // Orders flagged out skip upload and logging but still reach the settlement check below.
        if (!newOrder.isOut()) {
            // The pre-print action is logged but not uploaded.
            if (!"预打".equals(str)) {
                this.orderRecorder.upload(6, newOrder);
            }
            AppLog.debugFormat(this.tag, "onOrderChange %s %s %s", str, describeOrder(oldOrder), describeOrder(newOrder));
        }
        // A settlement action re-checks the bill totals
        if (str != null && str.endsWith("结账")) {
            this.orderSheet.reset();
            newOrder.addOrderSheet(this.billTemplate, this.orderSheet, this.orderContext);
            // A false result from fillFromBill logs an error; true logs the report the checker
            // builds.
            if (!this.checker.fillFromBill(this.orderSheet)) {
                AppLog.error(this.tag, "%s real check fail", newOrder);
            } else {
                AppLog.debugFormat(this.tag, "%s check ok %s", newOrder.getBillId(), this.checker.buildReport());
            }
        }
    }
}
