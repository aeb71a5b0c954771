/*
 * Turns a pad request into a payment-data query through the dispatcher's owner and reports the
 * answer as fixed-width text in the state's note, setting the result code to true once the query
 * returns.
 */
package unnamed;

public class ApkFile extends BasePadOrderProcess {
	@Override
	public void subProcessMessage(PadOrderDispatcher context, DishOrderItem request, StateRecord state) {
		CardInfo param = new CardInfo();
		param.setBankName(request.getTableId());
		param.setLabel(request.getPadId());
		param.setPhone(request.getOperateId());
		param.setNote(request.getNote1().trim());

		QueryPayUrlResponseArgument info = context.getOwner().parsePayData(param);

		state.setResultCode(true);
		// Note layout: CRLF, pay state padded to 2, CRLF, pay type padded to 2, a space, then pay
		// money padded to 9.
		PaddedTextBuilder sb = new PaddedTextBuilder(80);
		sb.appendText("\r\n");
		sb.appendPadded(String.valueOf(info.getPayState()),  2);
		sb.appendText("\r\n");
		sb.appendPadded(String.valueOf(info.getPayType()), 2);

		sb.appendText(" ");

		sb.appendPadded(info.getPayMoney(), 9);

		state.setNote(sb.toString());
	}
}
