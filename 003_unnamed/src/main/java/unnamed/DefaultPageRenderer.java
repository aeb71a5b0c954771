package unnamed;

/**
 * 改价订单项
 */
public class DefaultPageRenderer extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem options, Response2 response) {
        OrderFoodModifyPriceTxtArgument argument = new OrderFoodModifyPriceTxtArgument();
        argument.setTableName(options.getTableId());
        argument.setDevId(options.getPadId());
        argument.setFlag(true);
        argument.setOrderId(options.getDishId());
        argument.setPrice(options.getPrice());
        OpResponseArgument result = dispatcher.getOwner().submit(argument);
        result.setSuccess(true);
        appendBody(result, response);
    }

}
