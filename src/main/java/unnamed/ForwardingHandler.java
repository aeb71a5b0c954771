package unnamed;

public class ForwardingHandler extends BasePadOrderProcess {

	@Override
	public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem msg, StateRecord sr) {
		SettleRequest request = new SettleRequest();
		request.setTableName(msg.getTableId());
		request.setDevId(msg.getPadId());
		// The whole-table print result, including any error, goes to sr.
		OpResponseArgument error = dispatcher.getOwner().visit(request);
		appendBody(error, sr);
	}
}
