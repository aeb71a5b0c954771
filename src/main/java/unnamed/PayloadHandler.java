/*
 * Sends a FoodGQTxtArgument carrying the order's pad id through the dispatcher owner's bind call,
 * then appends the returned response to the state record.
 */
package unnamed;

/**
 * 处理文本消息请求
 */
public class PayloadHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher host, DishOrderItem order,
            StateRecord state) {
        FoodGQTxtArgument arg = new FoodGQTxtArgument();
        arg.setDevId(order.getPadId());
        OpResponseArgument data = host.getOwner().bind(arg);

        appendBody(data, state);
    }

}
