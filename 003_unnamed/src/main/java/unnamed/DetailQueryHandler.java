package unnamed;

/**
 * Handler for queried dish details.
 */
public class DetailQueryHandler extends BasePadOrderProcess {

	@Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem record, StateRecord response)
	{
		ExitMenuRequest request = new ExitMenuRequest();
		request.setTableId(record.getTableId());
		request.setPadId(record.getPadId());
		request.setFlag(true);
		request.setDisplayDishId(record.getDisplayDishId());
		request.setNum(record.getNum());
		request.setNote1(record.getNote1());
		
		// The host's result is always marked successful here, whatever it carried, before its body
		// is appended to the response.
		OpResponseArgument result = dispatcher.getOwner().query(request);
		result.setSuccess(true);
		appendBody(result, response);
	}
}
