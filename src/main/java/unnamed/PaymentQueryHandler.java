/*
 * Asks the dispatcher's owner for a payment URL for the order item's table, pad and operator, then
 * records whether that worked on the state record. It also stores a note: on success the table id
 * and URL, otherwise a failure message with the returned reason.
 */
package unnamed;

public class PaymentQueryHandler extends BasePadOrderProcess
{
	@Override
	public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem dishOrderItem, StateRecord stateRecord) {
		ReportRequest reportRequest = new ReportRequest();
		reportRequest.setTableId(dishOrderItem.getTableId());
		reportRequest.setPadId(dishOrderItem.getPadId());
		reportRequest.setOperateId(dishOrderItem.getOperateId());
		GetPayUrlResponseArgument reportResponse = dispatcher.getOwner().handleVipQuery(reportRequest);
		// The response reports success as an int, and only the value 1 counts as success.
		boolean success = reportResponse.getSuccess() == 1;
		stateRecord.setResultCode(success);
		PaddedTextBuilder paddedTextBuilder = new PaddedTextBuilder(80);
		paddedTextBuilder.appendText("\r\n");
		if (success) {
			paddedTextBuilder.appendPadded(reportRequest.getTableId(), 7);
			paddedTextBuilder.appendText(" ");
			paddedTextBuilder.appendPadded(reportResponse.getPayUrl(), 120);
		} else {
			paddedTextBuilder.appendText("获取支付码失败，");
			paddedTextBuilder.appendText(reportResponse.getFailReason());
		}
		stateRecord.setNote(paddedTextBuilder.toString());
	}
}
