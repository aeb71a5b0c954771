package unnamed;

public class ForwardingHandler extends BasePadOrderProcess {

	@Override
	public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem msg, StateRecord sr) {
		SettleRequest request = new SettleRequest();
		request.setTableId(msg.getTableId());
		request.setPadId(msg.getPadId());
		// The send result, including any error, goes to sr through writeResult.
		RequestError error = dispatcher.getOwner().send(request);
		writeResult(error, sr);
	}
}
