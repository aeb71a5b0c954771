package unnamed;

import java.util.List;

public class ReportQueryHandler extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher context, DishOrderItem item, StateRecord replyItem) {
        // 读取菜品与支付方式
        List<Dish> dishList = ListReader.reader.readList(JsonObject2.parseArray(item.getNote1()));
        List<PayType> payTypes = PayType.prototype.readList(JsonObject2.parseArray(item.getNote2()));
        // note1 and note2 carry JSON arrays of dishes and pay types. The bytes returned by settle
        // are appended unchanged as the reply body.
        SettleRequest request = new SettleRequest();
        request.setTableId(item.getTableId());
        request.setPadId(item.getPadId());
        request.setDishes(dishList);
        request.setPayTypes(payTypes);
        request.setFromPad(true);
        byte[] body = context.getOwner().settle(request);
        this.appendBody(body, replyItem);
    }
}
