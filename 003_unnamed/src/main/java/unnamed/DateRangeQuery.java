package unnamed;

/**
 * Builds an enabled DishRushRequest from the item's table, pad and display dish. It sends the
 * request through the dispatcher's host and writes the send result into httpResponse.
 */
public class DateRangeQuery extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(final PadOrderDispatcher padOrderDispatcher, final DishOrderItem dishOrderItem, final StateRecord httpResponse) {
        final DishRushRequest dishRushRequest = new DishRushRequest();
        dishRushRequest.setTableId(dishOrderItem.getTableId());
        dishRushRequest.setPadId(dishOrderItem.getPadId());
        dishRushRequest.setEnabled(true);
        dishRushRequest.setDisplayDishId(dishOrderItem.getDisplayDishId());
        this.writeResponse(padOrderDispatcher.getOwner().send(dishRushRequest), httpResponse);
    }
}
