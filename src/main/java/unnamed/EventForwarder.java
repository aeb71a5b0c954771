/*
 * Passes the given order module to ExceptionReporter as its factory.
 */
package unnamed;

public class EventForwarder {

    public static void forward(OrderModule handler) {
        ExceptionReporter.setFactory(handler);
    }

}
