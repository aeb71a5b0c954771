/*
 * Handles a pad's request for a payment link. It builds a ReportRequest whose amount is price
 * minus num, with pay type 6 when the taste word equals the literal shown and 7 otherwise, and
 * sends it through the owner. The reply is written into the state's note as padded text: comm and
 * pad id first, then on success the price, link and result query key, otherwise the failure text
 * and reason. The result code is true only when the response's success is 1.
 */
package unnamed;

public class SnackPayUrlProcess extends BasePadOrderProcess {
    public void subProcessMessage(PadOrderDispatcher hp, DishOrderItem padOrderMsgCRE, StateRecord stateCRE) {
        ReportRequest request = new ReportRequest();
        request.setTableId(padOrderMsgCRE.getTableId());
        request.setPadId(padOrderMsgCRE.getPadId());
        request.setOperateId(padOrderMsgCRE.getOperateId());
        // For example, price "12.5" and num "2" give 10.5 before formatting.
        request.setAmount(NumericUtils.formatTwoDecimalsNoNegZero(NumericUtils.parseLeadingDouble(padOrderMsgCRE.getPrice()) - NumericUtils.parseLeadingDouble(padOrderMsgCRE.getNum())));
        request.setPayType("微信".equals(padOrderMsgCRE.getTasteWord()) ? 6 : 7);
        GetPayUrlResponseArgument resp = hp.getOwner().handleVipQueryRequest(request);
        PaddedTextBuilder sb = new PaddedTextBuilder(128);
        stateCRE.setResultCode(resp.getSuccess() == 1);
        sb.appendPadded(padOrderMsgCRE.getComm(), 4);
        sb.appendText(" ");
        sb.appendPadded(padOrderMsgCRE.getPadId(), 3);
        sb.appendText("\r\n");
        if (resp.getSuccess() == 1) {
            AppLog.infoFormat("GetSnackPayUrlProcess", "url=%s len=%d", resp.getPayUrl(), Integer.valueOf(resp.getPayUrl().length()));
            sb.appendPadded(padOrderMsgCRE.getPrice(), 9);
            sb.appendText(" ");
            sb.appendPadded(resp.getPayUrl(), 120);
            sb.appendText("\r\n");
            sb.appendPadded(resp.getPayResultQueryKey(), 64);
        } else {
            sb.appendText("获取支付码失败，");
            sb.appendText(resp.getFailReason());
        }
        stateCRE.setNote(sb.toString());
    }
}
