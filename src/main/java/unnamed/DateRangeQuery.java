package unnamed;

/**
 * Builds a by-detail DishRushRequest from the item's table, pad and display dish. It urges the
 * dish through the dispatcher's host and writes the result into httpResponse.
 */
public class DateRangeQuery extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(final PadOrderDispatcher padOrderDispatcher, final DishOrderItem dishOrderItem, final StateRecord httpResponse) {
        final DishRushRequest dishRushRequest = new DishRushRequest();
        dishRushRequest.setTableName(dishOrderItem.getTableId());
        dishRushRequest.setDevId(dishOrderItem.getPadId());
        dishRushRequest.setDetail(true);
        dishRushRequest.setFoodId(dishOrderItem.getDisplayDishId());
        this.appendBody(padOrderDispatcher.getOwner().visit(dishRushRequest), httpResponse);
    }
}
