/*
 * Receives orders of type T through processOrder, then an end call.
 */
package unnamed;

/**
 * 订单监听器
 */
public interface OrderListener<T> {

    boolean processOrder(T iOrder);

    void end();
}
