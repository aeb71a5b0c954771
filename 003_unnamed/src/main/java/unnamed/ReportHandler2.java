package unnamed;

/**
 * 服务
 *
 */
public class ReportHandler2 extends BasePadOrderProcess {
    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher,DishOrderItem msg, StateRecord record){
        //查询这一桌这道菜

        FinishFoodArgument argument = new FinishFoodArgument();
        argument.setTableName(msg.getTableId());
        argument.setDevId(msg.getPadId());
        argument.setKey(true);
        argument.setFoodId(msg.getDisplayDishId());

        ServerOrder order = dispatcher.getOwner().query(argument);
        appendBody(order, record);
    }

}
