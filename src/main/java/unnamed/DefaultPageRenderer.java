/*
 * Turns a pad dish item into a price-change request: the table, device, dish id and price go into
 * an argument, the dispatcher's owner handles it, and the result is appended to the response.
 */
package unnamed;

/**
 * 改价订单项
 */
public class DefaultPageRenderer extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem options, StateRecord response) {
        OrderFoodModifyPriceTxtArgument argument = new OrderFoodModifyPriceTxtArgument();
        argument.setTableName(options.getTableId());
        argument.setDevId(options.getPadId());
        argument.setDetail(true);
        argument.setOrderId(options.getDishId());
        argument.setPrice(options.getPrice());
        OpResponseArgument result = dispatcher.getOwner().visit(argument);
        // The reply is marked successful whatever the owner returned.
        result.setSuccess(true);
        appendBody(result, response);
    }

}
