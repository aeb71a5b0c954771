/*
 * Answers a bill query that comes from a phone account. It parses a table number from the request
 * bytes, plus an account number when one is present, and looks the bill up in stats. It then
 * replies with either the bill's items or a failure message.
 */
package unnamed;

/**
 * 单据查询(手机账户过来的)
 *
 */
public class QueryPhoneOrderProcess extends ServiceProcess {

    public QueryPhoneOrderProcess(PosApi ctx) {
        super(ctx, 4);
    }

    @Override
    public void handle(MessageData req, MessageRouter deviceRegistry, DeviceSession session) {
        byte[] reqData = req.getData();

        String tableNumber;
        String accountNumber = null;
        // Requests of 16 or more bytes carry an 11-byte account number followed by a 4-byte table
        // number; shorter requests hold only the table number.
        if(reqData.length >= 16){
            accountNumber = getString(reqData, 0, 11);
            tableNumber = getString(reqData, 11, 4);
        }else{
            tableNumber = getString(reqData, 0, 4);
        }
        ServerOrder order = stats.findBill(tableNumber, accountNumber);
        if (order != null) {
            writeOrderResponse(deviceRegistry, order, order.getOldTableId(), req);
        } else {
            deviceRegistry.cloneWithData(req, false, toBytes("10000000000000手机账单查询失败,桌号为" + tableNumber + "的餐桌无手机账单"));
        }
    }


    public final void writeOrderResponse(MessageRouter session, ServerOrder order, String oldTableName, MessageData req) {
        OrderDetail2[] foods = order.getFoods();

        ByteBuffer2 buffer = new ByteBuffer2(256);
        buffer.write('0');// 手机账单

        // The reply names the table by the order's old table id, not by the number in the request.
        writeString(buffer, oldTableName, 4);

        writeString(buffer, order.getBillId(), 9);

        if (foods != null) {
            buffer.write(foods.length);
            // After the count, the foods are sent last to first, each as fields of widths 5, 4, 1
            // and 12.
            for (int i = foods.length - 1; i >= 0; --i) {
                OrderDetail2 food = foods[i];
                writeString(buffer, food.getFoodId(), 5);
                writeString(buffer, String.valueOf(food.getNum()), 4);
                writeString(buffer, "0", 1);
                writeString(buffer, "", 12);
            }
        } else {
            buffer.write(0);// foodNum
        }
        AppLog.debugFormat("QueryPhoneOrderProcess", "response size = %d  foodNum=%d", buffer.getSize(), foods != null ? foods.length : 0);
        session.cloneWithData(req, true, buffer.toByteArray());
    }



}
