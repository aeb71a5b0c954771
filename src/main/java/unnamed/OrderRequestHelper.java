/*
 * Sends a tracking event with a fixed "order_brand" value added to its parameters, making a new
 * parameter object when none is given.
 */
package unnamed;

public class OrderRequestHelper {
    public static void sendOrder(TrackingEvent payment) {
        sendOrder(payment, null);
    }

    public static void sendOrder(TrackingEvent payment, JsonObject2 params) {
        if (params == null) {
            params = new JsonObject2();
        }
        params.putString("order_brand", "美团");
        payment.sendWithParams(params);
    }
}
