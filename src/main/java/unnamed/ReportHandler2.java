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
        argument.setDetail(true);
        argument.setFoodId(msg.getDisplayDishId());

        OpResponseArgument order = dispatcher.getOwner().visit(argument);
        appendBody(order, record);
    }

}
