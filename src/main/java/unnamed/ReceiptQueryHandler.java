/*
 * Handles the bill-query action in two places: as a pad-order sub-process and as a direct HTTP
 * request filter. Both build a BillQueryArgument from a table name and pad id, set the query flag,
 * and pass it to the dispatcher owner's visit. The sub-process appends the result to the given
 * response, while the filter writes a StateRecord as JSON into the HTTP response.
 */
package unnamed;

/** "查询消费清单"动作的处理 */
public class ReceiptQueryHandler extends BasePadOrderProcess
        implements RequestFilter {

    /** 对接收后的消息进行后续处理 */
    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher,
                                  DishOrderItem packet, StateRecord response) {
        BillQueryArgument query = new BillQueryArgument();
        query.setTableName(packet.getTableId());
        query.setDevId(packet.getPadId());
        query.setQueryFlag(true);
        OpResponseArgument result = dispatcher.getOwner().visit(query);
        appendBody(result, response);
    }

    @Override public boolean accept(PadOrderDispatcher dispatcher,
                                    final RequestLine request, final HttpResponse response) {
        String url = request.getPath();

        // The path is split on "&": part 1 is the table name and part 3 the pad id, and part 2 is
        // not read. For example, "/IOSZDCX&T5&x&P9" queries table T5 for pad P9. With fewer than
        // four parts, a failure result with an empty pad id is written instead.
        if (url.startsWith("/IOSZDCX&")) {
            try {
                OpResponseArgument result = null;
                String padId = "";
                String[] remarks = url.split("&");
                if (remarks.length > 3){
                    padId = remarks[3];
                    BillQueryArgument query = new BillQueryArgument();
                    query.setTableName(remarks[1]);
                    query.setDevId(padId);
                    query.setQueryFlag(true);
                    result = dispatcher.getOwner().visit(query);
                }else {
                    result = new OpResponseArgument();
                    result.setSuccess(false);
                    result.setMessage("请求解析失败");
                }
                StateRecord record = new StateRecord();
                record.setResultCode(result.isSuccess());
                // The note holds "XFQD ", the pad id, a CRLF and then the result message.
                record.setNote("XFQD " + padId + "\r\n" + result.getMessage());
                writeHttpResponse(response, record.write(new JsonObject2()));
            } finally {
                // Closing in finally releases the output even when the query or the write throws;
                // in that case the exception propagates instead of true being returned.
                response.getOutput().close();
            }
            return true;
        }
        return false;
    }
}
