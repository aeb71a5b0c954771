/*
 * Declares storage and query operations for web orders, server orders and table QR records as a
 * plugin module, and nests a wrapper that forwards each operation to a swappable inner module.
 * Once setWrapModule or a direct field write installs an implementation, every call goes through
 * to it. Until then, each call returns a fixed default instead of failing. The wrapper holds no
 * state besides the delegate reference, so every result comes from whichever module is installed
 * when the call is made.
 */
package unnamed;

import java.util.List;

/**
 * Storage and query operations for web orders, server orders and table QR records.
 */
public interface FileModuleApi extends PluginModule {

    /**
     * The int type is handed through unchanged by the wrapper; its meaning is defined by the
     * implementation.
     */
    public WebOrderInfo buildPayRecord(WebOrder order, int type);

    public WebOrder findOrder(String orderId);

    public String getTableQrUrl(TableQrInfo tableQr);

    public ServerOrder findServerOrder(long log, String switchId);

    public void removeOrder(WebOrder order);

    /** Stores the web order record as it now stands. */
    public void saveWebOrder(WebOrder order);

    public void saveServerOrder(ServerOrder order);

    public void updateServerOrder(ServerOrder order);

    public void updateOrderState(WebOrder order, int state);

    public WebOrder[] listOrders(int offset, int rows);

    public WebOrder[] listOrdersPaged(long startTime, long endTime, int offset, int rows);

    public WebOrder[] listOrdersByNo(String orderNo);

    public WebOrder[] listOrdersByTable(String tableNo);

    public WebOrder[] listOrdersByOpenId(String openId);

    public List<WebOrder> listOrdersForPhone(String openId);

    public TableQrInfo[] listTableQr(TableQrInfo tableQr);

    public void deleteOrder(String orderId);

    /** Cancels the phone orders still pending on a table once its bill is settled. */
    public void cancelBilledTablePhoneOrder(String tableName);

    public void deleteOrdersBetween(long start, long end);

    public int countOrdersBetween(long start, long end);

    public int getOrderCount();

    public int handleOrder(PrintContext2 operator, String command, String params);

    public int handleOrderWithBuilders(PrintContext2 operator, String command, String params, StringBuilder buildIn, StringBuilder buildOut);

    public int saveOrderWithList(PrintContext2 operator, String command, ServerOrder serverOrder, StringList params, boolean printFlag);

    public int saveOrderList(PrintContext2 operator, ServerOrder serverOrder, StringList params, boolean printFlag);

    /**
     * Forwards every call to the wrapped module. With no delegate, each call is a no-op: object
     * results are null, int results are 0, and init also returns 0.
     */
    static class DelegatingFileModule extends BaseModule implements FileModuleApi {

        /**
         * A public field, so the target can be swapped at any time; calls read it afresh each
         * time.
         */
        public FileModuleApi delegate = null;

        /**
         * The public delegate field can also be assigned directly, which skips this cast and its
         * type check.
         */
        public void setWrapModule(PluginModule wrapModule) {
            // The cast throws if the wrapped module is not a FileModuleApi. Passing null returns
            // the object to no-op mode.
            delegate = (FileModuleApi) wrapModule;
        }

        @Override
        public void destroy(ModuleContext host) {
            // The delegate reference is not cleared here, so calls made after destroy still reach
            // the same module.
            if (delegate != null) delegate.destroy(host);
        }

        @Override
        public String getName() {
            // Without a delegate, callers that compare or print the name must allow for null.
            return delegate != null ? delegate.getName() : null;
        }

        @Override
        public String getType() {
            return delegate != null ? delegate.getType() : null;
        }

        @Override
        public int init(ModuleContext host) {
            // A missing delegate and a delegate that itself returns 0 give the same result, so the
            // return value alone cannot tell them apart.
            return delegate != null ? delegate.init(host) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            // With no delegate, the notification is dropped and nothing is queued for a delegate
            // set later.
            if (delegate != null) delegate.onAllModuleAdded();
        }

        public WebOrderInfo buildPayRecord(WebOrder order, int type) {
            // Arguments, null ones included, are passed on unchecked, so any validation is left to
            // the delegate.
            return delegate != null ? delegate.buildPayRecord(order, type) : null;
        }

        public WebOrder findOrder(String orderId) {
            return delegate != null ? delegate.findOrder(orderId) : null;
        }

        public String getTableQrUrl(TableQrInfo tableQr) {
            return delegate != null ? delegate.getTableQrUrl(tableQr) : null;
        }

