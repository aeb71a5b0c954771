/*
 * Declares, without implementing them, the calls a client makes for lists, catalogue items, orders
 * and their items, tables, shifts, printing, payment and a cash drawer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Server calls. Each result comes wrapped in an OptionItem, and most calls that change state take
 * the acting User.
 */
public interface ErpApi {
    /**
     * These three list queries take no arguments and no User, unlike the order-changing calls
     * below.
     */
    OptionItem<List<Category2>> getOrderHistory();
    OptionItem<List<Category2>> getPendingOrders();
    OptionItem<List<Category2>> getStaffList();
    /**
     * Both catalogue calls return OrderInfo6 arrays, and only the second takes an argument.
     */
    OptionItem<OrderInfo6[]> getCategories();
    OptionItem<OrderInfo6[]> getProductsByCategory(String categoryId);

    /**
     * printType is an int here and in submitPrintJob, but a String in reprintReceipt.
     */
    OptionItem<String> getPrinterTemplate(String orderId, int printType);
    OptionItem<String> submitPrintJob(String templateContent, int printType, String printerName, String printTaskNo, User user);
    /**
     * Unlike submitPrintJob, this takes an orderId and a copy count instead of template content
     * and a print type.
     */
    OptionItem<String> submitPrintJobWithCopies(String orderId, String printerName, int copies, String printTaskNo, User user);
    OptionItem<String> reprintReceipt(String orderId, String printType, String reason, User user);
    OptionItem<String> openCashDrawer(String drawerId, String command, String editOrderId, User user);

    /**
     * Takes no User and yields one.
     */
    OptionItem<User> getMemberInfo(String source, String shopId, String ak);
    /**
     * payMoney is a float, while amounts in the charge records are doubles.
     */
    OptionItem<String> payWithDiscount(String orderNo, String ticketNo, String limit, float payMoney, User user);

    OptionItem<String> createOrder(String tablePosId, String guestNum, String tableId, String bizNo, String customerName, User user);
    OptionItem<String> cancelOrder(String cancelReason, String orderId, String remark, User user);
    /**
     * Items must be passed as an ArrayList, so another List type has to be copied into one first.
     */
    OptionItem<String> submitOrderItems(String remark, String orderId, ArrayList<OrderDetail2> items, String printerName, User user);
    /**
     * The item is passed in two forms, an OrderDetail2 and a Dish.
     */
    OptionItem<String> updateOrderItem(String itemId, String orderId, OrderDetail2 dish, Dish foodItem, User user);
    OptionItem<String> queryShift(String terminalId, String tableName, User user);
    OptionItem<ArrayList<OrderInfo6>> getTableDishes(String tableId, User user);
    OptionItem<String> transferTable(String terminalId, String tableName, String foodId, User user);
    OptionItem<String> refundOrder(String refundReason, String orderNo, User user);
    /**
     * These lookups return arrays rather than Lists.
     */
    OptionItem<Area[]> getReportTypes();
    OptionItem<String> closeShift(String remark, String dayNo, User user);
    OptionItem<Dish[]> getPaymentMethods();
    OptionItem<String> getTableStatus(String posId);
    OptionItem<Dish[]> getDiscountRules(String orderNo, User user);
    /**
     * Yields a ServerOrder, where most calls here yield a String.
     */
    OptionItem<ServerOrder> getShopInfo(String shopId, String formatTime, User user);
}
