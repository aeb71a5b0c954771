/*
 * Turns a dish order item's table, pad, dish id, count and first note into a detail-flagged
 * ExitMenuRequest, sends it through the dispatcher's owner, then marks the reply successful and
 * appends it to the response.
 */
package unnamed;

/**
 * Handler for queried dish details.
 */
public class DetailQueryHandler extends BasePadOrderProcess {

	@Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem record, StateRecord response)
	{
		ExitMenuRequest request = new ExitMenuRequest();
		request.setTableName(record.getTableId());
		request.setDevId(record.getPadId());
		request.setDetail(true);
		request.setFoodId(record.getDisplayDishId());
		request.setNum(record.getNum());
		request.setReason(record.getNote1());
		
		OpResponseArgument result = dispatcher.getOwner().visit(request);
		result.setSuccess(true);
		appendBody(result, response);
	}
}