        public ServerOrder findServerOrder(long log, String switchId) {
            // Both the long and the switch id reach the delegate as given.
            return delegate != null ? delegate.findServerOrder(log, switchId) : null;
        }

        public void removeOrder(WebOrder order) {
            if (delegate != null) delegate.removeOrder(order);
        }

        public void saveWebOrder(WebOrder order) {
            // With no delegate, the order is not stored, and neither an exception nor a return
            // value signals that.
            if (delegate != null) delegate.saveWebOrder(order);
        }

        public void saveServerOrder(ServerOrder order) {
            if (delegate != null) delegate.saveServerOrder(order);
        }

        public void updateServerOrder(ServerOrder order) {
            if (delegate != null) delegate.updateServerOrder(order);
        }

        public void updateOrderState(WebOrder order, int state) {
            // The state value goes through unchanged; without a delegate, the order's state is not
            // updated.
            if (delegate != null) delegate.updateOrderState(order, state);
        }

        public WebOrder[] listOrders(int offset, int rows) {
            // Without a delegate, the list methods return null rather than an empty array, so
            // callers must check for null.
            return delegate != null ? delegate.listOrders(offset, rows) : null;
        }

        public WebOrder[] listOrdersPaged(long startTime, long endTime, int offset, int rows) {
            // The range and paging values are forwarded as given; the wrapper does not check that
            // start precedes end or that offset and rows are non-negative.
            return delegate != null ? delegate.listOrdersPaged(startTime, endTime, offset, rows) : null;
        }

        public WebOrder[] listOrdersByNo(String orderNo) {
            return delegate != null ? delegate.listOrdersByNo(orderNo) : null;
        }

        public WebOrder[] listOrdersByTable(String tableNo) {
            return delegate != null ? delegate.listOrdersByTable(tableNo) : null;
        }

        public WebOrder[] listOrdersByOpenId(String openId) {
            return delegate != null ? delegate.listOrdersByOpenId(openId) : null;
        }

        public List<WebOrder> listOrdersForPhone(String openId) {
            // Like the array-returning list methods, this returns null rather than an empty list
            // when no delegate is set.
            return delegate != null ? delegate.listOrdersForPhone(openId) : null;
        }

        public TableQrInfo[] listTableQr(TableQrInfo tableQr) {
            return delegate != null ? delegate.listTableQr(tableQr) : null;
        }

        public void deleteOrder(String orderId) {
            // A missing delegate makes the deletion a silent no-op.
            if (delegate != null) delegate.deleteOrder(orderId);
        }

        public void cancelBilledTablePhoneOrder(String tableName) {
            if (delegate != null) delegate.cancelBilledTablePhoneOrder(tableName);
        }

        public void deleteOrdersBetween(long start, long end) {
            // The range bounds are passed through as given, with no ordering check here.
            if (delegate != null) delegate.deleteOrdersBetween(start, end);
        }

        public int countOrdersBetween(long start, long end) {
            // A result of 0 can mean either no matching orders or no delegate at all.
            return delegate != null ? delegate.countOrdersBetween(start, end) : 0;
        }

        public int getOrderCount() {
            return delegate != null ? delegate.getOrderCount() : 0;
        }

        public int handleOrder(PrintContext2 operator, String command, String params) {
            // Returns 0 without a delegate, and no command is handled.
            return delegate != null ? delegate.handleOrder(operator, command, params) : 0;
        }

        @Override
        public int handleOrderWithBuilders(PrintContext2 operator, String command, String params, StringBuilder buildIn, StringBuilder buildOut) {
            // The same StringBuilder instances are handed over, so whatever the delegate writes
            // into them is visible to the caller. With no delegate, both builders are left
            // untouched.
            return delegate != null ? delegate.handleOrderWithBuilders(operator, command, params, buildIn, buildOut) : 0;
        }

        @Override
        public int saveOrderWithList(PrintContext2 operator, String command, ServerOrder serverOrder, StringList params, boolean printFlag) {
            // serverOrder, the list and the print flag all reach the delegate as given, and the
            // delegate's int result is returned.
            return delegate != null ? delegate.saveOrderWithList(operator, command, serverOrder, params, printFlag) : 0;
        }

        @Override
        public int saveOrderList(PrintContext2 operator, ServerOrder serverOrder, StringList params, boolean printFlag) {
            // Mirrors saveOrderWithList without a command argument, and also yields 0 when no
            // delegate is installed.
            return delegate != null ? delegate.saveOrderList(operator, serverOrder, params, printFlag) : 0;
        }
    }


}
