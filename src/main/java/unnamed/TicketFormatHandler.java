/*
 * Handles one pad order request. It converts the request into an OrderFoodArgument, asks the owner
 * for pay state, and on success formats the reply fields into fixed-width text lines as the
 * bundle's message. appendRequestLine runs in both cases, with or without that message.
 */
package unnamed;

import java.util.List;

public class TicketFormatHandler extends BasePadOrderProcess{

	@Override
	public void subProcessMessage(PadOrderDispatcher process, DishOrderItem request, StateRecord ss){
		OrderFoodArgument th = new OrderFoodArgument();

		fillRequest(request, th);
		ArgumentBundle bundle = process.getOwner().queryPayState(th);
		if (bundle.isSuccess()) {
			final PaddedTextBuilder sb = new PaddedTextBuilder(300);
			sb.appendPadded(bundle.getText1(), 20);
			sb.appendPadded(bundle.getText2(), 20);
			sb.appendPadded(bundle.getText3(), 20);
			String v3 = bundle.isEnabled() ? "1" : "0";
			sb.appendPadded(v3, 2);
			sb.appendText("\r\n"); 
			// The second line uses the order text5, text4, text6.
			sb.appendPadded(bundle.getText5(), 20);
			sb.appendPadded(bundle.getText4(), 20);
			sb.appendPadded(bundle.getText6(), 20);
			sb.appendText("\r\n"); 
			sb.appendPadded(bundle.getText7(), 20);
			sb.appendPadded(bundle.getText8(), 20);
			sb.appendPadded(bundle.getText9(), 20);
			sb.appendText("\r\n");
			String printText10 = bundle.getText10();
			// text10 is kept only when its leading number counts as significant to NumericUtils.
			// Otherwise the 60-wide field is blank.
			if (NumericUtils.isSignificant(NumericUtils.parseLeadingDouble(printText10))) {
				
			} else {
				printText10 = "";
			}			
			sb.appendPadded(printText10, 60);
			bundle.setMessage(sb.toString());
		}
		appendRequestLine(request, bundle, ss);
	}

	public final void fillRequest(DishOrderItem request, OrderFoodArgument th) {
		List<DishOrderItem> children = request.getChildren();
		th.setTableName(request.getTableId());
		th.setLabel(request.getPadId());
		th.setSystemMemo(request.getNote1());
		th.setUserInputMemo(request.getOrderWord());
		th.setPeopleNum(request.getGuestNum());
		th.setOrderId(request.getNote4());
		th.setVipCardId(request.getNote2());
		th.setExtraInfo(request.getNote3());
		// With no children, the request itself becomes the single child. With children, only
		// non-null conversions are added.
		if (children == null){
			SingleOrderArgument w = ItemConverter.toRecord(request);
			th.setChild(8, w);
		} else {
			for (DishOrderItem r : children){
				SingleOrderArgument w = ItemConverter.toRecord(r);
				if (w != null)
					th.setChild(8, w);
			}
		}
	}

}
