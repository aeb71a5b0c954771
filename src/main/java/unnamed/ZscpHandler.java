package unnamed;

/**
 * "赠送菜品" (ZSCP): gives an ordered dish of the table, named by its order detail, with the pad's
 * reason in note1, and answers like the other table commands.
 */
public class ZscpHandler extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem item, StateRecord response) {
        GiftFoodArgument2 request = new GiftFoodArgument2();
        request.setTableName(item.getTableId());
        request.setLabel(item.getPadId());
        request.setDetail(true);
        request.setFoodId(item.getDisplayDishId());
        request.setNum(item.getNum());
        request.setGiftReason(item.getNote1());
        appendBody(dispatcher.getOwner().visit(request), response);
    }
}
