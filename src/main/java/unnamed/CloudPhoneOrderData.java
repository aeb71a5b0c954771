/*
 * Wraps one web (phone) order for display and handling. It formats the amount, time, invoice label
 * and error text, and routes the order onto a table. submitIfReady queues this object on the
 * client task once. doTask then calls countOf with the web order id and, on a nonzero code, shows
 * a failure toast before clearing the queued mark. assignTable resolves a table and opens the
 * order screen, either directly or after opening a free table.
 */
package unnamed;

import com.px.db.WebOrderErrEnum;

public class CloudPhoneOrderData implements TaskHandler {
    public final ModuleRegistry2 context;
    public final WebOrder order;
    public int errorCode;
    public String tableName;
    /**
     * Keeps this handler from being added to the client task twice. submitIfReady sets it and
     * doTask clears it.
     */
    public boolean submitted = false;

    public CloudPhoneOrderData(ModuleRegistry2 context, WebOrder order) {
        this.context = context;
        this.order = order;
        // Starts as the order's own table name, but setTableName can replace it, so getTableName
        // may differ from the order.
        this.tableName = order.getTableName();
    }

    public long getOrderTime() {
        return order.getOrderTime();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAmountText() {
        // The order's amount is kept in cents.
        return NumericUtils.formatLongAsDecimalTrimmed(order.getTotalAmt());
    }

    public int getState() {
        return order.getState();
    }

    @Override
    public void doTask(ElementFactory taskContext) {
        try {
            int ret = taskContext.getItemQueryService().countOf(order.getWebOrderId());
            if (ret != 0) {
                context.getMainView().showToast("取消手机点餐失败，" + ErrorCodes.getErrorMessage(ret));
            }
        } catch (Exception ex) {
            AppLog.error("CloudPhoneOrderData", ex);
        }
        // Cleared after the try, even when countOf throws, so a later submitIfReady can queue the
        // order again.
        submitted = false;
    }

    public String getOrderTimeText() {
        return Clock.format(order.getOrderTime());
    }

    public String getWebOrderId() {
        return order.getWebOrderId();
    }

    public String getTableName() {
        return tableName;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public WebOrder getOrder() {
        return order;
    }

    public String getInvoiceLabel(){
        // Invoice type "0" takes the company label and any other value the personal one, followed
        // by the invoice title.
        return (order.getInvoiceType().equals("0") ? "(单位)" : "(个人)") + order.getInvoiceTitle();
    }

    public int getPeopleCount() {
        // The count is at least 1, so the per-capita division never divides by zero. A stored 0 or
        // negative count counts as 1.
        return Math.max(1, order.getEatPeople());
    }

    public String getPerCapitaAmountText(){
        // Integer division in cents drops the remainder: a total of 1000 over 3 people gives 333
        // before formatting.
        return NumericUtils.formatLongAsDecimalTrimmed(order.getTotalAmt() / getPeopleCount());
    }

    public ModuleRegistry2 getContext() {
        return context;
    }

    public int getWebErrorCode() {
        return order.getErrCode();
    }

    public String getErrorMessage() {
        int errorCode = getWebErrorCode();
        String msg = WebOrderErrEnum.getMsgByCode(errorCode);
        // These two messages have a placeholder: 3004 takes the order amount, 3005 the shop's
        // auto-accept limit (getAutoOrderRestrictMoney).
        if (errorCode == 3004) {
            msg = Strings.formatArgs(msg, getAmountText());
        } else if (errorCode == 3005) {
            // The limit is multiplied by 100L as a long, so it is formatted on the same cents
            // scale as getAmountText.
            msg = Strings.formatArgs(msg, NumericUtils.formatLongAsDecimalTrimmed(context.getSet().getShopConfig().getAutoOrderRestrictMoney() * 100L));
        }
        return msg;
    }

    public void submitIfReady(){
        // Queues only while not already queued and only for state 1. Any other state leaves the
        // order alone.
        if (!submitted && getState() == 1) {
            submitted = true;
            context.getClientTask().addListener(this);
        }
    }

    public boolean isSubOrder(){
        String code = order.getMainWebId();
        // An order counts as a sub-order only when its main web id is non-empty and differs from
        // its own id. An order whose main id is itself is the main order.
        return StringUtils.isNotEmpty(code) && !code.equals(order.getWebOrderId());
    }

    public void assignTable(String tableName) {
        TableOrderInfo table = context.getTable().findByName(tableName);
        if(table == null){
            // Lookup order: by table name, then by table code, and then by the order's own table
            // number, but only if the entered text equals the order's table name.
            table = context.getTable().findItemByCode(tableName);
        }
        if (table == null && tableName.equals(this.order.getTableName())) {
            table = context.getTable().findItemByCode(order.getTableNo());
        }
        if (table == null) {
            this.context.getMainView().showToast("您输入的餐台号有误！请输入正确的餐台号！");
            return;
        }
        // State 0 is a free table: it gets a start time and, without autoOpen, is opened first.
        // State 4 is refused. Every other state falls through to the order screen.
        switch (table.getState()) {
            case 0:
                table.setStartTime(Clock.now());
                if (!context.getSet().getShopConfig().getAutoOpen()) {
                    openTableAndOrder(table);
                    return;
                }
                break;
            case 4:
                this.context.getMainView().showToast("该餐台未清台！请返回餐台界面处理！");
                return;
        }
        context.getOrderFoodView().openOrderDetail(table, WebOrder.toOrderInfo(order));
    }

    /**
     * Unless the shop opens a table with its first order (autoOpen), the free table is opened
     * (SERVICE.OPEN_TABLE, the order's guests), as a tile of the table map opens it, and the order
     * screen comes up once it is open: the server takes no order on a table that is not open (10089).
     */
    public void openTableAndOrder(final TableOrderInfo table) {
        PageData2.openTable(context, table.getName(), getPeopleCount(), false, new Runnable() {
            @Override
            public void run() {
                context.getOrderFoodView().openOrderDetail(table, WebOrder.toOrderInfo(order));
            }
        });
    }
}
