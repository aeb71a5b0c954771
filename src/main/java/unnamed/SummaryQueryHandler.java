/*
 * Builds an UrgeFoodArgument from the item's table and pad ids, sends it through the dispatcher's
 * owner and appends the reply to the result.
 */
package unnamed;

/**
 * query summary state handler.
 */
public class SummaryQueryHandler extends BasePadOrderProcess {
	@Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem DishOrderItem, StateRecord result)
	{
		UrgeFoodArgument request = new UrgeFoodArgument();
		request.setTableName(DishOrderItem.getTableId());
		request.setDevId(DishOrderItem.getPadId());
		
		OpResponseArgument response  = dispatcher.getOwner().visit(request);
		appendBody(response, result);	
	}
}
