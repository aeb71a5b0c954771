/*
 * Bills an order against the order service module's catalog.
 */
package unnamed;

public class RouteHelper {

    public static void route(ModuleRegistry orderApp, ServerOrder order) {
        BillCalculator.calculateBill(orderApp.getOrderServiceModule().getCatalog(), order);
    }
}
