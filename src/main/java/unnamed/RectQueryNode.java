/*
 * Turns a pad's dish-order message into a VIP bill query (table, pad id, card number, and a
 * password from note2), runs it through the dispatcher's owner and appends the answer to the
 * response body.
 */
package unnamed;

public class RectQueryNode extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher ctx, DishOrderItem message,
                                  StateRecord response) {
        QueryVipBillArgument argument = new QueryVipBillArgument();
        argument.setTableName(message.getTableId());
        argument.setLabel(message.getPadId());
        argument.setVipCardNo(message.getNote1()); // 备注1 记录vip卡号
        argument.setVipPassword(message.getNote2());
        argument.setQueryBill(true);

        OpResponseArgument voucher = ctx.getOwner().visit(argument);
        appendBody(voucher, response);
    }

}
