package unnamed;

/**
 * One take-out order row of the take-out bill list (BillOutOrderListView, shown by OutOrderView):
 * the order, its position in the result and the texts of its twelve columns (platform, serial,
 * state, order and finish time, order amount, paid by the customer, dishes receivable, box fee,
 * delivery fee, settlement and payment type), taken when the row is made.
 */
public class OrderItem {
    /** State names by the order's state: 1 pending, 2 accepted, 3 delivering, 4 done, 5 cancelled, 6 delivered, 7 refund asked. */
    public static final String[] STATE_NAMES = {"", "待处理", "已接单", "配送中", "已完成", "已取消", "已送达", "申请退款"};

    public final BillOutOrderListView listView;
    public final OutOrderInfo order;
    public final int index;
    public final String[] labels;

    public OrderItem(BillOutOrderListView listView, OutOrderInfo order, int index, StringArrayWriter rowValues) {
        this.listView = listView;
        this.order = order;
        this.index = index;
        // The writer is shared by all rows, so this row keeps its own copy of the texts.
        rowValues.reset();
        rowValues.writeString(order.getTypeName());
        rowValues.writeString(order.getDaySeq());
        int state = order.getState();
        rowValues.writeString(state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "");
        rowValues.writeTime(order.getOrderTime());
        if (order.getFinishTime() > 0) {
            rowValues.writeTime(order.getFinishTime());
        } else {
            rowValues.writeString("");
        }
        rowValues.writeDouble(order.getOriginAmount());
        rowValues.writeDouble(order.getPayAmount());
        rowValues.writeDouble(order.getFoodTotalPrice());
        rowValues.writeDouble(order.getPackageFee());
        rowValues.writeDouble(order.getShippingFee());
        rowValues.writeDouble(order.getTakeOutSettlementAmount());
        rowValues.writeString(order.getPayTypeName());
        this.labels = rowValues.getValues().clone();
    }

    public OutOrderInfo getOrder() {
        return order;
    }

    public int getIndex() {
        return index;
    }

    public String[] getLabels() {
        return labels;
    }

    /** Opens the order's bill as it prints (OutOrderDetailPageView). */
    public void showDetail() {
        new OutOrderDetailPageView(listView.getContext(), order).show();
    }

    /** Has the server print the order's bill again (163/105) and tells how it went. */
    public void reprint() {
        final ModuleRegistry2 context = listView.getContext();
        final String orderId = order.getOrderId();
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory factory) {
                int ret = factory.getDataSource().printOutOrderAgain(orderId);
                if (ret == 0) {
                    context.getMainView().showToast("补打账单成功！");
                } else {
                    context.getMainView().showToast("补打账单失败，" + ErrorMessages.getErrorMessage(ret));
                }
            }
        });
    }
}
