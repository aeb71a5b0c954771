package unnamed;

import java.util.List;

public class ReportQueryHandler extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher context, DishOrderItem item, StateRecord replyItem) {
        // 读取优惠与支付方式
        List<ListReader> discounts = ListReader.instance.readList(JsonObject2.parseArray(item.getNote1()));
        List<ListWriter> pays = ListWriter.prototype.readList(JsonObject2.parseArray(item.getNote2()));
        // note1 and note2 carry JSON arrays of discounts and pays. The settle reply is appended as
        // the reply body.
        SettleRequest request = new SettleRequest();
        request.setTableName(item.getTableId());
        request.setDevId(item.getPadId());
        request.setDiscounts(discounts);
        request.setPays(pays);
        request.setFastPay(true);
        OpResponseArgument body = context.getOwner().bind(request);
        this.appendBody(body, replyItem);
    }
}
